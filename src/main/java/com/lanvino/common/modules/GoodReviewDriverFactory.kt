/*
 * Builds a GoodReviewDriver from settings, client config and the good-call-quality observable,
 * plus the app version and base license type. It returns the result through registerForShutdown
 * with GoodReviewDriverShutdown.
 */
package com.lanvino.common.modules

import com.lanvino.common.controller.license.LicenseUtil
import com.lanvino.common.controller.phone.GoodCallQualityProvenObservable
import com.lanvino.common.modules.store.GoodReviewDriver
import com.lanvino.common.util.Utils

internal object GoodReviewDriverFactory : () -> GoodReviewDriver {
    override fun invoke(): GoodReviewDriver = with(BriaGraph) {
        // Version and license type are read once, when invoke runs.
        GoodReviewDriver(
            settings,
            Utils.Build.getFullVersion(application),
            GoodCallQualityProvenObservable.getObservable(),
            clientConfig,
            LicenseUtil.getAppBaseLicenseType(application)
        ).registerForShutdown(GoodReviewDriverShutdown)
    }
}
