package com.lanvino.common.modules

import com.lanvino.common.modules.store.GoodReviewDriver

/** Stops the driver's count of good calls. */
internal object GoodReviewDriverShutdown : (GoodReviewDriver) -> Unit {
    override fun invoke(driver: GoodReviewDriver) = driver.destroy()
}
