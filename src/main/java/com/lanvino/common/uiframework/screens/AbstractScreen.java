package com.lanvino.common.uiframework.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBinding;

import com.lanvino.common.R;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.customelements.internal.views.undo.UndoActionHandler;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.modules.ModuleClassFinder;
import com.lanvino.common.permission.Permission;
import com.lanvino.common.permission.PermissionExplanationDialogBuilder;
import com.lanvino.common.permission.PermissionsResult;
import com.lanvino.common.rx.GenericSignal;
import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.common.uiframework.activities.EActivityState;
import com.lanvino.common.uiframework.annotations.AnnotationParser;
import com.lanvino.common.uiframework.branding.Branding;
import com.lanvino.common.uiframework.branding.ColorToolbarImpl;
import com.lanvino.common.rx.Optional;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.popups.ScreenHolder;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterObserver;
import com.lanvino.common.uiframework.presenters.PresenterEvent;
import com.lanvino.common.uiframework.presenters.PresenterManager;
import com.lanvino.common.uiframework.theme.ETheme;
import com.lanvino.common.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.lanvino.common.modules.glide.GlideApp;
import com.lanvino.common.modules.glide.GlideRequests;
import com.lanvino.common.ui.SafeGlideKt;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Base of every screen. The ScreenManager creates a screen from its screen-list constant, hands it
 * its presenter (kept by the PresenterManager) and its layout, and drives its lifecycle:
 * onCreate, onStart, onResume, onPause, onStop, onDestroy. A screen is shown in a container of
 * its coordinator, or in a ScreenHolderDialog. It subscribes to its presenter and receives the
 * presenter's events in onPresenterEvent.
 *
 * @param <P> the presenter
 * @param <B> the view binding of the layout; screens that describe their layout with the
 *            annotations (Layout, InjectView, Clickable, ColorView) return null from
 *            inflateLayoutAndGetBinding
 */
public abstract class AbstractScreen<P extends AbstractPresenter, B extends ViewBinding>
		implements IPresenterObserver, View.OnClickListener, View.OnLongClickListener {

	/**
	 * The states of a screen. The order of the lifecycle is NONE, CREATED, STARTED, RESUMED,
	 * PAUSED, STOPPED, DESTROYED; a stopped screen may be started again.
	 */
	public enum EScreenState {
		NONE, CREATED, STARTED, RESUMED, PAUSED, STOPPED, DESTROYED;

		/**
		 * Whether a screen in this state may go to the target state while the activity is in the
		 * given state. A screen starts only in a started activity and resumes only in a resumed
		 * one (in multi-window mode also in a started or paused one).
		 */
		public boolean canTransitionTo(EScreenState target, EActivityState activityState, boolean isMultiWindow) {
			switch (target) {
				case CREATED:
					return this == NONE;
				case STARTED:
					return (this == CREATED || this == STOPPED)
						&& (activityState == EActivityState.STARTED || activityState == EActivityState.RESUMED || activityState == EActivityState.PAUSED);
				case RESUMED:
					return (this == STARTED || this == PAUSED)
						&& (activityState == EActivityState.RESUMED
						|| (isMultiWindow && (activityState == EActivityState.STARTED || activityState == EActivityState.PAUSED)));
				case PAUSED:
					return this == RESUMED && !(isMultiWindow && activityState == EActivityState.PAUSED);
				case STOPPED:
					return this == STARTED || this == PAUSED || this == RESUMED;
				case DESTROYED:
					return this == CREATED || this == STOPPED;
				default:
					return false;
			}
		}
	}

	/**
	 * What the navigation button of the screen's toolbar shows and does.
	 */
	public enum ToolbarNavigationAction {
		/** A back arrow (a cross for the first screen of a dialog) when the screen has a parent. */
		Default,
		/** Always a back arrow. */
		Up,
		/** A back arrow, also for the first screen of a dialog. */
		UpInsideDialogWithBackArrow,
		/** The drawer menu button. */
		Menu,
		/** The drawer menu button of the tablet coordinator. */
		TabletMenu
	}

	private static final String KEY_SAVED_STATE_FLAG = ".KEY_SAVED_STATE";

	protected final Handler mHandler = new Handler(Looper.getMainLooper());
	protected ScreenManager mScreenManager;
	protected IScreenEnum mDescriptor;
	protected String mName;
	protected ViewGroup mLayout;
	protected Toolbar mToolbar;
	protected ICoordinator mCoordinator;
	protected boolean mIgnoreUpButton;
	/** Set when the screen's bundle named another parent (KEY_OVERRIDE_PARENT) and getParentOverride knew it. */
	protected boolean mOverrideParent;
	/** Disposed in onStop; subscriptions that live while the screen is started. */
	protected CompositeDisposable mStartStopDisposables = new CompositeDisposable();
	/** Cancelled in onStop; a new one each start. */
	protected CoroutineScope startStopScope = newScope();

	private P mPresenter;
	private B mBinding;
	private ScreenHolder mScreenHolder;
	private IScreenEnum mParent;
	private IScreenEnum mResultTarget;
	private EScreenState mState = EScreenState.NONE;
	private CoroutineScope mScope;
	private boolean mStateRestored;
	private boolean mInsidePager;
	private boolean mAborted;
	protected final Map<Integer, Dialog> mDialogs = new HashMap<>();
	private final List<PopupMenu> mPopups = new ArrayList<>();
	private final BehaviorSubject<GenericSignal> mMenuUpdates = BehaviorSubject.createDefault(GenericSignal.INSTANCE);
	private final MutableStateFlow<GenericSignal> mMenuUpdateStateFlow = StateFlowKt.MutableStateFlow(GenericSignal.INSTANCE);
	private Disposable mWorkerThreadDisposable;
	private CompositeDisposable mWorkerDisposables;

	// ============================================================================================
	// Set up by the ScreenManager

	void setDescriptor(IScreenEnum descriptor) {
		mDescriptor = descriptor;
		mName = descriptor.name();
	}

	public IScreenEnum getDescriptor() {
		return mDescriptor;
	}

	public void setParent(IScreenEnum parent) {
		mParent = parent;
	}

	public IScreenEnum getParent() {
		return mParent;
	}

	/**
	 * Gets the presenter, inflates the layout and finds the toolbar; runs before onCreate.
	 */
	@SuppressWarnings("unchecked")
	void prepare(ScreenManager screenManager, PresenterManager presenterManager, ScreenHolder holder) {
		mScreenManager = screenManager;
		mScreenHolder = holder;
		mCoordinator = screenManager.getCoordinator();
		mPresenter = (P) presenterManager.getOrCreate(getPersistenceKey(), getPresenterClass());
		inflate();
	}

	/** Sets the presenter of a screen built by hand (see init). */
	public void setPresenter(P presenter) {
		mPresenter = presenter;
	}

	/**
	 * Binds a screen built by hand (not by a ScreenManager) to the activity: its screen manager
	 * and coordinator, the presenter (unless setPresenter gave one) and the layout.
	 */
	@SuppressWarnings("unchecked")
	public void init(@Nullable AbstractActivity activity) {
		if (activity == null) {
			Log.w("init - no activity for " + getClass().getSimpleName());
			return;
		}
		mScreenManager = activity.getNewScreenManager();
		mCoordinator = mScreenManager.getCoordinator();
		if (mPresenter == null) {
			mPresenter = (P) BriaGraph.INSTANCE.getPresenterManager().getOrCreate(getPersistenceKey(), getPresenterClass());
		}
		inflate();
	}

	private void inflate() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		mBinding = inflateLayoutAndGetBinding(inflater);
		if (mBinding != null) {
			mLayout = (ViewGroup) mBinding.getRoot();
		} else {
			mLayout = AnnotationParser.inflateLayout(this, inflater);
		}
		View toolbar = mLayout.findViewById(R.id.screen_toolbar_left);
		if (toolbar instanceof Toolbar) {
			mToolbar = (Toolbar) toolbar;
		} else if (mLayout instanceof Toolbar) {
			mToolbar = (Toolbar) mLayout;
		}
	}

	public EScreenState getState() {
		return mState;
	}

	public void setState(EScreenState state) {
		mState = state;
	}

	public String getName() {
		return mName;
	}

	/**
	 * The key under which the presenter and the saved objects of this screen are kept.
	 */
	protected String getPersistenceKey() {
		return mDescriptor != null ? mDescriptor.getClass().getName() + "." + mDescriptor.name() : getClass().getName();
	}

	// ============================================================================================
	// To implement

	public abstract Class<? extends P> getPresenterClass();

	/**
	 * Inflates the screen's layout. The default inflates the layout named by the Layout
	 * annotation and returns null.
	 */
	public B inflateLayoutAndGetBinding(LayoutInflater inflater) {
		return null;
	}

	@Override
	public void onPresenterEvent(PresenterEvent event) {
	}

	protected String getTitle() {
		return null;
	}

	public String getSubtitle() {
		return null;
	}

	/** The screen's menu resource; -1 for none. */
	public int getMenuId() {
		return AnnotationParser.getMenuId(this);
	}

	// ============================================================================================
	// Lifecycle

	public void onCreate(Bundle savedInstanceState) {
		mScope = newScope();
		applyParentOverride(savedInstanceState);
		AnnotationParser.setClickListeners(this, mLayout);
	}

	public void onStart(Bundle savedInstanceState) {
		if (mStartStopDisposables.isDisposed()) {
			mStartStopDisposables = new CompositeDisposable();
		}
		if (!CoroutineScopeKt.isActive(startStopScope)) {
			startStopScope = newScope();
		}
		updateTitle();
		updateUpNavigation();
		inflateMenu();
		recolorAll();
		if (mPresenter != null) {
			mPresenter.subscribe(this);
		}
		final CompositeDisposable workerDisposables = new CompositeDisposable();
		mWorkerDisposables = workerDisposables;
		final CoroutineScope scope = startStopScope;
		mWorkerThreadDisposable = Schedulers.io().scheduleDirect(() -> {
			try {
				onStartOnWorkerThread(workerDisposables, scope);
			} catch (Throwable t) {
				Log.e(getName() + "#onStartOnWorkerThread failed", t);
			}
		});
	}

	/**
	 * Runs on a worker thread after onStart; the disposables and the scope end with the start.
	 */
	protected void onStartOnWorkerThread(@NonNull CompositeDisposable disposable, @NonNull CoroutineScope scope) {
	}

	public void onResume() {
		clearSavedStateFlag();
	}

	public void onPause(boolean finishing) {
	}

	public void onStop(boolean finishing) {
		if (mPresenter != null) {
			mPresenter.unsubscribe(this);
		}
		dismissPopup();
		mStartStopDisposables.dispose();
		if (mWorkerThreadDisposable != null) {
			mWorkerThreadDisposable.dispose();
		}
		if (mWorkerDisposables != null) {
			mWorkerDisposables.dispose();
		}
		CoroutineScopeKt.cancel(startStopScope, null);
	}

	public void onDestroy(boolean finishing) {
		dismissDialogs();
		if (mScope != null) {
			CoroutineScopeKt.cancel(mScope, null);
		}
		mHandler.removeCallbacksAndMessages(null);
	}

	/** The activity saves its state; objects kept with save() outlive the activity. */
	public void onSaveState(Bundle outState) {
		storage().save(getPersistenceKey() + KEY_SAVED_STATE_FLAG, Boolean.TRUE);
	}

	public void onRestoreState(Bundle savedState) {
	}

	/** The screen, already shown, is shown again with a new configuration. */
	public void onNewConfig(Bundle config) {
	}

	/** Bundle key: the name of the screen constant to use as this screen's parent instead of the list's. */
	public static final String KEY_OVERRIDE_PARENT = "OVERRIDE_PARENT";

	/** Bundle key of the request code showScreenForResult(screen, requestCode[, bundle]) adds. */
	public static final String KEY_REQUEST_CODE = "SCREEN_REQUEST_CODE";

	/**
	 * The screen constant a parent name given under KEY_OVERRIDE_PARENT stands for; null (the
	 * default) keeps the parent of the screen list. Screens that accept another parent override it.
	 */
	protected IScreenEnum getParentOverride(String strParent) {
		return null;
	}

	private void applyParentOverride(Bundle config) {
		if (config == null) {
			return;
		}
		String name = config.getString(KEY_OVERRIDE_PARENT);
		if (name == null || name.isEmpty()) {
			return;
		}
		IScreenEnum parent = getParentOverride(name);
		if (parent != null) {
			setParent(parent);
			mOverrideParent = true;
		}
	}

	public boolean isStateRestored() {
		return mStateRestored;
	}

	public void setStateRestored(boolean restored) {
		mStateRestored = restored;
	}

	/**
	 * True while the state saved by an earlier instance of this screen (the activity saved its
	 * state and was not resumed since) is there to be restored.
	 */
	public boolean hasSavedState() {
		return Boolean.TRUE.equals(storage().restore(getPersistenceKey() + KEY_SAVED_STATE_FLAG));
	}

	private void clearSavedStateFlag() {
		storage().clear(getPersistenceKey() + KEY_SAVED_STATE_FLAG);
	}

	/** Keeps an object for this screen over a re-creation of the activity; null removes it. */
	protected void save(String key, Object value) {
		storage().save(getPersistenceKey() + "." + key, value);
	}

	protected Object restore(String key) {
		return storage().restore(getPersistenceKey() + "." + key);
	}

	private static UiStorage storage() {
		return BriaGraph.INSTANCE.getUiStorage();
	}

	protected void clear(String key) {
		save(key, null);
	}

	// ============================================================================================
	// Presenter

	public P getPresenter() {
		return mPresenter;
	}

	public B getBinding() {
		return mBinding;
	}

	/** Ends the presenter; the next screen of this kind gets a new one. */
	public void destroyPresenter() {
		if (mPresenter != null) {
			mPresenter.unsubscribe(this);
		}
		BriaGraph.INSTANCE.getPresenterManager().destroy(getPersistenceKey());
	}

	/**
	 * The screen cannot show what it was opened for: it leaves the way it came (its dialog, or up
	 * the navigation).
	 */
	public void abortScreenCreation() {
		if (mAborted) {
			return;
		}
		mAborted = true;
		post(() -> {
			if (isInsideDialog()) {
				dismissScreenHolderDialog();
			} else if (mCoordinator != null && mCoordinator != this) {
				if (!mCoordinator.flow().goUp()) {
					mCoordinator.flow().goBack();
				}
			}
		});
	}

	// ============================================================================================
	// Context

	public AbstractActivity getActivity() {
		return mScreenManager.getActivity();
	}

	public ScreenManager getScreenManager() {
		return mScreenManager;
	}

	public ICoordinator getCoordinator() {
		return mCoordinator != null ? mCoordinator : mScreenManager.getCoordinator();
	}

	public ViewGroup getLayout() {
		return mLayout;
	}

	/** The view with the id in the screen's layout; null when there is none. */
	@Nullable
	public <T extends View> T getView(@IdRes int id) {
		return mLayout != null ? mLayout.findViewById(id) : null;
	}

	/** The views of the screen's layout that have an id, the root included. */
	public List<View> getInjectedViews() {
		List<View> views = new ArrayList<>();
		collectViewsWithId(mLayout, views);
		return views;
	}

	public List<Integer> getInjectedViewIds() {
		List<Integer> ids = new ArrayList<>();
		for (View view : getInjectedViews()) {
			ids.add(view.getId());
		}
		return ids;
	}

	private static void collectViewsWithId(View view, List<View> into) {
		if (view == null) {
			return;
		}
		if (view.getId() != View.NO_ID) {
			into.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectViewsWithId(group.getChildAt(i), into);
			}
		}
	}

	/** The screen's toolbar (the view with id screen_toolbar_left); screens without one must not ask. */
	public Toolbar getToolbar() {
		return mToolbar;
	}

	public Resources getResources() {
		return getActivity().getResources();
	}

	public String getString(@StringRes int resId) {
		return getActivity().getString(resId);
	}

	public String getString(@StringRes int resId, Object... formatArgs) {
		return getActivity().getString(resId, formatArgs);
	}

	/** Main-thread scope that ends with the screen. */
	public CoroutineScope getScope() {
		if (mScope == null) {
			mScope = newScope();
		}
		return mScope;
	}

	public boolean isVisible() {
		return mState == EScreenState.RESUMED || (mLayout != null && mLayout.isShown());
	}

	public boolean isInsidePager() {
		return mInsidePager;
	}

	public void setInsidePager(boolean insidePager) {
		mInsidePager = insidePager;
	}

	public boolean isInsideDialog() {
		return mScreenHolder != null;
	}

	/** Whether the screen is shown over others, in a dialog or popup. */
	public boolean isInsideOfPopup() {
		return isInsideDialog();
	}

	public ScreenHolder getScreenHolder() {
		return mScreenHolder;
	}

	@Nullable
	public ScreenHolderDialog getScreenHolderDialog() {
		return mScreenHolder instanceof ScreenHolderDialog ? (ScreenHolderDialog) mScreenHolder : null;
	}

	public boolean isInTabletMode() {
		return getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	/** Whether the screen is shown in the call activity. */
	public boolean isInsideCallScreen() {
		try {
			return getActivity().getClass() == ModuleClassFinder.Companion.getInstance().getCallActivityClass();
		} catch (RuntimeException notInitialised) {
			return false;
		}
	}

	public boolean isDarkTheme() {
		return BriaGraph.INSTANCE.getTheme().getActiveTheme() == ETheme.Dark;
	}

	public void post(Runnable runnable) {
		mHandler.post(runnable);
	}

	public void postDelayed(Runnable runnable, long delayMillis) {
		mHandler.postDelayed(runnable, delayMillis);
	}

	public void post(Runnable runnable, long delayMillis) {
		mHandler.postDelayed(runnable, delayMillis);
	}

	public void toastShort(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	public void toastShort(@StringRes int resId) {
		Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
	}

	public void toastLong(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
	}

	public void toastLong(@StringRes int resId) {
		Toast.makeText(getActivity(), resId, Toast.LENGTH_LONG).show();
	}

	protected void dispose(Disposable disposable) {
		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
		}
	}

	/** Glide bound to this screen's layout (or its activity before the layout exists). */
	protected GlideRequests getGlideSafe() {
		return mLayout != null ? SafeGlideKt.getGlideSafe(mLayout) : GlideApp.with(getActivity());
	}

	/** The undo bar of the activity. */
	public UndoActionHandler getUndoAction() {
		return getActivity().getUndoAction();
	}

	public void hideKeyboard() {
		View focus = getActivity().getCurrentFocus();
		View target = focus != null ? focus : mLayout;
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (imm != null && target != null) {
			imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
		}
	}

	/** Dismisses the popup menus this screen shows. */
	public void dismissPopup() {
		for (PopupMenu popup : new ArrayList<>(mPopups)) {
			popup.dismiss();
		}
		mPopups.clear();
	}

	/** Views whose click listener is the screen (Clickable, setOnClickListener(this)) land here. */
	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	/** Shows the popup; it is dismissed when the screen stops. */
	public void showPopupMenu(PopupMenu popup) {
		mPopups.add(popup);
		popup.setOnDismissListener(menu -> mPopups.remove(popup));
		popup.show();
	}

	// ============================================================================================
	// Toolbar and menu

	public void updateTitle() {
		if (mToolbar != null) {
			String title = getTitle();
			if (title != null) {
				mToolbar.setTitle(title);
			}
			String subtitle = getSubtitle();
			if (subtitle != null) {
				mToolbar.setSubtitle(subtitle);
			}
		}
	}

	public ToolbarNavigationAction getToolbarNavigationAction() {
		return ToolbarNavigationAction.Default;
	}

	protected void updateUpNavigation() {
		if (mToolbar == null) {
			return;
		}
		Drawable icon = null;
		View.OnClickListener listener = null;
		switch (getToolbarNavigationAction()) {
			case Menu:
			case TabletMenu:
				icon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_menu_24dp);
				listener = v -> getCoordinator().openDrawer();
				break;
			case Up:
			case UpInsideDialogWithBackArrow:
				icon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_back_48dp);
				listener = this::onUpNavigationClicked;
				break;
			case Default:
				if (getParent() != null && !mIgnoreUpButton) {
					icon = ContextCompat.getDrawable(getActivity(), isInsideDialog() ? R.drawable.ic_close_24dp : R.drawable.ic_arrow_back_48dp);
					listener = this::onUpNavigationClicked;
				} else if (isInsideDialog() && !mIgnoreUpButton) {
					icon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_close_24dp);
					listener = this::onUpNavigationClicked;
				}
				break;
		}
		mToolbar.setNavigationIcon(icon != null ? recolorForToolbar(icon) : null);
		if (icon != null) {
			mToolbar.setNavigationContentDescription(R.string.tGoUp);
		}
		mToolbar.setNavigationOnClickListener(listener);
	}

	/**
	 * Up from the toolbar: a screen in a dialog closes the dialog, others go up in the navigation.
	 */
	protected void onUpNavigationClicked(View v) {
		if (isInsideDialog()) {
			dismissScreenHolderDialog();
		} else if (getCoordinator() != null) {
			if (!onBackPressed(true)) {
				getCoordinator().flow().goUp();
			}
		}
	}

	/** Up from a screen's own (Compose) toolbar, as from the toolbar's up button. */
	public void navigateUp() {
		onUpNavigationClicked(null);
	}

	/** Tints a toolbar icon with the toolbar's fore colour. */
	protected Drawable recolorForToolbar(Drawable icon) {
		if (icon == null) {
			return null;
		}
		Drawable mutated = icon.mutate();
		mutated.setColorFilter(new PorterDuffColorFilter(BriaGraph.INSTANCE.getBranding().getToolbarForeColor().getValue(), PorterDuff.Mode.SRC_IN));
		return mutated;
	}

	private void inflateMenu() {
		if (mToolbar != null) {
			// here rather than in onCreate: a screen may name its toolbar in its own onCreate
			mToolbar.setOnMenuItemClickListener(item -> mScreenManager.onMenuItemClick(item, this));
			mScreenManager.inflateMenu(getActivity().getMenuInflater(), mToolbar.getMenu(), this, null);
		}
	}

	/** Builds the menu again (default menu and the screen's own). */
	public void invalidateMenu() {
		inflateMenu();
		mMenuUpdates.onNext(GenericSignal.INSTANCE);
		mMenuUpdateStateFlow.setValue(GenericSignal.INSTANCE);
	}

	public void postInvalidateMenu(String flag) {
		post(this::invalidateMenu);
	}

	/** Hides or removes menu items; must not add any. */
	public void updateMenuItems(Menu menu, String postponeInflationFlag) {
	}

	public boolean onMenuItemClick(MenuItem item) {
		return false;
	}

	/** Tints the menu icons with the toolbar's fore colour. */
	public void recolorMenuItems() {
		if (mToolbar == null) {
			return;
		}
		Menu menu = mToolbar.getMenu();
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getIcon() != null) {
				item.setIcon(recolorForToolbar(item.getIcon()));
			}
		}
		if (mToolbar.getOverflowIcon() != null) {
			mToolbar.setOverflowIcon(recolorForToolbar(mToolbar.getOverflowIcon()));
		}
	}

	/** Emits each time the menu was built again. */
	public Flowable<GenericSignal> getMenuUpdateFlowable() {
		return mMenuUpdates.toFlowable(BackpressureStrategy.LATEST).observeOn(AndroidSchedulers.mainThread());
	}

	public StateFlow<GenericSignal> getMenuUpdateStateFlow() {
		return mMenuUpdateStateFlow;
	}

	// ============================================================================================
	// Colours

	/** Colours the screen and its toolbar after the branding. */
	public void recolorAll() {
		Branding branding = BriaGraph.INSTANCE.getBranding();
		recolorToolbar(branding);
		AnnotationParser.recolorViews(this);
		recolorViews(branding);
		recolorMenuItems();
		onRecolorComplete();
	}

	protected void recolorToolbar(Branding branding) {
		recolorToolbar(new ArrayList<>());
	}

	/** Colours the screen's toolbar after the branding, leaving the views with the ids alone. */
	protected void recolorToolbar(List<Integer> exceptions) {
		if (mToolbar != null) {
			recolorToolbar(mToolbar, exceptions);
		}
	}

	protected void recolorToolbar(Toolbar toolbar, List<Integer> exceptions) {
		new ColorToolbarImpl(getActivity(), BriaGraph.INSTANCE.getSettings(), BriaGraph.INSTANCE.getColoring())
			.colorToolbar(toolbar, ESetting.ColorNavBar, Optional.missing(), exceptions);
	}

	protected void recolorViews(Branding branding) {
	}

	protected void onRecolorComplete() {
	}

	/** The colour settings changed. */
	public void onColorsChanged(Set<ESetting> changed) {
		recolorAll();
	}

	// ============================================================================================
	// Dialogs

	public void showDialog(int dialogId) {
		showDialog(dialogId, null);
	}

	/**
	 * Shows the dialog createDialog builds for the id; a dialog with the id already shown is left
	 * as it is.
	 */
	public void showDialog(int dialogId, Bundle data) {
		if (!isActivityAlive()) {
			Log.w("showDialog - activity is gone, not showing " + dialogId);
			return;
		}
		Dialog shown = mDialogs.get(dialogId);
		if (shown != null && shown.isShowing()) {
			return;
		}
		Dialog dialog = createDialog(dialogId, data);
		if (dialog == null) {
			return;
		}
		mDialogs.put(dialogId, dialog);
		dialog.setOnDismissListener(d -> {
			if (mDialogs.get(dialogId) == dialog) {
				mDialogs.remove(dialogId);
			}
			onDialogDismissed(dialogId, d);
		});
		dialog.show();
	}

	protected Dialog createDialog(int dialogId, Bundle data) {
		Log.w(getName() + " - no dialog for id " + dialogId);
		return null;
	}

	public void dismissDialog(int dialogId) {
		Dialog dialog = mDialogs.remove(dialogId);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void dismissDialogs() {
		for (Dialog dialog : new ArrayList<>(mDialogs.values())) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		mDialogs.clear();
	}

	protected void onDialogDismissed(int dialogId, DialogInterface dialog) {
	}

	/** The key under which a dialog's data is put in its bundle. */
	protected String getDialogPersistenceKey(int dialogId) {
		return getPersistenceKey() + ".DIALOG." + dialogId;
	}

	public void showScreenForResult(IScreenEnum screen) {
		showScreenForResult(screen, (Bundle) null);
	}

	/** Shows the screen for a result; the request code is in its bundle under KEY_REQUEST_CODE. */
	public void showScreenForResult(IScreenEnum screen, int requestCode) {
		showScreenForResult(screen, requestCode, new Bundle());
	}

	public void showScreenForResult(IScreenEnum screen, int requestCode, Bundle bundle) {
		Bundle withCode = bundle != null ? bundle : new Bundle();
		withCode.putInt(KEY_REQUEST_CODE, requestCode);
		showScreenForResult(screen, withCode);
	}

	/**
	 * Shows the screen in the dialog createDialogForResult builds; its publishResult reaches this
	 * screen's onNewMessage.
	 */
	public void showScreenForResult(IScreenEnum screen, Bundle bundle) {
		if (!isActivityAlive()) {
			return;
		}
		ScreenHolderDialog dialog = createDialogForResult(screen, bundle != null ? bundle : new Bundle());
		if (dialog != null) {
			dialog.setResultTarget(getDescriptor());
			dialog.show();
		}
	}

	protected ScreenHolderDialog createDialogForResult(IScreenEnum screen, Bundle data) {
		return ScreenHolderDialog.builder(getActivity()).screen(screen).bundle(data).build();
	}

	/** Closes the dialog that holds this screen. */
	public void dismissScreenHolderDialog() {
		if (mScreenHolder != null) {
			mScreenHolder.dismissHolder();
		}
	}

	/** Publishes the result to the screen that asked for it and closes this screen. */
	public void dismissWithObjectResult(Object result) {
		publishResultObject(result);
		if (isInsideDialog()) {
			dismissScreenHolderDialog();
		} else {
			mCoordinator.flow().goBack();
		}
	}

	// ============================================================================================
	// Messages between screens

	/** Sends the bundle to the screen shown for the target, if it is there. */
	public void sendMessage(Bundle message, IScreenEnum target) {
		AbstractScreen<?, ?> screen = mScreenManager.getScreen(target);
		if (screen != null) {
			screen.onNewMessage(message, getDescriptor());
		} else {
			Log.d("sendMessage - " + target + " is not shown");
		}
	}

	public void sendMessageObject(Object message, IScreenEnum target) {
		AbstractScreen<?, ?> screen = mScreenManager.getScreen(target);
		if (screen != null) {
			screen.onNewMessageObject(message, getDescriptor());
		} else {
			Log.d("sendMessageObject - " + target + " is not shown");
		}
	}

	public void onNewMessage(Bundle message, IScreenEnum sender) {
	}

	public void onNewMessageObject(Object message, IScreenEnum sender) {
	}

	/** The screen this screen's results go to: the one that showed it, else its parent. */
	private IScreenEnum getResultTarget() {
		if (mScreenHolder != null && mScreenHolder.getResultTarget() != null) {
			return mScreenHolder.getResultTarget();
		}
		return mResultTarget != null ? mResultTarget : getParent();
	}

	/**
	 * Whether the screen was opened for a result: it has a result target (the screen that showed
	 * it with showScreenForResult, or one set with setResultTarget).
	 */
	public boolean shouldPublishResult() {
		return (mScreenHolder != null && mScreenHolder.getResultTarget() != null) || mResultTarget != null;
	}

	/**
	 * Called by a coordinator after the user picked this screen's tab himself (not on a restore or
	 * an automatic switch). Nothing by default.
	 */
	public void handleExplicitUserNavigation() {
	}

	public void setResultTarget(IScreenEnum target) {
		mResultTarget = target;
	}

	public void publishResult(Bundle result) {
		IScreenEnum target = getResultTarget();
		if (target != null) {
			sendMessage(result, target);
		}
	}

	public void publishResultObject(Object result) {
		IScreenEnum target = getResultTarget();
		if (target != null) {
			sendMessageObject(result, target);
		}
	}

	// ============================================================================================
	// Permissions

	public boolean checkPermission(String permission) {
		return ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * True when the permission was denied and the system will not ask again.
	 */
	public boolean isPermissionNeverAskChecked(String permission) {
		return !checkPermission(permission)
			&& getActivity().wasPermissionRequested(permission)
			&& !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
	}

	public void requestPermission(String permission, int requestCode, String explanation) {
		requestMultiplePermissions(new String[]{permission}, requestCode, explanation);
	}

	public void requestMultiplePermissions(Set<String> permissions, int requestCode, String explanation) {
		requestMultiplePermissions(permissions.toArray(new String[0]), requestCode, explanation);
	}

	/**
	 * Asks for the permissions not yet granted; when the system wants a rationale, the
	 * explanation is shown first. The answer comes to onRequestPermissionsResult.
	 */
	public void requestMultiplePermissions(String[] permissions, int requestCode, String explanation) {
		List<String> missing = new ArrayList<>();
		boolean rationale = false;
		for (String permission : permissions) {
			if (!checkPermission(permission)) {
				missing.add(permission);
				rationale |= ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
			}
		}
		if (missing.isEmpty()) {
			int[] granted = new int[permissions.length];
			getActivity().onRequestPermissionsResult(requestCode, permissions, granted);
			return;
		}
		String[] toRequest = missing.toArray(new String[0]);
		if (rationale && explanation != null && !explanation.isEmpty()) {
			Bundle params = new Bundle();
			params.putStringArray(PermissionExplanationDialogBuilder.PERMISSIONS_TO_EXPLAIN, toRequest);
			params.putStringArray(PermissionExplanationDialogBuilder.PERMISSIONS_TO_REQUEST, toRequest);
			params.putInt(PermissionExplanationDialogBuilder.REQUEST_CODE, requestCode);
			params.putString(PermissionExplanationDialogBuilder.MESSAGE, explanation);
			Dialog dialog = PermissionExplanationDialogBuilder.INSTANCE.build(getActivity(), params);
			if (dialog != null) {
				dialog.show();
				return;
			}
		}
		getActivity().requestPermissionsFromScreen(toRequest, requestCode);
	}

	/**
	 * Hands the result on to the presenter and to onRequestPermissionsResultExtended.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (mPresenter != null) {
			mPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		List<PermissionsResult> results = new ArrayList<>();
		for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
			Permission permission;
			try {
				permission = Permission.Companion.fromCode(permissions[i]);
			} catch (RuntimeException unknown) {
				continue;
			}
			PermissionsResult.Result result;
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				result = PermissionsResult.Result.Granted;
			} else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
				result = PermissionsResult.Result.DeniedByUser;
			} else {
				result = PermissionsResult.Result.DeniedAutomatically;
			}
			results.add(new PermissionsResult(permission, result));
		}
		onRequestPermissionsResultExtended(requestCode, results);
	}

	public void onRequestPermissionsResultExtended(int requestCode, @NonNull List<PermissionsResult> results) {
	}

	/** The explanation of a permission request was cancelled; handed on to the presenter. */
	public void explanationDialogCancelled(int requestCode) {
		if (mPresenter != null) {
			mPresenter.explanationDialogCancelled(requestCode);
		}
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	// ============================================================================================
	// Input and window

	/**
	 * Back was pressed (or up, when willGoToParent); true when the screen consumed it.
	 */
	public boolean onBackPressed(boolean willGoToParent) {
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/** Whether the screen stays under the soft keyboard rather than being resized. */
	public boolean shouldStayUnderKeyboard() {
		return false;
	}

	public boolean forceKeyboardMax() {
		return false;
	}

	public void onSoftKeyboardOpen(int keyboardHeightPx) {
	}

	public void onSoftKeyboardClosed() {
	}

	public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
	}

	public void onUserLeaveHint() {
	}

	// ============================================================================================

	private boolean isActivityAlive() {
		AbstractActivity activity = getActivity();
		return activity != null && !activity.isFinishing() && !activity.isDestroyed()
			&& mScreenManager.getActivityState() != EActivityState.DESTROYED;
	}

	private static CoroutineScope newScope() {
		return CoroutineScopeKt.CoroutineScope(JobKt.Job(null).plus(Dispatchers.getMain()));
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + mName + ", " + mState + ")";
	}
}
