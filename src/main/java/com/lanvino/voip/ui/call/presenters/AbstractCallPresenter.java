/*
 * Turns the calls API's state into per-view ViewProperties and presenter events for a call screen,
 * and forwards the screen's call actions to the phone, video, recording and collaboration
 * controllers taken from the app graph. It registers as a calls API listener on create and removes
 * itself on destroy. Subscribing and each call callback that changes a call's state or the active
 * call recompute every known view and fire VIEW_PROPERTIES_UPDATED. The screen registers its views
 * with initializeViewProperties, reads entries by id and applies them, while subclasses extend
 * updateViewProperties and getActiveCall. Media preview visibility and screenshare zoom are
 * static, so every instance shares them.
 */
package com.lanvino.voip.ui.call.presenters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.accounts.core.IAccounts;
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter;
import com.lanvino.common.controller.collaboration.CollaborationController;
import com.lanvino.common.controller.collaboration.rx.impl.ParticipantManager;
import com.lanvino.common.controller.contacts.buddy.XmppBuddy;
import com.lanvino.common.controller.contacts.local.FindContactResult;
import com.lanvino.common.controller.im.BuddyKeyUtils;
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.phone.EPhoneAudioOutput;
import com.lanvino.common.controller.phone.PhoneController;
import com.lanvino.common.controller.phone.callrecording.ICallRecordingModule;
import com.lanvino.common.controller.phone.callsapi.CallInfo;
import com.lanvino.common.controller.phone.callsapi.CallsApiImpl;
import com.lanvino.common.controller.phone.callsapi.ICallsApiListener;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.video.VideoController;
import com.lanvino.common.controller.video.VideoData;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.modules.android.SystemServices;
import com.lanvino.common.modules.android.ClipboardKt;
import com.lanvino.common.ui.Avatar;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.im.Participant;
import com.lanvino.common.util.im.ParticipantsSet;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.call.helpers.ViewProperties;
import com.lanvino.voip.ui.call.screens.CallScreenAvatar;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.Observable;

/**
 * Base of the call screens' presenters. It keeps a ViewProperties for every view of the screen,
 * recomputes them from the calls (through the calls API) whenever a call changes, and tells the
 * screen which views to redraw. The call actions of the screens (hold, mute, speaker, DTMF,
 * transfer, hang up, video, recording, conference controls) go through here.
 */
public abstract class AbstractCallPresenter extends AbstractPresenter implements ICallsApiListener {

	/**
	 * VIEW_PROPERTIES_UPDATED carries a List<Integer> of changed view ids, and NOTIFICATION
	 * carries the recording message text; the other events fired in this class carry no data.
	 */
	public enum Events implements IPresenterEventTypeEnum {
		VIEW_PROPERTIES_UPDATED,
		SHOW_TOAST,
		NOTIFICATION,
		CALL_RECORD_PERMISSION_MISSING,
		OVERLAPPING_OUTGOING_CALL,
		CALL_ACCEPTED,
		CALL_ENDED,
		NO_CALLS,
		REMOTE_HELD,
		REQUEST_DTMF,
		CONTACT_PHOTO_LOADED,
		DEVICE_ORIENTATION_CHANGED,
		SHOW_MAX_CALLS_REACHED_DIALOG,
		DISMISS_ACTIONS_DIALOG,
		UI_NOTIFICATION_REQUIRED
	}

	/**
	 * The media areas of the video screens, each with its container, its surface and its toggle
	 * button. Whether each is shown is shared by all call presenters.
	 */
	public enum MediaPreview {
		/**
		 * The key repeats the constant's name. The three ids tie each area to the views that
		 * toggleMediaPreviewVisibility refreshes together.
		 */
		VIDEO_LOCAL("VIDEO_LOCAL", R.id.video_screen_local_container, R.id.local_video_surface, R.id.call_screen_local_video_toggle),
		VIDEO_REMOTE("VIDEO_REMOTE", R.id.call_screen_remote_video_container, R.id.remote_video_surface, R.id.call_screen_remote_video_toggle),
		SCREENSHARE("SCREENSHARE", R.id.video_screen_screenshare_container, R.id.video_screen_screenshare_view, R.id.call_screen_screenshare_toggle);

		private final String key;
		private final int previewContainerId;
		private final int mediaPreviewId;
		private final int toggleButtonId;

		MediaPreview(String key, int previewContainerId, int mediaPreviewId, int toggleButtonId) {
			this.key = key;
			this.previewContainerId = previewContainerId;
			this.mediaPreviewId = mediaPreviewId;
			this.toggleButtonId = toggleButtonId;
		}

		public String getKey() {
			return key;
		}

		public int getPreviewContainerId() {
			return previewContainerId;
		}

		public int getMediaPreviewId() {
			return mediaPreviewId;
		}

		public int getToggleButtonId() {
			return toggleButtonId;
		}
	}

	/**
	 * The unread chat count shown on the call screen's chat button.
	 */
	public static class UnreadImIndicatorData {
		private final boolean visible;
		private final String text;

		public UnreadImIndicatorData(boolean visible, String text) {
			this.visible = visible;
			this.text = text;
		}

		public boolean isVisible() {
			return visible;
		}

		public String getText() {
			return text;
		}
	}

	/** The chat partner in the chat info bundle of decline-with-message. */
	public static final String KEY_CHAT_BUDDY_KEY = "KEY_CHAT_BUDDY_KEY";
	/**
	 * The remote party's display name in the same decline-with-message bundle.
	 */
	public static final String KEY_CHAT_REMOTE_NAME = "KEY_CHAT_REMOTE_NAME";
	/** The chosen quick response, added to the chat info bundle by the quick responses screen. */
	public static final String KEY_QUICK_RESPONSE_TEXT = "KEY_QUICK_RESPONSE_TEXT";

	/** Shared by all call presenters, so the phone and video pages agree. */
	private static final Map<MediaPreview, Boolean> sMediaPreviewVisible = new EnumMap<>(MediaPreview.class);
	/**
	 * Static like the map above, so zoom switched on through one presenter is seen by all of them.
	 */
	private static boolean sScreenshareZoomActive;

	static {
		// VIDEO_LOCAL has no entry because its visibility comes from a setting. Remote video
		// starts out shown and screenshare starts out hidden.
		sMediaPreviewVisible.put(MediaPreview.VIDEO_REMOTE, true);
		sMediaPreviewVisible.put(MediaPreview.SCREENSHARE, false);
	}

	/**
	 * Keyed by view id in insertion order, so full refreshes and full redraw events walk the views
	 * in the order they were first registered or asked for.
	 */
	private final Map<Integer, ViewProperties> mViewProperties = new LinkedHashMap<>();
	/**
	 * Set to -1 while no call is active. rememberActiveCall and onCallIdUpdated keep it current.
	 */
	private int mLastActiveCallId = -1;
	private boolean mLastIsVideo;
	/**
	 * Starts as the empty avatar, so a screen has something to show before the first updatePhoto
	 * lookup finishes.
	 */
	private CallScreenAvatar mLatestAvatar = new CallScreenAvatar(Avatar.None.INSTANCE);
	/**
	 * Stays -1 until the first photo lookup comes back. Together with mLatestAvatar it decides
	 * whether CONTACT_PHOTO_LOADED fires.
	 */
	private int mAvatarCallId = -1;

	// region dependencies

	protected PhoneController getPhoneCtrl() {
		// Each dependency is fetched from the graph on every call and is not cached in the
		// presenter.
		return BriaGraph.INSTANCE.getPhoneCtrl();
	}

	public CallsApiImpl getCallsApi() {
		return getPhoneCtrl().getCallsApi();
	}

	protected Settings settings() {
		return BriaGraph.INSTANCE.getSettings();
	}

	protected IAccounts accounts() {
		return BriaGraph.INSTANCE.getAccounts();
	}

	protected VideoController getVideoController() {
		return BriaGraph.INSTANCE.getVideoController();
	}

	protected CollaborationController collabController() {
		return BriaGraph.INSTANCE.getCollaborationController();
	}

	private ICallRecordingModule getRecordingModule() {
		return getPhoneCtrl().getCallRecordingModule();
	}

	// endregion

	// region lifecycle

	@Override
	protected void onCreate() {
		super.onCreate();
		// Listening starts at create and not at subscribe, so call changes keep the properties
		// current even while no screen is subscribed.
		getCallsApi().addListener(this);
	}

	@Override
	protected void onDestroy() {
		// The listener is removed first, so no call callback reaches the presenter during or after
		// the base class's teardown.
		getCallsApi().removeListener(this);
		super.onDestroy();
	}

	@Override
	protected void onSubscribe() {
		super.onSubscribe();
		// A subscribing screen gets every view recomputed and a full redraw, because the calls may
		// have changed while it was away.
		updateAllViewProperties();
		fireAllViewPropertiesUpdated();
	}

	/**
	 * A presenter whose screen is gone may be dropped, unless a call still shows it.
	 */
	public boolean getCanDestroyPresenter() {
		// True only when the calls API lists no calls at all, whatever state they are in.
		return getCallsApi().getCalls().isEmpty();
	}

	// endregion

	// region view properties

	/**
	 * Adds the screen's views; called once when the screen is created.
	 */
	public void initializeViewProperties(List<ViewProperties> viewProperties) {
		for (ViewProperties p : viewProperties) {
			// A real view replaces an artificial entry made earlier by getViewProperties, but an
			// entry built from a view is kept. A recreated screen therefore gets the presenter's
			// state and not the fresh view's defaults.
			if (!mViewProperties.containsKey(p.getId()) || mViewProperties.get(p.getId()).isArtificial()) {
				mViewProperties.put(p.getId(), p);
			}
		}
		// Recomputes every known view, not only the ones just added. No event is fired, so the
		// caller applies the entries itself.
		updateAllViewProperties();
	}

	/**
	 * The properties of the view; a new entry when the presenter had none for that id.
	 */
	public ViewProperties getViewProperties(int viewId) {
		ViewProperties p = mViewProperties.get(viewId);
		// This method never returns null. An unknown id gets an artificial entry that is stored,
		// so it joins later full refreshes and can be replaced by initializeViewProperties.
		if (p == null) {
			p = new ViewProperties(viewId);
			mViewProperties.put(viewId, p);
		}
		return p;
	}

	protected void updateAllViewProperties() {
		// The key set is copied because updateViewProperties goes through getViewProperties, which
		// can add entries while the loop runs.
		for (Integer id : new ArrayList<>(mViewProperties.keySet())) {
			updateViewProperties(id);
		}
	}

	/**
	 * Recomputes one view's properties from the calls. Subclasses handle their own views first.
	 */
	public void updateViewProperties(int viewId) {
		// An id that matches no branch below is left unchanged, though its entry is still created
		// if it was missing.
		ViewProperties p = getViewProperties(viewId);
		CallInfo call = getActiveCall();
		// active requires a non-null call, so the branches below that read call after checking
		// active never see null.
		boolean active = call != null && call.getState() == CallInfo.ECallState.ACTIVE;
		if (viewId == R.id.call_screen_display_name) {
			p.setText(call == null ? "" : getCallDisplayName(call));
		} else if (viewId == R.id.call_screen_call_state) {
			p.setText(getCallStateText(call));
		} else if (viewId == R.id.call_screen_via_name) {
			// The forwarding party's display name is used first and its address second; when both
			// are empty the line is hidden. Example: an empty name with an address set shows
			// tCallVia with the address.
			String via = call == null ? "" : call.getCallForwardingPartyDisplayName();
			if (TextUtils.isEmpty(via) && call != null) {
				via = call.getCallForwardingPartyAddress();
			}
			p.setText(TextUtils.isEmpty(via) ? "" : getString(R.string.tCallVia, via));
			p.setVisibility(TextUtils.isEmpty(via) ? View.GONE : View.VISIBLE);
		} else if (viewId == R.id.call_screen_answer_view) {
			p.setVisibility(getIncomingCall() != null ? View.VISIBLE : View.GONE);
		} else if (viewId == R.id.call_control_panel_layout || viewId == R.id.call_screen_hangup) {
			// The control panel and the hang-up button are hidden only when a ringing call is the
			// only call. With two calls, one of them ringing, both stay visible.
			p.setVisibility(getIncomingCall() != null && getCallsApi().getCalls().size() == 1 ? View.GONE : View.VISIBLE);
		} else if (viewId == R.id.button_hold) {
			// A conference cannot be held from this button.
			p.setEnabled(active && !call.isConference());
			p.setChecked(call != null && call.isLocalHold());
		} else if (viewId == R.id.button_mute || viewId == R.id.button_video_mute) {
			p.setEnabled(call != null && call.getState() != CallInfo.ECallState.INCOMING);
			// The checked state reads the phone controller's mute, not a flag on the call, so both
			// mute buttons always agree.
			p.setChecked(getPhoneCtrl().isMicrophoneMuted());
		} else if (viewId == R.id.output_button || viewId == R.id.overlay_output_button) {
			EPhoneAudioOutput output = getPhoneCtrl().getOutputDevice();
			// The button is checked only for the speaker. Bluetooth and the earpiece both leave it
			// unchecked and differ only by their icon.
			p.setChecked(output == EPhoneAudioOutput.eSpeakerPhone);
			p.setImageResource(outputIcon(output));
		} else if (viewId == R.id.dtmf_button) {
			p.setEnabled(active && !call.isLocalHold());
		} else if (viewId == R.id.add_call_button) {
			// Example: with MaxCallsAllowed at 2, one active call enables the button and a second
			// call disables it.
			p.setEnabled(active && getCallsApi().getCalls().size() < settings().getInt(ESetting.MaxCallsAllowed));
		} else if (viewId == R.id.merge_call_button) {
			// Merge needs two or more calls that are not joined, and split needs a conference, so
			// the two buttons are never shown together.
			p.setVisibility(getCallsApi().getCalls().size() > 1 && !getCallsApi().isConference() ? View.VISIBLE : View.GONE);
		} else if (viewId == R.id.split_call_button) {
			p.setVisibility(getCallsApi().isConference() ? View.VISIBLE : View.GONE);
		} else if (viewId == R.id.padlock_button) {
			// The padlock is shown only when a preset DTMF string is provisioned, and it is
			// enabled only during an active call.
			p.setVisibility(!TextUtils.isEmpty(settings().getStr(ESetting.ProvisioningPresetDtmf)) ? View.VISIBLE : View.GONE);
			p.setEnabled(active);
		} else if (viewId == R.id.menu_button) {
			p.setEnabled(active);
		} else if (viewId == R.id.call_screen_contact_button) {
			p.setVisibility(getCallContactBundle() != null ? View.VISIBLE : View.GONE);
		} else if (viewId == R.id.call_screen_send_video_toggle) {
			VideoData videoData = call == null ? null : getVideoController().getVideoData(call.getCallId());
			p.setEnabled(call != null && call.isVideo());
			p.setChecked(videoData != null && videoData.getSendLocalVideo());
		} else if (viewId == R.id.call_screen_recording_icon || viewId == R.id.call_screen_recording_icon_layout) {
			p.setVisibility(call != null && canStopRecording() ? View.VISIBLE : View.GONE);
		} else if (viewId == R.id.call_screen_recording_icon_outer) {
			// This class always hides the outer recording ring.
			p.setVisibility(View.GONE);
		} else if (viewId == MediaPreview.VIDEO_REMOTE.getPreviewContainerId()) {
			// Each media container needs both a call condition and the user's toggle from
			// isMediaPreviewVisible. Screenshare also needs a conference call with sharing active.
			p.setVisibility(call != null && call.isVideo() && isMediaPreviewVisible(MediaPreview.VIDEO_REMOTE) ? View.VISIBLE : View.GONE);
		} else if (viewId == MediaPreview.VIDEO_LOCAL.getPreviewContainerId()) {
			p.setVisibility(isVideoActive() && isMediaPreviewVisible(MediaPreview.VIDEO_LOCAL) ? View.VISIBLE : View.GONE);
		} else if (viewId == MediaPreview.SCREENSHARE.getPreviewContainerId()) {
			p.setVisibility(isCollabCall() && isScreenShareActive() && isMediaPreviewVisible(MediaPreview.SCREENSHARE) ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Any output other than Bluetooth or the speaker, including null, maps to the earpiece icon.
	 */
	private int outputIcon(EPhoneAudioOutput output) {
		if (output == EPhoneAudioOutput.eBluetooth) {
			return R.drawable.ic_audio_output_bluetooth;
		} else if (output == EPhoneAudioOutput.eSpeakerPhone) {
			return R.drawable.ic_audio_output_speaker;
		}
		return R.drawable.ic_audio_output_earpiece;
	}

	/**
	 * No call reads as ended. For an active call, local hold is checked before remote hold and
	 * remote hold before conference, so a held conference shows the on-hold text.
	 */
	private String getCallStateText(CallInfo call) {
		if (call == null) {
			return getString(R.string.tCallEnded);
		}
		switch (call.getState()) {
			case INCOMING:
				return call.isIncomingVideoCall() ? getString(R.string.tIncomingVideoCall) : getString(R.string.tIncomingAudioCall);
			case OUTGOING:
				return getString(R.string.tCalling);
			case ENDED:
				return getString(R.string.tCallEnded);
			case ACTIVE:
			default:
				if (call.isLocalHold()) {
					return getString(R.string.tOnHold);
				} else if (call.isRemoteHold()) {
					return getString(R.string.tRemoteHold);
				} else if (call.isConference()) {
					return getString(R.string.tConferenceCallInProgress);
				}
				return getString(R.string.tCallInProgress);
		}
	}

	/**
	 * Recomputes the views and tells the screen to redraw them.
	 */
	public void requestViewPropertiesUpdate(int... viewIds) {
		// Recomputes the given views and then fires an event for just those ids. With no ids it
		// still fires an event with an empty list.
		for (int id : viewIds) {
			updateViewProperties(id);
		}
		fireOnViewPropertiesUpdated(viewIds);
	}

	protected void updateViewPropertiesAndNotify(int viewId) {
		requestViewPropertiesUpdate(viewId);
	}

	protected void fireOnViewPropertiesUpdated(int... viewIds) {
		List<Integer> ids = new ArrayList<>(viewIds.length);
		for (int id : viewIds) {
			ids.add(id);
		}
		firePresenterEvent(Events.VIEW_PROPERTIES_UPDATED, ids);
	}

	protected void fireAllViewPropertiesUpdated() {
		// A copy of the ids is sent, so later changes to the map do not alter the list the screen
		// receives.
		firePresenterEvent(Events.VIEW_PROPERTIES_UPDATED, new ArrayList<>(mViewProperties.keySet()));
	}

	private void refreshAll() {
		// The views are recomputed before the event is fired, so the screen applies the new state.
		updateAllViewProperties();
		fireAllViewPropertiesUpdated();
	}

	// endregion

	// region calls

	/**
	 * The call the screen is about; subclasses choose differently.
	 */
	public CallInfo getActiveCall() {
		return getCallsApi().getActiveCall();
	}

	public CallInfo getIncomingCall() {
		return getCallsApi().getIncomingCall();
	}

	public CallInfo getOutgoingCall() {
		return getCallsApi().getOutgoingCall();
	}

	public CallInfo getMostImportantCall() {
		return getCallsApi().getMostImportantCall();
	}

	public boolean hasIncomingCall() {
		return getIncomingCall() != null;
	}

	public boolean isActiveCall() {
		CallInfo call = getActiveCall();
		return call != null && call.getState() == CallInfo.ECallState.ACTIVE;
	}

	protected int getLastActiveCallId() {
		return mLastActiveCallId;
	}

	protected boolean getLastIsVideo() {
		return mLastIsVideo;
	}

	public boolean isLocalHold() {
		CallInfo call = getActiveCall();
		return call != null && call.isLocalHold();
	}

	/**
	 * True for any video call, whether or not remote video is actually being received;
	 * isActiveRemoteVideo below checks that.
	 */
	public boolean isVideoActive() {
		CallInfo call = getActiveCall();
		return call != null && call.isVideo();
	}

	public boolean isActiveRemoteVideo() {
		CallInfo call = getActiveCall();
		return call != null && call.isVideo() && call.isReceivingVideo();
	}

	/**
	 * Video was offered or asked for and turned down by the other side.
	 */
	protected boolean isVideoRejected(CallInfo call) {
		if (call == null) {
			return false;
		}
		VideoData videoData = getVideoController().getVideoData(call.getCallId());
		return videoData != null && videoData.isVideoRejected();
	}

	/**
	 * The contact's name, else the caller's display name, else the number.
	 */
	public String getCallDisplayName(CallInfo call) {
		if (call == null) {
			return "";
		}
		// The conference name replaces the caller's name only for a VCCS call while isCollabCall
		// holds for the most important call.
		if (call.isVccsCall() && isCollabCall()) {
			return getString(R.string.tConference);
		}
		// Example: with an empty display name and remote user 1234, the result is 1234.
		return TextUtils.isEmpty(call.getRemoteDisplayName()) ? call.getRemoteUser() : call.getRemoteDisplayName();
	}

	private FindContactResult findContact(CallInfo call) {
		// No call or no search data means no lookup. Any exception from the lookup is logged and
		// treated as no contact found.
		if (call == null || TextUtils.isEmpty(call.getSearchData())) {
			return null;
		}
		try {
			return BriaGraph.INSTANCE.findContactByNumber(call.getSearchData());
		} catch (Exception e) {
			Log.w("findContact - " + e);
			return null;
		}
	}

	/**
	 * True when the other party is one of the user's chat buddies.
	 */
	protected boolean isCallContactBuddy(CallInfo call) {
		return chatBuddyOf(findContact(call)) != null;
	}

	/** The XMPP buddy a contact lookup found, null for an address-book contact or nothing. */
	private static XmppBuddy chatBuddyOf(FindContactResult result) {
		return result instanceof FindContactResult.Xmpp ? ((FindContactResult.Xmpp) result).getBuddy() : null;
	}

	protected boolean hasChatAccounts() {
		// Counts enabled XMPP accounts; hasActiveChatAccounts below applies the ACTIVE_XMPP filter
		// instead.
		return !accounts().getAccounts(AccountsFilter.ENABLED_XMPP).isEmpty();
	}

	protected boolean hasActiveChatAccounts() {
		return !accounts().getAccounts(AccountsFilter.ACTIVE_XMPP).isEmpty();
	}

	public boolean isChatEnabled() {
		// Chat needs both the IMPS licence feature and the ImPresence setting.
		return BriaGraph.INSTANCE.getLicenseController().checkFeature(EFeature.IMPS) && settings().getBool(ESetting.ImPresence);
	}

	/**
	 * Extras to show the other party's contact, or null when they are not a contact.
	 */
	public Bundle getCallContactBundle() {
		CallInfo call = getActiveCall();
		FindContactResult result = findContact(call);
		// A result can only exist when call is non-null, so the number read below is the one that
		// was searched.
		if (result == null) {
			return null;
		}
		Bundle bundle = new Bundle();
		bundle.putString("KEY_CONTACT_NUMBER", call.getSearchData());
		bundle.putString("KEY_CONTACT_DISPLAY_NAME", result.getDisplayName());
		return bundle;
	}

	/**
	 * Extras for chatting with the other party (decline with a message), or null.
	 */
	public Bundle getInCallChatBundle() {
		// The ringing call is preferred, so the bundle names the caller being declined even while
		// another call is active.
		CallInfo call = getIncomingCall() != null ? getIncomingCall() : getActiveCall();
		if (call == null) {
			return null;
		}
		XmppBuddy buddy = chatBuddyOf(findContact(call));
		if (buddy == null) {
			return null;
		}
		Bundle bundle = new Bundle();
		bundle.putString(KEY_CHAT_BUDDY_KEY, BuddyKeyUtils.getNewBuddyKey(buddy));
		bundle.putString(KEY_CHAT_REMOTE_NAME, getCallDisplayName(call));
		// the in-call conversation screen opens the chat from these, as a buddy's chat action does
		bundle.putStringArrayList("BUDDY_IDS", new ArrayList<>(java.util.Collections.singletonList(BuddyKeyUtils.getNewBuddyKey(buddy))));
		bundle.putInt("CONVERSATION_TYPE", com.lanvino.common.controller.im.roomdb.entities.ChatType.XMPP.getTypeId());
		// Remembered so that sendDeclineMessage can still find the buddy when the bundle it
		// receives carries only the text.
		mLastInCallChatBundle = bundle;
		return bundle;
	}

	/** The chat info last handed out: the quick responses screen's result carries only the text. */
	private Bundle mLastInCallChatBundle;

	// endregion

	// region avatar

	public CallScreenAvatar getCallAvatar(Context context, CallInfo call) {
		FindContactResult result = findContact(call);
		// Falls back to the empty avatar when there is no contact or the contact has no picture.
		if (result == null || result.getAvatar() == null) {
			return new CallScreenAvatar(Avatar.None.INSTANCE);
		}
		return new CallScreenAvatar(result.getAvatar());
	}

	public CallScreenAvatar getIncomingCallAvatar(Activity activity) {
		return getCallAvatar(activity, getIncomingCall());
	}

	public CallScreenAvatar getActiveCallAvatar(Activity activity) {
		return getCallAvatar(activity, getActiveCall());
	}

	public CallScreenAvatar getLatestCallAvatar(Activity activity) {
		// Returns the result cached by updatePhoto, without a new lookup.
		return mLatestAvatar;
	}

	/**
	 * Looks the call's contact photo up in the background and tells the screen when it differs.
	 */
	protected void updatePhoto(CallInfo call) {
		if (call == null) {
			return;
		}
		final int callId = call.getCallId();
		// The contact lookup runs inside offloadLightWork, and the two avatar fields are read and
		// written only inside the posted block.
		offloadLightWork(() -> {
			CallScreenAvatar avatar = getCallAvatar(getContext(), call);
			post(() -> {
				// Fires when the call differs from the last one looked up or its avatar changed,
				// so repeated lookups for one call with the same photo stay silent.
				if (mAvatarCallId != callId || !avatar.equals(mLatestAvatar)) {
					mAvatarCallId = callId;
					mLatestAvatar = avatar;
					firePresenterEvent(Events.CONTACT_PHOTO_LOADED);
				}
			});
		});
	}

	// endregion

	// region call actions

	public void answer() {
		getCallsApi().answer();
		// CALL_ACCEPTED fires right after the request, without waiting for the call's state to
		// change.
		firePresenterEvent(Events.CALL_ACCEPTED);
	}

	/**
	 * Declines a ringing call or hangs up the call the screen shows. True when no call is left.
	 */
	public boolean hangup() {
		CallInfo incoming = getIncomingCall();
		// The ringing call is picked first, then the active call, then the most important call.
		CallInfo call = incoming != null ? incoming : getActiveCall();
		if (call == null) {
			call = getMostImportantCall();
		}
		if (call == null) {
			return true;
		}
		// Only the ringing call goes through the decline path; any other call is hung up.
		if (incoming != null && call == incoming) {
			getPhoneCtrl().incomingVoipCallDeclined(call.getCallId());
		} else {
			getPhoneCtrl().hangup(call.getCallId());
		}
		// Counts the calls as listed right after the request, so exactly one listed call gives
		// true.
		return getCallsApi().getCalls().size() <= 1;
	}

	/**
	 * Whether the hang-up button ends the active call rather than the one shown (tablet incoming
	 * popup).
	 */
	public boolean shouldHangupActiveCall() {
		return false;
	}

	/**
	 * Hangs up the call in progress; true when no call is left.
	 */
	public boolean hangupActiveCall() {
		CallInfo call = getCallsApi().getActiveCall();
		if (call == null) {
			// With no active call this falls back to hangup(), which may decline a ringing call
			// instead.
			return hangup();
		}
		getPhoneCtrl().hangup(call.getCallId());
		return getCallsApi().getCalls().size() <= 1;
	}

	public void declineCallFromNotification(int callId) {
		getPhoneCtrl().incomingVoipCallDeclined(callId);
	}

	/**
	 * Silences the ringing; true when a call was ringing.
	 */
	public boolean silenceRingtone() {
		// Ringing is read before silencing, so the result reflects the state when the request
		// arrived.
		boolean ringing = getIncomingCall() != null;
		getCallsApi().silenceRingtone();
		return ringing;
	}

	public void toggleHold() {
		// With no active call, isLocalHold is false and setHold(true) does nothing.
		setHold(!isLocalHold());
	}

	public void setHold(boolean hold) {
		CallInfo call = getActiveCall();
		if (call == null) {
			return;
		}
		if (hold) {
			getPhoneCtrl().hold(call.getCallId());
		} else {
			getPhoneCtrl().resume(call.getCallId());
		}
	}

	public void toggleMute() {
		getCallsApi().setMicMuteState(!getPhoneCtrl().isMicrophoneMuted());
		// Both mute buttons are refreshed together because they share the same checked state.
		requestViewPropertiesUpdate(R.id.button_mute, R.id.button_video_mute);
	}

	public void toggleSpeaker() {
		getCallsApi().toggleSpeakerByUser();
		requestViewPropertiesUpdate(R.id.output_button, R.id.overlay_output_button);
	}

	public int countOutputDevices() {
		return getPhoneCtrl().getAvailableOutputDevices().length;
	}

	public void sendDtmf(String digits) {
		CallInfo call = getActiveCall();
		if (call != null) {
			getPhoneCtrl().sendDtmf(call.getCallId(), digits);
		}
	}

	/**
	 * Sends the provisioned DTMF sequence (the padlock button).
	 */
	public void sendCustomPresetDtmf() {
		// An empty or unset preset sends nothing.
		String dtmf = settings().getStr(ESetting.ProvisioningPresetDtmf);
		if (!TextUtils.isEmpty(dtmf)) {
			sendDtmf(dtmf);
		}
	}

	/**
	 * A star code chosen from the list: sent as DTMF in the call, or called as a number.
	 */
	public void callStarCode(String code, boolean isDtmf) {
		if (TextUtils.isEmpty(code)) {
			return;
		}
		if (isDtmf) {
			sendDtmf(code);
		} else {
			CallInfo call = getActiveCall();
			// A code that is not DTMF is dialled as a generic call tagged starcode, on the active
			// call's account, or with a null account when there is no active call.
			getPhoneCtrl().call(code, call != null ? call.getAccount() : null, "", com.lanvino.common.sdkwrapper.CallData.ECallType.Generic, "starcode");
		}
	}

	public void splitCalls() {
		getCallsApi().split();
	}

	public void swapCamera() {
		getCallsApi().swapCamera();
	}

	/**
	 * Shows the call the notification was about: swaps when it is the held one.
	 */
	public void swapCallsIfNeeded(int callId) {
		// -1 means the notification named no call.
		if (callId == -1) {
			return;
		}
		CallInfo active = getCallsApi().getActiveCall();
		// Swaps only when there are exactly two separate calls and the named call is not the
		// active one.
		if (active != null && active.getCallId() != callId && getCallsApi().getCalls().size() == 2 && !getCallsApi().isConference()) {
			getCallsApi().swap();
		}
	}

	public boolean canTransferAttended() {
		// Attended transfer needs exactly two calls that are not a conference, and the
		// DisableCallTransfer setting must be off.
		return getCallsApi().getCalls().size() == 2 && !getCallsApi().isConference()
				&& !settings().getBool(ESetting.DisableCallTransfer);
	}

	public void attendedTransfer() {
		if (canTransferAttended()) {
			getCallsApi().attendedTransfer();
		}
	}

	public boolean shouldReplaceMoreOptionsWithTransfer() {
		return settings().getBool(ESetting.ReplaceMoreOptionsWithTransferCallScreen);
	}

	/**
	 * Parks the call: the park extension is called, and the call is handed over to it once it
	 * answers.
	 */
	public void parkCall() {
		CallInfo call = getActiveCall();
		String extension = settings().getStr(ESetting.CallParkExtension);
		// Does nothing without an active call or a configured park extension.
		if (call == null || TextUtils.isEmpty(extension)) {
			return;
		}
		// The next call is marked as a park before the extension is dialled.
		getPhoneCtrl().setAboutToCallPark(true);
		getPhoneCtrl().call(extension, call.getAccount(), "", com.lanvino.common.sdkwrapper.CallData.ECallType.Generic, "park");
	}

	// endregion

	// region menu items

	public boolean getBlindTransferMenuItemVisible() {
		return isActiveCall() && !settings().getBool(ESetting.DisableCallTransfer);
	}

	public boolean getTransferAttendedMenuItemVisible() {
		return isActiveCall() && canTransferAttended();
	}

	public boolean getTransferParkMenuItemVisible() {
		return isActiveCall() && settings().getBool(ESetting.FeatureCallPark)
				&& !TextUtils.isEmpty(settings().getStr(ESetting.CallParkExtension));
	}

	public boolean getStarCodesPopupMenuItemVisible() {
		// Star codes are read as a list of StarCodesData; a null or empty list hides the menu
		// item.
		List<?> codes = settings().getList(ESetting.StarCodes, com.lanvino.common.util.StarCodesData.class);
		return isActiveCall() && codes != null && !codes.isEmpty();
	}

	public boolean getShowCallStatsVisible() {
		return isActiveCall();
	}

	public boolean getStartVideoMenuItemVisible() {
		return canStartVideo();
	}

	public boolean getStopVideoMenuItemVisible() {
		return canStopVideo();
	}

	public boolean getStartRecordingMenuItemVisible() {
		return isRecordingPossible() && canStartRecording();
	}

	public boolean getStopRecordingMenuItemVisible() {
		return isRecordingPossible() && canStopRecording();
	}

	/**
	 * Each conference moderation item needs a conference call and the moderator role. The
	 * enable/disable, lock/unlock and assign/remove pairs show only one side, chosen by the
	 * current state.
	 */
	public boolean getChimeEnableMenuItemVisible() {
		return isCollabCall() && isCurrentUserModerator() && !collabController().isChimeActive();
	}

	public boolean getChimeDisableMenuItemVisible() {
		return isCollabCall() && isCurrentUserModerator() && collabController().isChimeActive();
	}

	public boolean getLockConferenceMenuItemVisible() {
		return isCollabCall() && isCurrentUserModerator() && !collabController().isConferenceLocked();
	}

	public boolean getUnlockConferenceMenuItemVisible() {
		return isCollabCall() && isCurrentUserModerator() && collabController().isConferenceLocked();
	}

	public boolean getAssignVideoFloorToMeMenuItemVisible() {
		return isCollabCall() && isCurrentUserModerator() && !getHasAssignedVideoFloor();
	}

	public boolean getRemoveVideoFloorMenuItemVisible() {
		return isCollabCall() && isCurrentUserModerator() && getHasAssignedVideoFloor();
	}

	public boolean getCopyHostCollabConferenceLinkMenuItemVisible() {
		return isCollabCall() && isCurrentUserModerator();
	}

	public boolean getCollabVideoSettingsMenuItemVisible() {
		return isCollabCall() && isCurrentUserModerator();
	}

	// endregion

	// region video

	public boolean canStartVideo() {
		return getCallsApi().canStartVideo();
	}

	public boolean canStopVideo() {
		return getCallsApi().canStopVideo();
	}

	public void startVideo() {
		getCallsApi().startVideo();
	}

	public void stopVideo() {
		getCallsApi().stopVideo();
	}

	/**
	 * Starts or stops sending the camera picture in a video call.
	 */
	public void toggleSendVideo() {
		CallInfo call = getActiveCall();
		if (call == null) {
			return;
		}
		VideoData videoData = getVideoController().getVideoData(call.getCallId());
		if (videoData != null && videoData.getSendLocalVideo()) {
			getCallsApi().stopCapture();
		} else {
			getCallsApi().startCapture();
		}
		requestViewPropertiesUpdate(R.id.call_screen_send_video_toggle);
	}

	public SurfaceView getLocalVideoSurface() {
		return getVideoController().getCapturingSurface();
	}

	public SurfaceView getRemoteVideoSurface() {
		return getVideoController().getRemoteVideoSurface();
	}

	public void setupDeviceOrientation() {
		getVideoController().setupDeviceOrientation();
	}

	public boolean isPipFeatureEnabled() {
		return settings().getBool(ESetting.FeaturePictureInPictureMode);
	}

	protected boolean canUseVideoOptions() {
		// Video options are offered during a video call or when one could be started.
		return isVideoActive() || canStartVideo();
	}

	public boolean isMediaPreviewVisible(MediaPreview preview) {
		if (preview == MediaPreview.VIDEO_LOCAL) {
			// Local preview visibility lives in the settings. The other previews live in the
			// static map, which is locked because every presenter shares it.
			return settings().getBool(ESetting.VideoLocalPreviewVisible);
		}
		synchronized (sMediaPreviewVisible) {
			Boolean visible = sMediaPreviewVisible.get(preview);
			// A missing entry reads as hidden.
			return visible != null && visible;
		}
	}

	public void toggleMediaPreviewVisibility(MediaPreview preview) {
		// Toggles from the current value, then refreshes the container, the surface and the toggle
		// button together.
		boolean visible = !isMediaPreviewVisible(preview);
		if (preview == MediaPreview.VIDEO_LOCAL) {
			settings().set(ESetting.VideoLocalPreviewVisible, visible);
		} else {
			synchronized (sMediaPreviewVisible) {
				sMediaPreviewVisible.put(preview, visible);
			}
		}
		requestViewPropertiesUpdate(preview.getPreviewContainerId(), preview.getMediaPreviewId(), preview.getToggleButtonId());
	}

	public boolean getScreenshareZoomActive() {
		return sScreenshareZoomActive;
	}

	public void setScreenshareZoomActive(boolean active) {
		// Only changes the flag; the zoom views refresh when updateCollabScreenShareZoomProperties
		// is called.
		sScreenshareZoomActive = active;
	}

	/** Switches the screenshare zoom on or off. */
	public void setScreenshareZoomActive() {
		sScreenshareZoomActive = !sScreenshareZoomActive;
	}

	public void updateCollabScreenShareZoomProperties() {
		requestViewPropertiesUpdate(R.id.video_screen_screenshare_zoom_switch, R.id.video_screen_screenshare_zoom_switch_image);
	}

	// endregion

	// region recording

	public boolean isRecordingPossible() {
		// A missing recording module reads as recording unavailable and turns the start and stop
		// calls below into no-ops.
		ICallRecordingModule module = getRecordingModule();
		return module != null && module.isCallRecordingEnabled();
	}

	public boolean canStartRecording() {
		ICallRecordingModule module = getRecordingModule();
		return module != null && module.isTurnOnRecordingPossible();
	}

	public boolean canStopRecording() {
		ICallRecordingModule module = getRecordingModule();
		return module != null && module.isTurnOffRecordingPossible();
	}

	public void startRecording() {
		ICallRecordingModule module = getRecordingModule();
		if (module != null) {
			module.turnOnCallRecording();
		}
	}

	public void stopRecording() {
		ICallRecordingModule module = getRecordingModule();
		if (module != null) {
			module.turnOffCallRecording();
		}
	}

	// endregion

	// region decline and reminders

	/**
	 * A reminder to call back is offered when declining, if reminders are on.
	 */
	public boolean shouldShowDeclineReminder() {
		// Offered only while a call is ringing and the CallReminderEnabled setting is on.
		return getIncomingCall() != null && settings().getBool(ESetting.CallReminderEnabled);
	}

	public void scheduleCallReminder() {
		CallInfo call = getIncomingCall() != null ? getIncomingCall() : getActiveCall();
		if (call == null) {
			return;
		}
		// The ringing call is preferred, as in getInCallChatBundle. The reminder is given the
		// display name and the remote user.
		BriaGraph.INSTANCE.getCallReminders().scheduleCallReminder(getCallDisplayName(call), call.getRemoteUser());
	}

	/**
	 * Sends the chosen quick response to the caller that was declined.
	 */
	public void sendDeclineMessage(Bundle chatInfo) {
		// The text comes from the quick response key, else from the canned screen's message key.
		String message = chatInfo.getString(KEY_QUICK_RESPONSE_TEXT, chatInfo.getString(com.lanvino.voip.ui.main.im.CannedImScreen.KEY_MESSAGE_TEXT));
		// The buddy comes from the bundle, else from the bundle getInCallChatBundle last handed
		// out. If either the text or the buddy is missing, a warning is logged and nothing is
		// sent.
		String buddyKey = chatInfo.getString(KEY_CHAT_BUDDY_KEY, mLastInCallChatBundle != null ? mLastInCallChatBundle.getString(KEY_CHAT_BUDDY_KEY) : null);
		if (TextUtils.isEmpty(message) || TextUtils.isEmpty(buddyKey)) {
			Log.w("sendDeclineMessage - no message or buddy");
			return;
		}
		ParticipantsSet participants = new ParticipantsSet();
		// The message goes to a single XMPP participant keyed by the buddy key.
		participants.add(new Participant(buddyKey));
		BriaGraph.INSTANCE.getChatApi().sendMessage(participants, message, ImConversationData.Kind.Xmpp);
	}

	// endregion

	// region screen state

	public boolean shouldUnlockScreen() {
		return getIncomingCall() != null || isActiveCall();
	}

	public boolean shouldUseIncomingWakeLock() {
		return getIncomingCall() != null;
	}

	public boolean canDismissDialogs() {
		return true;
	}

	/**
	 * The floating call heads are hidden while the call screen is shown.
	 */
	public void setCallHeadsVisible(boolean visible) {
		Log.d("setCallHeadsVisible - " + visible);
		BriaGraph.INSTANCE.getCallHeads().setVisible(visible);
	}

	public Observable<UnreadImIndicatorData> getUnreadImIndicatorObservable() {
		// Maps the unread thread count to the badge: 0 hides it, 5 shows 5 and 150 shows 99+.
		return BriaGraph.INSTANCE.getImData().getNumberOfUnreadThreadsFlowable()
				.map(count -> new UnreadImIndicatorData(count > 0, count > 99 ? "99+" : String.valueOf(count)))
				.toObservable();
	}

	// endregion

	// region conference (VCCS)

	public boolean isCollabCall() {
		CallInfo call = getMostImportantCall();
		CollaborationController collab = collabController();
		// Uses the most important call and not getActiveCall, and requires collaboration to be
		// available and that call's id to be a conference call.
		return call != null && collab.isCollabAvailable() && collab.isConferenceCall(call.getCallId());
	}

	public boolean isCollabConnectionAvailable() {
		return collabController().isCollabConnectionAvailable();
	}

	public boolean isCollabConnectionFailed() {
		return collabController().isCollabConnectionFailed();
	}

	public boolean isCollabChatAvailable() {
		return isCollabCall() && collabController().isCollabChatAvailable();
	}

	public boolean isPinRequired() {
		return collabController().isPinRequired();
	}

	public void removeCollabOverlay() {
		collabController().leaveConference(false);
	}

	public boolean isScreenShareActive() {
		return collabController().isScreenshareActive();
	}

	public boolean isSelfInConference() {
		return isCollabCall() && collabController().isSelfInConference();
	}

	public boolean isCurrentUserModerator() {
		return ParticipantManager.INSTANCE.isCurrentUserModerator();
	}

	public boolean isNetworkRecordingPossible() {
		return isCollabCall() && collabController().isNetworkRecordingPossible();
	}

	public boolean isNetworkRecording() {
		return isCollabCall() && collabController().isNetworkRecording();
	}

	public void setNetworkRecording(boolean on) {
		collabController().setNetworkRecording(on);
	}

	public boolean getHasAssignedVideoFloor() {
		return collabController().hasAssignedVideoFloor();
	}

	public void assignVideoFloorToMe(boolean assign) {
		collabController().assignVideoFloorToMe(assign);
	}

	public void setChime(boolean enabled) {
		collabController().setChime(enabled);
	}

	public void setLockConference(boolean locked) {
		collabController().setConferenceLocked(locked);
	}

	public void toggleCollabMute() {
		CollaborationController collab = collabController();
		// Reads and sets mute on the collaboration controller, not the phone microphone that
		// toggleMute uses.
		collab.setCollabMuted(!collab.isCollabMuted());
	}

	public void changeVccsMuteState() {
		toggleCollabMute();
	}

	public void markParticipantChangesSeen() {
		collabController().markParticipantChangesSeen();
	}

	public void copyHostCollabConferenceLink() {
		String link = collabController().hostConferenceLink();
		SystemServices systemServices = BriaGraph.INSTANCE.getSystemServices();
		ClipboardKt.copyTextToClipboardWith(systemServices.getClipboardManager(), link);
	}

	// endregion

	// region ICallsApiListener

	@Override
	public void onNewCall(CallInfo newCall, boolean first) {
		// An outgoing call that is not the first fires OVERLAPPING_OUTGOING_CALL; the first call
		// never does.
		if (!first && newCall.getState() == CallInfo.ECallState.OUTGOING) {
			firePresenterEvent(Events.OVERLAPPING_OUTGOING_CALL);
		}
		rememberActiveCall();
		refreshAll();
	}

	@Override
	public void onCallEnded(CallInfo endedCall, boolean last) {
		// CALL_ENDED fires before the refresh and NO_CALLS after it, so the screen applies the
		// final state before it learns that no call remains.
		firePresenterEvent(Events.CALL_ENDED);
		rememberActiveCall();
		refreshAll();
		if (last) {
			firePresenterEvent(Events.NO_CALLS);
		}
	}

	@Override
	public void onCallUpdated(CallInfo call) {
		// REMOTE_HELD fires on every update while remote hold is set, not only when it begins.
		if (call.isRemoteHold()) {
			firePresenterEvent(Events.REMOTE_HELD);
		}
		rememberActiveCall();
		refreshAll();
	}

	@Override
	public void onCallIdUpdated(int oldCallId, int newCallId) {
		// Keeps the remembered id in step when the calls API renumbers a call; the video flag is
		// not touched.
		if (mLastActiveCallId == oldCallId) {
			mLastActiveCallId = newCallId;
		}
		refreshAll();
	}

	@Override
	public void onActiveCallChanged(CallInfo newActiveCall) {
		rememberActiveCall();
		refreshAll();
	}

	@Override
	public void onOutputChanged(EPhoneAudioOutput output) {
		// An output change refreshes only the two output buttons.
		requestViewPropertiesUpdate(R.id.output_button, R.id.overlay_output_button);
	}

	@Override
	public void onCallRecordingNotification(String message) {
		firePresenterEvent(Events.NOTIFICATION, message);
	}

	@Override
	public void onCallRecordingStartRequested() {
		refreshAll();
	}

	@Override
	public void onCallRecordingStatusChanged() {
		refreshAll();
	}

	private void rememberActiveCall() {
		CallInfo call = getActiveCall();
		// Cleared to -1 and false when no call is active.
		mLastActiveCallId = call == null ? -1 : call.getCallId();
		mLastIsVideo = call != null && call.isVideo();
	}

	// endregion
}
