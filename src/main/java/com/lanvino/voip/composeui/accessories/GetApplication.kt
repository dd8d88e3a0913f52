package com.lanvino.voip.composeui.accessories

import android.app.Application
import com.lanvino.common.modules.BriaGraph

/** The running application, for code that has no context at hand. */
fun getApplication(): Application = BriaGraph.application

/** The same, read as a property (the contact screen's call history imports it so). */
val application: Application
    @JvmName("application") get() = getApplication()
