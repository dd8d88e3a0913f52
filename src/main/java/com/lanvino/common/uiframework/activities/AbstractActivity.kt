package com.lanvino.common.uiframework.activities

import android.app.ActivityManager.TaskDescription
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import com.lanvino.common.R
import com.lanvino.common.controller.im.filetransfer.FileInfo
import com.lanvino.common.customelements.internal.views.undo.UndoActionHandler
import com.lanvino.common.customelements.internal.views.undo.UndoActionView
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.internal.AbstractLifecycleActivity
import com.lanvino.common.uiframework.screens.IScreenBranding
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.uiframework.screens.ScreenManager
import com.lanvino.common.util.Log
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

/**
 * Base of the activities whose content is screens. The activity shows its coordinator screen
 * (determineCoordinatorDescriptor) in the container of its layout and hands its lifecycle, its
 * intents, keys, permission and activity results on to its ScreenManager.
 */
abstract class AbstractActivity : AbstractLifecycleActivity() {

    /** The activity's layout; it holds the container the coordinator is shown in. */
    @get:LayoutRes
    abstract val layoutResourceId: Int

    /** Chooses the variant of each screen; the default shows every screen as it is. */
    open val screenBranding: IScreenBranding
        get() = IScreenBranding { it }

    /** The constant of this activity in its activity list, where it has one. */
    open val descriptor: IActivityEnum?
        get() = null

    /** The coordinator screen the activity shows; null shows nothing. */
    abstract fun determineCoordinatorDescriptor(): IScreenEnum?

    val newScreenManager: ScreenManager = ScreenManager(this)

    private var workerDisposables: CompositeDisposable? = null

    private val undoActionHandler: UndoActionHandler by lazy {
        UndoActionHandler(findViewById<UndoActionView>(R.id.activity_undo_action))
    }

    private val permissionResults = PublishSubject.create<Map<String, Boolean>>()

    /** The answers to the requests made through multiplePermissionLauncher. */
    @JvmField
    val permissionActivityResultObservable: Observable<Map<String, Boolean>> = permissionResults

    /** Asks for several permissions at once; the answers come to permissionActivityResultObservable. */
    val multiplePermissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
            permissionsRequested(results.keys)
            BriaGraph.permissionsObservable.onRequestPermissionsResult()
            permissionResults.onNext(results)
        }

    @JvmField
    val galleryIntentActivityResultLauncher = CallbackActivityResultLauncher(this)

    @JvmField
    val cameraIntentActivityResultLauncher = CallbackActivityResultLauncher(this)

    @JvmField
    val screenRecorderIntentActivityResultLauncher = CallbackActivityResultLauncher(this)

    private val selectedImages = PublishSubject.create<List<FileInfo>>()

    /** The images picked with startForResultImagePickerOnConversationScreen. */
    val selectedImagesForConversationScreen: Observable<List<FileInfo>> = selectedImages

    private val imagePicker = CallbackActivityResultLauncher(this)

    // ============================================================================================
    // Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutResourceId)
        newScreenManager.setScreenBranding(screenBranding)
        newScreenManager.onActivityCreate(this, savedInstanceState)
        val coordinator = determineCoordinatorDescriptor()
        if (coordinator != null) {
            val config = savedInstanceState ?: intent?.extras?.let { Bundle(it) }
            newScreenManager.synchronousShow(coordinator, findViewById<ViewGroup>(R.id.activity_layout_wrapper_container), null, config)
        }
        intent?.let { newScreenManager.queuePendingIntent(it) }
    }

    override fun onStart() {
        super.onStart()
        newScreenManager.onActivityStart(this, null)
        val disposables = CompositeDisposable()
        workerDisposables = disposables
        disposables.add(Schedulers.io().scheduleDirect {
            try {
                onStartOnWorkerThread(disposables)
            } catch (t: Throwable) {
                Log.e("${javaClass.simpleName}#onStartOnWorkerThread failed", t)
            }
        })
    }

    /** Runs on a worker thread when the activity starts; the disposables end when it stops. */
    open fun onStartOnWorkerThread(disposables: CompositeDisposable) {
    }

    override fun onResume() {
        super.onResume()
        focusedActivity = java.lang.ref.WeakReference(this)
        newScreenManager.onActivityResume(this)
    }

    override fun onPause() {
        newScreenManager.onActivityPause(this)
        super.onPause()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            focusedActivity = java.lang.ref.WeakReference(this)
        }
    }

    override fun doOnStopOperation() {
        workerDisposables?.dispose()
        workerDisposables = null
        newScreenManager.onActivityStop(this, isFinishing)
    }

    override fun doOnDestroyOperation() {
        if (focusedActivity?.get() === this) {
            focusedActivity = null
        }
        newScreenManager.onActivityDestroy(this, isFinishing)
        newScreenManager.endLifecycle()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        newScreenManager.onActivitySavingState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        newScreenManager.onActivityRestoringState(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        newScreenManager.handleIntent(intent)
    }

    // ============================================================================================
    // Input

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!newScreenManager.onBackBackPressed()) {
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean =
        newScreenManager.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        newScreenManager.onUserLeaveHint()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        newScreenManager.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        newScreenManager.onActivityResult(this, requestCode, resultCode, data)
    }

    // ============================================================================================
    // Permissions

    /** Asks the system for the permissions; the answer reaches the screens. */
    fun requestPermissionsFromScreen(permissions: Array<String>, requestCode: Int) {
        permissionsRequested(permissions.toSet())
        ActivityCompat.requestPermissions(this, permissions, requestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        BriaGraph.permissionsObservable.onRequestPermissionsResult()
        newScreenManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /** The explanation before a permission request was cancelled. */
    fun explanationDialogCancelled(requestCode: Int) {
        newScreenManager.explanationDialogCancelled(requestCode)
    }

    /** Whether the app has asked for the permission before. */
    fun wasPermissionRequested(permission: String): Boolean =
        getSharedPreferences(PREFS_PERMISSIONS, Context.MODE_PRIVATE).getBoolean(permission, false)

    private fun permissionsRequested(permissions: Collection<String>) {
        val editor = getSharedPreferences(PREFS_PERMISSIONS, Context.MODE_PRIVATE).edit()
        permissions.forEach { editor.putBoolean(it, true) }
        editor.apply()
    }

    // ============================================================================================
    // Helpers

    /** The undo bar over the activity's content. */
    fun getUndoAction(): UndoActionHandler = undoActionHandler

    /** Picks images for a conversation; they come to selectedImagesForConversationScreen. */
    fun startForResultImagePickerOnConversationScreen(intent: Intent) {
        imagePicker.launch(intent) { result: ActivityResult ->
            val data = result.data ?: return@launch
            val uris = mutableListOf<Uri>()
            data.clipData?.let { clip -> (0 until clip.itemCount).forEach { uris.add(clip.getItemAt(it).uri) } }
            data.data?.let { if (it !in uris) uris.add(it) }
            if (uris.isNotEmpty()) {
                selectedImages.onNext(uris.map { FileInfo.ContentUri(it) })
            }
        }
    }

    /** Colours the status bar after the branding and names the task in the recents list. */
    fun recolorStatusBar(@StringRes appName: Int, appIcon: Int) {
        val color = BriaGraph.branding.toolbarBackColor.value
        @Suppress("DEPRECATION")
        window.statusBarColor = Coloring.darkenColor(color)
        @Suppress("DEPRECATION")
        setTaskDescription(TaskDescription(getString(appName), appIcon, color or 0xFF000000.toInt()))
    }

    fun toastLong(text: String) = Toast.makeText(this, text, Toast.LENGTH_LONG).show()

    fun toastLong(@StringRes text: Int) = Toast.makeText(this, text, Toast.LENGTH_LONG).show()

    /** Names this activity instance in the log. */
    fun refId(): String = javaClass.simpleName + "@" + Integer.toHexString(System.identityHashCode(this))

    companion object {
        private const val PREFS_PERMISSIONS = "requested_permissions"

        @Volatile
        private var focusedActivity: java.lang.ref.WeakReference<AbstractActivity>? = null

        /**
         * The activity the user sees: the one resumed or given window focus last, while it is
         * not paused or gone; null when none is.
         */
        @JvmStatic
        fun getFocusedActivity(): AbstractActivity? {
            val activity = focusedActivity?.get() ?: return null
            return if (activity.isFinishing || activity.isDestroyed ||
                !activity.lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) null else activity
        }
    }

    /**
     * Starts an activity for its result and hands the result to the callback given with the
     * launch. Registered when the activity is constructed.
     */
    class CallbackActivityResultLauncher(activity: AbstractActivity) {
        private var callback: ActivityResultCallback<ActivityResult>? = null
        private val launcher = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val pending = callback
            callback = null
            pending?.onActivityResult(result)
        }

        fun launch(intent: Intent, callback: ActivityResultCallback<ActivityResult>) {
            this.callback = callback
            launcher.launch(intent)
        }
    }
}
