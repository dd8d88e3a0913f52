/*
 * Shows a web page inside a screen and falls back to a no-connection panel whenever the network is
 * absent. The launch bundle is copied into the presenter, and the page is loaded with GET or POST
 * from those values. onCreate wires the web view's observables: page start and finish toggle the
 * progress bar, intercepted links go to handleOverrideUrlActions, and a file-chooser request
 * stores the page's callback in uploadMessage and opens a chooser dialog. The chosen action leads
 * to the gallery, the camera or the file picker. Gallery and camera images pass through a square
 * UCrop crop before sendUploadMessage hands the URI back to the page, while paths that end without
 * a file call sendNullMessage.
 */
package com.lanvino.voip.ui.main.settings.webview

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.activity.result.ActivityResult
import androidx.appcompat.widget.LinearLayoutCompat
import com.lanvino.common.controller.im.filetransfer.FileInfo
import com.lanvino.common.databinding.WebViewLayoutBinding
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.webview.BraceWebView
import com.lanvino.common.ui.webview.WebViewHelper
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.MainActivity
import com.lanvino.voip.ui.main.im.filetransfer.FilePickerScreen
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.yalantis.ucrop.UCrop
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class WebViewScreen : AbstractScreen<WebViewPresenter, WebViewLayoutBinding>() {
    /**
     * Pending file-chooser callback from the page. It is set when a chooser request arrives and
     * nulled once it is answered by sendUploadMessage or sendNullMessage, so each request is
     * answered at most once.
     */
    private var uploadMessage: ValueCallback<Array<Uri>>? = null
    /**
     * Bundle key written by onSaveState. Its presence in the bundle given to onCreate marks a
     * screen being recreated.
     */
    private val ROTATION_STATE = "ROTATION_STATE"
    /**
     * Network subscription that exists only between onStart and onStop.
     */
    private var networkDisposable: Disposable? = null

    /**
     * Looked up from BriaGraph on every access, not cached.
     */
    val networkStateReceiver: NetworkStateReceiver
        get() = BriaGraph.networkStateReceiver

    /**
     * Bundle keys read by setupConfig to fill in the presenter.
     */
    companion object {
        const val WEB_VIEW_URL = "WEB_VIEW_URL"
        const val WEB_VIEW_TITLE = "WEB_VIEW_TITLE"
        const val WEB_VIEW_PARAM = "WEB_VIEW_PARAM"
        const val SSM_FLOW = "SSM_FLOW"
        const val WEB_VIEW_USE_DESKTOP_USER_AGENT = "WEB_VIEW_USE_DESKTOP_USER_AGENT"
    }

    override fun getPresenterClass(): Class<WebViewPresenter> {
        return WebViewPresenter::class.java
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The config must reach the presenter before the initial load below, because that load
        // reads presenter.url and presenter.param.
        setupConfig(bundle)

        bundle?.let { b ->
            if (b.containsKey(ROTATION_STATE)) {
                // On recreation, the dialog with this id is dismissed in a task posted 100 ms
                // later rather than immediately.
                post({
                    dismissDialog(14536705)
                }, 100)
            }
        }

        webView.fileChooserObservable.subscribeBy(onError = {
            Log.e("fileChooserObservable", it)
        },
            onComplete = { Log.d("fileChooserObservable - onComplete") },
            onNext = { chooserItem ->
                run {
                    // An earlier unanswered request is cancelled before its callback is replaced,
                    // so the old callback is not dropped without a reply.
                    sendNullMessage()
                    uploadMessage = chooserItem.arrayOfUri
                    showScreenForResult(EMainScreenList.WEBVIEW_CHOOSER)
                }
            })

        // The progress bar shown here is hidden again by the page-finished handler or by
        // switchToNoInternetConnectionView.
        webView.loadPageStartedObservable.subscribeBy(onError = {
            Log.e("loadPageStartedObservable", it)
        },
            onComplete = { Log.d("loadPageStartedObservable - onComplete") },
            onNext = {
                progressBar.visibility = View.VISIBLE
            })

        webView.loadPageFinishedObservable.subscribeBy(onError = {
            Log.e("loadPageFinishedObservable", it)
        },
            onComplete = { Log.d("loadPageFinishedObservable - onComplete") },
            onNext = {
                binding.webViewProgressBar.visibility = View.GONE
            })

        // An intercepted link is acted on only while a network is present; otherwise the error
        // panel replaces the page. The URL is asserted non-null.
        webView.overrideUrlObservable.subscribeBy(onError = {
            Log.e("overrideUrlObservable", it)
        },
            onComplete = { Log.d("overrideUrlObservable - onComplete") },
            onNext = { url ->
                if (!networkStateReceiver.activeNetworkEvent.hasNetwork) {
                    Log.i("overrideUrlObservable - override url not possible, don't have networking")
                    switchToNoInternetConnectionView(activity.resources.getString(R.string.tNoInternetConnection))
                } else {
                    handleOverrideUrlActions(url!!)
                }
            })

        // The initial load happens only with a network. Without one, the panel stays until the
        // retry button loads the page. In the SSM flow, the presenter marks the message read once
        // the load is started.
        if (!networkStateReceiver.activeNetworkEvent.hasNetwork) {
            switchToNoInternetConnectionView(activity.resources.getString(R.string.tNoInternetConnection))
        } else {
            loadUrl(webView, presenter.url, presenter.param)
            if (presenter.isSsmFlow) {
                presenter.markMessageAsRead()
            }
        }
    }

    /**
     * A null bundle returns at once and leaves the presenter and the web view's user agent
     * untouched. Each string key that is present must hold a non-null value, or the assertion
     * throws. A missing desktop user-agent key resets the flag to false before it is applied to
     * the web view.
     */
    private fun setupConfig(bundle: Bundle?) {
        if (bundle == null) {
            return
        }
        if (bundle.containsKey(WEB_VIEW_URL)) {
            presenter.url = bundle.getString(WEB_VIEW_URL)!!
        }

        if (bundle.containsKey(WEB_VIEW_TITLE)) {
            presenter.title = bundle.getString(WEB_VIEW_TITLE)!!
        }

        if (bundle.containsKey(WEB_VIEW_PARAM)) {
            presenter.param = bundle.getString(WEB_VIEW_PARAM)!!
        }

        if (bundle.containsKey(SSM_FLOW)) {
            presenter.isSsmFlow = bundle.getBoolean(SSM_FLOW, false)
        }
        if (bundle.containsKey(WEB_VIEW_USE_DESKTOP_USER_AGENT)) {
            presenter.useDesktopUserAgent = bundle.getBoolean(WEB_VIEW_USE_DESKTOP_USER_AGENT, false)
        } else {
            presenter.useDesktopUserAgent = false
        }
        webView.setUseDesktopUserAgent(presenter.useDesktopUserAgent)
    }

    override fun onStart(bundle: Bundle?) {
        super.onStart(bundle)
        // Paired with presenter.unsubscribe in onStop.
        presenter.subscribe(this)

        // Retry loads the page if it was never loaded, then shows the web view; it does not
        // reload a page that was already loaded.
        binding.retryButton.onClick {
            if (networkStateReceiver.activeNetworkEvent.hasNetwork) {
                if (webView.url == null) {
                    loadUrl(webView, presenter.url, presenter.param)
                    if (presenter.isSsmFlow) {
                        presenter.markMessageAsRead()
                    }
                }
                switchToWebView()
            }
        }

        // Events are observed on the main thread because the handler changes view visibility. Only
        // the loss of a network is acted on; regaining one neither reloads nor shows the page
        // until retry is pressed.
        networkDisposable = networkStateReceiver.networkEventFlowable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = {
                Log.e("networkStateReceivedPublishSubject", it)
            },
                onComplete = { Log.d("networkStateReceivedPublishSubject - onComplete") },
                onNext = { networkEvent ->
                    if (networkEvent.hasNetwork.not()) {
                        switchToNoInternetConnectionView(activity.resources.getString(R.string.tNoInternetConnection))
                    }
                })

    }

    /**
     * Undoes onStart. The disposable is nulled so that the next onStart creates a fresh
     * subscription.
     */
    override fun onStop(finishing: Boolean) {
        super.onStop(finishing)
        presenter.unsubscribe(this)
        networkDisposable?.dispose()
        networkDisposable = null
    }

    override fun getTitle(): String {
        return presenter.title
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): WebViewLayoutBinding {
        return WebViewLayoutBinding.inflate(inflater)
    }

    /**
     * These accessors read from the binding each time they are used.
     */
    private val webView: BraceWebView
        get() = binding.webView

    private val progressBar: ProgressBar
        get() = binding.webViewProgressBar

    private val noInternetConnectionView: LinearLayoutCompat
        get() = binding.noInternetConnectionView

    /**
     * Hides both the page and the progress bar and shows the message in the error panel.
     */
    private fun switchToNoInternetConnectionView(error: String) {
        progressBar.visibility = View.GONE
        webView.visibility = View.GONE
        binding.webViewErrorDesc.text = error
        noInternetConnectionView.visibility = View.VISIBLE
    }

    /**
     * Reverses only the page and panel visibility; the progress bar is left as it is.
     */
    private fun switchToWebView() {
        webView.visibility = View.VISIBLE
        noInternetConnectionView.visibility = View.GONE
    }

    fun loadUrl(webView: WebView, url: String?, postParams: String = "") {
        webView.clearHistory()
        webView.clearCache(true)
        if (!url.isNullOrEmpty()) {
            var urlToLoad = url
            // The url is passed through hidePasswords before it is logged.
            Log.i(WebViewHelper.hidePasswords("loadUrl - $urlToLoad"))

            if (!urlToLoad.startsWith("http://") && !urlToLoad.startsWith(
                    "https://"
                )
            ) {
                urlToLoad = if (presenter.isFeaturePermitClearTextTraffic) {
                    "http://$urlToLoad"
                } else {
                    "https://$urlToLoad"
                }
            }

            if (postParams.isEmpty()) {
                Log.i("loadUrl - method GET")
                webView.loadUrl(WebViewHelper.encodeCredentialsFromUrl(urlToLoad))
            } else {
                Log.i("loadUrl - method POST")
                Log.d(WebViewHelper.hidePasswords("loadUrl - postParams: $postParams"))
                webView.postUrl(urlToLoad, postParams.toByteArray())
            }
        }
    }

    override fun getToolbarNavigationAction(): AbstractScreen.ToolbarNavigationAction {
        // Up is used when the screen has no parent; Default otherwise.
        return if (parent == null) {
            AbstractScreen.ToolbarNavigationAction.Up
        } else {
            AbstractScreen.ToolbarNavigationAction.Default
        }
    }

    /**
     * Copies the page's current URL, if any, into the presenter over the launch URL, then flags
     * the bundle so onCreate can recognise the recreation.
     */
    override fun onSaveState(stateBundle: Bundle) {
        super.onSaveState(stateBundle)
        if (!webView.url.isNullOrEmpty()) {
            presenter.url = webView.url!!
        }
        stateBundle.putBoolean(ROTATION_STATE, true)
    }

    override fun createDialogForResult(whichScreen: IScreenEnum, data: Bundle): ScreenHolderDialog? {
        // The chooser is shown as an untitled, cancelable dialog, and the file picker uses a
        // different style. Any other screen falls through to super.
        if (whichScreen === EMainScreenList.WEBVIEW_CHOOSER) {
            return ScreenHolderDialog.builder(activity).screen(EMainScreenList.WEBVIEW_CHOOSER)
                .style(8).showTitle(false).setCancelable(true).bundle(data)
                .build()
        } else if (whichScreen === EMainScreenList.FILE_PICKER) {
            return ScreenHolderDialog.builder(activity).screen(whichScreen)
                .style(4).bundle(data).build()
        }
        return super.createDialogForResult(whichScreen, data)
    }

    /**
     * Handles the file picker's result. An empty selection returns before super is called; every
     * other path reaches super.
     */
    override fun onNewMessageObject(message: Any, sender: IScreenEnum) {
        when (sender) {
            EMainScreenList.FILE_PICKER -> {
                val result = message as FilePickerScreen.Result
                // An empty selection shows a toast and cancels the page's request.
                if (result.files.isEmpty()) {
                    toastShort(R.string.tNoFiles)
                    sendNullMessage()
                    return
                }
                // Only content URIs are forwarded, and only the first. If there are none, the
                // page's request is cancelled.
                val contentUriList = result.files.filterIsInstance<FileInfo.ContentUri>()
                if (contentUriList.isNotEmpty()) {
                    // The URI is put into the intent's data because FileChooserParams.parseResult
                    // reads the result from there.
                    val intent = Intent().apply {
                        data = contentUriList.first().uri
                    }
                    sendUploadMessage(Activity.RESULT_OK, intent)
                } else {
                    sendNullMessage()
                }
            }
        }
        super.onNewMessageObject(message, sender)
    }

    /**
     * The chooser reply must carry an action string, or the assertion throws. An action not listed
     * below does nothing, and the request stays pending.
     */
    override fun onNewMessage(message: Bundle, sender: IScreenEnum) {
        super.onNewMessage(message, sender)
        if (sender === EMainScreenList.WEBVIEW_CHOOSER) {
            when (message.getString(WebViewChooserScreen.CHOOSER_ACTION)!!) {
                WebViewChooserScreen.CHOOSER_ACTION_GALLERY -> getPhotoFromGallery()
                WebViewChooserScreen.CHOOSER_ACTION_CAMERA -> startFlowForObtainingAvatarFromCamera()
                WebViewChooserScreen.CHOOSER_ACTION_FILE -> {
                    // The file picker is opened from a task posted 500 ms later rather than at
                    // once.
                    post({ showScreenForResult(EMainScreenList.FILE_PICKER) }, 500)
                }
                WebViewChooserScreen.CHOOSER_ACTION_NONE -> sendNullMessage()
            }
        }

    }

    /**
     * On API 33 and above this uses the system photo picker. Below that, it uses a chooser over
     * GET_CONTENT limited to JPEG and PNG. Only RESULT_OK continues on to cropping, and the
     * returned intent is asserted non-null.
     */
    private fun getPhotoFromGallery() {
        var intent: Intent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent = Intent(MediaStore.ACTION_PICK_IMAGES)
            activity.galleryIntentActivityResultLauncher.launch(intent) { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    handleGalleryActivityResult(result.data!!)
                }
            }
        } else {
            intent = Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
            intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf<String?>("image/jpeg", "image/png"))
            val chooserIntent =
                Intent.createChooser(intent, getString(R.string.tCompleteActionUsing))
            activity.galleryIntentActivityResultLauncher.launch(chooserIntent) { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    handleGalleryActivityResult(result.data!!)
                }
            }
        }

    }

    /**
     * A result with no URI is only logged, and no crop is started.
     */
    private fun handleGalleryActivityResult(data: Intent) {
        val uri = data.data
        if (uri != null) {
            startCropActivity(activity, uri)
        } else {
            Log.d("handleGalleryActivityResult - URI is empty.")
        }
    }

    /**
     * Crops to a 1:1 aspect ratio and writes the result to the helper's cropped-image URI. The
     * result of the crop arrives in onActivityResult.
     */
    private fun startCropActivity(activity: Activity, uriOfImageToCrop: Uri) {
        val options = UCrop.Options()
        options.setToolbarCropDrawable(R.drawable.ic_check_mark)
        val uCrop: UCrop = UCrop.of(uriOfImageToCrop, BriaGraph.photoUriHelper.uriForCroppedImage)
            .withOptions(options)
        uCrop.withAspectRatio(1f, 1f)
        // request code 70 is checked in onActivityResult
        uCrop.start(activity, 70)
    }

    /**
     * Any non-OK result cancels the page's request, whatever the request code. For the crop
     * request, UCrop's output URI is copied into the intent's data so that parseResult returns it.
     * The intent is asserted non-null.
     */
    override fun onActivityResult(a: Activity, requestCode: Int, resultCode: Int, i: Intent?) {
        super.onActivityResult(a, requestCode, resultCode, i)
        if (resultCode != Activity.RESULT_OK) {
            Log.d("onActivityResult - result is not OK")
            sendNullMessage()
            return
        }
        if (requestCode == 70) {
            val resultUri = UCrop.getOutput(i!!)
            if (resultUri != null) {
                i.data = resultUri
                sendUploadMessage(resultCode, i)
            } else {
                Log.d("onActivityResult - resultUri is null")
            }
        }
    }

    /**
     * When the camera permission is missing, it is requested with code 211, and
     * onRequestPermissionsResult resumes the flow.
     */
    private fun startFlowForObtainingAvatarFromCamera() {
        if (BriaGraph.permissionChecker.camera) {
            startCameraActivity()
        } else {
            requestPermission(
                Manifest.permission.CAMERA, 211,
                getString(R.string.tImgFromCameraPermMissingExpl)
            )
        }
    }

    /**
     * The capture is written to the helper's camera URI through EXTRA_OUTPUT. On RESULT_OK that
     * same URI is cropped, so the intent returned by the camera is not read. A missing camera app
     * is reported with a long toast.
     */
    private fun startCameraActivity() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, BriaGraph.photoUriHelper.uriForCameraActivity)
        intent.putExtra("return-data", true)
        try {
            val chooserIntent = Intent.createChooser(intent, getString(R.string.tCompleteActionUsing))
            activity.cameraIntentActivityResultLauncher.launch(chooserIntent) { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    startCropActivity(activity, BriaGraph.photoUriHelper.uriForCameraActivity)
                }
            }

        } catch (e: ActivityNotFoundException) {
            Log.w("startCameraActivity - Activity not found.", e)
            toastLong(getString(R.string.tNoAppFoundThatCanTakePhoto))
        }
    }

    /**
     * Does nothing when no request is pending. parseResult turns the code and intent into a URI
     * array for the callback, which is then nulled so it cannot be answered twice.
     */
    private fun sendUploadMessage(resultCode: Int, i: Intent?) {
        if (uploadMessage == null) return
        uploadMessage!!.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, i))
        uploadMessage = null
    }

    /**
     * Passing null tells the WebView that the file choice was cancelled.
     */
    private fun sendNullMessage() {
        if (uploadMessage != null) {
            uploadMessage!!.onReceiveValue(null)
            uploadMessage = null
        }
    }

    fun handleOverrideUrlActions(url: String) {
        if (presenter.isSsmFlow) {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            try {
                webView.context.startActivity(browserIntent)
            } catch (e: ActivityNotFoundException) {
                Log.w("handleOverrideUrlActions - Activity not found.", e)
            }
            return
        }
        if ((url.startsWith("cpctel") || url.startsWith("sip")
                    || url.startsWith("tel"))
            || url.startsWith(getString(R.string.collaboration_scheme))
        ) {
            val bundle =
                Intent().apply {
                    action = Intent.ACTION_VIEW
                    data = Uri.parse(url)
                    setClass(activity, MainActivity::class.java)
                }
            activity.startActivity(bundle)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a single-result grant starts the camera. A denial cancels the upload request.
        if (requestCode == 211 && grantResults.size == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCameraActivity()
            } else {
                sendNullMessage()
            }
        }
    }

    override fun onPresenterEvent(event: PresenterEvent) {
        // no presenter events are handled by this screen
    }


}
