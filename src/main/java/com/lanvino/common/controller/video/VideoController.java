/*
 * Connects the SDK video module to the app's calls. It keeps one VideoData per call from call-list
 * events, maps media-status updates onto Inited/Started/Paused/Stopped, and starts or stops camera
 * capture for the active call. It also owns the local and remote render surfaces, applies
 * resolution and DSCP from settings, and polls call statistics on a main-looper Handler. The stack
 * manager is held weakly, so almost every SDK action is skipped until onStackManagerInitialized
 * runs. Capture start depends on camera permission and a device list; when either is missing,
 * mStartCapturePendingCallId records the call until cameraPermissionResult or
 * onVideoDeviceListUpdatedEvent resumes it.
 */
package com.lanvino.common.controller.video;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.lanvino.common.R;
import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.accounts.core.IAccounts;
import com.lanvino.common.controller.collaboration.CollaborationController;
import com.lanvino.common.controller.license.ILicenseCtrlActions;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.phone.PhoneController;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EVideoFlippingMode;
import com.lanvino.common.controller.settings.branding.EVideoQualityLevel;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.javashims.JavaFunction1;
import com.lanvino.common.javashims.JavaSupplier;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.modules.android.BackgroundOrForegroundState;
import com.lanvino.common.network.NetworkStateReceiver;
import com.lanvino.common.observers.ECallStates;
import com.lanvino.common.observers.EMediaStatus;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.ICallManagerObserver;
import com.lanvino.common.sdkwrapper.ICallManagerObserver.ECallListChangeType;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;
import com.rendator.MediaCodecVideoDecoder;
import com.rendator.MediaCodecVideoEncoder;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.SipVideo;
import com.rendator.sdk.android.SipVideoAndroid;
import com.rendator.sdk.android.VideoCaptureAndroid;
import com.rendator.sdk.android.VideoRenderGLES20;
import com.rendator.sdk.android.ui.RenderSurface;
import com.rendator.sdk.handler.SipVideoHandler;
import com.rendator.sdk.pb.Conversation;
import com.rendator.sdk.pb.Video;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import static com.lanvino.common.controller.video.VideoData.EVideoState.Inited;
import static com.lanvino.common.controller.video.VideoData.EVideoState.Paused;
import static com.lanvino.common.controller.video.VideoData.EVideoState.Started;
import static com.lanvino.common.controller.video.VideoData.EVideoState.Stopped;
import static com.lanvino.common.network.NetworkStateReceiver.ENetworkType.WIFI;

public class VideoController implements ICallManagerObserver, ISettingsObserver, SipVideoHandler, VideoOrientationManager.IOrientationChangedListener
{
	/**
	 * Delay in milliseconds between statistics polls, used after the first poll, which
	 * fireOnVideoStateChanged schedules 10 ms out.
	 */
	private static final int UPDATE_VIDEO_STATS_INTERVAL = 400;
	private final Context mContext;
	private final Settings mSettingsCtrl;
	private final IAccounts mAccountsCtrl;
	private final NetworkStateReceiver mNetworkStateReceiver;
	private final JavaSupplier<ILicenseCtrlActions> mLicenseCtrlSupplier;
	private final JavaFunction1<Account, Boolean> mCanUseVideoWithAccount;
	private final JavaSupplier<PhoneController> mPhoneCtrlSupplier;
	/**
	 * Subscription to app foreground/background changes, released in destroy.
	 */
	private final Disposable mBackgroundOrForegroundObservableDisposable;

	/**
	 * Rebuilt on every updateSdkVideoConfig run; the previous instance is destroyed first, so only
	 * one listener stays enabled.
	 */
	private VideoOrientationManager mOrientationManager;
	/**
	 * Set together with mRemoteVideoSurface and cleared together in destroyRemoteVideoSurface;
	 * non-null means the SDK still has this surface registered as the incoming-video target.
	 */
	private Integer mRemoteVideoSurfaceHandle;
	private RenderSurface mRemoteVideoSurface;
	/**
	 * Set together with mCapturingSurface; non-null means a local preview target is registered
	 * with the SDK.
	 */
	private Integer mCapturingSurfaceHandle;
	private RenderSurface mCapturingSurface;

	/**
	 * Observers receive state, orientation and device-list notifications through notifyObserver.
	 */
	private final SyncObservableDelegate<IVideoCtrlObserver> mObservers = new SyncObservableDelegate<>();
	/**
	 * One entry per call: added on a call-list Add and removed on a Remove. Lookups by call id are
	 * linear scans.
	 */
	private final List<VideoData> mVideoDataList = new ArrayList<>();
	/**
	 * Null until the SDK reports its codec list. While null, setDeviceResolution only logs, and
	 * getCodecs queues its callback.
	 */
	private List<Video.VideoCodecInfo> mVideoCodecs;
	/**
	 * Callbacks waiting for the codec list. They are guarded by mOnCodecsReadySyncObj, run once
	 * and cleared when the codec event arrives.
	 */
	private final List<VideoCodecCallback> mOnCodecsReady = new ArrayList<>();
	private final Object mOnCodecsReadySyncObj = new Object();

	/**
	 * Null before onStackManagerInitialized. The weak reference does not keep the stack manager
	 * reachable, so getStackManager can also return null after it is collected.
	 */
	private WeakReference<SipStackManager> mStackManagerRef;
	/**
	 * Bound to the main looper, so statistics polling and the delayed video-stream start run on
	 * the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	//Call id of the call we currently receive video stats for
	private int mActiveVideoCallId;
	private final JavaSupplier<CollaborationController> mCollaborationControllerSupplier;

	/**
	 * Each supplier is asked at every use rather than cached in a field.
	 */
	private ILicenseCtrlActions getLicenseController()
	{
		return mLicenseCtrlSupplier.get();
	}

	private CollaborationController getCollaborationController()
	{
		return mCollaborationControllerSupplier.get();
	}

	private PhoneController getPhoneCtrl()
	{
		return mPhoneCtrlSupplier.get();
	}

	/**
	 * At construction mStackManagerRef is still null, so updateSdkVideoConfig skips all SDK calls.
	 * setDeviceResolution only logs an error, and only the orientation manager is set up. The SDK
	 * part runs again from onStackManagerInitialized.
	 */
	public VideoController(Context context, Settings settingsCtrl, IAccounts accountsCtrl, NetworkStateReceiver networkStateReceiver, JavaSupplier<ILicenseCtrlActions> licenseCtrlSupplier, JavaSupplier<CollaborationController> collaborationControllerSupplier, JavaFunction1<Account, Boolean> canUseVideoWithAccount, JavaSupplier<PhoneController> phoneCtrlSupplier)
	{
		mContext = context;
		mSettingsCtrl = settingsCtrl;
		mAccountsCtrl = accountsCtrl;
		mNetworkStateReceiver = networkStateReceiver;
		mLicenseCtrlSupplier = licenseCtrlSupplier;
		mCanUseVideoWithAccount = canUseVideoWithAccount;
		mPhoneCtrlSupplier = phoneCtrlSupplier;
		mCollaborationControllerSupplier = collaborationControllerSupplier;

		// Only the settings in mObservedSettings reach onSettingsChanged. That field's initializer
		// has already run before this constructor body.
		settingsCtrl.attachWeakObserver(this, mObservedSettings);

		updateSdkVideoConfig();

		// Errors from the observable are logged, not rethrown.
		mBackgroundOrForegroundObservableDisposable = BriaGraph.INSTANCE.getBackgroundOrForegroundObservable().getObservable()
			.subscribe(this::handleBackgroundForegroundChanges, e->Log.w("Exception: " + e, e));
	}

	/**
	 * Returns null both before initialization and after the referent is gone, so every caller must
	 * null-check.
	 */
	private SipStackManager getStackManager()
	{
		if (mStackManagerRef != null)
			return mStackManagerRef.get();
		else
			Log.e("getStackManager: method invocation after the app is destroyed, check your callbacks on " + Thread.currentThread().getName());
		return null;
	}

	/**
	 * Registers this object as SDK video handler and asks for the codec and device lists. Their
	 * answers arrive later in onVideoCodecListUpdatedEvent and onVideoDeviceListUpdatedEvent. It
	 * then applies resolution, orientation and, with a stack manager, the video DSCP value.
	 */
	private void updateSdkVideoConfig()
	{
		SipStackManager stackManager = getStackManager();
		if (stackManager != null)
		{
			SipVideoAndroid.get(stackManager.getSipPhone()).addHandler(this);
			SipVideoAndroid.get(stackManager.getSipPhone()).queryCodecList();
			// Without camera permission no device list is requested, so mCaptureDevices stays null
			// and startCapturingInternal takes the permission path.
			if(hasCameraPermission())
				SipVideoAndroid.get(stackManager.getSipPhone()).queryDeviceList();
		}

		// Has no SDK effect until the codec list has been received.
		setDeviceResolution(getVideoQualityLevel());

		if (mOrientationManager != null)
			mOrientationManager.destroy();
		mOrientationManager = new VideoOrientationManager(BriaGraph.INSTANCE.getSystemServices(), mContext.getApplicationContext(), this);
		// requireNonNull throws if the new orientation manager reports no orientation.
		setDeviceOrientation(Objects.requireNonNull(mOrientationManager.getOrientation()));
		mOrientationManager.enableListener();

		if (stackManager != null)
			setQosMediaVideoValue();
	}

	public void onStackManagerInitialized(SipStackManager stackManager)
	{
		// The logged flag combines the license feature check with the VideoEnabled setting; it is
		// only logged here.
		Log.v("onStackManagerInitialized - Video enabled: " + (getLicenseController().checkFeature(EFeature.Video) && mSettingsCtrl.getBool(ESetting.VideoEnabled)));

		mStackManagerRef = new WeakReference<>(stackManager);
		// Attaching makes onCallListChanged, onCallIdChanged, onMediaStatusUpdated and
		// onCallStatisticsUpdated arrive.
		stackManager.getCallManager().attachWeakObserver(this);

		updateSdkVideoConfig();
	}

	/**
	 * mOrientationManager is non-null here because the constructor always creates it. The surface
	 * teardown calls return early without clearing handles if the stack manager is already gone.
	 */
	public void destroy()
	{

		SipStackManager stackManager = getStackManager();
		if (stackManager != null)
		{
			SipVideoAndroid.get(stackManager.getSipPhone()).removeHandler(this);
			stackManager.getCallManager().detachObserver(this);
		}

		mOrientationManager.destroy();
		destroyRemoteVideoSurface();
		destroyCapturingSurface();
		mHandler.removeCallbacks(mUpdateVideoStatsRunnable);
		mSettingsCtrl.detachObserver(this);
		// stopUpdatingVideoStats only acts when the id matches the current target, which it does
		// when passed mActiveVideoCallId.
		if (mActiveVideoCallId != -1)
			stopUpdatingVideoStats(mActiveVideoCallId);
		if (mBackgroundOrForegroundObservableDisposable != null)
			mBackgroundOrForegroundObservableDisposable.dispose();
	}

	private void handleBackgroundForegroundChanges(BackgroundOrForegroundState state)
	{
		// Tells the capture layer whether the app is in the foreground; any other state counts as
		// background.
		VideoCaptureAndroid.setAppFg(state == BackgroundOrForegroundState.Foreground);
	}

	/**
	 * Sets the preferred resolution for every known codec id. When a call is the statistics
	 * target, it sends that call a media change request so the new resolution is negotiated. Both
	 * steps need the stack manager and the codec list; otherwise it only logs.
	 */
	private void setDeviceResolution(EVideoQualityLevel resolution)
	{
		SipStackManager stackManager = getStackManager();
		if (stackManager != null && mVideoCodecs != null)
		{
			for (Video.VideoCodecInfo info : mVideoCodecs)
				SipVideoAndroid.get(stackManager.getSipPhone()).setPreferredResolution(info.getId(), resolution.getSdkValue());

			if (mActiveVideoCallId != -1)
			{
				SipConversation conversation = stackManager.getCallManager().getConversation(mActiveVideoCallId);
				if (conversation != null)
					conversation.sendMediaChangeRequest();
			}
		}
		else
			Log.e("setDeviceResolution - Unable to set the preferred resolution");
	}

	/**
	 * Returns the first entry with the id, or null. A miss is logged as an error even when the
	 * caller only probes.
	 */
	public VideoData getVideoData(int callId)
	{
		for (VideoData data : mVideoDataList)
			if (data.getCallId() == callId)
				return data;

		Log.e("getVideoData - video data not found for call id: " + callId);
		return null;
	}

	/**
	 * Marks the call's video Inited and starts the stream when the camera is allowed or the
	 * account does not wait for it. Example: no permission and InitVideoStreamWhenCameraIsReady
	 * true means no stream now; cameraPermissionResult starts it 1 s after a grant. The account is
	 * only dereferenced when permission is missing, because || short-circuits. Capture setup runs
	 * even without a VideoData.
	 */
	public void addVideo(int callId)
	{
		SipStackManager stackManager = getStackManager();
		if (stackManager == null)
			return;

		VideoData videoData = getVideoData(callId);
		if (videoData != null)
		{
			videoData.setState(VideoData.EVideoState.Inited);

			CallData cdata = stackManager.getCallManager().getCall(callId);
			if (cdata != null)
			{
				Account acc = cdata.getAccount();
				if (hasCameraPermission() || !Objects.requireNonNull(acc).getBool(EAccountSetting.InitVideoStreamWhenCameraIsReady))
				{
					videoData.setSendLocalVideo(true);
					stackManager.getCallManager().startVideoStream(callId);
				}
			}
		}

		startCapturingInternal(callId);
	}

	/**
	 * Stops the stream, telling the SDK whether this is a collaboration conference. It then resets
	 * the send flag to the account's AutoSendVideo value. requireNonNull throws when the call is
	 * unknown, and that check comes after stopVideoStream has already run.
	 */
	public void removeVideo(int callId)
	{
		SipStackManager stackManager = getStackManager();
		if (stackManager == null)
			return;


		CallData callData = stackManager.getCallManager().getCall(callId);
		boolean isConf = getCollaborationController().isCollabAvailable() && getCollaborationController().isConferenceCall(callId);
		stackManager.getCallManager().stopVideoStream(callId, isConf);
		VideoData videoData = getVideoData(callId);
		Account account = Objects.requireNonNull(callData).getAccount();

		if (videoData != null && account != null)
			videoData.setSendLocalVideo(account.getBool(EAccountSetting.AutoSendVideo));
	}

	@Override
	public void onOrientationChanged(VideoData.EOrientation newOrientation)
	{
		// Capture orientation is updated before observers hear of the change.
		setDeviceOrientation(newOrientation);
		fireOnDeviceOrientationChanged(newOrientation);
	}

	/**
	 * Returns at once while capture is already started or a start is pending, so repeated calls
	 * are no-ops. With permission and devices known, it runs the start runnable inline; otherwise
	 * it parks the call id and waits.
	 */
	public void startCapturingInternal(int callId)
	{
		SipStackManager stackManager = getStackManager();
		if (stackManager == null || mSdkCapturingStarted || mStartCapturePendingCallId != null)
			return;

		if (hasCameraPermission())
		{
			Log.d("startCapturingInternal - camera permission granted");
			if (mCaptureDevices == null)
			{
				Log.d("startCapturingInternal - query device list");
				mStartCapturePendingCallId = callId;
				// Records the pending call and passes a granted camera result to the SDK phone.
				// Capture resumes in onVideoDeviceListUpdatedEvent once a non-empty device list
				// arrives.
				stackManager.getSipPhone().onRequestPermissionsResult(123, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
				return;
			}
		}
		else
		{
			Log.d("startCapturingInternal - camera permission denied");
			// Without permission the call id is parked and a permission request is raised;
			// cameraPermissionResult continues from there.
			mStartCapturePendingCallId = callId;
			fireOnCameraPermissionMissing();
			return;
		}

		// A queued copy is removed, then the runnable runs synchronously on the caller's thread
		// with args (true, callId).
		mStartStopCapturingRunnable.setArgs(true, callId);
		mHandler.removeCallbacks(mStartStopCapturingRunnable);
		mStartStopCapturingRunnable.run();

		// Set after the runnable returns whatever path it took, so later calls stop at the guard
		// until stopCapturingInternal or destroyCapturingSurface clears it.
		mSdkCapturingStarted = true;
	}

	/**
	 * True from a completed startCapturingInternal until stopCapturingInternal or
	 * destroyCapturingSurface.
	 */
	private boolean mSdkCapturingStarted;

	public void stopCapturingInternal(int callId)
	{
		Log.d("stopCapturingInternal");
		// Clearing the pending id first means a permission or device-list result that arrives
		// later will not restart capture.
		mStartCapturePendingCallId = null;

		//Capturing is not started
		if (!mSdkCapturingStarted)
			return;

		mSdkCapturingStarted = false;

		// On the stop path the runnable reads only mArgs[0].
		mStartStopCapturingRunnable.setArgs(false);
		mHandler.removeCallbacks(mStartStopCapturingRunnable);
		mStartStopCapturingRunnable.run();
	}

	/**
	 * Creates the surface lazily and refreshes mirroring on each call. Returns null when no stack
	 * manager exists.
	 */
	public SurfaceView getCapturingSurface()
	{
		if (mCapturingSurface == null)
			createCapturingSurface();

		updateForontCameraMirroring();

		return mCapturingSurface == null ? null : (SurfaceView) mCapturingSurface.getSurface();
	}

	/**
	 * Replaces any existing capture surface and registers the new one as the SDK's local-video
	 * target. The view tag is "capture" plus the handle, e.g. handle 7 gives "capture7". Mirroring
	 * can be applied before mCapturingSurface is assigned because it only needs the handle.
	 */
	public SurfaceView createCapturingSurface()
	{
		SipStackManager stackManager = getStackManager();
		if (stackManager == null)
			return null;

		if (mCapturingSurfaceHandle != null)
			destroyCapturingSurface();

		Log.d("createCapturingSurface");
		RenderSurface capturingSurface = SipVideoAndroid.get(stackManager.getSipPhone()).createRenderSurface();
		mCapturingSurfaceHandle = capturingSurface.getHandle();
		SipVideoAndroid.get(stackManager.getSipPhone()).setLocalVideoRenderTarget(mCapturingSurfaceHandle);

		SurfaceView view = (SurfaceView) capturingSurface.getSurface();

		view.setTag("capture" + mCapturingSurfaceHandle.toString());

		updateForontCameraMirroring();
		mCapturingSurface = capturingSurface;
		return view;
	}

	/**
	 * Unregistering also stops SDK capture, so the started flag is cleared with the handle.
	 * Nothing happens without a stack manager or a handle.
	 */
	public void destroyCapturingSurface()
	{
		SipStackManager stackManager = getStackManager();
		if (stackManager == null || mCapturingSurfaceHandle == null)
			return;

		Log.d("destroyCapturingSurface");
		SipVideoAndroid.get(stackManager.getSipPhone()).unregisterRenderTarget(mCapturingSurfaceHandle);
		SipVideoAndroid.get(stackManager.getSipPhone()).stopCapture();
		mSdkCapturingStarted = false;
		mCapturingSurfaceHandle = null;
		mCapturingSurface = null;
	}

	/**
	 * Unmutes SDK video and marks the call as sending. The camera itself is started by the start
	 * runnable.
	 */
	public void startCapturing(final int callId)
	{
		Log.d("startCapturing");
		SipStackManager stackManager = getStackManager();
		if (stackManager == null)
			return;

		SipVideoAndroid.get(stackManager.getSipPhone()).SetVideoMute(false);
		final VideoData videoData = getVideoData(callId);
		if (videoData != null)
			videoData.setSendLocalVideo(true);
	}

	/**
	 * Mutes SDK video. The send flag is only cleared for a Started call, so an Inited or Paused
	 * call keeps its flag for when it starts.
	 */
	public void stopCapturing(final int callId)
	{
		Log.d("stopCapturing");
		SipStackManager stackManager = getStackManager();
		if (stackManager == null)
			return;

		SipVideoAndroid.get(stackManager.getSipPhone()).SetVideoMute(true);

		final VideoData videoData = getVideoData(callId);
		if (videoData != null && videoData.getState() == Started)
			videoData.setSendLocalVideo(false);
	}

	/**
	 * Flips the local preview horizontally for a front camera and not at all for others. It only
	 * applies when the registered target is a VideoRenderGLES20 and both a device and a capture
	 * handle exist.
	 */
	private void updateForontCameraMirroring()
	{
		SipStackManager stackManager = getStackManager();
		if (stackManager == null || mCaptureDevice == null || mCapturingSurfaceHandle == null)
			return;

		SurfaceView capturingSurface = SipVideoAndroid.get(stackManager.getSipPhone()).getRenderTarget(mCapturingSurfaceHandle);
		if (capturingSurface instanceof VideoRenderGLES20)
		{
			if (mCaptureDevice.mFacing == VideoData.ECameraFacing.Front)
				((VideoRenderGLES20) capturingSurface).setRenderingFlipping(EVideoFlippingMode.Horizontal.ordinal());
			else
				((VideoRenderGLES20) capturingSurface).setRenderingFlipping(EVideoFlippingMode.None.ordinal());
		}
	}

	/**
	 * Toggles the requested facing and reselects the camera. Example: with only a back camera,
	 * asking for Front makes setCaptureDevice fall back to the first device, the back one.
	 */
	public void swapCapturingDevice(int callId)
	{
		final VideoData videoData = getVideoData(callId);
		if (videoData == null)
			return;

		if (videoData.getCameraFacing() == VideoData.ECameraFacing.Front)
			videoData.setCameraFacing(VideoData.ECameraFacing.Back);
		else
			videoData.setCameraFacing(VideoData.ECameraFacing.Front);

		setCaptureDevice(videoData);
	}

	public boolean isSwapCapturingDeviceSupported()
	{
		// Counts devices only; two cameras with the same facing also count as swappable.
		return mCaptureDevices != null && mCaptureDevices.size() > 1;
	}

	/**
	 * Picks the first device matching the VideoData's facing, or else the first device. It tells
	 * the SDK only when the choice changes, then reapplies mirroring and orientation, both of
	 * which depend on the chosen camera.
	 */
	private void setCaptureDevice(VideoData videoData)
	{
		Log.d("setCaptureDevice");
		if (mCaptureDevices == null || mCaptureDevices.isEmpty())
		{
			Log.w("setCaptureDevice - No capture devices detected");
			return;
		}

		//Try to find camera with requested facing
		CaptureDevice capturingDevice = null;
		for (CaptureDevice device : mCaptureDevices)
			if (device.getFacing() == videoData.getCameraFacing())
			{
				capturingDevice = device;
				break;
			}

		//Camera with requested facing not found, get first camera
		if (capturingDevice == null)
		{
			capturingDevice = mCaptureDevices.get(0);
			Log.i("setCaptureDevice - Could not find " + videoData.getCameraFacing().name().toLowerCase(Locale.getDefault()) + " camera, using " + capturingDevice.getFacing().name().toLowerCase(Locale.getDefault()) + " camera instead");
		}

		SipStackManager stackManager = getStackManager();
		// Compares by identity. mCaptureDevices is rebuilt with new objects on every device-list
		// event, so a refreshed list always causes a new SDK call.
		if (mCaptureDevice == null || mCaptureDevice != capturingDevice)
		{
			mCaptureDevice = capturingDevice;
			if (stackManager != null)
				SipVideoAndroid.get(stackManager.getSipPhone()).setCaptureDevice(mCaptureDevice.getDeviceInfo());
		}

		updateForontCameraMirroring();

		//the capture orientation depends on the selected camera, so update it here
		setCaptureDeviceOrientation(Objects.requireNonNull(mOrientationManager.getOrientation()).getDegrees(mOrientationManager.isNaturalOrientationLandscape()));
	}

	/**
	 * Creates the remote surface on demand. Returns null and logs when it cannot be created.
	 */
	public SurfaceView getRemoteVideoSurface()
	{
		if (mRemoteVideoSurface == null)
			createRemoteVideoSurface();
		if (mRemoteVideoSurface == null)
		{
			Log.e("getRemoteVideoSurface - RemoteVideoSurface is null");
			return null;
		}

		return (SurfaceView) mRemoteVideoSurface.getSurface();
	}

	/**
	 * Replaces any existing remote surface and registers the new one as the SDK's incoming-video
	 * target. The view tag is "remote" plus the handle.
	 */
	public SurfaceView createRemoteVideoSurface()
	{
		SipStackManager stackManager = getStackManager();
		if (stackManager == null)
		{
			Log.e("createRemoteVideoSurface - SipStackManager is null");
			return null;
		}

		if (mRemoteVideoSurfaceHandle != null)
			destroyRemoteVideoSurface();

		Log.d("createRemoteVideoSurface");
		mRemoteVideoSurface = SipVideoAndroid.get(stackManager.getSipPhone()).createRenderSurface();
		mRemoteVideoSurfaceHandle = mRemoteVideoSurface.getHandle();
		SipVideoAndroid.get(stackManager.getSipPhone()).setIncomingVideoRenderTarget(mRemoteVideoSurfaceHandle);
		SurfaceView view = (SurfaceView) mRemoteVideoSurface.getSurface();

		view.setTag("remote" + mRemoteVideoSurfaceHandle);
		return (SurfaceView) mRemoteVideoSurface.getSurface();
	}

	/**
	 * Unregisters the remote target. Without a stack manager the handle and surface fields are
	 * left as they are.
	 */
	public void destroyRemoteVideoSurface()
	{
		SipStackManager stackManager = getStackManager();
		if (stackManager == null)
			return;

		if (mRemoteVideoSurfaceHandle != null)
		{
			Log.d("destroyRemoteVideoSurface");
			SipVideoAndroid.get(stackManager.getSipPhone()).unregisterRenderTarget(mRemoteVideoSurfaceHandle);
			mRemoteVideoSurfaceHandle = null;
			mRemoteVideoSurface = null;
		}
	}

	public void setupDeviceOrientation()
	{
		mOrientationManager.setInitialOrientation();
	}

	/**
	 * Converts the orientation to degrees, taking into account whether the device's natural
	 * orientation is landscape.
	 */
	private void setDeviceOrientation(VideoData.EOrientation orient)
	{
		setCaptureDeviceOrientation(orient.getDegrees(mOrientationManager.isNaturalOrientationLandscape()));
	}

	/**
	 * Combines sensor mounting and device rotation: front cameras add, back cameras subtract.
	 * Example: front sensor 270 at 90° gives (270+90)%360=0; back sensor 90 at 270° gives
	 * (90-270+360)%360=180. The +360 keeps the dividend non-negative, since Java's % keeps its
	 * sign, as long as the degrees do not exceed sensor+360. Does nothing without a selected
	 * device.
	 */
	private void setCaptureDeviceOrientation(int orientationDegrees)
	{
		if (mCaptureDevice != null)
		{
			int orient = 0;
			Log.i("setCaptureDeviceOrientation - captureDevice.getOrientation() = " + mCaptureDevice.getDeviceInfo().getOrientation());
			if (mCaptureDevice.getFacing() == VideoData.ECameraFacing.Front)
				orient = (mCaptureDevice.getDeviceInfo().getOrientation() + orientationDegrees) % 360;
			else
				orient = (mCaptureDevice.getDeviceInfo().getOrientation() - orientationDegrees + 360) % 360;

			SipStackManager stackManager = getStackManager();
			if (stackManager != null)
			{
				Log.v("setCaptureDeviceOrientation - VideoOrientation: " + orient);
				SipVideoAndroid.get(stackManager.getSipPhone()).setCaptureDeviceOrientation(orient);
				Log.v("setCaptureDeviceOrientation - After captureDevice.getOrientation() = " + mCaptureDevice.getDeviceInfo().getOrientation() + " orient = " + orient);
			}
		}
	}

	public VideoData.EOrientation getDeviceOrientation()
	{
		return mOrientationManager.getOrientation();
	}

	/**
	 * Any network other than Wi-Fi reads VideoQualityMobile. An unset value falls back to Maximum.
	 */
	public EVideoQualityLevel getVideoQualityLevel()
	{
		ESetting qualitySetting = ESetting.VideoQualityWifi;
		if (mNetworkStateReceiver.getActiveNetworkEvent().getNetworkType() != WIFI)
			qualitySetting = ESetting.VideoQualityMobile;
		EVideoQualityLevel vql = (EVideoQualityLevel) mSettingsCtrl.getEnum(qualitySetting, EVideoQualityLevel.class);
		return (vql == null ? EVideoQualityLevel.Maximum : vql);
	}

	/**
	 * On Add, builds a VideoData from the account's auto-send and auto-speaker settings and from
	 * whether local video is already inited. On Remove, drops the call's entries, stops capture if
	 * no remaining call is Started or Inited, and ends statistics polling for it.
	 */
	@Override
	public void onCallListChanged(int callId, ICallManagerObserver.ECallListChangeType changeType)
	{
		SipStackManager stackManager = getStackManager();
		if (stackManager == null)
			return;
		if (changeType == ECallListChangeType.Add)
		{
			VideoData data = new VideoData(callId);
			CallData cdata = stackManager.getCallManager().getCall(callId);
			if (cdata != null)
			{
				Account account = cdata.getAccount();
				if (account != null)
				{
					data.setSendLocalVideo(account.getBool(EAccountSetting.AutoSendVideo));
					// AutoSpeakerOn is applied only when neither this VideoData nor the phone
					// controller records a user speaker choice.
					if (!data.isUserChangedSpeakerMode() && !getPhoneCtrl().isUserChangedSpeakerMode())
						data.setVideoSpeakerphoneOn(account.getBool(EAccountSetting.AutoSpeakerOn));
					Log.d("onCallListChanged: vdata.isVideoSpeakerphoneOn = " + data.isVideoSpeakerphoneOn());
				}
				else
					Log.w("onCallListChanged - could not get account for call with id: " + callId);

				// Local video already inited on the call means the entry starts Inited. It sends
				// only when there is no collaboration URL and no hosted collaboration.
				if (cdata.isVideoLocalInited())
				{
					data.setState(VideoData.EVideoState.Inited);
					// Do not send video if collaboration is ongoing or hosted
					if (TextUtils.isEmpty(cdata.getCollabUrl()) && !cdata.isHostedCollab())
						data.setSendLocalVideo(true);
				}
			}
			else
			{
				Log.w("onCallListChanged - could not get call data for call with id: " + callId);
			}

			// Added even without call data, so later lookups by this id still succeed.
			mVideoDataList.add(data);
		}
		else if (changeType == ECallListChangeType.Remove)
		{
			// Example: entries [A Started, B Inited] and B removed leaves A with video, so capture
			// continues. If only Paused or Stopped calls remain, capture is stopped. The i-- keeps
			// the index on the element that shifted into the removed slot.
			boolean oneCallHasVideo = false;
			for (int i = 0; i < mVideoDataList.size(); i++)
			{
				if (mVideoDataList.get(i).getCallId() == callId)
				{
					mVideoDataList.remove(i);
					i--;
				}
				else
				{
					if (mVideoDataList.get(i).getState() == Started
							|| mVideoDataList.get(i).getState() == Inited)
						oneCallHasVideo = true;
				}
			}

			if (!oneCallHasVideo)
			{
				Log.d("onCallListChanged - Not sending video so stopcapturing");
				stopCapturingInternal(callId);
			}

			if (callId == mActiveVideoCallId)
			{
				stopUpdatingVideoStats(callId);
			}
		}
		else
			Log.w("onCallListChanged - unknown change type: " + changeType.name());
	}

	@Override
	public void onCallIdChanged(int oldCallId, int newCallId)
	{
		// The existing VideoData is renumbered in place so later lookups by the new id find it.
		final VideoData videoData = getVideoData(oldCallId);
		if (videoData != null)
		{
			videoData.setCallId(newCallId);
		}
	}

	/**
	 * Each branch guards against repeated updates, so a transition fires observers once. ACTIVE
	 * leads to Started and ACTIVE_HOLD to Paused. INACTIVE leads to Stopped, and so does NONE
	 * outside calling and early states. Updates are ignored without a stack manager, call data,
	 * VideoData, or an account allowed to use video.
	 */
	@Override
	public void onMediaStatusUpdated(int callId, EMediaType mediaType)
	{
		SipStackManager stackManager = getStackManager();
		if (stackManager == null)
			return;

		if (mediaType != EMediaType.Video)
			return;

		CallData cdata = stackManager.getCallManager().getCall(callId);
		if (cdata == null)
		{
			Log.w("onMediaStatusUpdated - call data not found for call id: " + callId);
			return;
		}

		final VideoData videoData = getVideoData(callId);
		if (videoData == null)
		{
			Log.w("onMediaStatusUpdated - video data not found for call id: " + callId);
			return;
		}

		// Do not use video with accounts that do not allow it.
		if (!mCanUseVideoWithAccount.apply(cdata.getAccount()))
		{
			Log.d("onMediaStatusUpdated - can't use video with account");
			return;
		}

		EMediaStatus videoState = cdata.getVideoMediaStatus();
		switch (videoState)
		{
			case ACTIVE:
				Log.e("onMediaStatusUpdated - vdata.getReceivingVideo() = " + videoData.getReceivingVideo());
				//received status update several times, when we already started
				if (videoData.getState() != Started)
				{
					videoData.setState(Started);
					fireOnVideoStateChanged(Started, videoData);
				}
				else
				{
					Log.w("onMediaStatusUpdated - updated media state but we already in EVideoState.Started state");
				}
				break;
			case INACTIVE:
				//received status update several times, when we already stopped or stopping
				if (videoData.getState() == Stopped)
					break;
				Log.w("onMediaStatusUpdated - INACTIVE");
				// A call still Inited, with hold on neither side, never reached Started and is
				// flagged as rejected before stopping.
				if (videoData.getState() == Inited && !cdata.getOnHold() && !cdata.getRemoteHold())
				{
					videoData.setVideoRejected(true);
				}
				videoData.setState(Stopped);
				fireOnVideoStateChanged(Stopped, videoData);
				break;
			case ACTIVE_HOLD:
				Log.w("onMediaStatusUpdated - ACTIVE_HOLD");
				//received status update several times, when we already hold or holding
				if (videoData.getState() == Paused)
					break;
				videoData.setState(Paused);
				fireOnVideoStateChanged(Paused, videoData);
				break;
			case NONE:
				Log.w("onMediaStatusUpdated - NONE");
				//Send video status update on none media except in calling and early states
				if (cdata.getCallState() != ECallStates.STATE_CALLING
						&& cdata.getCallState() != ECallStates.STATE_EARLY
						&& videoData.getState() != Stopped)
				{

					if (videoData.getState() == Inited && !cdata.getOnHold() && !cdata.getRemoteHold())
					{
						videoData.setVideoRejected(true);
					}
					videoData.setState(Stopped);
					fireOnVideoStateChanged(Stopped, videoData);
				}
				break;
			default:
				Log.e("onMediaStatusUpdated - unknown state");
				break;
		}
	}

	/**
	 * For the active call, starts or stops capture and mutes or unmutes by the send flag. During a
	 * swap with no active call, it stops capture for the call being put on hold. It then starts or
	 * stops statistics polling and notifies observers.
	 */
	private void fireOnVideoStateChanged(final VideoData.EVideoState state, final VideoData videoData)
	{
		Log.i("fireOnVideoStateChanged - new video state: " + state.name() + " for callid = " + videoData.getCallId());

		CallData cdata = getPhoneCtrl().getActiveCall();
		if (cdata != null && cdata.getCallId() == videoData.getCallId())
		{
			//Start or stop capturing for the active call
			if (state == Started)
			{
				// A pending start is skipped because the permission or device-list flow will call
				// startCapturingInternal itself.
				if (mStartCapturePendingCallId == null)
					startCapturingInternal(cdata.getCallId());
			}
			else
				stopCapturingInternal(cdata.getCallId());

			// Conference calls are never unmuted here, whatever the send flag says.
			if (state == Started && videoData.getSendLocalVideo() && !getPhoneCtrl().isConferenceCall())
				startCapturing(cdata.getCallId());
			else
				stopCapturing(cdata.getCallId());
		}
		else if (cdata == null)
		{
			//Swap is in progress. This method is invoked for the held call. We need to stop capturing for that call
			if (getPhoneCtrl().isSwapInProgress())
			{
				Log.d("fireOnVideoStateChanged - Swap in progress");
				cdata = getPhoneCtrl().getCall(videoData.getCallId());
				// The held side of a swap is recognized by its move from confirmed to on hold.
				if (cdata != null
						&& cdata.getPrevCallState() == ECallStates.STATE_CONFIRMED
						&& cdata.getCallState() == ECallStates.STATE_ON_HOLD
						&& state != Started && videoData.getSendLocalVideo() && !getPhoneCtrl().isConferenceCall())
					stopCapturingInternal(cdata.getCallId());
			}
		}

		// Started makes this call the statistics target with a first poll after 10 ms. Other
		// states clear the receiving flag and stop polling only if this call is the target.
		if (state == Started)
		{
			updateVideoStats(videoData.getCallId(), 10);
		}
		else
		{
			videoData.setReceivingVideo(false);
			stopUpdatingVideoStats(videoData.getCallId());
		}
		notifyObserver(observer -> observer.onVideoStateChanged(state, videoData));
	}

	private void fireOnDeviceOrientationChanged(final VideoData.EOrientation orientation)
	{
		notifyObserver(observer -> observer.onDeviceOrientationChanged(orientation));
	}

	private void fireOnCameraPermissionMissing()
	{
		// The result of this request comes back through cameraPermissionResult.
		PermissionHandler.notify(Manifest.permission.CAMERA, 104, mContext.getString(R.string.tCameraPermissionMissingText));
	}

	/**
	 * grantResults must hold at least one entry, and only the first decides the outcome. The
	 * result is forwarded to the SDK phone, then any parked capture start is resumed or abandoned.
	 */
	public void cameraPermissionResult(final int requestCode, final String[] permissions, final int[] grantResults)
	{
		boolean result = grantResults[0] == PackageManager.PERMISSION_GRANTED;
		Log.d("cameraPermissionResult - granted: " + result);
		final SipStackManager stackManager = getStackManager();
		if (stackManager != null)
			stackManager.getSipPhone().onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (mStartCapturePendingCallId != null)
		{
			final int callId = mStartCapturePendingCallId;
			mStartCapturePendingCallId = null;

			final VideoData videoData = getVideoData(callId);
			if (videoData != null)
			{
				// requireNonNull throws if the stack manager is gone by now.
				CallData cdata = Objects.requireNonNull(stackManager).getCallManager().getCall(callId);
				Account acc = cdata != null ? cdata.getAccount() : null;
				// True in the case where addVideo held the stream back: the account waits for the
				// camera, video is Inited and not yet sending.
				boolean sndVideoLater = acc != null
						&& acc.getBool(EAccountSetting.InitVideoStreamWhenCameraIsReady)
						&& videoData.getState() == VideoData.EVideoState.Inited
						&& !videoData.getSendLocalVideo();

				if (result)
				{
					startCapturingInternal(callId);
					if (sndVideoLater)
					{
						videoData.setSendLocalVideo(true);
						// The stream starts 1000 ms later on the main handler, using the stack
						// manager captured above.
						mHandler.postDelayed(() -> stackManager.getCallManager().startVideoStream(callId), 1000);
					}
				}
				else
				{
					// On denial, a call that was waiting to send is moved to Stopped, and sending
					// is turned off in all cases.
					if (sndVideoLater)
						videoData.setState(VideoData.EVideoState.Stopped);
					videoData.setSendLocalVideo(false);
				}

				// Observers are told directly, without fireOnVideoStateChanged, so capture and
				// statistics are not touched here.
				notifyObserver(observer -> observer.onVideoStateChanged(videoData.getState(), videoData));
			}
		}
	}

	@Override
	public void onSettingsChanged(Set<ESetting> changedSettings)
	{
		EVideoQualityLevel vql;
		// Resolves the quality the same way as getVideoQualityLevel: Wi-Fi setting on Wi-Fi,
		// mobile setting otherwise, Maximum when unset.
		if (changedSettings.contains(ESetting.VideoQualityWifi) || changedSettings.contains(ESetting.VideoQualityMobile))
		{
			ESetting qualitySetting = ESetting.VideoQualityWifi;
			if (mNetworkStateReceiver.getActiveNetworkEvent().getNetworkType() != WIFI)
				qualitySetting = ESetting.VideoQualityMobile;
			vql = (EVideoQualityLevel) mSettingsCtrl.getEnum(qualitySetting, EVideoQualityLevel.class);
			setDeviceResolution(vql == null ? EVideoQualityLevel.Maximum : vql);
		}
		if (changedSettings.contains(ESetting.Qos) || changedSettings.contains(ESetting.QosVideoDscpValue) || changedSettings.contains(ESetting.QosRtpDscpValue))
			setQosMediaVideoValue();
	}

	/**
	 * Acts only for the current statistics target. updateVideoRxData is fed the received byte
	 * count of the first video channel, cast to int. When it returns true, observers are notified
	 * again with the unchanged state. The started check only feeds the log.
	 */
	@Override
	public void onCallStatisticsUpdated(int callId, Conversation.ConversationStatistics statistics)
	{
		SipStackManager stackManager = getStackManager();
		if (stackManager == null)
			return;

		CallData call = stackManager.getCallManager().getCall(callId);
		final VideoData videoData = getVideoData(callId);
		if (call == null || videoData == null || callId != mActiveVideoCallId)
			return;

		int channelCount = statistics.getVideoChannelsCount();
		if (channelCount > 0)
		{
			int audioRxBytesLatest = (int) statistics.getVideoChannels(0).getStreamDataCounters().getBytesReceived();
			if (videoData.updateVideoRxData(audioRxBytesLatest))
				fireOnVideoStateChanged(videoData.getState(), videoData);
		}

		boolean isVideoStarted = call.getCallState() == ECallStates.STATE_CONFIRMED
				&& videoData.getState() == VideoData.EVideoState.Started;

		Log.v("onCallStatisticsUpdated - Video stats updated! Video is " + (isVideoStarted ? "" : "not ") + "started");
	}

	/**
	 * Example: Qos on with video DSCP 0 and RTP DSCP 26 gives 26; video DSCP 34 gives 34; Qos off
	 * gives 0. Does nothing without a stack manager.
	 */
	private void setQosMediaVideoValue()
	{
		SipStackManager stackManager = getStackManager();
		SipVideo phone = null;
		if (stackManager != null)
		{
			phone = SipVideoAndroid.get(stackManager.getSipPhone());
		}

		if (phone != null)
		{
			int dscp = 0;
			boolean qosOn = mSettingsCtrl.getBool(ESetting.Qos);
			if (qosOn)
				dscp = mSettingsCtrl.getInt(ESetting.QosVideoDscpValue) > 0 ? mSettingsCtrl.getInt(ESetting.QosVideoDscpValue) : mSettingsCtrl.getInt(ESetting.QosRtpDscpValue);
			phone.SetVideoDscp(dscp);
		}
	}

	/**
	 * Removing before posting keeps at most one poll queued and moves the target to this call.
	 */
	private void updateVideoStats(int videoCallId, int runInterval)
	{
		mActiveVideoCallId = videoCallId;
		mHandler.removeCallbacks(mUpdateVideoStatsRunnable);
		mHandler.postDelayed(mUpdateVideoStatsRunnable, runInterval);
	}

	private void stopUpdatingVideoStats(int videoCallId)
	{
		if (mActiveVideoCallId == videoCallId)
		{
			// -1 marks that no call is the statistics target; the polling runnable stops
			// rescheduling on it.
			mActiveVideoCallId = -1;
			mHandler.removeCallbacks(mUpdateVideoStatsRunnable);
		}
	}

	public boolean is720pSupported()
	{
		// True when VP8 is enabled and a hardware VP8 encoder or decoder exists, or the same holds
		// for H264.
		return (mSettingsCtrl.getBool(ESetting.VP8) && (MediaCodecVideoEncoder.isVp8HwSupported() || MediaCodecVideoDecoder.isVp8HwSupported())
				|| (mSettingsCtrl.getBool(ESetting.H264) && (MediaCodecVideoEncoder.isH264HwSupported() || MediaCodecVideoDecoder.isH264HwSupported()))
		);
	}

	private boolean hasCameraPermission()
	{
		return PermissionHandler.checkPermission(mContext, Manifest.permission.CAMERA);
	}

	/**
	 * With permission, rebuilds the device list and resumes a parked capture start. A device is
	 * Front when its friendly name contains "facing front" and Back otherwise. Without permission
	 * the list is cleared. Observers are notified in every case.
	 */
	@Override
	public void onVideoDeviceListUpdatedEvent(SipVideo sipVideo, Video.VideoEvents.VideoDeviceListUpdatedEvent videoDeviceListUpdatedEvent)
	{
		Log.d("onVideoDeviceListUpdatedEvent - num devices: " + videoDeviceListUpdatedEvent.getDeviceInfoList().size());

		if (hasCameraPermission())
		{
			Log.d("onVideoDeviceListUpdatedEvent - camera permision granted");
			List<Video.VideoDeviceInfo> deviceInfoList = videoDeviceListUpdatedEvent.getDeviceInfoList();
			if (deviceInfoList != null && !deviceInfoList.isEmpty())
			{
				mCaptureDevices = new ArrayList<>();
				for (Video.VideoDeviceInfo deviceInfo : deviceInfoList)
					mCaptureDevices.add(new CaptureDevice(deviceInfo, deviceInfo.getFriendlyName().contains("facing front") ? VideoData.ECameraFacing.Front : VideoData.ECameraFacing.Back));

				if (mStartCapturePendingCallId != null)
				{
					final int callId = mStartCapturePendingCallId;
					mStartCapturePendingCallId = null;
					startCapturingInternal(callId);
				}
			}
			else
				Log.d("onVideoDeviceListUpdatedEvent - no capturing devices returned form SDK");
		}
		else
		{
			Log.d("onVideoDeviceListUpdatedEvent - camera permision denied");
			mCaptureDevices = null;
		}

		notifyObserver(IVideoCtrlObserver::onCaptureDevicesListUpdated);
	}

	@Override
	public void onVideoCodecListUpdatedEvent(SipVideo sipVideo, Video.VideoEvents.VideoCodecListUpdatedEvent videoCodecListUpdatedEvent)
	{
		// Stored before the lock, so a getCodecs that finds it non-null calls back at once instead
		// of queueing.
		mVideoCodecs = videoCodecListUpdatedEvent.getCodecInfoList();
		Log.i("onVideoCodecListUpdatedEvent - setting the preferred resolution");
		setDeviceResolution(getVideoQualityLevel());

		synchronized (mOnCodecsReadySyncObj)
		{
			// Callbacks run while the lock is held, so a callback that calls getCodecs from
			// another thread would wait.
			for (final VideoCodecCallback codec : mOnCodecsReady)
				codec.onCodecsLoaded(mVideoCodecs);
			mOnCodecsReady.clear();
		}
	}

	/**
	 * Check and enqueue share the lock the codec event drains with, so a callback queued before
	 * the drain is run by it.
	 */
	public void getCodecs(VideoCodecCallback callback)
	{
		synchronized (mOnCodecsReadySyncObj)
		{
			if (mVideoCodecs != null)
				callback.onCodecsLoaded(mVideoCodecs);
			else
				mOnCodecsReady.add(callback);
		}
	}

	public interface VideoCodecCallback
	{
		void onCodecsLoaded(final List<Video.VideoCodecInfo> codecs);
	}

	/**
	 * Pairs the SDK's device info with the facing derived from its friendly name.
	 */
	private static final class CaptureDevice
	{
		private final Video.VideoDeviceInfo mDeviceInfo;
		private final VideoData.ECameraFacing mFacing;

		private CaptureDevice(Video.VideoDeviceInfo deviceInfo, VideoData.ECameraFacing facing)
		{
			this.mDeviceInfo = deviceInfo;
			this.mFacing = facing;
		}

		public Video.VideoDeviceInfo getDeviceInfo()
		{
			return mDeviceInfo;
		}

		public VideoData.ECameraFacing getFacing()
		{
			return mFacing;
		}
	}

	/**
	 * Null until a device-list event arrives with camera permission, and reset to null when that
	 * permission is missing.
	 */
	private List<CaptureDevice> mCaptureDevices;

	/**
	 * Currently selected camera, used for mirroring and capture orientation.
	 */
	private CaptureDevice mCaptureDevice;

	/**
	 * Call whose capture start waits for permission or a device list. It is cleared by
	 * stopCapturingInternal, cameraPermissionResult and a non-empty device-list event.
	 */
	private Integer mStartCapturePendingCallId;

	//Starts or stops SDK capturing; args are the start flag and, when starting, the call id
	private final AbstractRunnableArg mStartStopCapturingRunnable = new AbstractRunnableArg()
	{
		// Reads args set just before it is run. A true first arg requires a call id as the second,
		// or the unboxing cast fails.
		@Override
		public void run()
		{
			SipStackManager stackManager = getStackManager();
			if (stackManager == null)
				return;

			if ((boolean) mArgs[0])
			{
				final VideoData videoData = getVideoData((int) mArgs[1]);
				if (videoData != null)
				{
					// The camera is selected before deciding mute state, so orientation and
					// mirroring match it.
					setCaptureDevice(videoData);

					if (videoData.getState() == Started && videoData.getSendLocalVideo() && !getPhoneCtrl().isConferenceCall())
					{
						Log.d("mStartStopCapturingRunnable - startCapturing - video state: " + videoData.getState() + " sendLocalVideo: " + videoData.getSendLocalVideo());

						startCapturing(videoData.getCallId());
					}
					else
					{
						Log.d("mStartStopCapturingRunnable - stopCapturing - video state: " + videoData.getState() + " sendLocalVideo: " + videoData.getSendLocalVideo());
						stopCapturing(videoData.getCallId());
					}
					// Capture starts in both branches; stopCapturing only mutes, so the camera
					// runs even while muted.
					SipVideoAndroid.get(stackManager.getSipPhone()).startCapture();
				}
			}
			else
				SipVideoAndroid.get(stackManager.getSipPhone()).stopCapture();
		}
	};

	/**
	 * One shared instance holds its args between setArgs and run, so the latest setArgs wins.
	 */
	public abstract static class AbstractRunnableArg implements Runnable
	{
		Object[] mArgs;

		public void setArgs(Object... args)
		{
			this.mArgs = args;
		}

		public Object[] getArgs()
		{
			return mArgs;
		}
	}

	/**
	 * Asks the call manager for fresh statistics, which come back through onCallStatisticsUpdated.
	 * It reschedules itself every 400 ms until the target becomes -1.
	 */
	private final Runnable mUpdateVideoStatsRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			final SipStackManager stackManager = getStackManager();
			if (stackManager != null)
				stackManager.getCallManager().updateCallStatistics(mActiveVideoCallId);

			if (mActiveVideoCallId != -1)
				updateVideoStats(mActiveVideoCallId, UPDATE_VIDEO_STATS_INTERVAL);
		}
	};
	/**
	 * Passed to attachWeakObserver in the constructor, which limits the settings delivered to
	 * onSettingsChanged.
	 */
	private final Set<ESetting> mObservedSettings = EnumSet.of(
			ESetting.VideoQualityWifi,
			ESetting.VideoQualityMobile,
			ESetting.VideoEnabled,
			ESetting.FeatureVideo,
			ESetting.SendLandscape,
			ESetting.Qos,
			ESetting.QosVideoDscpValue,
			ESetting.QosRtpDscpValue
	);

	private void notifyObserver(INotificationAction<IVideoCtrlObserver> action)
	{
		mObservers.notifyObservers(action);
	}

	/**
	 * Observers attach to this delegate to receive the notifications sent through notifyObserver.
	 */
	public IObservable<IVideoCtrlObserver> getObservable()
	{
		return mObservers;
	}
}
