/*
 * Base class for one registration channel of an account. The public create, register, unregister,
 * delete and destroy calls do no work themselves: each wraps its request in a RegistrationAction
 * and puts it on the RegistrationActionThread started in the constructor. That thread is given a
 * private IRegistrationActionHandler, which forwards each action to the matching protected method
 * that subclasses implement, so subclass work happens on that thread rather than the caller's.
 * Subclasses report progress through setState, which notifies the observer only when the state
 * object actually changes. Once the thread is no longer alive, every public request is logged and
 * dropped, so a destroyed channel silently ignores further calls.
 */
package com.lanvino.common.controller.accounts.core.registration.channels;

import android.content.Context;
import android.os.Bundle;

import com.lanvino.common.controller.accounts.core.AccountData;
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts.core.registration.RegistrationRequestContext;
import com.lanvino.common.controller.accounts.core.registration.actions.ERegistrationAction;
import com.lanvino.common.controller.accounts.core.registration.actions.IRegistrationActionHandler;
import com.lanvino.common.controller.accounts.core.registration.actions.RegistrationAction;
import com.lanvino.common.controller.accounts.core.registration.actions.RegistrationActionThread;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.util.Log;
import com.rendator.sdk.android.SipPhoneAndroid;

import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

/**
 * An abstract Base Registration Channel. Clients must implement this and 
 * implement its abstract methods below for the announced supported channel 
 * specified in the {@link #getChannel} method.
 */
public abstract class AbstractRegistrationChannel {

    /**
     * Context, phone and account data are held weakly, so get() may return null once the owners
     * are collected; destroy checks for this, while the other request methods dereference the
     * account data directly.
     */
    protected WeakReference<Context> mContextRef;
    protected WeakReference<SipPhoneAndroid> mSipPhoneAndroidRef;
    protected WeakReference<AccountData> mAccountDataRef;
    /**
     * Current channel state; null until a subclass first calls setState.
     */
    protected IRegistrationChannelState mState;
    /**
     * Last error passed to setState, replaced on every call, including calls that leave the state
     * unchanged.
     */
    protected IRegistrationChannelError mError;
    protected final IRegistrationChannelObserver mObserver;
    /**
     * Opaque identifier supplied by the creator and only returned by getId.
     */
    private final String mId;
    /**
     * Started in the constructor; whether it is alive and not interrupted is what every request
     * method uses to decide that the channel has been destroyed.
     */
    protected RegistrationActionThread mRegistrationThread;
    /**
     * The thread's view of this channel: the action callbacks delegate to the protected methods of
     * the same name, and the getters give the thread the channel name, account name and current
     * state.
     */
    private final IRegistrationActionHandler mRegistrationActionHandler = new IRegistrationActionHandler() {
        
        @Override
        public ERegistrationState getState() {
            // Maps a missing channel state to a null registration state instead of dereferencing
            // it.
            return AbstractRegistrationChannel.this.getState() == null ? null : AbstractRegistrationChannel.this.getState().getState();
        }
        
        @Override
        public String getChannelName() {
            return AbstractRegistrationChannel.this.getChannel().name();
        }

        @Override
        public String getAccountName() {
            // Reads the account name through the weak reference at call time.
            return AbstractRegistrationChannel.this.mAccountDataRef.get().getStr(EAccountSetting.AccountName);
        }
        
        @Override
        public void createAction(final RegistrationAction action) {
            AbstractRegistrationChannel.this.createAction(action);
        }

        @Override
        public void registerAction(final RegistrationAction action) {
            AbstractRegistrationChannel.this.registerAction(action);
        }

        @Override
        public void unregisterAction(final RegistrationAction action) {
            AbstractRegistrationChannel.this.unregisterAction(action);
        }

        @Override
        public void deleteAction(final RegistrationAction action) {
            AbstractRegistrationChannel.this.deleteAction(action);
        }

        @Override
        public void destroyAction(final RegistrationAction action) {
            AbstractRegistrationChannel.this.destroyAction(action);
        }

        @Override
        public void stateChangeAction(final RegistrationAction action) {
            AbstractRegistrationChannel.this.stateChangeAction(action);
        }

        @Override
        public void stateChangeTimeout() {
            // The state is captured before the subclass recovers so the warning can show both the
            // old and the new state name.
            IRegistrationChannelState current = AbstractRegistrationChannel.this.getState();
            AbstractRegistrationChannel.this.stateChangeTimeout();
            Log.w("stateChangeTimeout - " + AbstractRegistrationChannel.this.getChannel() + " channel: state '" + current.getName() + "' recovered to state '" + AbstractRegistrationChannel.this.getState().getName() + "'");
        }
    };

    /**
     * accountData must be non-null here, since its identifier is read immediately to create the
     * thread.
     */
    public AbstractRegistrationChannel(Context context, SipPhoneAndroid sipPhoneAndroid, AccountData accountData,
            IRegistrationChannelObserver observer, String id) {
        
        mContextRef = new WeakReference<Context>(context);
        mSipPhoneAndroidRef = new WeakReference<SipPhoneAndroid>(sipPhoneAndroid);
        mAccountDataRef = new WeakReference<AccountData>(accountData);
        mObserver = observer;
        mId = id;

        mRegistrationThread = new RegistrationActionThread(mRegistrationActionHandler, accountData.getIdentifier());
        // The thread runs from construction on, so actions can be queued as soon as the
        // constructor returns.
        mRegistrationThread.start();
    }

    public abstract ERegistrationChannel getChannel();

    public String getId() {
        return mId;
    }

    public IRegistrationChannelState getState() {
        return mState;
    }

    public IRegistrationChannelError getError() {
        return mError;
    }

    /**
     * If the state changes, must invoke this to notify observer
     * 
     * @param state
     * @param error
     *            (can be null)
     */
    protected void setState(IRegistrationChannelState state, IRegistrationChannelError error, 
            RegistrationRequestContext requestContext) {
        // The error is stored even when the state is the same, so a repeated state with a new
        // error updates getError without a notification.
        mError = error;
        // Identity comparison: passing the same state object twice notifies only once, while a
        // different object notifies even if it is equal in content.
        if (mState != state) {
            mState = state;
            notifyStateChange(requestContext);
        }
    }

    /**
     * Subclasses may call this directly to notify the observer without changing the state.
     */
    protected void notifyStateChange(RegistrationRequestContext requestContext) {
        mObserver.onStateChanged(this, requestContext);
    }

    /**
     * Reads the state saved for this channel from the account's registration-state map, keyed by
     * getChannel().
     */
    protected IRegistrationChannelState getPersistedState() {
        return mAccountDataRef.get().getRegistrationState().get(getChannel());
    }

    @Deprecated
    public void create() {
        // The deprecated overloads all use a request context with the Undefined origin.
        create(new RegistrationRequestContext(RegistrationRequestContext.EOrigin.Undefined));
    }
    
    public void create(RegistrationRequestContext requestContext) {
        Log.d("create() - account: " + mAccountDataRef.get().getStr(EAccountSetting.AccountName) +
                " channel: " + getChannel().name() + " origin: " + requestContext.getOrigin().getName());

        
        // isAlive is false before start and after the thread's run has finished; in either case
        // the request is not queued, because no thread would pick it up.
        if (mRegistrationThread.isAlive() == false || mRegistrationThread.isInterrupted()) {
            Log.w("create() - " + getChannel().name() + " channel is destroyed already");
            return;
        }
        // Queued only; createAction runs later on the registration thread, after any actions
        // already queued.
        mRegistrationThread.put(new RegistrationAction(ERegistrationAction.Create, requestContext));
    }
    
    @Deprecated
    public void register() {
        register(new RegistrationRequestContext(RegistrationRequestContext.EOrigin.Undefined));
    }

    public void register(RegistrationRequestContext requestContext) {
        Log.d("register() - account: " + mAccountDataRef.get().getStr(EAccountSetting.AccountName) +
                " channel: " + getChannel().name() + " origin: " + requestContext.getOrigin().getName());

        // Same guard as in create, so register requests after the thread has ended are dropped.
        if (mRegistrationThread.isAlive() == false || mRegistrationThread.isInterrupted()) {
            Log.w("register() - " + getChannel().name() + " channel is destroyed already");
            return;
        }
        mRegistrationThread.put(new RegistrationAction(ERegistrationAction.Register, requestContext));
    }
    
    @Deprecated
    public void unregister() {
        unregister(new RegistrationRequestContext(RegistrationRequestContext.EOrigin.Undefined));
    }

    public void unregister(RegistrationRequestContext requestContext) {
        Log.d("unregister() - account: " + mAccountDataRef.get().getStr(EAccountSetting.AccountName) +
                " channel: " + getChannel().name() + " origin: " + requestContext.getOrigin().getName());

        // Same liveness guard; a dropped unregister request produces only the warning.
        if (mRegistrationThread.isAlive() == false || mRegistrationThread.isInterrupted()) {
            Log.w("unregister() - " + getChannel().name() + " channel is destroyed already");
            return;
        }
        mRegistrationThread.put(new RegistrationAction(ERegistrationAction.Unregister, requestContext));
    }
    
    @Deprecated
    public void delete() {
        delete(new RegistrationRequestContext(RegistrationRequestContext.EOrigin.Undefined));
    }
    
    public void delete(RegistrationRequestContext requestContext) {
        Log.d("delete() - account: " + mAccountDataRef.get().getStr(EAccountSetting.AccountName) +
                " channel: " + getChannel().name() + " origin: " + requestContext.getOrigin().getName());

        // Same liveness guard; a dropped delete request produces only the warning.
        if (mRegistrationThread.isAlive() == false || mRegistrationThread.isInterrupted()) {
            Log.w("delete() - " + getChannel().name() + " channel is destroyed already");
            return;
        }
        mRegistrationThread.put(new RegistrationAction(ERegistrationAction.Delete, requestContext));
    }

    @Deprecated
    public void destroy() {
        // The deprecated form never counts as shutting down, so it waits the shorter 500 ms.
        destroy(new RegistrationRequestContext(RegistrationRequestContext.EOrigin.Undefined), false);
    }
    
    /**
     * Queues a Destroy action and then blocks the caller for a bounded time while the thread
     * processes the queue; if the timeout expires first, the method returns anyway and
     * destroyAction may still run later.
     */
    public void destroy(RegistrationRequestContext requestContext, boolean isShuttingDown) {
        // The account data may already be gone during teardown, so its name is logged as "null"
        // instead of being dereferenced.
        AccountData accountData = mAccountDataRef.get();
        Log.d("destroy() - account: " + (accountData == null ? "null" : accountData.getStr(EAccountSetting.AccountName)) +
                " channel: " + getChannel().name() + " origin: " + requestContext.getOrigin().getName());
        
        if (mRegistrationThread.isAlive() == false || mRegistrationThread.isInterrupted()) {
            Log.w("destroy() - " + getChannel().name() + " channel is destroyed already");
            return;
        }
        
        mRegistrationThread.put(new RegistrationAction(ERegistrationAction.Destroy, requestContext));
        
        try {
            AccountData ad = mAccountDataRef.get();
            String id = ad==null ? "null" : ad.getIdentifier();
            Log.v("destroy() - waiting on join "+this.getClass().getSimpleName() + " " + id);
            // Shutdown gets a longer wait, 2000 ms, than an ordinary destroy, 500 ms, for the
            // queued actions to finish.
            if(isShuttingDown)
            {
                mRegistrationThread.join(2000);
            }
            else
            {
                mRegistrationThread.join(500);
            }
            Log.v("destroy() - joined "+this.getClass().getSimpleName() + " " + id);
            
        } catch(InterruptedException e) {
            Log.d("destroy() - interrupted "+this.getClass().getSimpleName() + " ");
            // Restores the interrupted flag cleared by join so code further up the caller's stack
            // can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Notifies the observer that the channel has been destroyed.
     */
    protected void destroyAction(RegistrationAction action) {
        // The observer receives the request context that came with the Destroy action, so it can
        // tell where the destroy originated.
        mObserver.onDestroyed(this, action.getRequestContext());
    }

    /**
     * Each implementation of this abstract class must define which global
     * settings it needs in order to operate.
     * 
     * @return A set of ESetting objects
     */
    abstract public Set<ESetting> getGlobalSettings();

    /**
     * Each implementation of this abstract class must define which account
     * settings it needs in order to operate.
     * 
     * @return A set of EAccountSetting objects
     */
    abstract public Set<EAccountSetting> getAccountSettings();

    /**
     * Each implementation of this abstract class can define its running data.
     * 
     * @return A map keyed by ERegistrationChannelData
     */
    public Map<ERegistrationChannelData, Object> getData()
    {
        // Default: a new, empty EnumMap on each call; subclasses override this to expose their own
        // data.
        return new EnumMap<ERegistrationChannelData, Object>(ERegistrationChannelData.class);
    }

    /**
     * Each implementation of this abstract class can have different handling
     * when external events occur.
     * 
     * @param data
     *            Data of the event
     */
    public void handleExternalEvent(RegistrationRequestContext requestContext, android.os.Bundle data)
    {
        
    }
    
    /**
     * Each implementation of this abstract class can have different handling
     * when external events occur.
     * 
     * @param event
     *            The type of the event
     * @param data
     *            Data of the event
     */
    public void handleExternalEvent(RegistrationRequestContext requestContext,
            String event, Object data)
    {
        
    }
    
    /**
     * Looks at the next queued action without removing it; returns null when nothing is queued.
     */
    public ERegistrationAction peekNextAction() {
        final RegistrationAction action = mRegistrationThread.peek();
        if(action != null) {
            return action.getAction();
        } else {
            return null;
        }
    }
    
    /**
     * Called on the registration thread for each queued Register action.
     */
    protected abstract void registerAction(RegistrationAction action);

    protected abstract void unregisterAction(RegistrationAction action);
    
    protected abstract void deleteAction(RegistrationAction action);
    
    protected abstract void stateChangeAction(RegistrationAction action);
    
    /**
     * Called from the handler when the thread reports a state-change timeout; the implementation
     * is expected to move the channel to a new state, which the handler then logs.
     */
    protected abstract void stateChangeTimeout();
    
    protected abstract void createAction(RegistrationAction action);
    
    /**
     * For subclasses to queue follow-up actions, for example from callbacks; uses the same
     * liveness guard as the public requests, so actions put after the thread has ended are logged
     * and lost.
     */
    protected void putOnThread(final RegistrationAction action) {
        if (mRegistrationThread.isAlive() == false || mRegistrationThread.isInterrupted()) {
            Log.w("putOnThread - trying to put " + action + " on channel " 
                    + getChannel().name() + " but channel is destroyed already.");
            return;
        }
        
        mRegistrationThread.put(action);
    }
}
