package com.lanvino.common.modules

import com.lanvino.common.push.heartbeat.HeartbeatUtils
import com.lanvino.common.util.Log
import com.lanvino.common.util.ScreenRecorder
import com.rendator.sdk.android.SipPhoneAndroid

/**
 * What the start sets up last, once the SDK runs, because no call or message waits for it.
 */
object NoncriticalComponentsInitializer {
    @JvmStatic
    fun initialize(sipPhoneAndroid: SipPhoneAndroid) {
        Log.i("initialize - SDK " + sipPhoneAndroid.version + " running, setting up the rest")
        ScreenRecorder.initialize(BriaGraph.application)
        HeartbeatUtils.initialize(BriaGraph.application)
        BriaGraph.ainaAdapter.ensureStarted()
        BriaGraph.briaApiServer.ensureStarted()
    }
}
