/*
 * Turns change events from accounts, buddy requests, the SSM controller, selected settings and two
 * remote sync state streams into badge refresh requests on one BadgeChangeListener. The
 * constructor attaches this object and an inner buddy-request observer to each source, then
 * subscribes to the merged sync streams. Buddy request count changes map to BadgeId.CONTACTS, and
 * every other handled event maps to BadgeId.SETTINGS. destroy detaches the sources one by one and
 * then clears the listener, so the listener is only called between construction and destroy.
 */
package com.lanvino.common.uiframework.helpers.badges;

import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.accounts.core.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.core.IAccounts;
import com.lanvino.common.controller.accounts.core.IAccountsChangeObserver;
import com.lanvino.common.controller.accounts.core.IAccountsStateObserver;
import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager;
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState;
import com.lanvino.common.controller.calllog.remote.CallLogRemoteStorage;
import com.lanvino.common.controller.contacts.buddy.BuddyRequests;
import com.lanvino.common.controller.im.remotestorage.XmppSyncUiHelper;
import com.lanvino.common.controller.presence.IBuddyRequestNumberObserver;
import com.lanvino.common.controller.remotesync.ERemoteSyncState;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.ssm.SsmController;
import com.lanvino.common.controller.ssm.SsmUpdate;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.util.Log;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class BadgeUpdateListenerAdapter implements IAccountsChangeObserver, IAccountsStateObserver, SsmController.IObserver, ISettingsObserver {
	private static final String TAG = "BadgeUpdateListenerAdapter";

	/**
	 * Settings keys this object is attached for. onSettingsChanged filters further to the two
	 * forwarding keys, so ImPresence and Sms changes are delivered but raise no badge update.
	 */
	private final Set<ESetting> mObservedSettings = EnumSet.of(
		ESetting.ForwardCalls,
		ESetting.ForwardToNumber,
		ESetting.ImPresence,
		ESetting.Sms);

	/**
	 * Ignores both counts, so any count change refreshes the contacts badge. It is kept in a field
	 * so destroy can detach the same instance.
	 */
	private IBuddyRequestNumberObserver mBuddyRequestNumberObserver = new IBuddyRequestNumberObserver() {
		@Override
		public void onBuddyRequestNumberChanged(int newval, int oldval) {
			mListener.onBadgeInfoChanged(BadgeId.CONTACTS);
		}
	};

	private final IAccounts mAccounts;
	private final BuddyRequests mBuddyRequests;
	private final SsmController mSsmController;
	private BadgeChangeListener mListener;
	/**
	 * Subscription to the merged call log and message sync streams, disposed in destroy.
	 */
	private Disposable syncDisposable;
	@NotNull private final Settings mSettings;

	public BadgeUpdateListenerAdapter(BadgeChangeListener listener, Settings settings, IAccounts accounts, BuddyRequests buddyRequests, SsmController ssmController) {
		// The listener is assigned before any observer is attached, so an event delivered during
		// attachment already finds it set.
		mListener = listener;
		mSettings = settings;
		mAccounts = accounts;
		mBuddyRequests = buddyRequests;
		mSsmController = ssmController;


		mAccounts.attachChangeObserver(this);
		mAccounts.attachStateObserver(this);
		mBuddyRequests.getBuddyRequestNumberObservable().attachWeakObserver(mBuddyRequestNumberObserver);
		mSsmController.getObservable().attachWeakObserver(this);
		mSettings.attachWeakObserver(this, mObservedSettings);

		syncDisposable = setupRemoteSyncObservers();
	}

	private void dispose(Disposable disposable) {
		if (disposable != null) disposable.dispose();
	}

	private CallLogRemoteStorage getCallLogSync() {
		return BriaGraph.INSTANCE.getRemoteCallLogStorage();
	}

	private XmppSyncUiHelper getMessageSync() {
		return BriaGraph.INSTANCE.getXmppSyncUiHelper();
	}

	/**
	 * A state emitted by either stream refreshes the settings badge, whatever its value. An error
	 * from either source ends the merged RxJava subscription, so sync-driven refreshes stop after
	 * it is logged.
	 */
	private Disposable setupRemoteSyncObservers() {
		Observable<ERemoteSyncState> callLogSyncState = getCallLogSync().getState();
		Observable<ERemoteSyncState> messageSyncState = getMessageSync().getMergedState();

		return Observable.merge(callLogSyncState, messageSyncState)
			.subscribe(
				state -> mListener.onBadgeInfoChanged(BadgeId.SETTINGS),
				e -> Log.e(TAG, "Error on sync state merge stream", e)
			);
	}

	/**
	 * Detaches every source attached in the constructor, then disposes the sync subscription.
	 */
	public void destroy() {
		mAccounts.detachStateObserver(this);
		mAccounts.detachChangeObserver(this);
		mBuddyRequests.getBuddyRequestNumberObservable().detachObserver(mBuddyRequestNumberObserver);
		mSsmController.getObservable().detachObserver(this);
		mSettings.detachObserver(this);
		syncDisposable.dispose();
		// Cleared last, because the callbacks dereference it without a check and must no longer be
		// reachable.
		mListener = null;
	}

	@Override
	public void onAccountsChanged(AccountsChangeInfo change) {
		mListener.onBadgeInfoChanged(BadgeId.SETTINGS);
	}

	/**
	 * Only account-level registration changes, through onStateChanged, affect the badge;
	 * per-channel changes are ignored.
	 */
	@Override
	public void onChannelStateChanged(Account account, AbstractRegistrationManager.RegistrationChannelId channelId, IRegistrationChannelState newState) {}

	@Override
	public void onSettingsChanged(Set<ESetting> settings) {
		// Only call forwarding changes affect the settings badge, even when other observed keys
		// arrive in the same set.
		if (settings.contains(ESetting.ForwardCalls) ||
				settings.contains(ESetting.ForwardToNumber)) {
			mListener.onBadgeInfoChanged(BadgeId.SETTINGS);
		}
	}

	@Override
	public void onSsmUpdate(SsmUpdate update) {
		mListener.onBadgeInfoChanged(BadgeId.SETTINGS);
	}

	@Override
	public void onStateChanged(Account account, ERegistrationState newState) {
		mListener.onBadgeInfoChanged(BadgeId.SETTINGS);
	}

	public interface BadgeChangeListener {

		void onBadgeInfoChanged(BadgeId badgeId);
	}
}
