package com.lanvino.common.pushtotalk

import android.widget.ImageView
import android.widget.Toast
import com.lanvino.common.kotlin.collectOnStart
import com.lanvino.common.ui.onClick
import kotlinx.coroutines.CoroutineScope

/**
 * The coloured dot telling the state of the push-to-talk service (red: off or failed, yellow:
 * on its way or no suitable network, green: ready). Tapping it tells the details of the last
 * state the service reported.
 */
class PttConnectionStatus(
    private val getString: (Int) -> String,
    private val pushToTalk: PushToTalk,
    private val pttService: PttService
) {
    private var image: ImageView? = null

    fun onCreate(imageView: ImageView) {
        image = imageView
        imageView.onClick {
            val event = (pttService.serviceStatusStateFlow.value as? PttService.ServiceStatus.Exists)?.event
            val text = if (event != null) {
                getToastText(getString, event, pushToTalk.getNetworkConnectionTypeSupportsPtt())
            } else {
                statusToContentDescription(getString, pttService.serviceStatusStateFlow.value.status, pushToTalk.getNetworkConnectionTypeSupportsPtt())
            }
            Toast.makeText(imageView.context, text, Toast.LENGTH_LONG).show()
        }
    }

    fun onStart(startStopScope: CoroutineScope) {
        pttService.serviceStatusStateFlow.collectOnStart(startStopScope) { serviceStatus ->
            val networkConnectionSupportsPtt = pushToTalk.getNetworkConnectionTypeSupportsPtt()
            image?.setImageResource(statusToDrawableRes(serviceStatus.status, networkConnectionSupportsPtt))
            image?.contentDescription = statusToContentDescription(getString, serviceStatus.status, networkConnectionSupportsPtt)
        }
    }
}
