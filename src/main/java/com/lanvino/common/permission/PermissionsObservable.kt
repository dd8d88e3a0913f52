/*
 * Keeps one replaying Boolean stream per dangerous permission, each starting at false, and
 * refreshes all of them together by querying the PermissionChecker. A refresh runs in the
 * constructor, on every activity start through the registered lifecycle callbacks, and whenever
 * the owner calls onRequestPermissionsResult. Consumers read the public Flowable properties, which
 * give the latest state first and then only changes. Call shutdown when done so the Application
 * stops holding the callbacks.
 */
package com.lanvino.common.permission

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.FlowableProcessor
import kotlinx.coroutines.CoroutineScope

/**
 * Publishes whether dangerous permissions are granted.
 *
 * The states are re-checked on creation, whenever an activity starts and when a permission request returns.
 */
class PermissionsObservable(
    private val application: Application,
    private val scope: CoroutineScope,
    private val permissionChecker: PermissionChecker
) {

    /**
     * BehaviorProcessor hands its latest value to each new subscriber, so a late subscriber gets
     * the current state at once; toSerialized keeps onNext calls from different threads from
     * overlapping.
     */
    private val readContactsProcessor = BehaviorProcessor.createDefault(false).toSerialized()
    private val writeContactsProcessor = BehaviorProcessor.createDefault(false).toSerialized()
    private val recordAudioProcessor = BehaviorProcessor.createDefault(false).toSerialized()
    private val cameraProcessor = BehaviorProcessor.createDefault(false).toSerialized()
    private val bluetoothConnectProcessor = BehaviorProcessor.createDefault(false).toSerialized()
    private val accessFineLocationProcessor = BehaviorProcessor.createDefault(false).toSerialized()
    private val accessCoarseLocationProcessor = BehaviorProcessor.createDefault(false).toSerialized()
    private val bluetoothScanProcessor = BehaviorProcessor.createDefault(false).toSerialized()
    private val writeExternalStorageProcessor = BehaviorProcessor.createDefault(false).toSerialized()

    /**
     * Only onActivityStarted acts, so coming back from the settings screen or another app triggers
     * a fresh check.
     */
    private val activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            checkAllDangerousPermissions()
        }

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }

    /**
     * This block must stay below the processor and callback declarations, because Kotlin runs
     * property initializers and init blocks in text order; placed earlier,
     * checkAllDangerousPermissions would find null processors.
     */
    init {
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
        checkAllDangerousPermissions()
    }

    /**
     * The processors are not completed here, so existing subscribers stay subscribed but get no
     * more updates from activity starts.
     */
    fun shutdown() {
        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks)
    }

    /**
     * Each access builds a new Flowable; if two checks both yield true, a subscriber sees only the
     * first true until the state flips to false.
     */
    val readContacts: Flowable<Boolean> get() = readContactsProcessor.distinctUntilChanged()

    val writeContacts: Flowable<Boolean> get() = writeContactsProcessor.distinctUntilChanged()

    val recordAudio: Flowable<Boolean> get() = recordAudioProcessor.distinctUntilChanged()

    val camera: Flowable<Boolean> get() = cameraProcessor.distinctUntilChanged()

    val accessFineLocation: Flowable<Boolean> get() = accessFineLocationProcessor.distinctUntilChanged()

    val accessCoarseLocation: Flowable<Boolean> get() = accessCoarseLocationProcessor.distinctUntilChanged()

    val bluetoothConnect: Flowable<Boolean> get() = bluetoothConnectProcessor.distinctUntilChanged()

    val bluetoothScan: Flowable<Boolean> get() = bluetoothScanProcessor.distinctUntilChanged()

    val writeExternalStorage: Flowable<Boolean> get() = writeExternalStorageProcessor.distinctUntilChanged()

    /**
     * The caller must forward its permission result callback here; no result data is read, and
     * every permission is checked again.
     */
    fun onRequestPermissionsResult() {
        checkAllDangerousPermissions()
    }

    private fun checkAllDangerousPermissions() {
        readContactsProcessor.onNext(permissionChecker.isPermissionGranted(android.Manifest.permission.READ_CONTACTS))
        writeContactsProcessor.onNext(permissionChecker.isPermissionGranted(android.Manifest.permission.WRITE_CONTACTS))
        recordAudioProcessor.onNext(permissionChecker.isPermissionGranted(android.Manifest.permission.RECORD_AUDIO))
        cameraProcessor.onNext(permissionChecker.isPermissionGranted(android.Manifest.permission.CAMERA))
        accessFineLocationProcessor.onNext(permissionChecker.isPermissionGranted(Permission.AccessFineLocation))
        accessCoarseLocationProcessor.onNext(permissionChecker.isPermissionGranted(Permission.AccessCoarseLocation))
        // Below API 31 the bluetooth streams are never written and stay at their default false.
        if (Build.VERSION.SDK_INT >= 31) {
            bluetoothConnectProcessor.onNext(permissionChecker.isPermissionGranted(Permission.BluetoothConnect))
            bluetoothScanProcessor.onNext(permissionChecker.isPermissionGranted(Permission.BluetoothScan))
        }
        // Storage state comes from a checker property rather than isPermissionGranted.
        writeExternalStorageProcessor.onNext(permissionChecker.writeExternalStorage)
    }
}
