/*
 * Runs the picture-in-picture call screen on top of the shared call coordinator: it shows the
 * latest caller avatar, can embed a screen-share web view, and hosts the remote video surface.
 * onStart builds the web view only when collaboration is available and a WebView can be created,
 * then sets up the remote video surface. onStop empties the remote video container and releases
 * the web view, so each start/stop pair creates and discards one web view.
 * getInitialViewProperties gives the presenter's surface the fixed id R.id.remote_video_surface,
 * and that is the id applyViewProperties matches to handle the surface itself.
 */
package com.lanvino.voip.ui.call.screens

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.webview.BraceWebView
import com.lanvino.common.uiframework.helpers.AbstractIntentHandler
import com.lanvino.common.uiframework.screens.INavigationFlow
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.util.AndroidUtils
import com.lanvino.voip.R
import com.lanvino.voip.databinding.CallActivityPipCoordinatorBinding
import com.lanvino.voip.ui.call.helpers.ECallScreenList
import com.lanvino.voip.ui.call.helpers.ViewProperties
import com.lanvino.voip.ui.call.presenters.CallPipCoordinatorPresenter

class CallPipCoordinatorScreen : AbstractCallCoordinatorScreen<CallPipCoordinatorPresenter, CallActivityPipCoordinatorBinding>() {
    /**
     * Null unless onStart created a web view; onStop sets it back to null after releasing it.
     */
    private var screenShareWebView: BraceWebView? = null

    override fun getPresenterClass(): Class<CallPipCoordinatorPresenter> {
        return CallPipCoordinatorPresenter::class.java
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): CallActivityPipCoordinatorBinding {
        return CallActivityPipCoordinatorBinding.inflate(inflater)
    }

    /**
     * For the remote video surface, setupRemoteVideoSurface runs before the stored properties are
     * applied to whatever getRemoteVideoSurface returns; if that is null, nothing is applied.
     * Every other id goes to the base class.
     */
    override fun applyViewProperties(viewId: Int) {
        if (viewId == R.id.remote_video_surface) {
            val videoSurfaceViewProperties = presenter.getViewProperties(viewId)
            setupRemoteVideoSurface()
            getRemoteVideoSurface()?.let { videoSurfaceViewProperties.apply(it) }
        } else {
            super.applyViewProperties(viewId)
        }
    }

    /**
     * The presenter's surface, if there is one, gets R.id.remote_video_surface here so
     * applyViewProperties can recognise it later; with no surface, the base list is returned
     * unchanged.
     */
    override fun getInitialViewProperties(): MutableList<ViewProperties> {
        val initialViewProperties = super.getInitialViewProperties()

        presenter.remoteVideoSurface?.let { videoSurface ->
            videoSurface.id = R.id.remote_video_surface
            initialViewProperties.add(ViewProperties(videoSurface))
        }

        return initialViewProperties
    }

    override fun onStart(savedState: Bundle?) {
        super.onStart(savedState)
        // The activity is cast to Activity; a non-Activity value would throw ClassCastException
        // here.
        presenter.getLatestCallAvatar(activity as Activity).loadInto(binding.callScreenAvatar)

        // The web view is built only when both checks pass; otherwise screenShareWebView stays
        // null and nothing is added to the share container.
        if (BriaGraph.getCollaborationController().isCollabAvailable()) {
            if (AndroidUtils.isWebViewAvailable(activity)) {
                screenShareWebView = BraceWebView(activity, null)
                binding.pipCallScreenShareContainer.addView(
                    screenShareWebView,
                    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
                setupScreenShare(screenShareWebView!!)
                // Loads the current screen-share URL only if one exists; with a null URL nothing
                // is loaded here.
                BriaGraph.getCollaborationController().screenshareUrl?.let(screenShareWebView!!::loadUrl)
            }
        }

        // Runs on every start, whether or not screen sharing was set up.
        setupRemoteVideoSurface()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop(finishing: Boolean) {
        super.onStop(finishing)

        // Empties the remote video container so the next onStart sets up the surface in an empty
        // container.
        binding.callScreenRemoteVideoContainer.removeAllViews()
        // onStart makes a new screen-share web view, so this one is released here.
        releaseScreenShare(binding.pipCallScreenShareContainer, screenShareWebView)
        screenShareWebView = null
    }

    override fun onDestroy(finishing: Boolean) {
        super.onDestroy(finishing)
    }

    override fun getTitle(): String? {
        return "REPORT THIS BUG!"
    }

    override fun getActiveScreen(): IScreenEnum? {
        return null
    }

    override fun setActiveScreen(screenDescriptor: IScreenEnum) {}

    override fun getVisibleScreens(): Set<IScreenEnum?> {
        val screens = HashSet<IScreenEnum?>()
        screens.add(mDescriptor)
        // Both this screen's own descriptor and the branded PIP coordinator entry count as
        // visible.
        screens.add(screenManager.screenBranding.brand(ECallScreenList.CALL_COORDINATOR_PIP))
        return screens
    }

    override fun getIntentHandler(): AbstractIntentHandler? {
        return null
    }

    override fun flow(): INavigationFlow.NavigationProxy {
        return INavigationFlow.NavigationProxy(this)
    }

    override fun navigationFlow(): INavigationFlow {
        return this
    }

    /**
     * Returns the same proxy as flow(), with the saved bundle attached.
     */
    override fun flow(savedState: Bundle?): INavigationFlow.NavigationProxy {
        return flow().withBundle(savedState)
    }

    /**
     * This is the same container that onStop empties.
     */
    override fun getRemoteVideoContainer(): ViewGroup {
        return binding.callScreenRemoteVideoContainer
    }
}
