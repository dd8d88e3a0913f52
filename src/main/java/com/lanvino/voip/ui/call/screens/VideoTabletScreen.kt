/*
 * Runs a tablet video call screen with local and remote video, an optional screen-share web view
 * and info-bar widgets, and keeps its draggable containers' layout state in step with the
 * presenter and a call coordinator screen. onCreate builds the surfaces, web view, widgets and
 * click handlers, and defers restoring the local preview position until the first layout pass.
 * onStart subscribes to position events from three drag-drop containers; each event updates
 * presenter view properties and may report maximized states to the coordinator. onStop drops those
 * subscriptions and saves the local preview location unless in picture-in-picture. Coordinator
 * messages request property updates, which come back through applyViewProperties to re-layout,
 * restack and reload the screen share.
 */
package com.lanvino.voip.ui.call.screens

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.webkit.WebView
import android.widget.RelativeLayout
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.webview.BraceWebView
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.uireusable.DragDropFrameLayout
import com.lanvino.common.uireusable.DragDropFrameLayout.OnPositionChangedEvent
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log
import com.lanvino.voip.BriaSipGraph
import com.lanvino.voip.R
import com.lanvino.voip.databinding.TabletCallActivityVideoScreenBinding
import com.lanvino.voip.ui.call.helpers.ECallScreenList
import com.lanvino.voip.ui.call.helpers.ViewProperties
import com.lanvino.voip.ui.call.presenters.AbstractCallPresenter
import com.lanvino.voip.ui.call.presenters.AbstractCallPresenter.MediaPreview
import com.lanvino.voip.ui.call.presenters.VideoTabletScreenPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class VideoTabletScreen : AbstractCallScreen<VideoTabletScreenPresenter, TabletCallActivityVideoScreenBinding>() {
    companion object {
        /**
         * Boolean flag read from incoming message bundles; when it is true, onNewMessage replies
         * to whichever screen sent it with the current maximized states.
         */
        const val KEY_PREVIEW_STATES_REQUEST = "KEY_PREVIEW_STATES_REQUEST"
    }

    /**
     * Widgets are fetched from the graph on first use in onCreate, then started in onStart with
     * the base class's startStopScope.
     */
    private val accountBarWidget by lazy { BriaSipGraph.accountBarWidget() }
    private val encryptionSymbolWidget by lazy { BriaSipGraph.encryptionSymbolWidget() }
    private val callQualityWidget by lazy { BriaSipGraph.callQualityWidget() }
    private val noNetworkWidget by lazy { BriaSipGraph.noNetworkWidget() }
    /**
     * Holds the position subscriptions made in onStart. onStop uses clear() rather than dispose(),
     * so the same container accepts new subscriptions on the next start.
     */
    private val mDisposables = CompositeDisposable()
    /**
     * Null when collaboration is unavailable or the device has no usable WebView, and again after
     * onDestroy; applyViewProperties branches on this.
     */
    private var screenShareWebView: BraceWebView? = null

    override fun onPresenterEvent(event: PresenterEvent) {
        // The local surface is set up again before the base class handles the event, so any
        // property work there sees the current surface.
        if (event.type === AbstractCallPresenter.Events.VIEW_PROPERTIES_UPDATED) {
            setupLocalVideoSurface()
        }
        super.onPresenterEvent(event)
        Log.v("Presenter event! " + event.type + ": " + event.data)
    }
    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): TabletCallActivityVideoScreenBinding =
        TabletCallActivityVideoScreenBinding.inflate(inflater)

    override fun recolorViews(branding: Branding) {
        super.recolorViews(branding)
        with(binding) {
            branding.colorText(callScreenConfParticipants, ESetting.ColorCallText)
            branding.colorBackgroundSolid(callScreenConfParticipants, ESetting.ColorCallBackground)
            branding.colorText(callScreenWaitingVideoBar, ESetting.ColorCallText)
            branding.colorText(callScreenNotSendingVideoBar, ESetting.ColorCallText)
            branding.colorBackgroundSolid(videoScreenScreenshareContainer, ESetting.ColorCallBackground)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLocalVideoSurface()
        setupRemoteVideoSurface()

        val collab = BriaGraph.collaborationController
        // Both checks must pass; otherwise no web view is added and the screen-share container
        // stays empty.
        if (collab.isCollabAvailable && AndroidUtils.isWebViewAvailable(activity)) {
            screenShareWebView = BraceWebView(activity, null)
            binding.videoScreenScreenshareContainer.addView(screenShareWebView, RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            screenShareWebView?.let { setupScreenShare(it as WebView) }
        }
        // Only registers a layout listener here; the restore itself runs later, once container
        // sizes are non-zero.
        restoreLocalPreviewLocation()

        // Each widget is bound to its view together with the presenter's properties looked up by
        // that view's id.
        binding.callInfoBarsMerge.callScreenCallQualityLayout.let {
            callQualityWidget.onCreate(it, presenter.getViewProperties(it.id))
        }
        binding.callInfoBarsMerge.callScreenNoNetworkLayout.let {
            noNetworkWidget.onCreate(it, presenter.getViewProperties(it.id))
        }
        binding.callInfoBarsMerge.callScreenEncryptedImg.let {
            encryptionSymbolWidget.onCreate(it, presenter.getViewProperties(it.id))
        }
        binding.callInfoBarsMerge.callScreenAccountBar.let {
            accountBarWidget.onCreate(it, presenter.getViewProperties(it.id))
        }

        with(binding) {
            // All four containers route taps to this screen's onClick, which minimizes the
            // opposite large pane.
            videoScreenContainer.setOnClickListener(this@VideoTabletScreen)
            videoScreenLocalContainer.setOnClickListener(this@VideoTabletScreen)
            callScreenRemoteVideoContainer.setOnClickListener(this@VideoTabletScreen)
            videoScreenScreenshareContainer.setOnClickListener(this@VideoTabletScreen)
        }
    }

    // Waits for the first layout pass so the container size is known.
    private fun restoreLocalPreviewLocation() = with(binding) {
        val listener: OnGlobalLayoutListener = object : OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first makes the restore run once; left registered, every
                // later layout pass would move the preview back to the saved spot.
                videoScreenContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                presenter.restoreLocalPreviewLocation(videoScreenContainer.width, videoScreenContainer.height)
            }
        }
        videoScreenContainer.getViewTreeObserver().addOnGlobalLayoutListener(listener)
    }

    override fun onStart(args: Bundle?) {
        super.onStart(args)

        setupRemoteVideoSurface()
        // Each container gets its own subscription and consumer, and all of them are collected so
        // onStop can end them together.
        mDisposables.add(subscribeToPositionListener(binding.videoScreenLocalContainer, createDefaultConsumer()))
        mDisposables.add(subscribeToPositionListener(binding.callScreenRemoteVideoContainer, createDefaultConsumer()))
        mDisposables.add(subscribeToPositionListener(binding.videoScreenScreenshareContainer, createDefaultConsumer()))

        callQualityWidget.onStart(startStopScope)
        noNetworkWidget.onStart(startStopScope)
        encryptionSymbolWidget.onStart(startStopScope)
        accountBarWidget.onStart(startStopScope)
    }

    private fun subscribeToPositionListener(
        layout: DragDropFrameLayout,
        consumer: Consumer<OnPositionChangedEvent>
    ): Disposable =
        layout.positionObservable
            .throttleFirst(30, TimeUnit.MILLISECONDS, Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(consumer)

    private fun createDefaultConsumer(): Consumer<OnPositionChangedEvent> =
        Consumer { event ->
            val properties = presenter.getViewProperties(event.origin.id)
                .setMaximized(event.isMaximized)
            if (properties.isUpdated) {
                sendPreviewStatusMessageTo(ECallScreenList.CALL_COORDINATOR_TABLET)
            }
            // Both the target and the current position are recorded on the same properties object.
            properties.setNextAbsolutePosition(event.nextPosition)
                .setAbsolutePosition(event.currentPosition)
        }

    override fun onStop(shouldFinish: Boolean) {
        super.onStop(shouldFinish)

        with(binding) {
            // The remote container is emptied on every stop; onStart calls setupRemoteVideoSurface
            // again before subscribing.
            callScreenRemoteVideoContainer.removeAllViews()
        }

        with(mDisposables) {
            clear()
        }
        // In picture-in-picture the containers have the small window's size, so saving is skipped
        // here; the location was already saved on entering that mode.
        val isInPictureInPictureMode = AndroidUtils.isInPictureInPictureMode(getActivity())
        if (!isInPictureInPictureMode)
            with(binding) {
                presenter.saveLastScreenPreviewLocation(
                    videoScreenContainer.width,
                    videoScreenContainer.height,
                    videoScreenLocalContainer.x,
                    videoScreenLocalContainer.y
                )
            }
    }

    override fun onDestroy(finishing: Boolean) {
        super.onDestroy(finishing)
        // The web view is released with the screen, so its page does not outlive it.
        releaseScreenShare(binding.videoScreenScreenshareContainer, screenShareWebView)
        // Cleared so later applyViewProperties calls take the no-web-view branch instead of
        // touching a released view.
        screenShareWebView = null
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration?
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)

        // Saves only on entry into picture-in-picture, complementing onStop, which skips saving
        // while in that mode.
        if (isInPictureInPictureMode) {
            with(binding) {
                presenter.saveLastScreenPreviewLocation(
                    videoScreenContainer.width,
                    videoScreenContainer.height,
                    videoScreenLocalContainer.x,
                    videoScreenLocalContainer.y
                )
            }
        }
    }

    override fun onNewMessage(message: Bundle, sender: IScreenEnum) {
        super.onNewMessage(message, sender)

        // Any sender may ask for the states, not only the coordinator.
        if (message.getBoolean(KEY_PREVIEW_STATES_REQUEST, false)) {
            sendPreviewStatusMessageTo(sender)
        }

        // Only the coordinator's messages trigger updates, and only the presence of each preview
        // key matters, not its value. Local and remote requests cover both the container and its
        // surface.
        if (sender === ECallScreenList.CALL_COORDINATOR_TABLET) {
            if (message.containsKey(MediaPreview.VIDEO_LOCAL.key)) {
                presenter.requestViewPropertiesUpdate(
                    R.id.video_screen_local_container,
                    R.id.local_video_surface
                )
            }
            if (message.containsKey(MediaPreview.VIDEO_REMOTE.key)) {
                presenter.requestViewPropertiesUpdate(
                    R.id.call_screen_remote_video_container,
                    R.id.remote_video_surface
                )
            }
            if (message.containsKey(MediaPreview.SCREENSHARE.key)) {
                presenter.requestViewPropertiesUpdate(R.id.video_screen_screenshare_container)
            }
        }
    }

    private fun sendPreviewStatusMessageTo(where: IScreenEnum?) {
        // The reply carries only the remote and screen-share maximized flags; the local preview's
        // state is not included.
        val previewStateMessage = Bundle()
        previewStateMessage.putBoolean(
            MediaPreview.VIDEO_REMOTE.key,
            presenter.getViewProperties(MediaPreview.VIDEO_REMOTE.previewContainerId)
                .isMaximized
        )
        previewStateMessage.putBoolean(
            MediaPreview.SCREENSHARE.key,
            presenter.getViewProperties(MediaPreview.SCREENSHARE.previewContainerId)
                .isMaximized
        )
        sendMessage(previewStateMessage, where)
    }

    /**
     * Fixed ids are assigned to the presenter's surfaces so their properties can later be found by
     * R.id in applyViewProperties; a null surface is skipped.
     */
    override fun getInitialViewProperties(): MutableList<ViewProperties> {
        val properties = super.getInitialViewProperties()
        presenter.localVideoSurface?.let {
            it.id = R.id.local_video_surface
            properties.add(ViewProperties(it))
        }
        presenter.remoteVideoSurface?.let {
            it.id = R.id.remote_video_surface
            properties.add(ViewProperties(it))
        }
        return properties
    }

    override fun applyViewProperties(viewId: Int) {
        val properties = presenter.getViewProperties(viewId)

        when (viewId) {
            R.id.call_screen_remote_video_container,
            R.id.video_screen_local_container,
            R.id.video_screen_screenshare_container -> {
                // Base layout is applied first, then local preview and bars are raised; bars are
                // raised last, so they end up above the local preview, which sits above the other
                // containers.
                super.applyViewProperties(viewId)
                binding.videoScreenLocalContainer.bringToFront()
                binding.videoScreenBarsContainer.bringToFront()
                // Every container apply reports states to the coordinator, whichever container
                // changed.
                sendPreviewStatusMessageTo(ECallScreenList.CALL_COORDINATOR_TABLET)

                if (screenShareWebView != null) {
                    val url = BriaGraph.collaborationController.getScreenshareUrl()
                    // Zoom controls follow this screen's visibility, and the share URL is reloaded
                    // on any container apply when one is available.
                    screenShareWebView!!.settings.setSupportZoom(isVisible)
                    screenShareWebView!!.settings.setDisplayZoomControls(isVisible)
                    screenShareWebView!!.settings.setBuiltInZoomControls(isVisible)
                    if (url != null) {
                        screenShareWebView!!.loadUrl(url)
                    }
                } else if (BriaGraph.collaborationController.isScreenshareActive
                    && BriaGraph.collaborationController.isConferenceLive) {
                    if (viewId == R.id.video_screen_screenshare_container)
                        toastLong(getString(R.string.tFailedWebView))
                }
            }
            R.id.local_video_surface -> {
                // Each surface is set up again before its stored properties are applied to it.
                setupLocalVideoSurface()
                properties.apply(localVideoSurface!!)
            }
            R.id.remote_video_surface -> {
                setupRemoteVideoSurface()
                properties.apply(getRemoteVideoSurface()!!)
            }
            else -> super.applyViewProperties(viewId)
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // Tapping either large pane minimizes the other one; the remote container is
            // cast-checked because the getter returns a plain ViewGroup.
            R.id.call_screen_remote_video_container -> binding.videoScreenScreenshareContainer.minimize()
            R.id.video_screen_screenshare_container -> {
                val parent = getRemoteVideoContainer()
                if (parent is DragDropFrameLayout) parent.minimize()
            }
        }
    }

    override fun getRemoteVideoContainer(): ViewGroup = binding.callScreenRemoteVideoContainer

    override fun getLocalVideoContainer(): ViewGroup = binding.videoScreenLocalContainer

    override fun getPresenterClass(): Class<out VideoTabletScreenPresenter> =
        VideoTabletScreenPresenter::class.java
}
