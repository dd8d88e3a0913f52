/*
 * Connects the app to a remote debug console over a WebSocket and sends console requests to a set
 * of command objects. When the remote debug setting is on, initialize builds the command list and
 * attaches phone and call recording observers. start then runs an HTTP POST authentication on a
 * background thread, takes the JSESSIONID cookie from a 200 response and opens the socket with it.
 * Incoming text messages are deserialized, matched against the commands in list order, and run on
 * their own threads. Phone state, poor network, call recording and log upload events are pushed
 * back as RESPONSE messages, and status changes are recorded and broadcast to registered
 * observers.
 */
package com.lanvino.common.controller.remotedebug;

import android.content.Context;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.accounts.core.IAccounts;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.phone.PhoneController;
import com.lanvino.common.controller.phone.adapter.PhoneObserverAdapter;
import com.lanvino.common.controller.phone.callrecording.ECallRecordingEvent;
import com.lanvino.common.controller.phone.callrecording.ICallRecordingObserver;
import com.lanvino.common.controller.provisioning.core.EProvisioningState;
import com.lanvino.common.controller.remotedebug.RemoteDebugMessage.Source;
import com.lanvino.common.controller.remotedebug.RemoteDebugMessage.Type;
import com.lanvino.common.controller.remotedebug.command.AppCommand;
import com.lanvino.common.controller.remotedebug.command.CallCommand;
import com.lanvino.common.controller.remotedebug.command.ConfigCommand;
import com.lanvino.common.controller.remotedebug.command.InitCommand;
import com.lanvino.common.controller.remotedebug.command.LogCommand;
import com.lanvino.common.controller.remotedebug.command.PingCommand;
import com.lanvino.common.controller.remotedebug.command.RemoteDebugCommand;
import com.lanvino.common.controller.remotedebug.command.SnapshotCommand;
import com.lanvino.common.controller.remotedebug.command.SystemCommand;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.observers.ECallStates;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.sdkwrapper.SipStackManagerInstanceObservable;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.ISendLogObserver;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.LogUtils;
import com.lanvino.common.util.SyncObservableDelegate;
import com.lanvino.common.util.http.HttpBasicUtility;
import com.lanvino.common.util.http.v2.CpcHttpConnection;
import com.codebutler.android_websockets.WebSocketClient;
import com.rendator.sdk.SipAudio;
import com.rendator.sdk.android.SipAudioAndroid;
import com.rendator.sdk.handler.SipAudioHandler;
import com.rendator.sdk.pb.Audio;

import io.reactivex.disposables.Disposable;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements three listener interfaces: the WebSocket callbacks drive the connection flags, the
 * settings observer triggers re-initialization, and the send-log callbacks forward upload outcomes
 * to the console.
 */
public class RemoteDebugController implements ISendLogObserver, WebSocketClient.Listener, ISettingsObserver {
    /**
     * Name of the session cookie taken from the authentication response and sent back as the
     * Cookie header when the socket is opened.
     */
    private static final String JSESSIONID_KEY = "JSESSIONID";
    /**
     * Milliseconds per second; setting values given in seconds are multiplied by it, so a timeout
     * of 5 becomes 5000 ms.
     */
    private static final int SECOND = 1000;
	/**
	 * Content of the REQUEST sent right after the socket connects.
	 */
	private static final String INIT_COMMAND = "init";

    private final Context mContext;
    private final IAccounts mAccounts;
    private PhoneController mPhoneController;
    private Settings mSettingsController;
    private final Disposable mDisposable;

    /**
     * True while an authentication thread is running. start checks it so only one runs at a time,
     * and reset clears it so a request still in flight drops its result.
     */
    private boolean mOngoingHttpAuthentication;
    /**
     * Set by onConnect and cleared on error, on reset and on a reported disconnect; the event
     * forwarders act only when both this and mConnectedToConsole are true.
     */
    private boolean mConnected;
    private WebSocketClient mSocket;
    /**
     * Last status passed to fireOnStatusChanged; start sets CONNECTING here directly without
     * notifying observers.
     */
    private EHdaConnectionStatus mCurrentConnectionStatus = EHdaConnectionStatus.DISCONNECTED;

    /**
     * Commands tried in insertion order by getCommand, where the first whose check accepts a
     * message handles it; rebuilt by initialize.
     */
    private final List<RemoteDebugCommand> mCommands = new ArrayList<>();

    /**
     * One-shot timer from startConnectionTimer; disconnect cancels and drops it.
     */
    private Timer mConnectionTimer;

    /**
     * Driven by statusChanged: true for CONNECTED_TO_CONSOLE or READY_TO_CONNECT_TO_CONSOLE,
     * unchanged for UNDEFINED, false for every other status.
     */
    private boolean mConnectedToConsole;
    /**
     * Remembers the last poor-network state sent, so only transitions are reported.
     */
    private boolean mPoorNetworkQualityShown;
    /**
     * Last reported recording state, compared against the recording module so each change is sent
     * once.
     */
    private boolean mCallRecordingInProgress = false;
    private HdaAppExitCommandListener mHdaAppExitCommandListener;

    /**
     * Set by the first appExit and not cleared here, so later calls only log an error.
     */
    private boolean mAppExitCommandScheduled;
    
    /**
     * Tracks the last reported state of one call slot, so getStatus returns a line only when
     * something about that call changed.
     */
    private static class RemoteDebugCallData {

		private boolean mCallStateChanged;
		private ECallStates mNewCallState;
		private IPhoneCtrlEvents.EPhoneState mNewPhoneState;
		private boolean mIsVideo;
		private boolean mOnRemoteHold;
		private boolean mOnLocalHold;


		/**
		 * Compares phone state, video flag, call state and both hold flags with the stored values,
		 * and returns null when call is null or nothing differs. Hold changes win: a local hold
		 * flip returns its line first, and a remote hold flip in the same update stays unstored,
		 * so it is reported on the next call. Otherwise the call state maps to a line, and states
		 * not listed return null.
		 */
		public String getStatus(final CallData call, final IPhoneCtrlEvents.EPhoneState newPhoneState) {
			if (call == null) {
				return null;
			}
			final boolean isStateChanged = mNewPhoneState != newPhoneState
										|| mIsVideo != call.getWasVideoActive()
										|| mNewCallState != call.getCallState()
										|| mOnRemoteHold != call.getRemoteHold()
										|| mOnLocalHold != call.getOnHold();

			mCallStateChanged = isStateChanged;
			if (!isStateChanged) {
				return null;
			}
			// Phone and call state are stored before the hold checks, so an early hold return
			// still records them.
			mNewPhoneState = newPhoneState;
			mNewCallState = call.getCallState();

			if (mOnLocalHold != call.getOnHold()) {
				mOnLocalHold = call.getOnHold();
				if (mOnLocalHold) {
					return "On Local Hold\n";
				} else {
					return "Local Call Taken Off Hold\n";
				}
			}
			if (mOnRemoteHold != call.getRemoteHold()) {
				mOnRemoteHold = call.getRemoteHold();
				if (mOnRemoteHold) {
					return "On Remote Hold\n";
				} else {
					return "Remote Call Taken Off Hold\n";
				}
			}
			switch (mNewCallState) {
				case STATE_CALLING:  return "Call Status Dialing\n";
				case STATE_INCOMING: return "Incoming Call\n";
				case STATE_DISCONNECTED: return "Call Finished\n";
				case STATE_CONFIRMED:
					// Only CONFIRMED refreshes the video flag; for example, a confirmed call with
					// video active returns Video Call Started.
					mIsVideo = call.getWasVideoActive();
					if (mIsVideo) {
						return "Video Call Started\n";
					} else {
						return "Call Started\n";
					}
			}
			return null;
		}
	}

	/**
	 * One tracker per call slot, used at the same index as the phone controller's call list; reset
	 * refills it with two fresh trackers.
	 */
	private final ArrayList<RemoteDebugCallData> mRemoteDebugCallDataList = new ArrayList<>();

    /**
     * Observers notified by fireOnStatusChanged on each status change; exposed through
     * getObservable.
     */
    private SyncObservableDelegate<IRemoteDebugCtrlObserver> mObservableDelegate = new SyncObservableDelegate<>();

	/**
	 * Updated from the audio device level events of the handler registered in the constructor.
	 */
	private MicrophoneAndSpeakerLevel mMicrophoneAndSpeakerLevel = new MicrophoneAndSpeakerLevel();

	public MicrophoneAndSpeakerLevel getMicrophoneAndSpeakerLevel() {
		return mMicrophoneAndSpeakerLevel;
	}

    /**
     * Forwards call and network changes to the console; both handlers return at once unless the
     * socket is connected and a console is attached.
     */
    private final PhoneObserverAdapter mPhoneListener = new PhoneObserverAdapter() {

		@Override
		public void onPhoneStateChanged(IPhoneCtrlEvents.EPhoneState newState, CallData callData) {
			if (!isConnected() || !isConnectedToConsole()) {
				return;
			}
			// Each call in a fresh copy of the list goes to the tracker at the same index; when
			// several return text, only the last non-empty one is sent.
			ArrayList<CallData> callList = mPhoneController.getCallListCopy();
			String status = null, r;

			for (int i = 0; i < callList.size(); i++) {
				r = mRemoteDebugCallDataList.get(i).getStatus(callList.get(i), newState);
				if (!TextUtils.isEmpty(r)) {
					status = r;
				}
			}

			if (status != null) {
				try {
					sendResponseNewThread(status);
				} catch (RemoteDebugException ex) {
					Log.e("Exception", ex);
				}
			}
		}

		@Override
		public void onPoorNetworkQuality(boolean problem) {
			if (!isConnected() || !isConnectedToConsole()) {
				return;
			}
			try {
				// Only transitions are sent, so a repeated report of the same problem value sends
				// nothing.
				if (!mPoorNetworkQualityShown && problem) {
					sendResponse("poor-network-quality true");
					mPoorNetworkQualityShown = true;
				} else if (mPoorNetworkQualityShown && !problem) {
					sendResponse("poor-network-quality false");
					mPoorNetworkQualityShown = false;
				}
			} catch (RemoteDebugException ex) {
				Log.e("Exception", ex);
			}
		}

	};
    /**
     * Reports recording start and stop to the console when the recording module signals a state
     * change.
     */
    private final ICallRecordingObserver mCallRecordingObserver = new ICallRecordingObserver() {
		
		@Override
		public void onShowNotification(String text) {
			// we do not care
		}
		
		@Override
		public void onCallRecordingEvent(ECallRecordingEvent event) {
			if (!isConnected() || !isConnectedToConsole()) {
				return;
			}

			// isTurnOffRecordingPossible serves as the in-progress flag, so a state change event
			// that leaves it unchanged sends nothing.
			if (event == ECallRecordingEvent.CALL_RECORDING_STATE_CHANGED
				&& (mCallRecordingInProgress != 
					mPhoneController.getCallRecordingModule().isTurnOffRecordingPossible())) {
					mCallRecordingInProgress = mPhoneController.getCallRecordingModule().isTurnOffRecordingPossible();
				try {
					final String value = mCallRecordingInProgress ? "\nrecording in progress" : "\nrecording stopped";
					Log.d(value);
					sendResponseNewThread(value);
				} catch (RemoteDebugException ex) {
					Log.e("Exception", ex);
				}
			}
		}
	};

    private SipStackManager mSipStackManager;
    /**
     * Copies microphone and speaker levels from audio events into mMicrophoneAndSpeakerLevel.
     */
    private SipAudioHandler mSipAudioHandler = new SipAudioHandler.SipAudioHandlerAdapter() {

		@Override
		public void onAudioDeviceLevelChangeEvent(final SipAudio sipAudio, final Audio.AudioEvents.AudioDeviceLevelChangeEvent e) {

			mMicrophoneAndSpeakerLevel.update(e.getInputDeviceLevel(), e.getOutputDeviceLevel());
		}
	};

    /**
     * Attaches a weak settings observer for the feature flag and provisioning state, then
     * subscribes to the SIP stack manager observable. Each manager it emits is stored, forces
     * initialize so the call command can be built with it, and gets the audio level handler added.
     */
    public RemoteDebugController(final Context context, final Settings settingsController, final IAccounts accounts,
								 final PhoneController phoneController) {
        Log.v("RemoteDebugController constructor");


        mContext = context;
        mAccounts = accounts;
        mPhoneController = phoneController;
        mSettingsController = settingsController;
        mSettingsController.attachWeakObserver(this, EnumSet.of(ESetting.FeatureRemoteDebug,
																ESetting.ProvisioningState));
		mDisposable = SipStackManagerInstanceObservable.getObservable().subscribe(
				sipStackManager -> {
					this.mSipStackManager = sipStackManager;
					initialize(true);
					SipAudioAndroid.get(sipStackManager.getSipPhone()).addHandler(mSipAudioHandler);
				},
				e -> Log.fail(e)
		);

    }

    /**
     * Detaches the observers and handlers added by the constructor and initialize and disposes the
     * subscription.
     */
    public void destroy() {
        Log.v("destroy");
        mSettingsController.detachObserver(this);
        mPhoneController.getObservable().detachObserver(mPhoneListener);
        mPhoneController.getCallRecordingModule().detachObserver(mCallRecordingObserver);
        if(mDisposable != null) {
			mDisposable.dispose();
		}
        if (mSipStackManager != null) {
			SipAudioAndroid.get(mSipStackManager.getSipPhone()).removeHandler(mSipAudioHandler);
        }
    }

    /**
     * Rebuilds state for the current feature flag. Without force it returns early when the feature
     * is on and a socket or console connection exists. Otherwise it resets, which drops the
     * connection, and when enabled reattaches observers and recreates the commands; disabling the
     * feature, for example, resets and leaves no commands.
     */
    private void initialize(final boolean force) {
    	Log.d("initialize: force = " + force);
    	
        final boolean remoteDebugEnabled = mSettingsController.getBool(ESetting.FeatureRemoteDebug);
		final boolean connected = isConnected() || isConnectedToConsole();
        if (!force && connected && remoteDebugEnabled) {
			return;
		}
		reset();
        
        if (remoteDebugEnabled) {
			mPhoneController.getObservable().attachWeakObserver(mPhoneListener);
			mPhoneController.getCallRecordingModule().attachObserver(mCallRecordingObserver);
			// Order matters, because getCommand returns the first command whose check accepts the
			// message.
			mCommands.add(new InitCommand(mSettingsController, mContext, this));
			mCommands.add(new PingCommand(mSettingsController, mContext, this));
			mCommands.add(new SnapshotCommand(mSettingsController, mAccounts, mContext, this));
        	mCommands.add(new SystemCommand(mSettingsController, mContext, this));
			// The call command needs the SIP stack manager, so it is left out until one has been
			// emitted.
			if (mSipStackManager != null) {
				mCommands.add(new CallCommand(mSipStackManager, mSettingsController, mContext, this, mPhoneController));
			}
			mCommands.add(new AppCommand(mSettingsController, mContext, this));
			mCommands.add(new LogCommand(mSettingsController, mAccounts, mContext, this));
			mCommands.add(new ConfigCommand(mSettingsController, mAccounts, mContext, this));
        }
    }

    /**
     * Detaches observers, closes the socket and timer, clears the commands and reports
     * DISCONNECTED, which also clears the console flag, before clearing the remaining flags.
     */
    private void reset() {
        Log.v("reset");
        mPhoneController.getObservable().detachObserver(mPhoneListener);
        mPhoneController.getCallRecordingModule().detachObserver(mCallRecordingObserver);
        disconnect();

        mCommands.clear();
        statusChanged(new RemoteDebugStatusMessage("", false), EHdaConnectionStatus.DISCONNECTED);
        mOngoingHttpAuthentication = false;
        mConnected = false;
        mPoorNetworkQualityShown = false;
        mConnectedToConsole = false;

        mRemoteDebugCallDataList.clear();
        // Two trackers, one for each call slot the phone listener indexes.
        mRemoteDebugCallDataList.add(new RemoteDebugCallData());
        mRemoteDebugCallDataList.add(new RemoteDebugCallData());
    }

    /**
     * Delegates to sendMessageNewThread, which sends on the calling thread.
     */
    public synchronized void sendMessage(final Type type, final String content, final Source source,
										 final String refId, final String user, final String key)
    throws RemoteDebugException {
        sendMessageNewThread(type, content, source, refId, user, key);
    }

    public void sendResponse(final String content) throws RemoteDebugException {
        sendMessage(Type.RESPONSE, content, Source.MOBILE_CLIENT, null, null, null);
    }

    /**
     * Serializes the message and sends it over the socket. Nothing is sent when no socket exists,
     * and any send failure is rethrown as RemoteDebugException carrying the original message.
     */
    private synchronized void sendMessageNewThread(final Type type, final String content, final Source source,
												   final String refId, final String user, final String key)
    throws RemoteDebugException {
        RemoteDebugMessage message = new RemoteDebugMessage(
        		type, content, source, refId, user, key);
        try {
            if (mSocket != null) {
                mSocket.send(message.serialize());
            }
        } catch (Exception e) {
            throw new RemoteDebugException(e.getMessage());
        }
    }

    public void sendResponseNewThread(final String content) throws RemoteDebugException {
        sendMessageNewThread(Type.RESPONSE, content, Source.MOBILE_CLIENT, null, null, null);
    }

    public void sendError(final String content) throws RemoteDebugException {
        sendMessage(Type.ERROR, content, Source.MOBILE_CLIENT, null, null, null);
    }

    public void sendPing() throws RemoteDebugException {
    	sendResponse("ping");
	}

    /**
     * Starts authentication on a new thread unless one is already running.
     */
    public synchronized void start() {
    	Log.i("start");
    	if (!mOngoingHttpAuthentication) {
    		mCurrentConnectionStatus = EHdaConnectionStatus.CONNECTING;
    		mOngoingHttpAuthentication = true;
    		new Thread(this::httpAuthentication, "httpAuthenticationThread").start();
    	}
    }

    /**
     * Closes the socket and cancels the connection timer; runs before each new socket and on every
     * reset.
     */
    public synchronized void disconnect() {
    	Log.i("disconnect");
    	stopWebSocket();
        purgeConnectionTimer();
    }

    @SuppressWarnings("OverlyLongMethod")
	private void httpAuthentication() {
    	CpcHttpConnection conn = null;
    	try {
            Log.d("Attempting HTTP authentication");
    		final String authUrl = mSettingsController.getStr(ESetting.RemoteDebugAuthUrl);
    		final String login = mSettingsController.getStr(ESetting.RemoteDebugAuthUser);
    		final String pwd = mSettingsController.getStr(ESetting.RemoteDebugAuthPassword);
    		// The timeout setting is in seconds, so 30 becomes 30000 ms.
    		final int timeout = mSettingsController.getInt(ESetting.RemoteDebugAuthTimeout) * SECOND;
            String userAgent = mSettingsController.getStr(ESetting.HttpUserAgent);
            userAgent = LocalString.getBrandedString(mContext, userAgent, false);

            HashMap <String, String> data = new HashMap<>(3);
            data.put("user", mSettingsController.getStr(ESetting.ProvisioningUsername));
			data.put("spid", mSettingsController.getStr(ESetting.ProvisioningSPID));
            data.put("device", android.provider.Settings.Secure.getString(mContext.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID));

            // The form data is encoded as ISO-8859-1.
            String query = HttpBasicUtility.getQuery(data, "ISO-8859-1");

            URL url = new URL(authUrl);
            conn = Factories.getHttpClientFactory().newHttpConnection(url);
            conn = HttpBasicUtility.handleHttpAuthentication(conn, login , pwd, "POST", timeout, userAgent, false, true, query);
    		int resultCode = conn.getResponseCode();
    		// reset clears this flag while the request is in flight, and the result is then
    		// dropped.
    		if (!mOngoingHttpAuthentication) {
    			Log.d("HTTP authentication was canceled");
    			return;
			}
			String unauthorized = mContext.getString(R.string.tRemoteDebugUnauthorized);
			switch (resultCode) {
				case HttpURLConnection.HTTP_OK:
					Log.d("HTTP authentication is OK");
					String jsessionid = "";
					List<CpcHttpConnection.CpcCookie> cookies = conn.getCookies();
					Log.d("The number of cookies for the current session = " + cookies.size());

					for (CpcHttpConnection.CpcCookie cookie: cookies) {
						Log.d("Cookie: name = " + cookie.getName() +
								", hasExpired = " + cookie.hasExpired());
						if (!cookie.hasExpired() && cookie.getName().equals(JSESSIONID_KEY)) {
							jsessionid = cookie.getValue();
						}
					}
					if (!TextUtils.isEmpty(jsessionid)) {
						Log.d("Valid cookie found, " + JSESSIONID_KEY);
						startWebSocket(jsessionid);
					} else {
						Log.w("Valid " + JSESSIONID_KEY + " not found");
						fireOnStatusChanged(new RemoteDebugStatusMessage(unauthorized, false),
								EHdaConnectionStatus.UNAUTHORIZED);
					}
					break;
    			case HttpURLConnection.HTTP_UNAUTHORIZED:
                    Log.d("Received response code: Unauthorized");
    				fireOnStatusChanged(new RemoteDebugStatusMessage(unauthorized, false),
    						EHdaConnectionStatus.UNAUTHORIZED);
    				break;
				default:
				Log.d("Received response code: " + resultCode);
				// Other codes show the code and reason phrase, for example 503 Service
				// Unavailable.
				String errorText = resultCode + " " + conn.getResponseMessage();
				fireOnStatusChanged(new RemoteDebugStatusMessage(errorText, false),
						EHdaConnectionStatus.UNAUTHORIZED);
					break;
    		}
    	} catch (Exception e) {
    		Log.e("An error has occurred during Help Desk Assistant HTTP authentication", e);
            fireOnStatusChanged(new RemoteDebugStatusMessage(e.getMessage(), false),
            		EHdaConnectionStatus.ERROR);
    	} finally {
        	if (conn != null) {
        		conn.disconnect();
        	}
    	}
    	// Cleared after the result is handled so start can begin a new attempt.
    	mOngoingHttpAuthentication = false;
    }
    
    /**
     * Closes any previous socket and timer first, then connects to the configured URL with the
     * session id in a Cookie header; the outcome arrives through onConnect, onError or
     * onDisconnect.
     */
    private void startWebSocket(final String jsessionid) {
        Log.d("Starting Web Socket");
    	disconnect();

    	final String remoteDebugUrl = mSettingsController.getStr(ESetting.RemoteDebugUrl);
        HashMap<String, String> cookie = new HashMap<>(1);
        cookie.put("Cookie", JSESSIONID_KEY + "=" + jsessionid);

        Log.d("Starting Web Socket, remoteDebugUrl = " + remoteDebugUrl);
        mSocket = new WebSocketClient(URI.create(remoteDebugUrl), this, cookie);
        mSocket.connect(mContext);
	}
    
    private void stopWebSocket() {
        Log.d("Stop Web Socket");
        if (mSocket != null) {
        	mSocket.disconnect();
            mSocket = null;
        }
    }
    
    /**
     * Returns the first command whose check accepts the message, or null when the content is empty
     * or nothing matches.
     */
    private RemoteDebugCommand getCommand(RemoteDebugMessage messageReceived) {
    	String content = messageReceived.getContent();
		if (!TextUtils.isEmpty(content)) {
			for (RemoteDebugCommand cmd: mCommands) {
				if (cmd.check(messageReceived)) {
					Log.d("Received command: " + content);
					return cmd;
				}
			}
		}
        return null;
    }

	/**
	 * The disconnected text is shown only if a console was attached; otherwise an empty message is
	 * reported.
	 */
	private String getRemoteDisconnectedMessageText() {
		return isConnectedToConsole() ?
				mContext.getString(R.string.tRemoteDebugDisconnected) : "";
	}

	/**
	 * Schedules a one-shot task after waitAuthTimeout seconds that drops the socket and reports
	 * DISCONNECTED; for example 20 fires after 20000 ms unless disconnect cancels it first.
	 */
	public void startConnectionTimer(int waitAuthTimeout) {
		mConnectionTimer = new Timer();
		mConnectionTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				stopWebSocket();
				statusChanged(new RemoteDebugStatusMessage(getRemoteDisconnectedMessageText(),
						false), EHdaConnectionStatus.DISCONNECTED);
			}
		}, waitAuthTimeout * SECOND);
	}

	private void purgeConnectionTimer() {
		if (mConnectionTimer != null) {
			mConnectionTimer.cancel();
			mConnectionTimer.purge();
			mConnectionTimer = null;
		}
	}

	/**
	 * Sets the console flag before broadcasting. fireOnStatusChanged called alone, as for
	 * authentication results and socket errors, leaves the flag untouched.
	 */
	public void statusChanged(final RemoteDebugStatusMessage message, final EHdaConnectionStatus status) {
		switch (status) {
			case CONNECTED_TO_CONSOLE:
			case READY_TO_CONNECT_TO_CONSOLE:
				setConnectedToConsole(true);
				break;
			case UNDEFINED:
				break;
			default:
				setConnectedToConsole(false);
				break;
		}
		
		fireOnStatusChanged(message, status);
	}
    
    /**
     * Records the status as current, then passes it to each registered observer.
     */
    private void fireOnStatusChanged(final RemoteDebugStatusMessage message, final EHdaConnectionStatus status) {
		mCurrentConnectionStatus = status;
		mObservableDelegate.notifyObservers(observer -> observer.onStatusChanged(message, status));
	}

	/**
	 * Forwards the exit request to the listener at most once per controller.
	 */
	public void appExit() {
		Log.v("appExit");
		if (!mAppExitCommandScheduled) {
			mAppExitCommandScheduled = true;
			notifyHdaAppExitCommandListener();
		} else {
			Log.e("appExit: Something went wrong!");
		}
	}

	private void notifyHdaAppExitCommandListener() {
		if (mHdaAppExitCommandListener != null) {
			mHdaAppExitCommandListener.onHdaAppExitCommand();
		} else {
			Log.e("notifyHdaAppExitCommandListener: listener is null!");
		}
	}
    
    
	@SuppressWarnings("unused")
	public void logSettingsToLog() {
		// Reads settings and accounts from the app-wide singleton rather than from this
		// controller's own instances.
		final List<Account> accounts = BriaGraph.INSTANCE.getAccounts().getAccounts();
		LogUtils.logSettingsToLog(BriaGraph.INSTANCE.getSettings(), accounts);
	}

	/**
	 * WebSocketClient.Listener implementation
	 */

	@Override
	public void onConnect() {
        // Marks the socket connected and resets the poor-network flag so the next problem is
        // reported, then announces the device with an init request carrying the provisioning
        // username.
        Log.d("Connected!");
        mConnected = true;
		mPoorNetworkQualityShown = false;
		try {
			final String sender = mSettingsController.getStr(ESetting.ProvisioningUsername);
			sendMessage(Type.REQUEST, INIT_COMMAND, Source.MOBILE_CLIENT, null, sender, null);
			// run a config "reload" command after 10 seconds
			Timer logStatusTimer = new Timer();
			// The delayed task builds a standalone config command with no controller and runs it
			// only if it accepts a reload request; the timer cancels itself after its single run.
			logStatusTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					ConfigCommand command = new ConfigCommand(mSettingsController, mAccounts, mContext, null);
					if (command.check(new RemoteDebugMessage(Type.REQUEST, "reload",
							Source.MOBILE_CLIENT, null, null, null))) {
						command.run();
					}
					logStatusTimer.cancel();
				}
			}, 10 * SECOND);
		} catch (Exception e) {
			Log.e("Exception", e);
		}
	}

	@Override
	public void onMessage(String message) {
		// Every message gets a thread: the matched command, a No such command reply, or an error
		// reply when deserialization fails.
		Thread t;
		try {
			final RemoteDebugMessage remoteDebugMessage = RemoteDebugMessage.deserialize(message);
			RemoteDebugCommand cmd = getCommand(remoteDebugMessage);
			if (cmd != null) {
				t = new Thread(cmd);
			} else {
				// no such command
				t = new Thread(() -> {
					try {
						sendResponse("No such command: " + remoteDebugMessage.getContent() + "\n");
					} catch (RemoteDebugException e) {
						Log.e("Exception", e);
					}
				}, "commandThread");
				Log.w(String.format("Unrecognized message received %s", message));
			}
		} catch (RemoteDebugException e) {
			t = new Thread(() -> {
				try {
					sendError(e.getMessage());
				} catch (RemoteDebugException innerEx) {
					Log.e("Exception", innerEx);
				}
			});
			Log.e("Exception", e);
		}
		// All three kinds of thread get this name, replacing the commandThread name given above.
		t.setName("RmtDebugThread");
		t.start();
	}

	@Override
	public void onMessage(byte[] data) {
    	// Binary frames are only logged in hex and trigger no command.
    	Log.d(String.format("Got binary message! %s",
				new BigInteger(data).toString(16)));
	}

	@Override
	public void onDisconnect(int code, String reason) {
    	Log.d(String.format("Disconnected! Code: %d Reason: %s", code, reason));
		// The socket and timer are always torn down, but status is reported only if onConnect had
		// run, so a failed connect attempt stays silent here.
		disconnect();
		if (mConnected) {
			mConnected = false;
			statusChanged(new RemoteDebugStatusMessage(getRemoteDisconnectedMessageText(),
					false), getStatusByReason(reason));
		}
		mPoorNetworkQualityShown = false;
	}

	/**
	 * Maps the remote-disconnect and SSL reason strings to DISCONNECTED_REMOTELY and any other
	 * reason to DISCONNECTED.
	 */
	private EHdaConnectionStatus getStatusByReason(String reason) {
		switch (reason) {
			case "remote_disconnect":
			case "REASON_REMOTE_DISCONNECT":
			case "REASON_SSL":
				return EHdaConnectionStatus.DISCONNECTED_REMOTELY;
			default:
				return EHdaConnectionStatus.DISCONNECTED;

		}
	}

	@Override
	public void onError(Exception exception) {
		// Errors are reported and the connection torn down only while connected with a console
		// attached; otherwise they are ignored.
		if (mConnected && mConnectedToConsole) {
			Log.e("WebSocketClient Exception", exception);
			fireOnStatusChanged(new RemoteDebugStatusMessage(exception.getMessage(), false),
					EHdaConnectionStatus.ERROR);
			disconnect();
			mConnected = false;
			mPoorNetworkQualityShown = false;
		}
	}

	/**
	 * ISendLogObserver implementation
	 */
	
	@Override
	public void onSendLogArchiveCreated() {
		// we do not care
	}

	@Override
	public void onSendLogArchiveCreationFailed() {
		// we do not care
	}

	@Override
	public void onSendLogSuccess(final String logReference) {
		// Sends the upload reference to the console whatever the connection state; with no socket
		// the send does nothing.
		try {
			sendResponseNewThread("Log received with refId: " + logReference);
		} catch (RemoteDebugException ex) {
			Log.e("Exception", ex);
		}
	}

	@Override
	public void onSendLogFailed() {
		// Passes null so the default failure text is used.
		onSendLogFailed(null);
	}

	@Override
	public void onSendLogFailed(final String reason) {
		// Uses the given reason, or the localized failure text when it is null or empty.
		String text = TextUtils.isEmpty(reason) ?
				mContext.getString(R.string.msgSendingLogFailure) : reason;
		try {
			sendResponseNewThread(text);
		} catch (RemoteDebugException ex) {
			Log.e("Exception", ex);
		}
	}

	@Override
	public void onSendLogCanceled() {
		Log.d("Send log cancelled");
		try {
			sendResponseNewThread(mContext.getString(R.string.msgSendingLogCancelled));
		} catch (RemoteDebugException ex) {
			Log.e("Exception", ex);
		}
	}
	
	/**
	 * ISettingsObserver implementation
	 */
	
	@Override
	public void onSettingsChanged(Set<ESetting> eSettings) {
		// A feature flag change re-initializes without force, so an enabled, connected session
		// survives it. Provisioning changes force a full reset, but only on LoggedIn or LoggedOut,
		// and logging out also clears the HTTP cookies so the old session id is not reused.
		if (eSettings.contains(ESetting.FeatureRemoteDebug)) {
			initialize(false);
		} else if (eSettings.contains(ESetting.ProvisioningState)) {
			EProvisioningState loginState = BriaGraph.INSTANCE.getProvisioning().getLoginState();
			if (loginState == EProvisioningState.LoggedIn || loginState == EProvisioningState.LoggedOut) {
				if (loginState == EProvisioningState.LoggedOut) {
					Log.d("User logged out, clear authentication cookies");
					Factories.getHttpClientFactory().clearCookies();
				}
				initialize(true);
	        }
		}
	}
	
	public boolean isConnected() {
        return mConnected;
    }
	
	private boolean isConnectedToConsole() {
		return mConnectedToConsole;
	}

	private void setConnectedToConsole(boolean connectedToConsole) {
		mConnectedToConsole = connectedToConsole;
	}

	public EHdaConnectionStatus getCurrentConnectionStatus() {
		return mCurrentConnectionStatus;
	}

	public void setHdaAppExitCommandListener(HdaAppExitCommandListener listener) {
		mHdaAppExitCommandListener = listener;
	}

	/**
	 * Needs both the feature flag and a non-empty socket URL, while initialize checks only the
	 * flag.
	 */
	public boolean remoteDebugEnabled() {
		return mSettingsController.getBool(ESetting.FeatureRemoteDebug) &&
				!TextUtils.isEmpty(mSettingsController.getStr(ESetting.RemoteDebugUrl));
	}

	public IObservable<IRemoteDebugCtrlObserver> getObservable() {
		return mObservableDelegate;
	}

	/**
	 * Receives the exit request that appExit forwards at most once.
	 */
	public static interface HdaAppExitCommandListener {
		public void onHdaAppExitCommand();
	}
}
