/*
 * Keeps the set of live screens for one activity, creates them by reflection when first asked for,
 * places their layouts into container views and moves each one through the CREATED, STARTED,
 * RESUMED, PAUSED, STOPPED and DESTROYED states, asking the screen's current state through
 * canTransitionTo before every step. The onActivity* callbacks first record the new activity state
 * and then pass the event to every tracked screen, with the coordinator screen handled after all
 * the others. Menus, key presses, back presses, intents, permission results and activity results
 * are routed either to the coordinator or to all screens. show and hide post their work to a
 * main-looper Handler, while their synchronous variants run at once; endLifecycle drops every
 * screen and every pending post.
 */
package com.lanvino.common.uiframework.screens;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.viewbinding.ViewBinding;

import com.lanvino.common.metrics.PerfLog;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.uiframework.IntentResolver;
import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.common.uiframework.activities.EActivityState;
import com.lanvino.common.uiframework.helpers.AbstractIntentHandler;
import com.lanvino.common.uiframework.popups.ScreenHolder;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.screens.AbstractScreen.EScreenState;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ScreenManager {

    /**
     * Bundle key set to true by onActivitySavingState once all screens have saved their state.
     */
    public static final String KEY_SAVED_STATE = "KEY_SAVED_STATE";
    /**
     * When a show config carries this key as true, transitionIn starts the screen but leaves it
     * un-resumed.
     */
    public static final String KEY_SKIP_RESUME = "KEY_SKIP_RESUME";
    /**
     * Written from mIsMultiWindowState on save and read back into mWasMultiWindowState when the
     * activity is recreated from that bundle.
     */
    public static final String KEY_MULTI_WINDOW_FLAG = "KEY_MULTI_WINDOW_FLAG";
    /**
     * Intent extra set to true on intents that the coordinator's intent handler accepted, readable
     * through hasHandledIntentFlag.
     */
    private static final String KEY_INTENT_HANDLED = "KEY_INTENT_HANDLED";

    // These limits makes sense only for UI-thread-executed methods that syncronously
    // are executed by the framework
    private static final int DEBUG_LIMIT_CREATE = 300;
    /**
     * Limits are in milliseconds and compared with the PerfLog trace duration in
     * executeAndMeasure; going over only logs a warning, and only in debug mode.
     */
    private static final int DEBUG_LIMIT_DESTROY = 300;
    private static final int DEBUG_LIMIT_PAUSE = 20;
    private static final int DEBUG_LIMIT_RESUME = 20;
    private static final int DEBUG_LIMIT_START = 30;
    private static final int DEBUG_LIMIT_STOP = 30;
    private static final int DEBUG_LIMIT_SAVE_STATE = 30;
    private static final int DEBUG_LIMIT_RESTORE_STATE = 30;
    private static final int DEBUG_LIMIT_PERMISSION_RESULT = 30;
    private static final int DEBUG_LIMIT_ACTIVITY_RESULT = 30;

    private final AbstractActivity mActivity;
    /**
     * brand() maps a descriptor to its branded variant; getOrCreate and getHierarchyLevel call it
     * without a null check, so setScreenBranding must run before them, while getScreen tolerates a
     * null branding.
     */
    private IScreenBranding mScreenBranding;
    /**
     * Each onActivity* callback updates this before moving screens, so the canTransitionTo checks
     * judge against the new activity state.
     */
    private EActivityState mActivityState = EActivityState.NONE;
    /**
     * Null until onActivityCreate, so getSupportFragmentManager may only be called after it.
     */
    private WeakReference<FragmentManager> mSupportFragmentManager;
    /**
     * Both flags change only in onActivityCreate with a saved state; every transition check passes
     * their OR as the multi-window argument, so either one being true counts as multi-window.
     */
    private boolean mIsMultiWindowState;
    private boolean mWasMultiWindowState;
    /**
     * Last screen created by getOrCreate that implements ICoordinator; it supplies the default
     * menu, the intent handler, first refusal on key presses and back handling.
     */
    private ICoordinator mCoordinator = null;
    /**
     * FIFO of intents waiting for onActivityResume, where they are drained through the
     * coordinator's intent handler.
     */
    private Queue<Intent> mPendingIntents = new LinkedList<>();
    /**
     * Insertion order decides which screen wins in findViewById and onKeyDown; the concurrent
     * queue lets screens be removed while another loop walks the collection without a
     * ConcurrentModificationException.
     */
    private Collection<AbstractScreen> mScreens = new ConcurrentLinkedQueue<AbstractScreen>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds null until the first post; postValue applies the value later on the main thread, so a
     * read right after forceStayInComposeNavigation may still see the old value.
     */
    private final MutableLiveData<Boolean> overrideBackForComposeNavigation = new MutableLiveData<>();
    /**
     * Posted true when onBackBackPressed intercepts back for compose navigation; observers see the
     * press through this value.
     */
    public final MutableLiveData<Boolean> backIsPressedLiveData = new MutableLiveData<>(false);

    public ScreenManager(AbstractActivity activity) {
        mActivity = activity;
        Log.v("Constructed ScreenManager");
    }

    public EActivityState getActivityState(){
        return mActivityState;
    }

    public AbstractActivity getActivity(){
        return mActivity;
    }

    public void setScreenBranding(IScreenBranding screenBranding){
        mScreenBranding = screenBranding;
    }

    public IScreenBranding getScreenBranding(){
        return mScreenBranding;
    }

    public Handler getHandler(){
        return mHandler;
    }

    /**
     * Returns null once the fragment manager has been garbage collected, since only a weak
     * reference is kept.
     */
    public FragmentManager getSupportFragmentManager(){
        return mSupportFragmentManager.get();
    }

    public boolean isMultiWindowState() {
        return mIsMultiWindowState;
    }

    public boolean wasMultiWindowState(){
        return mWasMultiWindowState;
    }

    /**
     * Returns the coordinator only when it also implements IDefaultMenuProvider, otherwise null,
     * so callers must check before use.
     */
    public IDefaultMenuProvider getDefaultMenuProvider(){
        if(mCoordinator instanceof IDefaultMenuProvider){
            return (IDefaultMenuProvider) mCoordinator;
        } else {
            return null;
        }
    }

    /**
     * The screen gets the first chance; the default menu provider is asked only if the screen did
     * not handle the click. Returns true when either of them handled it.
     */
    public boolean onMenuItemClick(final MenuItem item, final AbstractScreen screen){

        boolean handled = false;

        handled = screen.onMenuItemClick(item);
        if(handled){
            Log.d("MenuItem '"+item.getTitle()+"' click handled by the screen");
        } else {
            if(getDefaultMenuProvider() != null){
                handled = getDefaultMenuProvider().onMenuItemClick(item);
            }
            if(handled){
                // Every tracked screen posts a menu invalidation, not only the one that was
                // clicked, and none is posted once the activity is finishing.
                if(!mActivity.isFinishing()){
                    // The menu presumably is going to be inflated again. Let's try to improve response time
                    // by invalidating/updating ALL options menus.
                    for(AbstractScreen s : mScreens){
                        s.postInvalidateMenu("MENU_INFLATION_UPDATE");
                    }
                }
                Log.d("MenuItem '"+item.getTitle()+"' click handled by the default menu provider");
            } else {
                Log.w("MenuItem '"+item.getTitle()+"' click not handled");
            }
        }

        return handled;
    }

    /**
     * Does nothing when the activity is gone or finishing. Otherwise default menu items are
     * inflated first and the screen's own items after them, so the screen's items come later in
     * the menu.
     */
    public void inflateMenu(final MenuInflater inflater, final Menu menu, final AbstractScreen screen, String postponeInflationFlag) {

        AbstractActivity activity = getActivity();
        if(activity == null || !AndroidUtils.isActivityLiving(activity)){
            Log.w("inflateMenu: Not inflating, activity finished or finishing");
            return;
        }

        // Without clearing, each repeated inflation would append a second copy of every item.
        menu.clear();

        // ICoordinator has a default menu to be presented on all screens
        if(!screen.isInsideDialog() && getDefaultMenuProvider() != null){
            inflater.inflate(getDefaultMenuProvider().getMenuId(), menu);
        }

        // Shown screen can have a menu too
        int menuId = screen.getMenuId();
        // -1 is the screen's way of saying it has no menu of its own.
        if(menuId != -1){
            inflater.inflate(menuId, menu);
        }

        // Update menu item visibility etc in the end
        updateMenuItems(menu, screen, postponeInflationFlag);

    }

    /**
     * The provider and the screen may only remove or hide items. In debug mode a grown item count
     * throws, e.g. 5 items before the provider update and 6 after; in release builds the growth
     * passes silently.
     */
    public void updateMenuItems(final Menu menu, final AbstractScreen screen, String postponeInflationFlag){

        if(getDefaultMenuProvider() != null){
            int itemCountBeforeProviderUpdate = menu.size();

            // Update default menu items
            getDefaultMenuProvider().updateMenuItems(menu, postponeInflationFlag);

            int itemCountAfterProviderUpdate = menu.size();
            if(BriaGraph.INSTANCE.getClientConfig().isDebugMode() && itemCountAfterProviderUpdate > itemCountBeforeProviderUpdate){
                throw new RuntimeException("Method updateMenuItems() should only remove or hide menu items, not add them.");
            }
        }

        // Counted after the provider update so that only the screen's own changes are compared
        // below.
        int itemCountBeforeScreenUpdate = menu.size();
        {
            // Update menu items of the shown screen
            screen.updateMenuItems(menu, postponeInflationFlag);

            // By default, it will only recolor menu items unless updated by screen implementation.
            screen.recolorMenuItems(); // Use tint color for icons and text
        }


        int itemCountAfterScreenUpdate = menu.size();

        // Only a drop to zero closes the menu, e.g. 3 items before the screen update and 0 after;
        // a menu that was already empty is left alone.
        if(itemCountBeforeScreenUpdate > 0 && itemCountAfterScreenUpdate == 0){
            // All items removed during menu update.
            // This prevents opening the empty menu when clicking on the 3-dot call-action-button.
            menu.close();
        }

        if(BriaGraph.INSTANCE.getClientConfig().isDebugMode() && itemCountAfterScreenUpdate > itemCountBeforeScreenUpdate){
            throw new RuntimeException("Method #updateMenuItems() should only remove or hide menu items, not add them.\n");
        }
    }

    /**
     * Searches each tracked screen's layout in list order and returns the first match, skipping
     * screens without a layout; returns null when no screen has the id. The result is cast to
     * whatever T the caller expects.
     */
    public <T extends View> T findViewById(int resId){
        for(AbstractScreen screen : mScreens){
            ViewGroup screenLayout = screen.getLayout();
            if(screenLayout != null){
                T view = screenLayout.findViewById(resId);
                if(view != null){
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * Returns the tracked screen of the branded class if there is one. Otherwise it builds a new
     * instance through its no-argument declared constructor, made accessible so a non-public one
     * works, then sets descriptor and parent and prepares it. The new screen is added to mScreens
     * and gets onCreate only if the CREATED transition is allowed; if not, it is still returned
     * but not tracked, so getScreen will not find it later.
     */
    public AbstractScreen getOrCreate(final IScreenEnum screenEnum, Bundle cfg, ScreenHolder holder) {
        final IScreenEnum branded = mScreenBranding.brand(screenEnum);
        final AbstractScreen<?,?> got = getScreen(branded);
        if (got != null) {
            return got;
        }
        try {
            Constructor<? extends AbstractScreen> constructor = branded.getScreenClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            AbstractScreen<?, ?> rv = constructor.newInstance();
            // The coordinator is recorded before the state check, so it is set even when the new
            // screen is not tracked.
            if (rv instanceof ICoordinator) {
                mCoordinator = (ICoordinator) rv;
            }
            rv.setDescriptor(branded);
            rv.setParent(branded.getParent());
            rv.prepare(this, BriaGraph.INSTANCE.getPresenterManager(), holder);

            // Same multi-window flag that every transition check in this class builds.
            boolean isMultiWindow = mIsMultiWindowState || mWasMultiWindowState;
            if (rv.getState().canTransitionTo(EScreenState.CREATED, getActivityState(), isMultiWindow)) {
                smartStateOkLog(rv.getName(), rv.getState(), EScreenState.CREATED, false);
                // Added before onCreate so lookups made from inside onCreate already find it; the
                // state is set only after onCreate returns, so during onCreate the screen still
                // reports its old state.
                mScreens.add(rv);
                executeAndMeasure(() -> rv.onCreate(cfg), rv.getName() + "#onCreate()", DEBUG_LIMIT_CREATE);
                rv.setState(EScreenState.CREATED);
            } else {
                smartStateFailLog(rv.getName(), rv.getState(), EScreenState.CREATED);
            }
            return rv;
        } catch (InvocationTargetException | NoSuchMethodException | InstantiationException | IllegalAccessException reflectionException) {
            Log.e("reflectionException: ", reflectionException);
            throw new RuntimeException(reflectionException);
        } catch (Throwable closureGetOrCreateError) {
            Log.e("getOrCreate error: ", closureGetOrCreateError);
            throw closureGetOrCreateError;
        }
    }

    /**
     * Returns null with an error log for a null descriptor. After branding, a screen matches only
     * if its class equals the descriptor's screen class exactly; a subclass does not match, and
     * two descriptors with the same screen class resolve to the same instance.
     */
    public AbstractScreen getScreen(IScreenEnum descriptor) {
        if (descriptor == null) {
            Log.e("Screen enum is null.");
            return null;
        }
        if (mScreenBranding != null) {
            descriptor = mScreenBranding.brand(descriptor);
        }
        final Class<?> want = descriptor.getScreenClass();
        for (AbstractScreen<?, ?> s : mScreens) {
            if (s.getClass().equals(want)) {
                return s;
            }
        }
        return null;
    }

    public ICoordinator getCoordinator(){
        return mCoordinator;
    }

    /**
     * Matches by getName against the given string. Container tags hold screen names, and
     * String.valueOf turns a missing tag into the text "null", which callers pass here.
     */
    public AbstractScreen findScreenByName(String screenName) {

        final Collection<AbstractScreen> screens = mScreens;
        if (screens != null) {
            for (AbstractScreen<?, ?> s : screens) {
                if (s.getName().equals(screenName)) {
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * Runs later on the main thread with no ScreenHolder, so the screen is not yet shown when this
     * returns.
     */
    public void show(final IScreenEnum screen, final ViewGroup container, Bundle cfg) {
        mHandler.post(() -> synchronousShow(screen, container, null, cfg));
    }

    /**
     * Gets or creates the screen, takes out whatever screen the container's tag names, attaches
     * the new layout full size, tags the container with the new name and then starts and resumes
     * the screen.
     */
    public void synchronousShow(final IScreenEnum screenEnum, final ViewGroup container, final ScreenHolder screenHolder, final Bundle cfg) {

        // Runs outside the try below, so its errors are logged by getOrCreate rather than by this
        // method's catch.
        final AbstractScreen<?,?> screen = getOrCreate(screenEnum, cfg, screenHolder);
        try {
            if (BriaGraph.INSTANCE.getClientConfig().isDebugMode()) {
                Log.d("Showing screen " + screenEnum.name() + " into container " + container);
            }
            final AbstractScreen<?, ?> oldScreen = findScreenByName(String.valueOf(container.getTag()));
            if (oldScreen != null) {
                // The screen has moved past CREATED. If it is the one already in this container,
                // it only receives the new config and nothing is re-attached; otherwise the old
                // screen is hidden and destroyed.
                if (screen.getState() != EScreenState.CREATED) {
                    if (screen.getName().equals(String.valueOf(container.getTag()))) {
                        // Screen showing other sections
                        screen.onNewConfig(cfg);
                        return;
                    }
                    synchronousHide(oldScreen, container);
                } else if (!screen.getName().equals(String.valueOf(container.getTag()))) {
                    transitionOut(oldScreen);
                }
                mScreens.remove(oldScreen);
            }

            // A View can have only one parent, so the layout is detached from any earlier parent
            // before addView, which would otherwise throw.
            container.removeAllViews();
            if (screen.getLayout().getParent() != null) {
                ((ViewGroup) screen.getLayout().getParent()).removeView(screen.getLayout());
            }

            final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(screen.getLayout(), lp);
            // The tag is how hide and later shows find the screen currently in this container.
            container.setTag(screen.getName());

            transitionIn((AbstractScreen<? extends AbstractPresenter,? extends ViewBinding>) screen, cfg);
        } catch (Throwable e) {
            String screenName = "Could not show 'unknown' screen";
            try {
                screenName = "Could not show screen " + screen.getClass().getSimpleName();
            }catch(Exception e2){
                // Keep the generic message
            }
            Log.e(screenName + " into container " + container, e);
            throw e;
        }
    }

    /**
     * When the tag names a tracked screen, the hide is posted and happens later; otherwise the
     * container is cleared and untagged right away.
     */
    public void hide(ViewGroup container) {

        AbstractScreen screen = findScreenByName(String.valueOf(container.getTag()));

        if(screen != null) {
            hide(screen, container);
        } else {
            if (BriaGraph.INSTANCE.getClientConfig().isDebugMode()) {
                Log.d("Hiding everything from container " + container);
            }
            container.removeAllViews();
            container.setTag(null);
        }
    }

    public void hide(final AbstractScreen<? extends AbstractPresenter,? extends ViewBinding> screen, final ViewGroup container) {
        mHandler.post(() -> synchronousHide(screen, container));
    }
    /**
     * Returns silently unless the screen's layout sits directly in this container. The screen is
     * then paused, stopped and destroyed, detached, and removed from mScreens, so the next show of
     * it creates a new instance.
     */
    public void synchronousHide(final AbstractScreen screen, final ViewGroup container) {
        try {
            if (screen.getLayout().getParent() != container) {
                return; // Not shown in this container
            }
            if (BriaGraph.INSTANCE.getClientConfig().isDebugMode()) {
                Log.d("Hiding screen " + screen.getName() + " from container " + container);
            }

            transitionOut(screen);
            if (screen.getLayout().getParent() != null) {
                ((ViewGroup) screen.getLayout().getParent()).removeView(screen.getLayout());
            }
            container.removeAllViews();

            container.setTag(null);
            mScreens.remove(screen);
        } catch (Throwable e){
            String msg = "Could not hide screen " + screen.getClass().getSimpleName();
            Log.e(msg + " from container "+ container, e);
            throw e;
        }
    }

    /**
     * Starts the screen if allowed, then resumes it unless the config asks to skip that. Resuming
     * looks the screen up again by descriptor, so a screen not in mScreens only logs that it is
     * missing.
     */
    private void transitionIn(final AbstractScreen<? extends AbstractPresenter,? extends ViewBinding> screen, Bundle cfg) {

        boolean isMultiWindow = mIsMultiWindowState || mWasMultiWindowState;
        if (screen.getState().canTransitionTo(EScreenState.STARTED, getActivityState(), isMultiWindow)) {
            smartStateOkLog(screen.getName(), screen.getState(), EScreenState.STARTED, false);
            executeAndMeasure(() -> screen.onStart(cfg), screen.getName() + "#onStart()", DEBUG_LIMIT_START);
            screen.setState(EScreenState.STARTED);
        } else {
            smartStateFailLog(screen.getName(), screen.getState(), EScreenState.STARTED);
        }

        // A null config never skips resuming.
        if(cfg != null && cfg.getBoolean(KEY_SKIP_RESUME, false)){
            return;
        }

        resumeScreen(screen.getDescriptor(), false);
    }

    /**
     * Pauses, stops and destroys the screen in that order, each step gated on its own transition
     * check. onStop and onDestroy get false and are not timed.
     */
    private void transitionOut(final AbstractScreen screen) {

        pauseScreen(screen.getDescriptor(), false);

        boolean isMultiWindow = mIsMultiWindowState || mWasMultiWindowState;
        if(screen.getState().canTransitionTo(EScreenState.STOPPED,getActivityState(),isMultiWindow)) {
            smartStateOkLog(screen.getName(), screen.getState(), EScreenState.STOPPED, false);
            screen.onStop(false);
            screen.setState(EScreenState.STOPPED);
        } else {
            smartStateFailLog(screen.getName(), screen.getState(), EScreenState.STOPPED);
        }

        if(screen.getState().canTransitionTo(EScreenState.DESTROYED,getActivityState(),isMultiWindow)) {
            smartStateOkLog(screen.getName(), screen.getState(), EScreenState.DESTROYED,false);
            screen.onDestroy(false);
            screen.setState(EScreenState.DESTROYED);
        } else {
            smartStateFailLog(screen.getName(), screen.getState(), EScreenState.DESTROYED);
        }
    }

    /**
     * Looks the screen up by its descriptor and resumes it if allowed; activityLifeCycle only
     * changes the log text. A null descriptor or an untracked screen logs an error and does
     * nothing.
     */
    public void resumeScreen(IScreenEnum screenEnum, boolean activityLifeCycle) {
        if(screenEnum == null){
            Log.e("Cannot resume a screen associated with a null-screen descriptor");
            return;
        }

        AbstractScreen screen = getScreen(screenEnum);
        if(screen != null){
            boolean isMultiWindow = mIsMultiWindowState || mWasMultiWindowState;
            if(screen.getState().canTransitionTo(EScreenState.RESUMED,getActivityState(),isMultiWindow)) {
                smartStateOkLog(screen.getName(), screen.getState(), EScreenState.RESUMED, activityLifeCycle);
                executeAndMeasure(screen::onResume, screen.getName() + "#onResume()", DEBUG_LIMIT_RESUME);
                screen.setState(EScreenState.RESUMED);
            } else {
                smartStateFailLog(screen.getName(), screen.getState(), EScreenState.RESUMED);
            }
        } else {
            Log.e("Cannot resume a missing screen: "+screenEnum+", activity state: "+mActivityState);
        }
    }

    /**
     * Looks the screen up by descriptor and pauses it if allowed; onPause receives true when there
     * is no activity or the activity is finishing.
     */
    public void pauseScreen(IScreenEnum screenEnum, boolean activityLifeCycle) {

        if(screenEnum == null){
            Log.e("Cannot pause a screen associated with a null-screen descriptor");
            return;
        }
        AbstractScreen screen = getScreen(screenEnum);
        if(screen != null){
            boolean isMultiWindow = mIsMultiWindowState || mWasMultiWindowState;
            if(screen.getState().canTransitionTo(EScreenState.PAUSED,getActivityState(),isMultiWindow)) {
                smartStateOkLog(screen.getName(), screen.getState(), EScreenState.PAUSED, activityLifeCycle);
                executeAndMeasure(() -> screen.onPause(getActivity() == null || getActivity().isFinishing()), screen.getName() + "#onPause()", DEBUG_LIMIT_PAUSE);
                screen.setState(EScreenState.PAUSED);
            } else {
                smartStateFailLog(screen.getName(), screen.getState(), EScreenState.PAUSED);
            }
        } else {
            Log.e("Cannot pause a missing screen: "+screenEnum+", activity state: "+mActivityState);
        }
    }

    /**
     * Counts the screen plus its ancestors through branded parents, with null as level 0. Example:
     * a screen whose parent P has no parent gives 1 for P plus 1, so level 2.
     */
    public int getHierarchyLevel(IScreenEnum screen){
        return (screen == null) ? 0 : getHierarchyLevel(mScreenBranding.brand(screen).getParent()) + 1;
    }

    /**
     * Returns false for a null descriptor or a screen not being tracked.
     */
    public boolean shouldStayUnderKeyboard(IScreenEnum screenEnum) {
        if(screenEnum == null){
            return false;
        }
        AbstractScreen screen = getScreen(screenEnum);
        if(screen != null){
            return screen.shouldStayUnderKeyboard();
		}
		return false;
	}

    /**
     * Returns false for a null descriptor or a screen not being tracked.
     */
    public boolean forceKeyboardMax(IScreenEnum screenEnum) {
        if(screenEnum == null){
            return false;
        }
    	AbstractScreen screen = getScreen(screenEnum);
        if(screen != null){
            return screen.forceKeyboardMax();
        }
		return false;
	}

    public void queuePendingIntent(final Intent intent) {
        mPendingIntents.add(intent);
    }

    /**
     * Returns null on an empty queue instead of letting remove() throw NoSuchElementException.
     */
    public Intent dequeuePendingIntent() {
        if (mPendingIntents.isEmpty()) {
            return null;
        }
        return mPendingIntents.remove();
    }

    /**
     * The coordinator gets the key first; if it does not consume it, visible non-coordinator
     * screens are tried in list order until one consumes it. The cast holds because mCoordinator
     * is only ever assigned from AbstractScreen instances.
     */
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        boolean consumed = false;

        final AbstractScreen coordinator = (AbstractScreen) mCoordinator;
        if (coordinator != null && coordinator.onKeyDown(keyCode, event)) {
            consumed = true;
        } else {
            for (AbstractScreen<?, ?> s : mScreens) {
                if (s != coordinator && s.isVisible()) {
                    if (s.onKeyDown(keyCode, event)) {
                        consumed = true;
                        break;
                    }
                }
            }
        }

        return consumed;
    }

    /**
     * Runs the task synchronously between trace start and stop; the duration may be null, in which
     * case no warning is possible. Example: an onResume taking 35 ms against the limit of 20 logs
     * a warning in debug mode.
     */
    private void executeAndMeasure(final Runnable task, final String taskName, final long timeLimit) {
        final PerfLog.Trace trace = PerfLog.INSTANCE.startTrace(taskName);
        task.run();
        trace.stop();

        final Long takenTime = trace.getDurationMillis();
        if(takenTime != null && takenTime > timeLimit && BriaGraph.INSTANCE.getClientConfig().isDebugMode()){
            Log.w("Task '"+taskName+"' is taking too long ("+takenTime+"ms, limit is "+timeLimit+"ms)");
        }
    }

    /**
     * Produces, for example, "Transitioning screen X from CREATED to STARTED, not by activity",
     * only in debug mode.
     */
    private void smartStateOkLog(String name, EScreenState old, EScreenState _new, boolean activityLifeCycle) {
        if(BriaGraph.INSTANCE.getClientConfig().isDebugMode()){
            String msg = String.format("Transitioning screen %s from %s to %s", name, old.name(), _new.name());
            Log.d(msg + ", " + ((activityLifeCycle) ? "" : "not ") + "by activity");
        }
    }

    private void smartStateFailLog(String name, EScreenState old, EScreenState _new) {
        if(BriaGraph.INSTANCE.getClientConfig().isDebugMode()){
            String msg = String.format("Won't transition screen %s from %s to %s", name, old.name(), _new.name());
            Log.d(msg);
        }
    }

    /**
     * Missing key reads as false, i.e. not multi-window.
     */
    private boolean hasMultiWindowFlag(final Bundle savedState){
        return savedState.getBoolean(KEY_MULTI_WINDOW_FLAG, false);
    }
    private void setMultiWindowFlag(final Bundle savedState, boolean isMultiWindowState){
        savedState.putBoolean(KEY_MULTI_WINDOW_FLAG, isMultiWindowState);
    }
    private void setStateSavedFlag(final Bundle savedState, boolean savedOk){
        savedState.putBoolean(KEY_SAVED_STATE, savedOk);
    }

    /**
     * False for a null intent or an intent without the extra.
     */
    public static boolean hasHandledIntentFlag(final Intent intent){
        return (intent != null) && intent.getBooleanExtra(KEY_INTENT_HANDLED, false);
    }
    private static void setHandledIntentFlag(final Intent intent){
        if(intent != null){
            intent.putExtra(KEY_INTENT_HANDLED,true);
        }
    }

    /**
     * Multi-window flags are refreshed only when the activity is recreated from saved state; on a
     * fresh create they keep their earlier values, false at first.
     */
    public void onActivityCreate(final AbstractActivity activity, Bundle savedState){
        mActivityState = EActivityState.CREATED;
        mSupportFragmentManager = new WeakReference<>(activity.getSupportFragmentManager());

        if(savedState != null){
            mIsMultiWindowState = AndroidUtils.isInMultiWindowMode(activity);
            mWasMultiWindowState = hasMultiWindowFlag(savedState);
        }
    }

    /**
     * Starts every non-coordinator screen that may start, then the coordinator last. Only the last
     * ICoordinator found in the list goes through the coordinator branch; any earlier one is
     * skipped.
     */
    public void onActivityStart(final AbstractActivity activity, Bundle savedState) {
        boolean isMultiWindow = mIsMultiWindowState || mWasMultiWindowState;
        mActivityState = EActivityState.STARTED;

        // On activity start, get configuration either from saved state or from intent
        if(savedState == null && activity.getIntent() != null && activity.getIntent().getExtras() != null){
            // A copy, so screens changing the bundle do not alter the intent's own extras.
            savedState = new Bundle(activity.getIntent().getExtras());
        }

        AbstractScreen coordinator = null;
        for(final AbstractScreen s : mScreens){
            if(s instanceof ICoordinator){
                coordinator = s;
            }else {
                if (s.getState().canTransitionTo(EScreenState.STARTED,getActivityState(),isMultiWindow)){
                    smartStateOkLog(s.getName(), s.getState(), EScreenState.STARTED,true); // These are from activity
                    // savedState is reassigned above, so the lambda needs this effectively final
                    // copy.
                    Bundle finalSavedState = savedState;
                    executeAndMeasure(() -> s.onStart(finalSavedState), s.getName() + "#onStart()", DEBUG_LIMIT_START);
                    s.setState(EScreenState.STARTED);
                } else {
                    smartStateFailLog(s.getName(), s.getState(), EScreenState.STARTED);
                }
            }
        }

        if(coordinator != null){
            final AbstractScreen _coordinator = coordinator; // pass to lambda
            if (_coordinator.getState().canTransitionTo(EScreenState.STARTED,getActivityState(),isMultiWindow)) {
                smartStateOkLog(coordinator.getName(), coordinator.getState(), EScreenState.STARTED,true);
                Bundle finalSavedState = savedState;
                executeAndMeasure(() -> _coordinator.onStart(finalSavedState), coordinator.getName() + "#onStart()", DEBUG_LIMIT_START);
                coordinator.setState(EScreenState.STARTED);
            } else {
                smartStateFailLog(coordinator.getName(), coordinator.getState(), EScreenState.STARTED);
            }
        } else {
            Log.w("Coordinator is null?");
        }
    }

    /**
     * Resumes non-coordinator screens that are not inside a pager, then the coordinator, then
     * drains queued intents. Without a coordinator or intent handler the intents stay queued for a
     * later resume.
     */
    public void onActivityResume(final AbstractActivity activity) {
        mActivityState = EActivityState.RESUMED;
        AbstractScreen coordinator = null;
        for(final AbstractScreen s : mScreens){
            if(s instanceof ICoordinator){
                coordinator = s;
            }else {
                if (!s.isInsidePager()) {
                    resumeScreen(s.getDescriptor(),true);
                }
            }
        }

        if(coordinator != null){
            resumeScreen(coordinator.getDescriptor(),true);
        } else {
            Log.w("Coordinator is null?");
        }

        final AbstractIntentHandler intentHandler = (mCoordinator != null) ? mCoordinator.getIntentHandler() : null;

        if (intentHandler != null) {
            Intent nextIntent;
            // Each intent is handled once in FIFO order. If the next queued intent equals the one
            // just handled, as happens when the handler queues it again, errors are logged and the
            // loop carries on.
            for (Intent intent = dequeuePendingIntent(); intent != null; intent = nextIntent) {
                boolean handled = intentHandler.handle(intent);
                if(handled){
                    setHandledIntentFlag(intent);
                }
                Log.d("Pending intent " + String.valueOf(intent) + (handled ? "" : "not ") + "handled");
                nextIntent = dequeuePendingIntent();
                if(intent.equals(nextIntent)){
                    Log.e("mActivityState = "+mActivityState.name()+"; intentHandler = "+intentHandler);
                    Log.e("Coordinator is not handling Intents!");
                }
            }
        }
    }

    /**
     * Unlike resume, screens inside a pager are paused too; the coordinator goes last.
     */
    public void onActivityPause(final AbstractActivity activity) {
        mActivityState = EActivityState.PAUSED;
        AbstractScreen coordinator = null;
        for(final AbstractScreen s : mScreens){
            if(s instanceof ICoordinator){
                coordinator = s;
            } else {
                pauseScreen(s.getDescriptor(),true);
            }
        }
        if(coordinator != null) {
            pauseScreen(coordinator.getDescriptor(),true);
        } else {
            Log.e("Coordinator is null?");
        }
    }

    /**
     * finishing is passed through to each onStop; the coordinator stops after all other screens.
     */
    public void onActivityStop(final AbstractActivity activity, final boolean finishing) {
        boolean isMultiWindow = mIsMultiWindowState || mWasMultiWindowState;
        mActivityState = EActivityState.STOPPED;

        AbstractScreen coordinator = null;
        for(final AbstractScreen s : mScreens){
            if(s instanceof ICoordinator){
                coordinator = s;
            } else {

                if (s.getState().canTransitionTo(EScreenState.STOPPED,getActivityState(),isMultiWindow)){
                    smartStateOkLog(s.getName(), s.getState(), EScreenState.STOPPED,true);
                    executeAndMeasure(() -> s.onStop(finishing), s.getName() + "#onStop()", DEBUG_LIMIT_STOP);
                    s.setState(EScreenState.STOPPED);
                } else {
                    smartStateFailLog(s.getName(), s.getState(), EScreenState.STOPPED);
                }
            }
        }

        if(coordinator != null){
            final AbstractScreen _coordinator = coordinator; // pass to lambda
            if (_coordinator.getState().canTransitionTo(EScreenState.STOPPED,getActivityState(),isMultiWindow)) {
                smartStateOkLog(coordinator.getName(), coordinator.getState(), EScreenState.STOPPED,true);
                executeAndMeasure(() -> _coordinator.onStop(finishing), _coordinator.getName() + "#onStop()", DEBUG_LIMIT_STOP);
                coordinator.setState(EScreenState.STOPPED);
            } else {
                smartStateFailLog(coordinator.getName(), coordinator.getState(), EScreenState.STOPPED);
            }
        } else {
            Log.e("Coordinator is null?");
        }
    }

    /**
     * Destroyed screens stay in mScreens; only endLifecycle removes them.
     */
    public void onActivityDestroy(final AbstractActivity activity, final boolean finishing) {
        boolean isMultiWindow = mIsMultiWindowState || mWasMultiWindowState;
        mActivityState = EActivityState.DESTROYED;

        AbstractScreen coordinator = null;
        for(final AbstractScreen s : mScreens){
            if(s instanceof ICoordinator){
                coordinator = s;
            } else {
                if (s.getState().canTransitionTo(EScreenState.DESTROYED,getActivityState(),isMultiWindow)){
                    smartStateOkLog(s.getName(), s.getState(), EScreenState.DESTROYED,true);
                    executeAndMeasure(() -> s.onDestroy(finishing), s.getName() + "#onDestroy()", DEBUG_LIMIT_DESTROY);
                    s.setState(EScreenState.DESTROYED);
                } else {
                    smartStateFailLog(s.getName(), s.getState(), EScreenState.DESTROYED);
                }
            }
        }
        if(coordinator != null){
            final AbstractScreen _coordinator = coordinator; // pass to lambda
            if (_coordinator.getState().canTransitionTo(EScreenState.DESTROYED,getActivityState(),isMultiWindow)) {
                smartStateOkLog(coordinator.getName(), coordinator.getState(), EScreenState.DESTROYED,true);
                executeAndMeasure(() -> _coordinator.onDestroy(finishing), coordinator.getName() + "#onDestroy()", DEBUG_LIMIT_DESTROY);
                coordinator.setState(EScreenState.DESTROYED);
            } else {
                smartStateFailLog(coordinator.getName(), coordinator.getState(), EScreenState.DESTROYED);
            }

        } else {
            Log.e("Coordinator is null?");
        }
    }

    /**
     * All screens write into one bundle and the coordinator writes last, so it wins over any other
     * screen that writes the same key. The multi-window and saved flags are added after every
     * screen has written.
     */
    public void onActivitySavingState(Bundle savedState) {
        AbstractScreen coordinator = null;
        for(final AbstractScreen s : mScreens){
            if(s instanceof ICoordinator){
                coordinator = s;
            } else {
                executeAndMeasure(() -> s.onSaveState(savedState), s.getName() + "#onSaveState()", DEBUG_LIMIT_SAVE_STATE);
            }
        }
        if(coordinator != null) {
            final AbstractScreen _coordinator = coordinator; // pass to lambda
            executeAndMeasure(() -> _coordinator.onSaveState(savedState), coordinator.getName() + "#onSaveState()", DEBUG_LIMIT_SAVE_STATE);
        }
        setMultiWindowFlag(savedState,mIsMultiWindowState);
        setStateSavedFlag(savedState,true);
    }

    /**
     * Screens reporting isStateRestored are skipped, so a screen's state is not restored twice.
     */
    public void onActivityRestoringState(Bundle savedState) {
        AbstractScreen coordinator = null;
        for(final AbstractScreen s : mScreens){
            if(s instanceof ICoordinator){
                coordinator = s;
            } else {
                if (!s.isStateRestored()) {
                    executeAndMeasure(() -> s.onRestoreState(savedState), s.getName() + "#onRestoreState()", DEBUG_LIMIT_RESTORE_STATE);
                }
            }
        }
        if(coordinator != null && !coordinator.isStateRestored()) {
            final AbstractScreen _coordinator = coordinator; // pass to lambda
            executeAndMeasure(() -> _coordinator.onRestoreState(savedState), coordinator.getName() + "#onRestoreState()", DEBUG_LIMIT_RESTORE_STATE);
        }
    }

    /**
     * Only screens that are resumed or visible are told about the keyboard.
     */
    public void onSoftKeyboardOpen(final int keyboardHeightPx) {
        Log.v("Soft keyboard opened on @" + mActivity.refId() + ", height: " + keyboardHeightPx);
        for (final AbstractScreen<?,?> screen : mScreens) {
            if (screen.getState() == EScreenState.RESUMED || screen.isVisible()) {
                screen.onSoftKeyboardOpen(keyboardHeightPx);
            }
        }
    }

    /**
     * Throws when there is no activity, before any screen is told about the closed keyboard.
     */
    public void onSoftKeyboardClosed() {
        if (getActivity() == null) {
            throw new RuntimeException("Keyboard closed but no activity?");
        }

        Log.v("Soft keyboard closed on @" + mActivity.refId());
        for (final AbstractScreen<?,?> screen : mScreens) {
            if (screen.getState() == EScreenState.RESUMED || screen.isVisible()) {
                screen.onSoftKeyboardClosed();
            }
        }
    }

    /**
     * Screens are dropped without any lifecycle call, and every pending post, including queued
     * show and hide calls, is removed.
     */
    public void endLifecycle() {
        mScreens.clear();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Every tracked screen gets the result whatever its state; each screen has to check the
     * request code itself.
     */
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        for (final AbstractScreen<?,?> screen : mScreens) {
            executeAndMeasure(() -> screen.onRequestPermissionsResult(requestCode, permissions, grantResults), screen.getName() + "#onRequestPermissionsResult()", DEBUG_LIMIT_PERMISSION_RESULT);
        }
    }

    public void explanationDialogCancelled(final int requestCode) {
        for(final AbstractScreen<?,?> screen : mScreens){
            executeAndMeasure(() -> screen.explanationDialogCancelled(requestCode), screen.getName()+"#onExplanationDialogResult()",DEBUG_LIMIT_PERMISSION_RESULT);
        }
    }

    /**
     * Every tracked screen receives the result; each is timed against the activity result limit.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for(final AbstractScreen<?,?> screen : mScreens){
            executeAndMeasure(() -> screen.onActivityResult(activity, requestCode, resultCode, data), screen.getName()+"#onActivityResult()",DEBUG_LIMIT_ACTIVITY_RESULT);
        }
    }

    /**
     * Passed to every screen without timing or any state check.
     */
    public void onPictureInPictureModeChanged(final boolean isInPictureInPictureMode, final Configuration newConfig){
        for(final AbstractScreen<?,?> screen : mScreens){
            screen.onPictureInPictureModeChanged(isInPictureInPictureMode,newConfig);
        }
    }

    public void onUserLeaveHint() {
        for(final AbstractScreen<?,?> screen : mScreens){
            screen.onUserLeaveHint();
        }
    }

    /**
     * Takes effect asynchronously through postValue; back presses are intercepted once the value
     * lands.
     */
    public void forceStayInComposeNavigation() {
        overrideBackForComposeNavigation.postValue(true);
    }

    public void canLeaveComposeNavigation() {
        overrideBackForComposeNavigation.postValue(false);
    }

    /**
     * A value that was never posted counts as not in compose navigation.
     */
    public boolean isNavigationInCompose() {
        if (overrideBackForComposeNavigation.getValue() == null) {
            return false;
        } else {
            return overrideBackForComposeNavigation.getValue();
        }
    }

    /**
     * While compose navigation holds back, the press is posted to backIsPressedLiveData and
     * consumed. Otherwise the coordinator decides, and without a coordinator the press is reported
     * as not handled.
     */
    public boolean onBackBackPressed() {
        if (overrideBackForComposeNavigation.getValue() != null && overrideBackForComposeNavigation.getValue()) {
            backIsPressedLiveData.postValue(true);
            return true;
        }
        AbstractScreen coordinator = (AbstractScreen) mCoordinator;
        Log.v("onBackBackPressed: SCREEN MANAGER" + (coordinator != null ? coordinator.mName : null));
        return coordinator != null && coordinator.onBackPressed(false);
    }

    /**
     * Invalid intents are ignored. A valid intent is handled at once by the coordinator's intent
     * handler and flagged when accepted; unlike in onActivityResume, an unhandled intent is only
     * logged, not queued.
     */
    public void handleIntent(Intent intent) {
        if(!IntentResolver.INSTANCE.isValidIntent(intent)){
            return; // Quit if intent is not valid
        }

        boolean handled = false;
        if(mCoordinator != null && mCoordinator.getIntentHandler() != null){
            handled = mCoordinator.getIntentHandler().handle(intent);
            if(handled){
                setHandledIntentFlag(intent);
            }
        }

        Log.i("Intent " + String.valueOf(intent) + (handled ? "" : "not ") + "handled");

    }
}
