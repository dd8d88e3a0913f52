/*
 * Registration manager for an account with a single RemoteSync channel and no calls, so setting
 * changes are never deferred and shutdown is always allowed. The lifecycle hooks create, register,
 * unregister and destroy that channel, and they register it only while the account is enabled. A
 * subscription to network events, handled on the Android main thread, rebuilds the channel each
 * time an event reports that a network is available. onDelete and onShutdown dispose that
 * subscription.
 */
package com.lanvino.common.controller.accounts.core.registration;

import android.content.Context;

import com.lanvino.common.controller.accounts.core.AccountData;
import com.lanvino.common.controller.accounts.core.registration.channels.AbstractRegistrationChannel;
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.network.NetworkStateReceiver;
import com.lanvino.common.util.Log;
import com.rendator.sdk.android.SipPhoneAndroid;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RemoteSyncRegistrationManager extends AbstractRegistrationManager {
	private final Disposable networkDisposable;
	private final NetworkStateReceiver mNetworkStateReceiver;

	public RemoteSyncRegistrationManager(
	        final Context context,
	        final SipPhoneAndroid sipPhoneAndroid,
	        final IRegistrationManagerObserver observer,
	        final AccountData accountData,
	        boolean isInBackground,
			NetworkStateReceiver networkStateReceiver) {
		super(context, sipPhoneAndroid, observer, accountData, isInBackground);
		mNetworkStateReceiver = networkStateReceiver;
		// Network events are received on an io thread and handled on the main thread; an event
		// without a network does nothing.
		networkDisposable = networkStateReceiver.getNetworkEventFlowable()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						event -> {
							Log.v("RemoteSyncRegistrationManager: networkEvent: " + event);
							if(event.getHasNetwork()) {
								handleConnectionTypeChange();
							}
						}
				);
	}

	/**
	 * Because this is always false, onUpdate and onSettingsChanged in the base class apply changes
	 * immediately.
	 */
	@Override
	public boolean haveCall() { return false; }

	@Override
	public boolean isReadyToShutdown() {
		return true;
	}

    /**
     * Logs the account, channel, state and origin, then lets the base class recompute the
     * aggregate state and notify the observer.
     */
    @Override
    protected void onChannelStateChanged(AbstractRegistrationChannel controller, RegistrationRequestContext requestContext){
        Log.i("onChannelStateChanged" +
                    " - account: " + mAccountDataRef.get().getStr(EAccountSetting.AccountName) +
                    " - channel: " + controller.getChannel().name() +
                    " - state: " + controller.getState().getName() +
                    " - origin: " + requestContext.getOrigin().getName());
        super.onChannelStateChanged(controller, requestContext);
    }


	@Override
    public RegistrationRequestContext onCreate() {
		RegistrationRequestContext requestContext = super.onCreate();

		// getChannel creates the RemoteSync channel through the factory if it is not in the map
		// yet, so this first call sets it up.
		getChannel(ERegistrationChannel.RemoteSync).create(requestContext);

			if (mAccountDataRef.get().getBool(EAccountSetting.Enabled)) {
				getChannel(ERegistrationChannel.RemoteSync).register(requestContext);
			}

		return requestContext;
	}

	@Override
    public RegistrationRequestContext onEnable() {
		RegistrationRequestContext requestContext = super.onEnable();

			if (mAccountDataRef.get().getBool(EAccountSetting.Enabled)) {
				getChannel(ERegistrationChannel.RemoteSync).register(requestContext);
			}

		return requestContext;
	}

	@Override
    public RegistrationRequestContext onDisable() {
		RegistrationRequestContext requestContext = super.onDisable();

		getChannel(ERegistrationChannel.RemoteSync).unregister(requestContext);

		return requestContext;
	}

	@Override
    public RegistrationRequestContext onDelete() {
		RegistrationRequestContext requestContext = super.onDelete();

		// The subscription is disposed first, so a network event cannot rebuild the channel while
		// it is being torn down.
		networkDisposable.dispose();
		getChannel(ERegistrationChannel.RemoteSync).unregister(requestContext);
		getChannel(ERegistrationChannel.RemoteSync).destroy(requestContext, false);

		return requestContext;
	}

	@Override
	public RegistrationRequestContext onShutdown() {
		RegistrationRequestContext requestContext = super.onShutdown();

		// Same teardown as onDelete, except that destroy receives true instead of false.
		networkDisposable.dispose();
		getChannel(ERegistrationChannel.RemoteSync).unregister(requestContext);
		getChannel(ERegistrationChannel.RemoteSync).destroy(requestContext, true);

		return requestContext;
	}

	/**
	 * Rebuilds the channel the same way the base class handles setting changes: the full
	 * unregister, delete, create, register cycle when the account is enabled, and only delete and
	 * create when it is disabled, so the channel stays unregistered.
	 */
	private void handleConnectionTypeChange() {
		RegistrationRequestContext requestContext = new RegistrationRequestContext(RegistrationRequestContext.EOrigin.OnNetworkChanged);
		AbstractRegistrationChannel ctrl = getChannel(ERegistrationChannel.RemoteSync);

		if (mAccountDataRef.get().getBool(EAccountSetting.Enabled)) {
			ctrl.unregister(requestContext);
			ctrl.delete(requestContext);
			ctrl.create(requestContext);
			ctrl.register(requestContext);
		} else {
			ctrl.delete(requestContext);
			ctrl.create(requestContext);
		}
	}
}
