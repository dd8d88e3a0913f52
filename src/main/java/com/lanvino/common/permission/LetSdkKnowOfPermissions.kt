package com.lanvino.common.permission

import android.Manifest
import android.content.pm.PackageManager
import com.lanvino.common.util.Log
import com.rendator.sdk.android.SipPhoneAndroid
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Flowables

/**
 * The SDK's media engine needs the microphone and the camera: whenever either permission changes,
 * and when the SDK phone is (re)made, the phone is told which of them are granted.
 */
class LetSdkKnowOfPermissions(
    private val permissionsObservable: PermissionsObservable,
    private val sipPhones: Observable<SipPhoneAndroid>
) {
    private var disposable: Disposable? = null

    @Synchronized
    fun ensureStarted() {
        if (disposable != null) return
        disposable = Flowables.combineLatest(
            sipPhones.toFlowable(BackpressureStrategy.LATEST),
            permissionsObservable.recordAudio,
            permissionsObservable.camera
        ).subscribe({ (phone, recordAudio, camera) ->
            phone.onRequestPermissionsResult(
                REQUEST_CODE,
                arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA),
                intArrayOf(grant(recordAudio), grant(camera))
            )
        }, { Log.e("LetSdkKnowOfPermissions - error", it) })
    }

    private fun grant(granted: Boolean) = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED

    companion object {
        private const val REQUEST_CODE = 0
    }
}
