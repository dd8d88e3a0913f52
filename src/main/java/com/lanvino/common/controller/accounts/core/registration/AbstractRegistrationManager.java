/*
 * Keeps one account's registration channels in a concurrent map keyed by channel type plus an id
 * string, creates them on demand through the channel factory, and folds their states into a single
 * manager state that is reported to the observer. Every channel reports back through one shared
 * inner observer. A state change recomputes the aggregate state, and a destroy removes the channel
 * from the map. In this base class the lifecycle hooks only build a request context tagged with
 * their origin, so subclasses call super to get that context and then drive their channels.
 * Setting changes rebuild the affected channels, but while haveCall() is true they are queued and
 * replayed later by onAllCallsEnded.
 */
package com.lanvino.common.controller.accounts.core.registration;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvino.common.controller.accounts.core.AccountData;
import com.lanvino.common.controller.accounts.core.registration.channels.AbstractRegistrationChannel;
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannelData;
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelError;
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelObserver;
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState;
import com.lanvino.common.controller.accounts.core.registration.channels.RegistrationChannelFactory;
import com.lanvino.common.controller.license.SdkLicenseStatusChangeEvent;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.push.IPushTestListener;
import com.lanvino.common.util.internal.SetUtils;
import com.rendator.sdk.android.SipPhoneAndroid;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractRegistrationManager {
	/**
	 * Account settings that changed while a call was active; onAllCallsEnded replays them through
	 * onUpdate and then clears them.
	 */
	private final Set<EAccountSetting> mPendingChangedAccountSettings = EnumSet.noneOf(EAccountSetting.class);
	/**
	 * Global settings that changed while a call was active, replayed through onSettingsChanged in
	 * the same way.
	 */
	private final Set<ESetting> mPendingChangedSettings = EnumSet.noneOf(ESetting.class);
	/**
	 * Context, phone and account data are held only weakly, so every get() returns whatever is
	 * still reachable and can return null once an object has been collected.
	 */
	protected WeakReference<Context> mContextRef;
	protected WeakReference<SipPhoneAndroid> mSipPhoneAndroidRef;
	protected WeakReference<AccountData> mAccountDataRef;
	/**
	 * Aggregate state, starting at Unregistered; within this class only updateState changes it,
	 * and it notifies mObserver only when the value actually differs.
	 */
	protected ERegistrationState mState;
	protected IRegistrationManagerObserver mObserver;
	protected boolean mIsAppInBackground;

	/**
	 * Key is channel type plus id, and single-instance channels use the empty id. getChannel locks
	 * this map so that the check and the create happen together, while the readers here iterate it
	 * without a lock.
	 */
	protected final Map<RegistrationChannelId, AbstractRegistrationChannel> mChannels = new ConcurrentHashMap<RegistrationChannelId, AbstractRegistrationChannel>();

	/**
	 * This one observer instance is handed to every channel the factory creates, and it routes
	 * their callbacks to the overridable onChannelStateChanged and onChannelDestroyed.
	 */
	protected IRegistrationChannelObserver mRegistrationChannelObserver = new IRegistrationChannelObserver() {
		@Override
		public void onStateChanged(AbstractRegistrationChannel controller, RegistrationRequestContext requestContext) {
			onChannelStateChanged(controller, requestContext);
		}
		
		@Override
		public void onDestroyed(AbstractRegistrationChannel controller, RegistrationRequestContext requestContext) {
			onChannelDestroyed(controller, requestContext);
		}
	};

	public AbstractRegistrationManager(
			Context context,
			SipPhoneAndroid sipPhoneAndroid,
			IRegistrationManagerObserver observer,
			AccountData accountData,
			boolean isInBackground) {
		mObserver = observer;
		mContextRef = new WeakReference<>(context);
		mSipPhoneAndroidRef = new WeakReference<>(sipPhoneAndroid);
		mAccountDataRef = new WeakReference<>(accountData);
		mIsAppInBackground = isInBackground;
		mState = ERegistrationState.Unregistered;
	}

	/**
	 * When this returns true, onUpdate and onSettingsChanged defer changes instead of rebuilding
	 * channels.
	 */
	public abstract boolean haveCall();
	public abstract boolean isReadyToShutdown();

	protected void onAllCallsEndedForChannel(RegistrationChannelId channelId) { }
    public void initiatePushTest(IPushTestListener mPushTestListener) { }

	/**
	 * The aggregate state is recomputed before the observer hears about the channel, so an
	 * observer that reads getState() already sees the new value; the key is rebuilt from the
	 * channel's own type and id.
	 */
	protected void onChannelStateChanged(AbstractRegistrationChannel controller, RegistrationRequestContext requestContext) {
		updateState();
		mObserver.onChannelStateChanged(new RegistrationChannelId(controller.getChannel(),
				controller.getId()), controller.getState());
	}

	/**
	 * Only drops the map entry; updateState is not called, so the aggregate state keeps its old
	 * value until another channel changes state.
	 */
	protected void onChannelDestroyed(AbstractRegistrationChannel controller, RegistrationRequestContext requestContext) {
		removeChannel(controller.getChannel(), controller.getId());
	}

	public ERegistrationState getState() {
		return mState;
	}
	
	/**
	 * Looks up only the channel stored under the empty id; a channel created with a non-empty id
	 * is not found by this overload.
	 */
	public IRegistrationChannelState getChannelState(ERegistrationChannel channelType) {
		RegistrationChannelId id = new RegistrationChannelId(channelType);
		AbstractRegistrationChannel ctrl = mChannels.get(id);
		if (ctrl == null) {
			return null;
		} else {
			return ctrl.getState();
		}
	}

	public IRegistrationChannelState getChannelState(ERegistrationChannel channelType, String channelId) {
		RegistrationChannelId id = new RegistrationChannelId(channelType, channelId);
		AbstractRegistrationChannel ctrl = mChannels.get(id);
		if (ctrl == null) {
			return null;
		} else {
			return ctrl.getState();
		}
	}

	/**
	 * Collects the distinct states of every channel of this type, whatever its id, and skips
	 * channels that have no state yet; the set is empty when none match.
	 */
	public Set<ERegistrationState> getChannelStates(ERegistrationChannel channelType) {
		Set<ERegistrationState> states = new HashSet<ERegistrationState>();
		for (AbstractRegistrationChannel ctrl : mChannels.values()) {
			if (ctrl.getChannel() == channelType && ctrl.getState() != null) {
			    states.add(ctrl.getState().getState());
			}
		}
		return states;
	}

	/**
	 * Holds one entry per type, so when several ids share a type, the channel iterated last
	 * overwrites the others, and ConcurrentHashMap does not define that order.
	 */
	public Map<ERegistrationChannel, IRegistrationChannelState> getChannelStates() {
		Map<ERegistrationChannel, IRegistrationChannelState> states = new EnumMap<ERegistrationChannel, IRegistrationChannelState>(ERegistrationChannel.class);
		for (AbstractRegistrationChannel ctrl : mChannels.values()) {
			states.put(ctrl.getChannel(), ctrl.getState());
		}
		return states;
	}

	/**
	 * Returns the first non-null error in map iteration order; when several channels have failed,
	 * which error comes back is not fixed.
	 */
	public IRegistrationChannelError getError() {
        for(AbstractRegistrationChannel c:mChannels.values()) {
            if(c.getError()!=null) {
                return c.getError();
            }
        }
		return null;
	}

	/**
	 * Checks only the empty-id channel of this type.
	 */
	public IRegistrationChannelError getError(ERegistrationChannel channelType) {
		AbstractRegistrationChannel channel = mChannels.get(new RegistrationChannelId(channelType));
		if (channel == null) {
			return null;
		} else {
			return channel.getError();
		}
	}

	public IRegistrationChannelError getError(ERegistrationChannel channelType, String channelId) {
		AbstractRegistrationChannel channel = mChannels.get(new RegistrationChannelId(channelType, channelId));
		if (channel == null) {
			return null;
		} else {
			return channel.getError();
		}
	}

	public boolean getIsAppInBackground() {
	    return mIsAppInBackground;
	}

	/**
	 * A single channel's state is used directly, and a null state counts as Unregistered. The
	 * priority rule below applies only when there are two or more channels, and there null states
	 * are skipped. Example: channel states {Registering, RegistrationFailed} give Registering, and
	 * {Unregistering, null} give Unregistering.
	 */
	private void updateState() {
		ERegistrationState newState = ERegistrationState.Unregistered;
		if (mChannels.isEmpty()) {
			newState = ERegistrationState.Unregistered;
		} else {
			if (mChannels.size() == 1) {
				newState = mChannels.values().iterator().next().getState() != null ? mChannels.values().iterator().next().getState().getState() : ERegistrationState.Unregistered;
			} else {
				Set<ERegistrationState> states = EnumSet.noneOf(ERegistrationState.class);
				for (AbstractRegistrationChannel ctrl : mChannels.values()) {
					if(ctrl.getState() != null)
						states.add(ctrl.getState().getState());
				}
				/*
					The manager takes the first state held by any channel, in this order:
					Registered, Registering, RegistrationFailed, Unregistering.
					Else consider as Unregistered.
				*/
				if (states.contains(ERegistrationState.Registered)) {
					newState = ERegistrationState.Registered;
				} else if (states.contains(ERegistrationState.Registering)) {
					newState = ERegistrationState.Registering;
				} else if (states.contains(ERegistrationState.RegistrationFailed)) {
					newState = ERegistrationState.RegistrationFailed;
				} else if (states.contains(ERegistrationState.Unregistering)) {
					newState = ERegistrationState.Unregistering;
				} else {
					newState = ERegistrationState.Unregistered;
				}
			}
		}

		// The observer is notified only on a real change, so repeated channel updates that leave
		// the aggregate unchanged produce no onStateChanged call.
		if (mState != newState) {
			mState = newState;
			mObserver.onStateChanged(newState);
		}
	}

	/**
	 * The factory may return null. A null result is not stored, so the caller gets null and the
	 * next getChannel call tries the factory again. The weakly held objects passed in may also be
	 * null here.
	 */
	private AbstractRegistrationChannel createChannelInstance(RegistrationChannelId id) {
		AbstractRegistrationChannel channel = RegistrationChannelFactory.createInstance(id.getChannel(), mContextRef.get(), mSipPhoneAndroidRef.get(), mAccountDataRef.get(), mRegistrationChannelObserver, id.getId());
		if (channel != null) {
			mChannels.put(id, channel);
		}
		return channel;
	}

	/**
	 * The only path that adds channels runs under the map's lock, so concurrent callers asking for
	 * the same id get one shared instance instead of two.
	 */
	protected AbstractRegistrationChannel getChannel(RegistrationChannelId id) {
		synchronized (mChannels) {
			AbstractRegistrationChannel channel = mChannels.get(id);
			if (channel != null) {
				return channel;
			} else {
				return createChannelInstance(id);
			}
		}
	}

	protected AbstractRegistrationChannel getChannel(ERegistrationChannel channelType) {
		RegistrationChannelId id = new RegistrationChannelId(channelType);
		return getChannel(id);
	}

	protected List<AbstractRegistrationChannel> getChannels(ERegistrationChannel channelType) {
		List<AbstractRegistrationChannel> channels = new ArrayList<>();
		for (AbstractRegistrationChannel channel : mChannels.values()) {
			if (channel.getChannel() == channelType) {
				channels.add(channel);
			}
		}
		return channels;
	}

	/**
	 * Default channels contribute the empty string as their id.
	 */
	public List<String> getIdsForChannelType(ERegistrationChannel channelType) {
		List<String> ids = new ArrayList<>();
		for (AbstractRegistrationChannel channel : mChannels.values()) {
			if (channel.getChannel() == channelType) ids.add(channel.getId());
		}
		return ids;
	}
	
	/**
	 * Returns a copy of the keys, so the caller can iterate it while channels are added or
	 * removed.
	 */
	public List<RegistrationChannelId> getChannelIds() {
		return new ArrayList<>(this.mChannels.keySet());
	}

	protected AbstractRegistrationChannel getChannel(ERegistrationChannel channelType, String channelId) {
		RegistrationChannelId id = new RegistrationChannelId(channelType, channelId);
		return getChannel(id);
	}

	protected boolean channelExists(ERegistrationChannel channelType) {
		return mChannels.containsKey(new RegistrationChannelId(channelType));
	}

	protected boolean channelExists(ERegistrationChannel channelType, String channelId) {
		return mChannels.containsKey(new RegistrationChannelId(channelType, channelId));
	}

	protected boolean channelExists(RegistrationChannelId id) {
		return mChannels.containsKey(id);
	}
	
	/**
	 * Removing drops only the map entry; nothing is called on the channel, and the aggregate state
	 * is not recomputed.
	 */
	protected void removeChannel(ERegistrationChannel channelType) {
		mChannels.remove(new RegistrationChannelId(channelType));
	}

	protected void removeChannel(ERegistrationChannel channelType, String channelId) {
		mChannels.remove(new RegistrationChannelId(channelType, channelId));
	}
	
	protected void removeChannel(RegistrationChannelId id) {
		mChannels.remove(id);
	}

	/**
	 * Never returns null here: a missing channel yields an empty EnumMap, and an existing channel
	 * yields whatever its getData returns.
	 */
	public Map<ERegistrationChannelData, Object> getChannelData(ERegistrationChannel channelType) {
		AbstractRegistrationChannel channelCtrl = mChannels.get(new RegistrationChannelId(channelType));
		if (channelCtrl == null) {
			return new EnumMap<ERegistrationChannelData, Object>(
					ERegistrationChannelData.class);
		} else {
			return channelCtrl.getData();
		}
	}

	public Map<ERegistrationChannelData, Object> getChannelData(ERegistrationChannel channelType, String channelId) {
		AbstractRegistrationChannel channelCtrl = mChannels.get(new RegistrationChannelId(channelType, channelId));
		if (channelCtrl == null) {
			return new EnumMap<ERegistrationChannelData, Object>(ERegistrationChannelData.class);
		} else {
			return channelCtrl.getData();
		}
	}

	// Registration controller events handling
	public RegistrationRequestContext onCreate() {
		return new RegistrationRequestContext(RegistrationRequestContext.EOrigin.OnCreate);
	}

	/**
	 * While a call exists, the changed keys are only recorded. Otherwise each channel that has a
	 * state and uses at least one changed setting is rebuilt. When the account is enabled this
	 * means unregister, delete, create and register. When it is disabled it means delete and
	 * create only, so the channel ends up unregistered.
	 */
	public RegistrationRequestContext onUpdate(final Set<EAccountSetting> changeSet) {
		RegistrationRequestContext requestContext = new RegistrationRequestContext(RegistrationRequestContext.EOrigin.OnUpdate);
		if (haveCall()) {
			mPendingChangedAccountSettings.addAll(changeSet);
		}
		else {
			for (AbstractRegistrationChannel channel :  mChannels.values()) {
				if (channel.getState()!=null && !SetUtils.intersection(changeSet, channel.getAccountSettings()).isEmpty()) {
					if (mAccountDataRef.get().getBool(EAccountSetting.Enabled)) {
						channel.unregister(requestContext);
						channel.delete(requestContext);
						channel.create(requestContext);
						channel.register(requestContext);
					} else {
						channel.delete(requestContext);
						channel.create(requestContext);
					}
				}
			}
		}

		return requestContext;
	}

	/**
	 * Same flow as onUpdate, but the changed keys are matched against each channel's
	 * getGlobalSettings() instead of its account settings.
	 */
	public RegistrationRequestContext onSettingsChanged(final Set<ESetting> changeSet) {
		RegistrationRequestContext requestContext = new RegistrationRequestContext(RegistrationRequestContext.EOrigin.OnSettingsChanged);
		if (haveCall()) {
			mPendingChangedSettings.addAll(changeSet);
		}
		else {
			for (AbstractRegistrationChannel channel : mChannels.values()) {
				if (channel.getState()!=null && !SetUtils.intersection(changeSet, channel.getGlobalSettings()).isEmpty()) {
					if (mAccountDataRef.get().getBool(EAccountSetting.Enabled)) {
						channel.unregister(requestContext);
						channel.delete(requestContext);
						channel.create(requestContext);
						channel.register(requestContext);
					} else {
						channel.delete(requestContext);
						channel.create(requestContext);
					}
				}
			}
		}

		return requestContext;
	}

	/**
	 * Replays account changes first, then global ones; each set is cleared only after its handler
	 * returns, because the handler receives the set itself rather than a copy.
	 */
	protected void onAllCallsEnded() {
		if (!mPendingChangedAccountSettings.isEmpty()) {
			onUpdate(mPendingChangedAccountSettings);
			mPendingChangedAccountSettings.clear();
		}
		if (!mPendingChangedSettings.isEmpty()) {
			onSettingsChanged(mPendingChangedSettings);
			mPendingChangedSettings.clear();
		}
	}

	/**
	 * Like the other base hooks, this only tags a new context with its origin; the channel work
	 * happens in the subclass overrides.
	 */
	public RegistrationRequestContext onEnable() {
		return new RegistrationRequestContext(RegistrationRequestContext.EOrigin.OnEnable);
	}

	public RegistrationRequestContext onDisable() {
		return new RegistrationRequestContext(RegistrationRequestContext.EOrigin.OnDisable);
	}

	public RegistrationRequestContext onDelete() {
		return new RegistrationRequestContext(RegistrationRequestContext.EOrigin.OnDelete);
	}

	public RegistrationRequestContext onDestroy() {
		return new RegistrationRequestContext(RegistrationRequestContext.EOrigin.OnDestroy);
	}

	public RegistrationRequestContext onShutdown() {
		return new RegistrationRequestContext(RegistrationRequestContext.EOrigin.OnShutdown);
	}

	protected RegistrationRequestContext onBackground() {
		return new RegistrationRequestContext(RegistrationRequestContext.EOrigin.OnBackground);
	}
	
	/**
	 * The flag is set before onBackground runs, so overrides already see the new value, and
	 * because the method is final, subclasses cannot skip the flag update.
	 */
	public final void onAppInBackground() {
		mIsAppInBackground = true;
		onBackground();
	}

	protected RegistrationRequestContext onForeground() {
		return new RegistrationRequestContext(RegistrationRequestContext.EOrigin.OnForeground);
	}
	
	/**
	 * Clears the flag before the overridable onForeground runs, mirroring onAppInBackground.
	 */
	public final void onAppInForeground() {
		mIsAppInBackground = false;
		onForeground();
	}

	// Runs the foreground handling without changing the background flag.
	public void onForceForeground() {
		onForeground();
	}

	/**
	 * Passes the event to every current channel, using the origin's name as the event key; unlike
	 * the other hooks, it returns no context.
	 */
	public void onSdkLicenseStatusChange(SdkLicenseStatusChangeEvent event) {
		RegistrationRequestContext requestContext = new RegistrationRequestContext(RegistrationRequestContext.EOrigin.OnSdkLicenseStatusChange);
		for (AbstractRegistrationChannel channel : mChannels.values())
			channel.handleExternalEvent(requestContext, RegistrationRequestContext.EOrigin.OnSdkLicenseStatusChange.name(), event);
	}

	public RegistrationRequestContext onPushMessage(final Bundle data) {
	    return new RegistrationRequestContext(RegistrationRequestContext.EOrigin.OnPushMessage);
    }

	protected interface IChannelStateMonitor {
		boolean onChannelStateChanged(AbstractRegistrationChannel channel);
	}

	/**
	 * Equality and hash both use the type and the id, and the one-argument constructor fills in
	 * the empty id. For example, (T) and (T, "") are the same key, while (T, "a") is a different
	 * one.
	 */
	public static class RegistrationChannelId {
		private final ERegistrationChannel mChannel;
		private final String mId;

		RegistrationChannelId(final ERegistrationChannel channel) {
			this(channel, "");
		}

		public RegistrationChannelId(final ERegistrationChannel channel, final String id) {
			mChannel = channel;
			mId = id;
		}

		public ERegistrationChannel getChannel() {
			return mChannel;
		}

		public String getId() {
			return mId;
		}

		@Override
		public boolean equals(final Object obj) {
			boolean eq = false;
			if (obj instanceof RegistrationChannelId) {
				RegistrationChannelId cid = (RegistrationChannelId) obj;
				if (mChannel == cid.mChannel && mId.equals(cid.mId)) {
					eq = true;
				}
			}
			return eq;
		}

		@Override
		public int hashCode() {
				return Objects.hash(mChannel, mId);
		}

		@Override
		public String toString() {
			// Prints "Type" when the id is empty and "Type#id" otherwise.
			return mChannel.name() + (TextUtils.isEmpty(mId) ? "" : "#" + mId);
		}
	}
}
