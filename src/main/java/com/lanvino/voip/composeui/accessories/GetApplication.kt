package com.lanvino.voip.composeui.accessories

import android.app.Application
import com.lanvino.common.modules.BriaGraph

/** The running application, for code that has no context at hand. */
fun getApplication(): Application = BriaGraph.application
