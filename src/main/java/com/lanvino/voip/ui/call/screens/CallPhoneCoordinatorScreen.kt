/*
 * Runs the phone call coordinator screen. It hosts a swipe pager with a call page and a video
 * page, the remote video surface and an optional screenshare web view. Presenter events, messages
 * from child screens and clicks change the presenter's view properties, and applyViewProperties
 * pushes those properties into the views. onCreate builds the pager adapter, the web view and the
 * position subscription. onStart attaches the pager listeners and the touch interceptor, and
 * onStop detaches them. onDestroy disposes the subscription and releases the web view. Intents are
 * acted on only while the activity is resumed and a coordinator exists; otherwise they are queued.
 */
package com.lanvino.voip.ui.call.screens

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.annotation.IdRes
import androidx.viewpager.widget.ViewPager

import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.webview.BraceWebView
import com.lanvino.common.uiframework.activities.EActivityState
import com.lanvino.common.uiframework.helpers.AbstractIntentHandler
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.INavigationFlow
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.uireusable.ScreenPagerAdapter
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.databinding.CallActivityCoordinatorBinding
import com.lanvino.voip.ui.call.helpers.ECallScreenList
import com.lanvino.voip.ui.call.helpers.ViewProperties
import com.lanvino.voip.ui.call.presenters.AbstractCallPresenter
import com.lanvino.voip.ui.call.presenters.CallPhoneCoordinatorPresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.HashSet
import java.util.concurrent.TimeUnit

/**
 * Coordinator whose presenter type is generic, so subclasses can plug in a derived presenter;
 * getPresenterClass casts the base presenter class to that type.
 */
open class CallPhoneCoordinatorScreen<Presenter: CallPhoneCoordinatorPresenter> : AbstractCallCoordinatorScreen<Presenter, CallActivityCoordinatorBinding>() {

    /**
     * Assigned in onCreate; onStart, onResume, getActiveScreen and page-info events all use it, so
     * none of them may run before onCreate.
     */
    private lateinit var swipeAdapter: ScreenPagerAdapter
    /**
     * Stays null when collaboration is unavailable or the device has no usable WebView, and is set
     * back to null in onDestroy; every use checks for null first.
     */
    private var screenShareWebView: BraceWebView? = null
    /**
     * Subscription to the media switch's position stream, kept so onDestroy can dispose it.
     */
    private var posDisposable: Disposable? = null

    /**
     * Contact photo events reload the avatar. Page-info updates are skipped while the activity is
     * paused, and onResume recomputes the page set, so a skipped update is picked up on return.
     */
    override fun onPresenterEvent(event: PresenterEvent) {
        super.onPresenterEvent(event)
        if (event.type is AbstractCallPresenter.Events) {
            if (event.type === AbstractCallPresenter.Events.CONTACT_PHOTO_LOADED) {
                val avatarSource = presenter.getLatestCallAvatar(activity as Activity)
                avatarSource.loadInto(binding.callScreenAvatar)
            }
        } else if (event.type is CallPhoneCoordinatorPresenter.Events &&
                event.type === CallPhoneCoordinatorPresenter.Events.PAGE_INFO_UPDATED &&
                mScreenManager.activityState != EActivityState.PAUSED) {
            updateAdapterPageSet()
        }
    }

    /**
     * Adds the presenter's remote video surface, if it has one, to the base list. The surface is
     * given the remote_video_surface id first, so applyViewProperties routes it to its dedicated
     * branch.
     */
    override fun getInitialViewProperties(): MutableList<ViewProperties> {
        val initialViewProperties: MutableList<ViewProperties> = super.getInitialViewProperties()
        val previewView = presenter.remoteVideoSurface

        previewView?.let {
            previewView.id = R.id.remote_video_surface
            initialViewProperties.add(ViewProperties(previewView))
        }
        return initialViewProperties
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): CallActivityCoordinatorBinding {
        return CallActivityCoordinatorBinding.inflate(inflater)
    }

    /**
     * Builds the optional screenshare web view and the two-page adapter, and wires the media
     * switch's click and drag-position handling.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val collaborationController = BriaGraph.collaborationController
        if (collaborationController.isCollabAvailable) {
            // The web view is created only when collaboration is available and a WebView can be
            // used; otherwise screenShareWebView stays null.
            if (AndroidUtils.isWebViewAvailable(activity as Context)) {
                screenShareWebView = BraceWebView(activity as Context, null)
                binding.videoScreenScreenshareContainer.addView(
                        screenShareWebView,
                        RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        )
                )
                // screenShareWebView was assigned just above, so it is non-null at this point.
                setupScreenShare(screenShareWebView!!)
            }
        }

        // The adapter always starts with both pages; updateAdapterPageSet in onStart reduces this
        // to the call page alone when the presenter reports a different number of pages.
        val screens = arrayOf<IScreenEnum?>(
                ECallScreenList.CALL,
                ECallScreenList.VIDEO)

        swipeAdapter = ScreenPagerAdapter(mScreenManager, screens, savedInstanceState, false)
        // With a limit of 1 and at most two pages, the page that is not shown is kept alive next
        // to the current one.
        binding.callScreenViewPager.offscreenPageLimit = 1
        binding.callScreenViewPager.adapter = swipeAdapter
        binding.videoScreenVccsMediaSwitch.setOnClickListener(this)
        binding.videoScreenScreenshareZoomSwitch.setOnClickListener(this)

        // throttleFirst passes the first position event in each 100 ms window and drops the rest.
        // Results are applied on the main thread. The subscription is disposed in onDestroy.
        posDisposable = binding.videoScreenVccsMediaSwitch.getPositionObservable()
                .throttleFirst(100, TimeUnit.MILLISECONDS, Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The event's origin view id selects which view properties to change;
                    // maximized state, next position and current position are written to them in
                    // that order.
                    presenter.getViewProperties(it.origin.id)
                            .setMaximized(it.isMaximized)
                            .setNextAbsolutePosition(it.nextPosition)
                            .setAbsolutePosition(it.currentPosition)
                }, { throwable ->
                    Log.e("exception on position observable:", throwable)
                })
    }

    /**
     * Reloads the avatar on every start and attaches the page listener and the touch interceptor,
     * which onStop removes again, so each start and stop pair leaves no listener behind.
     */
    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        val avatarSource = presenter.getLatestCallAvatar(activity as Activity)
        avatarSource.loadInto(binding.callScreenAvatar)

        binding.callScreenViewPager.addOnPageChangeListener(mPagerOnPageChangeListener)
        binding.callScreenTouchInterceptor.setOnTouchListener(mPagerTouchListener)
        setupRemoteVideoSurface()
        updateAdapterPageSet()
    }

    override fun onResume() {
        super.onResume()
        updateAdapterPageSet()
        // Brings the adapter's screen states in line with the page the pager shows after the page
        // set has been recomputed.
        swipeAdapter.updateScreenStates(binding.callScreenViewPager.currentItem)
    }

    /**
     * Undoes what onStart attached and empties the remote video container; onStart calls
     * setupRemoteVideoSurface again on the next start.
     */
    override fun onStop(isFinishing: Boolean) {
        super.onStop(isFinishing)
        swipeAdapter.setOnAdapterUpdateListener(null)
        binding.callScreenViewPager.removeOnPageChangeListener(mPagerOnPageChangeListener)
        binding.callScreenTouchInterceptor.setOnTouchListener(null)
        binding.callScreenRemoteVideoContainer.removeAllViews()
    }

    override fun onDestroy(isFinishing: Boolean) {
        super.onDestroy(isFinishing)
        posDisposable?.dispose()
        // The web view is released with the screen, so its page does not outlive it.
        releaseScreenShare(binding.videoScreenScreenshareContainer, screenShareWebView)
        screenShareWebView = null
    }

    /**
     * Acts only on messages from the VIDEO or VIDEO_TABLET screens. A remote-video or screenshare
     * key refreshes both previews together; a fullscreen key shows or hides the page indicator.
     */
    override fun onNewMessage(message: Bundle, sender: IScreenEnum) {
        super.onNewMessage(message, sender)
        if (sender != ECallScreenList.VIDEO && sender != ECallScreenList.VIDEO_TABLET) {
            return
        }
        if (message.containsKey(AbstractCallPresenter.MediaPreview.VIDEO_REMOTE.key) ||
                message.containsKey(AbstractCallPresenter.MediaPreview.SCREENSHARE.key)) {
            presenter.requestViewPropertiesUpdate(
                    AbstractCallPresenter.MediaPreview.VIDEO_REMOTE.previewContainerId,
                    AbstractCallPresenter.MediaPreview.VIDEO_REMOTE.mediaPreviewId
            )
            presenter.requestViewPropertiesUpdate(
                    AbstractCallPresenter.MediaPreview.SCREENSHARE.previewContainerId,
                    AbstractCallPresenter.MediaPreview.SCREENSHARE.mediaPreviewId
            )
        } else if (message.containsKey("KEY_MESSAGE_FULLSCREEN_MODE")) {
            // true gives VISIBLE and false gives INVISIBLE, so the hidden indicator still keeps
            // its layout space; in multi-window mode applyViewProperties turns it into GONE
            // instead.
            val visibility = if (message.getBoolean("KEY_MESSAGE_FULLSCREEN_MODE"))
                View.VISIBLE
            else
                View.INVISIBLE
            presenter.getViewProperties(R.id.call_screen_page_indicator).setVisibility(visibility)
            applyViewProperties(R.id.call_screen_page_indicator)
        }
    }

    /**
     * Adds screen-specific handling for the page indicator, the screenshare container and the
     * remote video surface before or after the base behaviour; all other ids go straight to the
     * base class.
     */
    override fun applyViewProperties(@IdRes viewId: Int) {
        val viewProperties = presenter.getViewProperties(viewId)
        when (viewId) {
            R.id.call_screen_page_indicator ->
                run {
                    // Writes GONE into the stored properties before the base applies them, so in
                    // multi-window mode the indicator stays hidden whatever visibility was
                    // requested.
                    if (AndroidUtils.isInMultiWindowMode(activity as Activity?)) {
                        viewProperties.setVisibility(View.GONE)
                    }
                    super.applyViewProperties(viewId)
                }

            R.id.video_screen_screenshare_container ->
                run {
                    super.applyViewProperties(viewId)
                    // When the screenshare container is visible and the remote video preview is
                    // also visible, the remote preview is toggled off, so the two are not shown at
                    // once.
                    val isVisible = viewProperties.visibility == View.VISIBLE
                    if (isVisible && presenter.isMediaPreviewVisible(AbstractCallPresenter.MediaPreview.VIDEO_REMOTE)) {
                        presenter.toggleMediaPreviewVisibility(AbstractCallPresenter.MediaPreview.VIDEO_REMOTE)
                    }
                    if (screenShareWebView != null) {
                        val screenShareUrl = BriaGraph.collaborationController.screenshareUrl
                        // Zoom support and zoom controls follow the container's visibility, and
                        // the screenshare URL is loaded again each time these properties are
                        // applied and a URL is present.
                        screenShareWebView!!.getSettings().setSupportZoom(isVisible)
                        screenShareWebView!!.getSettings().setDisplayZoomControls(isVisible)
                        screenShareWebView!!.getSettings().setBuiltInZoomControls(isVisible)
                        if (screenShareUrl != null) {
                            screenShareWebView!!.loadUrl(screenShareUrl)
                        }
                    } else if (BriaGraph.collaborationController.isScreenshareActive) {
                        // Without a web view, an active screenshare cannot be shown, so the user
                        // is told with a long toast.
                        toastLong(getString(R.string.tFailedWebView))
                    }
                }

            R.id.remote_video_surface ->
                run {
                    // Sets the surface up before reading it, since the surface read on the next
                    // line is dereferenced with !!.
                    setupRemoteVideoSurface()
                    val view = getRemoteVideoSurface()!!
                    viewProperties.apply(view)
                }

            else -> super.applyViewProperties(viewId)
        }
    }

    /**
     * Reports the page to the presenter only once a swipe has settled: item 0 is page 0 and any
     * other item is page 1.
     */
    private val mPagerOnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {}

        override fun onPageScrollStateChanged(state: Int) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (binding.callScreenViewPager.currentItem == 0) {
                    presenter.setCurrentPage(0)
                } else {
                    presenter.setCurrentPage(1)
                }
            }
        }
    }

    // Touches go to the zoomed screenshare view first, then to the view pager
    private val mPagerTouchListener = View.OnTouchListener { v, event ->
        try {
            // The web view gets the touch first only if it exists, is visible and screenshare zoom
            // is active; if it consumes the event, the pager never sees it.
            if (screenShareWebView != null &&
                    screenShareWebView!!.visibility == View.VISIBLE &&
                    presenter.screenshareZoomActive) {
                if (screenShareWebView!!.dispatchTouchEvent(event)) {
                    return@OnTouchListener true
                }
            }
            return@OnTouchListener binding.callScreenViewPager.dispatchTouchEvent(event)
        } catch (e: Exception) {
            // Any exception while dispatching is logged, and the touch is then reported as not
            // handled.
            Log.e("exception on pager touch listener:", e)
        }
        false
    }

    override fun getRemoteVideoContainer(): ViewGroup? {
        return binding.callScreenRemoteVideoContainer
    }

    /**
     * Returns the descriptor of the page the pager currently shows.
     */
    override fun getActiveScreen(): IScreenEnum? {
        return swipeAdapter.getScreenDescriptor(binding.callScreenViewPager.currentItem)
    }

    /**
     * Replaces the screen at the pager's current position with the given descriptor.
     */
    override fun setActiveScreen(screenDescriptor: IScreenEnum) {
        swipeAdapter.putScreen(screenDescriptor, binding.callScreenViewPager.currentItem, null)
    }

    override fun getTitle(): String = "REPORT THIS BUG!"

    override fun flow(): INavigationFlow.NavigationProxy = INavigationFlow.NavigationProxy(this)

    override fun navigationFlow(): INavigationFlow = this

    override fun flow(bundle: Bundle?): INavigationFlow.NavigationProxy {
        return flow().withBundle(bundle)
    }

    /**
     * Creates a new handler on every call, bound to this screen and its presenter.
     */
    override fun getIntentHandler(): AbstractIntentHandler {
        return object : AbstractIntentHandler(activity, screenManager, this) {
            override fun handle(intent: Intent): Boolean {
                if (getManager().activityState != EActivityState.RESUMED || coordinator == null) {
                    // While the activity is not resumed or there is no coordinator,
                    // the intent is queued as pending instead of being handled
                    manager.queuePendingIntent(intent)
                    // Both values are read again only to be included in the log line.
                    val activityState = getManager().activityState
                    val coordinator = coordinator
                    Log.d("Queued $intent, activity was $activityState, coordinator was $coordinator")
                    return false
                }
                Log.i("Intent handler - origin: " + intent.getStringExtra("CALL_ACTIVITY_ORIGIN"))
                val action = intent.action.toString()
                when (action) {
                    // These generic actions are accepted as handled without further work.
                    Intent.ACTION_MAIN, Intent.ACTION_DIAL, Intent.ACTION_VIEW, Intent.ACTION_CALL, Intent.ACTION_CONFIGURATION_CHANGED, Intent.ACTION_CALL_BUTTON -> {
                        Log.i("Intent handler - recognized intent action: $action")
                        return true
                    }

                    "com.lanvino.voip.action.ACTIVE_CALL_NOTIFICATION" -> {
                        // -1 is passed when the notification carries no call id.
                        val incomingCallIdExtra = intent.getIntExtra("NOTIFICATION_INCOMING_CALL_ID_EXTRA", -1)
                        presenter.swapCallsIfNeeded(incomingCallIdExtra)
                        return true
                    }
                    "CALL_ACTIVITY_DECLINE" -> {
                        // getInt returns 0 if the extras exist but lack this key.
                        val callId: Int = intent.getExtras()!!.getInt("NOTIFICATION_INCOMING_CALL_ID_EXTRA")
                        presenter.declineCallFromNotification(callId)
                        return true
                    }
                    "CALL_ACTIVITY_ANSWER" -> {
                        presenter.answer()
                        return true
                    }
                    else -> {
                        Log.w("Intent handler - unknown intent action: $action")
                        // Unknown actions count as handled in normal builds and as not handled in
                        // debug mode.
                        return !BriaGraph.clientConfig.isDebugMode
                    }
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun getPresenterClass(): Class<Presenter> {
        return CallPhoneCoordinatorPresenter::class.java as Class<Presenter>
    }

    /**
     * Exactly two available pages give CALL and VIDEO; any other count, for example 1 or 3, gives
     * CALL alone. The screens are replaced only when the count changes, so a list of the same
     * length is left as it is.
     */
    private fun updateAdapterPageSet() {
        val pageInfo = presenter.pageInfo
        val pages: Array<IScreenEnum?> =
                if (pageInfo.availablePages.size == 2) {
                    arrayOf(
                            ECallScreenList.CALL,
                            ECallScreenList.VIDEO
                    )
                } else {
                    arrayOf(ECallScreenList.CALL)
                }

        if (swipeAdapter.count != pages.size) {
            swipeAdapter.setScreens(pages, null)
        }

        // The page switch is posted so it runs after the adapter change, which is why the
        // updateScreenStates call below still sees the item shown before the switch.
        binding.callScreenViewPager.post {
            binding.callScreenViewPager.setCurrentItem(pageInfo.currentPage, false)
        }
        swipeAdapter.updateScreenStates(binding.callScreenViewPager.currentItem)
    }

    /**
     * Always includes this coordinator's descriptor, plus the branded CALL screen for item 0 or
     * the branded VIDEO screen for item 1.
     */
    override fun getVisibleScreens(): Set<IScreenEnum> {
        val result = HashSet<IScreenEnum>()
        result.add(mDescriptor)
        if (binding.callScreenViewPager.currentItem == 0) {
            result.add(screenManager.getScreenBranding().brand(ECallScreenList.CALL))
        }
        if (binding.callScreenViewPager.currentItem == 1) {
            result.add(screenManager.getScreenBranding().brand(ECallScreenList.VIDEO))
        }
        return result
    }

    override fun onClick(v: View) {
        when (v.id) {
            // After the presenter's zoom state changes, the zoom icon's properties are recomputed
            // and applied, and the resulting zoom flag is sent in one shared bundle to the VIDEO
            // and then the CALL screen.
            R.id.video_screen_screenshare_zoom_switch -> {
                presenter.setScreenshareZoomActive()
                presenter.updateViewProperties(R.id.video_screen_screenshare_zoom_switch_image)
                applyViewProperties(R.id.video_screen_screenshare_zoom_switch_image)
                val message = Bundle()
                message.putBoolean("SCREEN_SHARE_ZOOM_ACTIVE", presenter.screenshareZoomActive)
                sendMessage(message, ECallScreenList.VIDEO)
                sendMessage(message, ECallScreenList.CALL)
            }
            R.id.video_screen_vccs_media_switch -> {
                val screenshareActive = presenter.isMediaPreviewVisible(AbstractCallPresenter.MediaPreview.SCREENSHARE)
                val remoteVideoActive = presenter.isMediaPreviewVisible(AbstractCallPresenter.MediaPreview.VIDEO_REMOTE)
                // If exactly one preview is visible, both are toggled, which swaps them. Example:
                // screenshare shown and remote hidden gives remote shown and screenshare hidden.
                // If both are hidden, only screenshare turns on; if both are shown, screenshare
                // turns off and remote stays.
                if (screenshareActive != remoteVideoActive) {
                    presenter.toggleMediaPreviewVisibility(AbstractCallPresenter.MediaPreview.VIDEO_REMOTE)
                }
                presenter.toggleMediaPreviewVisibility(AbstractCallPresenter.MediaPreview.SCREENSHARE)
                val message = Bundle()
                message.putBoolean("SCREEN_SHARE_ZOOM_ACTIVE", presenter.screenshareZoomActive)
                sendMessage(message, ECallScreenList.CALL)
                sendMessage(message, ECallScreenList.VIDEO)
            }
        }
        // The base click handling runs after the screen-specific handling for every view.
        super.onClick(v)
    }
}
