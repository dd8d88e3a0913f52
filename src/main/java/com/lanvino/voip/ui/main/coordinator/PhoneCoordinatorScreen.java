/*
 * Runs the phone main UI: a bottom tab bar and a ViewPager with one page per tab, plus a secondary
 * frame that covers them for settings and web view screens. Every navigation request goes through
 * a delegating flow. It sends requests to the pager flow, which keeps a PagerBackStack of visited
 * screens, or to the secondary flow, whose stack is handed to the presenter across state saves.
 * onCreate builds the tabs first, then the adapter in tab order, then the flows. It then restores
 * saved state or picks the first screen, so tab index, pager index and adapter index always match.
 * Window inset padding is recomputed for the active screen so keyboard, system bars and cutouts
 * are handled.
 */
package com.lanvino.voip.ui.main.coordinator;

import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.customelements.internal.views.tabs.OnTabClickedListener;
import com.lanvino.common.customelements.internal.views.tabs.SimpleTab;
import com.lanvino.common.customelements.internal.views.tabs.TabsLayout;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.ui.util.EScreenSet;
import com.lanvino.common.uiframework.activities.EActivityState;
import com.lanvino.common.uiframework.branding.Branding;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.IDefaultMenuProvider;
import com.lanvino.common.uiframework.screens.INavigationFlow;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uiframework.screens.IScreenSetEnum;
import com.lanvino.common.uiframework.screens.PagerBackStack;
import com.lanvino.common.uireusable.BottomNavigationBadges;
import com.lanvino.common.uireusable.ScreenPagerAdapter;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.CustomWebTab;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.kotlin.ListUtils;
import com.lanvino.voip.R;
import com.lanvino.voip.databinding.PhoneCoordinatorScreenPBinding;
import com.lanvino.voip.ui.main.misc.EMainScreenList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

/**
 * Handles tab clicks, page changes and adapter callbacks itself, so every route into a tab ends in
 * the same bar selection, back stack and inset logic.
 */
public class PhoneCoordinatorScreen
		extends AbstractMainCoordinatorScreen<PhoneCoordinatorPresenter, PhoneCoordinatorScreenPBinding>
		implements OnTabClickedListener, ViewPager.OnPageChangeListener, ScreenPagerAdapter.OnAdapterUpdateListener,
		ScreenPagerAdapter.OnDataCorruptedListener, IDefaultMenuProvider
{
	/**
	 * Built in onCreate once the adapter and pager exist; goTo, goBack, goUp and the settings and
	 * web view entry points of this screen all pass through it.
	 */
	private DelegatingNavigationFlow mDelegatingNavigationFlow;
	/**
	 * Screens visited in the pager. goTo and each page selection push onto it, back and up pop
	 * from it, and resolveState replaces it with a restored copy.
	 */
	private PagerBackStack mStackMain;
	/**
	 * Maps each tab index to the screen currently placed in that page.
	 */
	private ScreenPagerAdapter mSwipeAdapter;

	/**
	 * Shows one screen at a time in the secondary frame; each stack item pairs a screen with its
	 * bundle.
	 */
	private class NavigationSecondary implements INavigationFlow
	{
		/**
		 * Not final because resolveState assigns the stack restored through the presenter.
		 */
		private PhoneCoordinatorPresenter.SecondaryStack mStack = new PhoneCoordinatorPresenter.SecondaryStack();
		private final ViewGroup mContainer;

		NavigationSecondary(ViewGroup container)
		{
			mContainer = container;
		}

		/**
		 * Only these two screen sets open in the secondary frame, and the delegating flow uses
		 * this test to choose between the flows.
		 */
		private boolean isScreenSetSupported(IScreenSetEnum set)
		{
			return set == EScreenSet.SETTINGS || set == EScreenSet.WEBVIEW;
		}

		/**
		 * Hides only the top screen and dismisses its dialogs, then drops the whole stack; each
		 * switch between main and secondary calls this so the frame starts empty.
		 */
		public void clean()
		{
			if (!mStack.empty())
			{
				// Hide top screen and dismiss dialogs
				AbstractScreen topScreen = getScreenManager().getScreen(mStack.peek().getScreen());
				if (topScreen != null)
				{
					topScreen.dismissDialogs();
					getScreenManager().synchronousHide(topScreen, mContainer);
				}
			}
			mStack.clear();
		}

		/**
		 * Replaces the top item with its parent. The delegating flow reaches this only when
		 * inRootScreen is false, so the parent is not null there.
		 */
		@Override
		public boolean goUp(Bundle b)
		{
			goToReplaceTop(mStack.peek().getScreen().getParent(), b == null ? new Bundle() : b);
			return true;
		}

		/**
		 * The visible screen gets the first chance through onBackPressed(true); if it does not
		 * consume the press, back behaves like goUp.
		 */
		@Override
		public boolean goBack(Bundle b)
		{
			// go through the stack, unless handled by current screen
			IScreenEnum screenEnum = mStack.peek().getScreen();
			AbstractScreen currentScreen = mScreenManager.getScreen(screenEnum);
			if (currentScreen != null && currentScreen.onBackPressed(true))
			{
				return true;
			} else
			{
				return goUp(b);
			}

		}

		/**
		 * Example: with SETTINGS on top, a screen whose parent chain reaches SETTINGS is pushed
		 * above it. An unrelated screen first makes every item be popped, with dialogs dismissed
		 * and the screen hidden, so the stack restarts at the new screen.
		 */
		@Override
		public void goTo(IScreenEnum screenEnum, Bundle b)
		{
			// A destroyed screen or activity cannot host a new screen, so the activity is finished
			// instead of showing into a dead UI.
			if (getState() == AbstractScreen.EScreenState.DESTROYED || mScreenManager.getActivityState() == EActivityState.DESTROYED)
			{
				Log.w("goTo - Coordinator navigation failed. Screen state: " + getState() + ", activity state: " + mScreenManager.getActivityState());
				getActivity().finish();
				return;
			}

			// Branding may swap the requested screen for a variant, and the stack and the
			// descendant test both use the branded one.
			IScreenEnum brandedScreen = getScreenManager().getScreenBranding().brand(screenEnum);
			if (!mStack.empty() && !isDescendantOf(brandedScreen, mStack.peek().getScreen()))
			{
				while (!mStack.empty())
				{
					PhoneCoordinatorPresenter.SecondaryStack.Item prev = mStack.pop();
					AbstractScreen topScreen = getScreenManager().getScreen(prev.getScreen());
					if (topScreen != null)
					{
						topScreen.dismissDialogs();
						getScreenManager().synchronousHide(topScreen, mContainer);
					}
				}
			}
			mStack.push(new PhoneCoordinatorPresenter.SecondaryStack.Item(brandedScreen, b));
			Log.d("goTo - Showing " + brandedScreen + " in settings. Stack size = " + mStack.size());
			// Shown after the push, and then the shown screen's keyboard preference sets the inset
			// padding.
			getScreenManager().synchronousShow(brandedScreen, mContainer, null, b);
			AbstractScreen nextScreen = getScreenManager().getScreen(brandedScreen);
			if (nextScreen != null)
			{
				shouldStayKeyboardFlow(nextScreen.forceKeyboardMax());
			}
		}

		/**
		 * Pops without hiding. The goTo that follows then keeps the rest of the stack only if the
		 * new screen descends from the new top, and otherwise hides and clears it.
		 */
		@Override
		public void goToReplaceTop(IScreenEnum screenDescriptor, Bundle b)
		{
			mStack.pop();
			goTo(screenDescriptor, b);
		}

		private PhoneCoordinatorPresenter.SecondaryStack.Item getCurrentScreenItem()
		{
			return mStack.peek();
		}

		/**
		 * Root means no parent. With no current item this logs an error and returns false.
		 */
		public boolean inRootScreen()
		{
			PhoneCoordinatorPresenter.SecondaryStack.Item currentScreenItem = getCurrentScreenItem();
			if (currentScreenItem == null)
			{
				Log.e("inRootScreen - Current screen is null.");
				return false;
			}
			return currentScreenItem.getScreen().getParent() == null;
		}

		/**
		 * Starts the walk at the screen's parent, so a screen is never its own descendant.
		 * Example: for C→B→A, isDescendantOf(C, A) is true and isDescendantOf(A, A) is false.
		 */
		private boolean isDescendantOf(IScreenEnum screenEnum, IScreenEnum ancestor)
		{
			IScreenEnum parent = screenEnum.getParent();
			while (parent != null)
			{
				if (parent == ancestor)
				{
					return true;
				}
				parent = parent.getParent();
			}

			return false;
		}
	}

	/**
	 * Each screen set owns one pager page. Navigating places the screen into its set's page, then
	 * selects that page and its tab.
	 */
	private class NavigationMain implements INavigationFlow
	{
		private final ViewPager mPager;
		private final ScreenPagerAdapter mAdapter;

		NavigationMain(ViewPager pager, ScreenPagerAdapter adapter)
		{
			mPager = pager;
			mAdapter = adapter;
		}

		/**
		 * Pops the top and returns the popped items as a stack, so the caller can push them back
		 * in their first order. With chat disallowed it keeps popping while the new top is in the
		 * CHAT set, and a null top counts as GENERAL, which stops the loop. Example: [DIALER,
		 * CHAT_A, CHAT_B, CONTACTS] pops CONTACTS, CHAT_B and CHAT_A, which leaves DIALER.
		 */
		private Stack<IScreenEnum> changeStackForBack()
		{
			// if chats are disabled, also skip the chat screens below the top one

			Stack<IScreenEnum> removedFromStack = new Stack<IScreenEnum>();

			if (getPresenter().isChatAllowed())
			{
				IScreenEnum remove = mStackMain.pop();
				removedFromStack.push(remove);
			} else
			{
				// pops all chats from the stack
				do
				{
					IScreenEnum remove = mStackMain.pop();
					removedFromStack.push(remove);
				} while ((mStackMain.peek() == null ? EScreenSet.GENERAL : mStackMain
						.peek().getScreenSet()) == EScreenSet.CHAT);
			}

			return removedFromStack;
		}

		/**
		 * Returns false at hierarchy level 1 or with an empty top, so the caller handles back
		 * there. A root screen can still consume the press through onBackPressed(false).
		 */
		@Override
		public boolean goBack(Bundle b)
		{
			IScreenEnum currentScreenEnum = mStackMain.peek();
			if (currentScreenEnum == null || mScreenManager.getHierarchyLevel(currentScreenEnum) == 1)
			{
				// there are no more screens in the tab
				if (currentScreenEnum != null)
				{
					// tell onBackPressed() only for cases of root screen
					AbstractScreen rootScreen = mScreenManager.getScreen(currentScreenEnum);
					if (rootScreen != null)
					{
						if (rootScreen.onBackPressed(false))
						{
							return true;
						}
					}
				}
				return false;
			}
			IScreenEnum parent = currentScreenEnum.getParent();

			// without a previous screen in the stack, fall back to the parent
			Stack<IScreenEnum> calledNotInStack = changeStackForBack();
			// A previous stack entry is preferred; the parent is used only when nothing remains
			// below the popped items.
			final IScreenEnum backScreen = mStackMain.peek() == null ? parent : mStackMain.peek();
			if (backScreen == null)
			{
				return false;
			}

			// restore the stack after the check
			while (calledNotInStack.size() > 0)
			{
				// The pop above only found the target. Pushing the items back keeps the stack
				// unchanged in case the current screen vetoes the back press.
				mStackMain.push(calledNotInStack.pop());
			}

			// tell child screen first that back button is requested
			// backScreen equals to parent when leaving heap
			AbstractScreen currentScreen = mScreenManager.getScreen(currentScreenEnum);
			// The flag tells the screen whether it is leaving to its parent (true) or returning to
			// an earlier stack entry (false).
			if (currentScreen != null && currentScreen.onBackPressed(backScreen == parent))
			{
				return true;
			}

			// pop again before navigating back
			changeStackForBack();

			// if backScreen != parent we should not push newScreen
			goTo(backScreen, b == null ? new Bundle() : b, backScreen == parent ? true : false);

			return true;
		}

		/**
		 * Always goes to the parent and pops only the top, whatever lies below it in the stack.
		 */
		@Override
		public boolean goUp(Bundle b)
		{
			IScreenEnum currentScreenEnum = mStackMain.peek();
			if (currentScreenEnum == null || mScreenManager.getHierarchyLevel(currentScreenEnum) == 1)
			{
				// there are no more screens in the tab
				return false;
			}
			IScreenEnum parent = currentScreenEnum.getParent();

			mStackMain.pop();
			goTo(parent, b == null ? new Bundle(1) : b, true);
			return true;
		}

		@Override
		public void goTo(final IScreenEnum screenEnum, final Bundle b)
		{
			goTo(screenEnum, b, true);
		}

		@Override
		public void goToReplaceTop(IScreenEnum screenDescriptor, Bundle b)
		{
			// Does not pop when the stack is empty, so the target is simply pushed.
			if (!mStackMain.isEmpty())
			{
				mStackMain.pop();
			}
			goTo(screenDescriptor, b);
		}

		/**
		 * push is false only when goBack's target is already the stack top after popping.
		 */
		private void goTo(final IScreenEnum screenEnum, final Bundle b, boolean push)
		{
			if (getState() == AbstractScreen.EScreenState.DESTROYED
					|| mScreenManager.getActivityState() == EActivityState.DESTROYED)
			{
				Log.w("goTo - Coordinator navigation failed. Screen state: " + getState()
						+ ", activity state: " + mScreenManager.getActivityState());
				getActivity().finish();
				return;
			}
			else if (!getPresenter().isChatAllowed() && screenEnum.getScreenSet() == EScreenSet.CHAT)
			{
				// If Chat are disabled do nothing
				return;
			}

			IScreenEnum brandedScreen = getScreenManager().getScreenBranding().brand(screenEnum);
			if (push)
			{
				mStackMain.push(brandedScreen);
			}
			int index = getTabIndex(brandedScreen.getScreenSet());
			// The screen goes into the page first, then the pager moves to it, then the bar
			// selection follows, so the selected tab and the displayed page agree.
			mAdapter.putScreen(brandedScreen, index, b);
			mPager.setCurrentItem(index);
			getBottomNavigation().setSelectedTab(index);
			AbstractScreen nextScreen = getScreenManager().getScreen(brandedScreen);
			if (nextScreen != null)
			{
				shouldStayKeyboardFlow(nextScreen.forceKeyboardMax());
			}
		}
	}

	/**
	 * Core Class Navigation combining two navigation flow
	 */
	private class DelegatingNavigationFlow implements INavigationFlow
	{
		/**
		 * True while the secondary frame is shown; the drawer holding the pager is hidden for that
		 * time.
		 */
		private boolean secondaryActive = false;
		private NavigationMain mNavigationMain;
		private NavigationSecondary mNavigationSecondary;

		private DelegatingNavigationFlow(NavigationMain mainFlow, NavigationSecondary secondaryFlow)
		{
			mNavigationMain = mainFlow;
			mNavigationSecondary = secondaryFlow;
		}

		/**
		 * Pauses the pager's displayed screen instead of hiding it, so switchToMain can resume the
		 * same screen. The secondary stack is cleaned first so no earlier screens remain in the
		 * frame.
		 */
		private void switchToSecondary()
		{
			if (secondaryActive)
			{
				return;
			}
			secondaryActive = true;
			mNavigationSecondary.clean();
			getDrawer().setVisibility(View.GONE);
			IScreenEnum visibleAdapterScreen = mSwipeAdapter.getDisplayedScreen();
			if (visibleAdapterScreen != null)
			{
				getScreenManager().pauseScreen(visibleAdapterScreen, false);
			}
			getSecondaryNavigationFrame().setVisibility(View.VISIBLE);
		}

		/**
		 * Does nothing when main is already active. Otherwise it hides the secondary screens,
		 * shows the drawer again and resumes the pager's displayed screen.
		 */
		private void switchToMain()
		{
			if (secondaryActive)
			{
				secondaryActive = false;
				mNavigationSecondary.clean();
				getDrawer().setVisibility(View.VISIBLE);
				getSecondaryNavigationFrame().setVisibility(View.GONE);
				IScreenEnum visibleAdapterScreen = mSwipeAdapter.getDisplayedScreen();
				if (visibleAdapterScreen != null)
				{
					getScreenManager().resumeScreen(visibleAdapterScreen, false);
				}
			}
		}

		/**
		 * At a secondary root, back closes the frame and returns true rather than popping the last
		 * item.
		 */
		@Override
		public boolean goBack(Bundle b)
		{
			if (secondaryActive)
			{
				if (!mNavigationSecondary.inRootScreen())
				{
					return mNavigationSecondary.goBack(b);
				} else
				{
					switchToMain();
					return true;
				}
			} else
			{
				return mNavigationMain.goBack(b);
			}
		}

		@Override
		public boolean goUp(Bundle b)
		{
			if (secondaryActive)
			{
				if (!mNavigationSecondary.inRootScreen())
				{
					return mNavigationSecondary.goUp(b);
				} else
				{
					switchToMain();
					return true;
				}
			} else
			{
				return mNavigationMain.goUp(b);
			}
		}

		/**
		 * Chooses the flow from the requested, unbranded screen's set. Any main-flow target closes
		 * the secondary frame first.
		 */
		@Override
		public void goTo(IScreenEnum screenEnum, Bundle b)
		{
			if (mNavigationSecondary.isScreenSetSupported(screenEnum.getScreenSet()))
			{
				if (!secondaryActive)
				{
					switchToSecondary();
				}
				mNavigationSecondary.goTo(screenEnum, b);
			} else
			{
				switchToMain();
				mNavigationMain.goTo(screenEnum, b);
			}
		}

		@Override
		public void goToReplaceTop(IScreenEnum screenDescriptor, Bundle b)
		{
			if (mNavigationSecondary.isScreenSetSupported(screenDescriptor.getScreenSet()))
			{
				if (!secondaryActive)
				{
					switchToSecondary();
				}
				mNavigationSecondary.goToReplaceTop(screenDescriptor, b);
			} else
			{
				switchToMain();
				mNavigationMain.goToReplaceTop(screenDescriptor, b);
			}
		}

		/**
		 * The top of the secondary stack when that frame is active and not empty, otherwise the
		 * screen in the pager's current page; window input mode updates use this.
		 */
		IScreenEnum getActiveScreenEnum()
		{
			if (secondaryActive && !mNavigationSecondary.mStack.empty())
			{
				return mNavigationSecondary.mStack.peek().getScreen();
			} else
			{
				return mSwipeAdapter.getScreenDescriptor(getViewPager().getCurrentItem());
			}
		}
	}

	/**
	 * Badge sources come from the shared graph instead of the presenter; onStart uses this for the
	 * contacts tab.
	 */
	private BottomNavigationBadges getBottomNavigationBadges()
	{
		return BriaGraph.INSTANCE.getBottomNavigationBadges();
	}

	private DrawerLayout getDrawer()
	{
		return getBinding().phoneCoordinatorDrawer;
	}

	private FrameLayout getSecondaryNavigationFrame()
	{
		return getBinding().phoneCoordinatorSecondaryFrame;
	}

	private TabsLayout getBottomNavigation()
	{
		return getBinding().mainNavigationTabs;
	}

	private ViewPager getViewPager()
	{
		return getBinding().mainDetailsContainer;
	}

	@Override
	public PhoneCoordinatorScreenPBinding inflateLayoutAndGetBinding(LayoutInflater inflater)
	{
		return PhoneCoordinatorScreenPBinding.inflate(inflater);
	}

	/**
	 * Tabs must exist before createScreenList reads them and before the offscreen limit is
	 * computed. The adapter must exist before the flows, and resolveState comes last because it
	 * navigates.
	 */
	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);

		// order of methods matters

		updateTabs();

		mStackMain = new PagerBackStack();

		// Restore and pass states to the adapter
		mSwipeAdapter = new ScreenPagerAdapter(mScreenManager, createScreenList(), bundle);

		// exceptions from inside screens check this callback
		mSwipeAdapter.setOnDataCorruptedListener(this);

		// Keeps every tab page alive: the limit is tab count minus one, so 4 tabs give 3 offscreen
		// pages, and switching tabs does not rebuild screens.
		getViewPager().setOffscreenPageLimit(getBottomNavigation().getTabCount() - 1);
		getViewPager().setAdapter(mSwipeAdapter);
		mDelegatingNavigationFlow = new DelegatingNavigationFlow(
				new NavigationMain(getViewPager(), mSwipeAdapter),
				new NavigationSecondary(getSecondaryNavigationFrame()));

		// Tells the adapter which page is current before the first navigation, so screen states
		// match the pager.
		mSwipeAdapter.updateScreenStates(getViewPager().getCurrentItem());

		updateWindowInputMode(mDelegatingNavigationFlow.getActiveScreenEnum());

		// re-layout and resize all tabs
		getBottomNavigation().requestLayout();
		getBottomNavigation().fixTabsSize();
		getBottomNavigation().postInvalidate();

		// Set listeners
		mSwipeAdapter.setOnAdapterUpdateListener(this);
		getViewPager().addOnPageChangeListener(this);
		getBottomNavigation().setOnTabClickListener(this);

		resolveState(bundle);
	}

	@Override
	public void onStart(Bundle savedInstanceState)
	{
		super.onStart(savedInstanceState);
		// Each subscription goes into mStartStopDisposables. Chat and history badges are debounced
		// by 100 ms on the computation scheduler, so a burst of changes redraws the badge once;
		// the dialer badge is applied on every emission.
		mStartStopDisposables.add(getPresenter().getBadgeForDialerObservableWithInitialValue()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(optionalBadge -> getBottomNavigation().setTabBadge(EScreenSet.DIALER, optionalBadge.asNullable()),
						e -> Log.e("Error", e)));

		mStartStopDisposables.add(getPresenter().getBadgeForChatObservableWithInitialValue()
				.debounce(100, TimeUnit.MILLISECONDS, Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(optionalBadge -> getBottomNavigation().setTabBadge(EScreenSet.CHAT, optionalBadge.asNullable()),
						e -> Log.e("Error", e)));

		mStartStopDisposables.add(getPresenter().getBadgeForHistoryTabObservableWithInitialValue()
				.debounce(100, TimeUnit.MILLISECONDS, Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(optionalBadge -> getBottomNavigation().setTabBadge(EScreenSet.HISTORY, optionalBadge.asNullable()),
						e -> Log.e("Error", e)));

		// The contacts badge is collected in startStopScope rather than through an Rx
		// subscription.
		getBottomNavigationBadges().collectOnStartJavaShim(
				startStopScope,
				getBottomNavigationBadges().getContacts(),
				getBottomNavigation(),
				EScreenSet.CONTACTS);

		mainDrawer.onStart(startStopScope);
	}

	@Override
	protected void recolorViews(Branding branding)
	{
		super.recolorViews(branding);
		branding.colorTabsLayout(getBottomNavigation());
		branding.colorBackgroundSolid(getBinding().getRoot(), ESetting.ColorNavBar);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Resyncs adapter states and the tab selection with the pager when the screen comes back.
		mSwipeAdapter.updateScreenStates(getViewPager().getCurrentItem());
		getBottomNavigation().setSelectedTab(getViewPager().getCurrentItem());

		updateWindowInputMode(mDelegatingNavigationFlow.getActiveScreenEnum());
	}

	/**
	 * Has two paths. One rebuilds the pager pages and both stacks from saved state; the other asks
	 * the presenter which first screen a fresh start should show.
	 */
	private void resolveState(Bundle bundle)
	{
		// Switch navigation to main
		mDelegatingNavigationFlow.switchToMain();

		if (bundle != null && hasSavedState())
		{
			// Restore the state
			Boolean accountListVisible = restore("KEY_ACCOUNT_LIST_EXTENDED") != null ? (Boolean) restore("KEY_ACCOUNT_LIST_EXTENDED") : false;
			mainDrawer.onCreate(getActivity(), getDrawer(), this, accountListVisible);

			PagerBackStack.PagerBackStackState state = (PagerBackStack.PagerBackStackState) restore(mStackMain.getClass().getSimpleName());
			// The secondary stack comes from the presenter with its bundles replaced from the
			// saved bundle. The presenter's copy is then reset, and the saved keys are cleared
			// after reading, so nothing is restored twice.
			PhoneCoordinatorPresenter.SecondaryStack stackSecond = getPresenter().getSecondaryStack().overrideBundles(bundle);
			save(mStackMain.getClass().getSimpleName(), null);
			getPresenter().setSecondaryStack(new PhoneCoordinatorPresenter.SecondaryStack());
			IScreenEnum lastOpenScreen = (IScreenEnum) restore("KEY_LAST_SCREEN");
			save("KEY_LAST_SCREEN", null);

			PagerBackStack recreatedStack = new PagerBackStack();
			recreatedStack.restoreState(state);
			IScreenEnum[] data = createScreenList();
			// Starts from the root screens and overwrites each page with every interactive screen
			// from the restored stack whose tab still exists. Later entries win within a tab, and
			// the last open screen is written last, so its page always shows it.
			IScreenEnum[] interactiveScreens = recreatedStack.peekAllInteractive();
			if (interactiveScreens != null)
			{
				for (IScreenEnum screenEnum : interactiveScreens)
				{
					if (screenEnum != null && getBottomNavigation().indexOf(screenEnum) != -1)
					{
						// save screen data to the adapter if it is reachable by user
						data[getTabIndex(screenEnum.getScreenSet())] = screenEnum;
					}
				}
				data[getTabIndex(lastOpenScreen.getScreenSet())] = lastOpenScreen;

				mStackMain = recreatedStack;
				mSwipeAdapter.setScreens(data, bundle);
				getViewPager().setCurrentItem(getTabIndex(lastOpenScreen.getScreenSet()));
				setStateRestored(true);
			}

			if (!stackSecond.isEmpty())
			{
				PhoneCoordinatorPresenter.SecondaryStack.Item top = stackSecond.peek();
				// switchToSecondary cleans the fresh stack, the restored one is then assigned, and
				// goToReplaceTop pops and re-shows its top. Lower items survive only if the top
				// descends from the item below.
				mDelegatingNavigationFlow.switchToSecondary();
				mDelegatingNavigationFlow.mNavigationSecondary.mStack = stackSecond;
				mDelegatingNavigationFlow.mNavigationSecondary.goToReplaceTop(top.getScreen(), top.getBundle());
			}
		} else
		{
			mainDrawer.onCreate(getActivity(), getDrawer(), this, false);

			getPresenter().setSecondaryStack(new PhoneCoordinatorPresenter.SecondaryStack());
			// case: starting app from scratch, verify installation and show first screen to the user
			final IScreenEnum result = getPresenter().verifyComponents(
					getActivity(),
					new IScreenEnum[]{EMainScreenList.DIALER,
							EMainScreenList.ACCOUNT_LIST,
							EMainScreenList.SEND_LOG, EMainScreenList.PREMIUM_FEATURES});
			Log.v("resolveState - Verification complete, first screen is: " + result);
			if (result == EMainScreenList.ACCOUNT_LIST || result == EMainScreenList.PREMIUM_FEATURES)
			{
				flow().goTo(result);
			} else
			{
				Log.w("resolveState - Defaulting to dialer");
				flow().goTo(EMainScreenList.DIALER);
				if (result == EMainScreenList.SEND_LOG)
				{
					showDialog(DIALOG_SEND_LOG);
				}

				// sync bottom bar after moving to new screen
				getBottomNavigation().setSelectedTab(getTabIndex(EMainScreenList.DIALER.getScreenSet()));
			}
		}
	}

	@Override
	public void onSaveState(final Bundle bundle)
	{
		// Writes the keys resolveState reads back before super.onSaveState runs. The secondary
		// stack goes to the presenter instead of save().
		save(mStackMain.getClass().getSimpleName(), mStackMain.saveState());
		getPresenter().setSecondaryStack(mDelegatingNavigationFlow.mNavigationSecondary.mStack);
		save("KEY_LAST_SCREEN", mSwipeAdapter.getScreenDescriptor(getViewPager().getCurrentItem()));
		save("KEY_ACCOUNT_LIST_EXTENDED", mainDrawer.isAccountListVisible());

		super.onSaveState(bundle);
	}

	@Override
	public void onStop(boolean isActivityBeingDestroyed)
	{
		super.onStop(isActivityBeingDestroyed);
	}

	@Override
	public void onDestroy(boolean isActivityBeingDestroyed)
	{
		// Detaches the listeners that onCreate registered.
		super.onDestroy(isActivityBeingDestroyed);
		mSwipeAdapter.setOnAdapterUpdateListener(null);
		getViewPager().removeOnPageChangeListener(this);
		getBottomNavigation().setOnTabClickListener(null);
	}

	@Override
	public INavigationFlow.NavigationProxy flow()
	{
		// Wraps the same delegating flow in a new proxy on every call.
		return new INavigationFlow.NavigationProxy(mDelegatingNavigationFlow);
	}

	@Override
	public INavigationFlow navigationFlow()
	{
		return mDelegatingNavigationFlow;
	}

	@Override
	public void openDrawer()
	{
		mainDrawer.open();
	}

	@Override
	public void closeDrawer()
	{
		mainDrawer.close();
	}

	/**
	 * Looks only at the pager's current page and ignores the secondary frame; returns false when
	 * the page has no screen descriptor or no screen object.
	 */
	private boolean shouldStayUnderKeyboardOnCurrentScreen()
	{
		IScreenEnum currentScreenEnum = mSwipeAdapter.getScreenDescriptor(getViewPager().getCurrentItem());

		if (currentScreenEnum != null)
		{
			AbstractScreen currentScreen = mScreenManager.getScreen(currentScreenEnum);

			if (currentScreen != null)
			{
				return currentScreen.shouldStayUnderKeyboard();
			}
		}

		return false;
	}

	private boolean isSecondaryNavigationFrame()
	{
		// The secondary frame counts as showing whenever it holds child views.
		return getSecondaryNavigationFrame().getChildCount() > 0;
	}

	@Override
	public void onSoftKeyboardOpen(int height)
	{
		super.onSoftKeyboardOpen(height);
		shouldStayUnderKeyboardOnCurrentScreen();
	}

	@Override
	public void onTabClicked(TabsLayout layout, SimpleTab tab, int position)
	{
		// Scrolls smoothly, and onPageSelected then does the stack and bar work.
		// currentItemWasClicked runs even when the tab was already selected.
		getViewPager().setCurrentItem(position, true);
		// notify the adapter on every click,
		// including reselecting already focused tab
		mSwipeAdapter.currentItemWasClicked();
	}

	@Override
	public void onPageScrolled(int position, float fractionOffset, int fractionOffsetInPixels)
	{
		// Moves the tab indicator along with a drag so it tracks partial offsets.
		getBottomNavigation().onPagerMoved(position, fractionOffset, fractionOffsetInPixels);
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		// Explicitly discard a scroll offset and make pager scroll a strict tab
		if (state == ViewPager.SCROLL_STATE_IDLE)
		{
			// Once the scroll settles, snaps the bar to the whole current page.
			getBottomNavigation().setSelectedTab(getViewPager().getCurrentItem());
		}
	}

	@Override
	public void onPageSelected(int position)
	{
		// Pushes the page's screen onto the main stack, so back retraces tab switches, and
		// refreshes missed calls for that set; the set is cast to EScreenSet.
		updateWindowInputMode(mDelegatingNavigationFlow.getActiveScreenEnum());

		IScreenEnum screenEnum = mSwipeAdapter.getScreenDescriptor(getViewPager().getCurrentItem());
		getBottomNavigation().setSelectedTab(position);
		if (screenEnum != null)
		{
			AbstractScreen currentScreen = getScreenManager().getScreen(screenEnum);
			if (currentScreen != null)
			{
				mStackMain.push(currentScreen.getDescriptor());
			}
			updateMissedCalls((EScreenSet) screenEnum.getScreenSet());
		}
	}

	@Override
	public void onUpdateStarted()
	{
		// do nothing
	}

	@Override
	public void onUpdateFinished()
	{
		// Skips the inset update if the screen or activity has stopped or been destroyed while the
		// adapter was updating.
		boolean screenDead = getState() == AbstractScreen.EScreenState.DESTROYED
				|| getState() == AbstractScreen.EScreenState.STOPPED;
		boolean activityDead = mScreenManager.getActivityState() == EActivityState.DESTROYED
				|| mScreenManager.getActivityState() == EActivityState.STOPPED;
		if (screenDead || activityDead || !AndroidUtils.isActivityLiving(getActivity()))
		{
			Log.w("onUpdateFinished - Pager update finished, but user left the app");
			return;
		}
		updateWindowInputMode(mDelegatingNavigationFlow.getActiveScreenEnum());
	}

	@Override
	public void onDataCorrupted()
	{
		Log.e("onUpdateFinished - Swipe adapter data corrupted. Closing Activity at "
				+ getScreenManager().getActivityState() + " state");
		// Unregisters itself first, so repeated corruption reports finish the activity only once.
		mSwipeAdapter.setOnDataCorruptedListener(null);
		getActivity().finish();
	}

	/**
	 * Produces one root screen per tab in tab order, so the array index equals the tab index and
	 * the pager index. Throws if a tab's set has no root screen in ROOT_SCREENS.
	 */
	@SuppressWarnings("ConstantConditions")
	private IScreenEnum[] createScreenList()
	{
		List<IScreenEnum> list = new ArrayList<>();
		for (SimpleTab tab : getBottomNavigation().getTabs())
		{
			final EScreenSet set = (EScreenSet) tab.getExternalObj();
			IScreenEnum screen = ListUtils.firstOrNull(EMainScreenList.ROOT_SCREENS,
					obj -> obj.getScreenSet() == set);
			if (screen == null)
			{
				throw new RuntimeException("Cannot iterate over invalid set index. Check your tabs constants.");
			} else
			{
				list.add(screen);
			}
		}
		return list.toArray(new IScreenEnum[0]);
	}

	/**
	 * Builds the tabs in a fixed order: DIALER, CONTACTS, HISTORY, then CHAT if enabled.
	 * blockingFirst blocks this thread until each badge observable emits. Contacts has no badge
	 * here; the onStart collector supplies it.
	 */
	private void createTabs(boolean chatEnabled)
	{
		List<SimpleTab> tabs = new ArrayList<>();

		// Set dialer
		SimpleTab dialer = createTab(EScreenSet.DIALER);
		dialer.badge = getPresenter().getBadgeForDialerObservableWithInitialValue().blockingFirst().asNullable();
		tabs.add(dialer);

		// Set contacts
		SimpleTab contacts = createTab(EScreenSet.CONTACTS);
		tabs.add(contacts);

		// Set calls
		SimpleTab calls = createTab(EScreenSet.HISTORY);
		calls.badge = getPresenter().getBadgeForHistoryTabObservableWithInitialValue().blockingFirst().asNullable();
		tabs.add(calls);

		// Chats are optional and can be enabled/disabled
		if (chatEnabled)
		{
			SimpleTab chat = createTab(EScreenSet.CHAT);
			chat.badge = getPresenter().getBadgeForChatObservableWithInitialValue().blockingFirst().asNullable();
			tabs.add(chat);
		}

		// Apply changes
		getBottomNavigation().addAll(tabs);
	}

	/**
	 * The first call creates every tab. Later calls only add or remove the chat tab, placing it
	 * right after HISTORY.
	 */
	private void updateTabs()
	{
		boolean chatEnabled = getPresenter().isChatAllowed();
		boolean chatTabPresent = getBottomNavigation().hasTab(EScreenSet.CHAT);

		if (getBottomNavigation().getTabCount() == 0)
		{
			createTabs(chatEnabled);
		} else
		{
			updateTab(EScreenSet.CHAT, chatEnabled, chatTabPresent, EScreenSet.HISTORY, true);
		}
	}

	/**
	 * Adds the tab when it should be visible but is missing, removes it when it is present but
	 * should be hidden, and otherwise does nothing. Example: with tabs [DIALER, CONTACTS,
	 * HISTORY], HISTORY is at 2 and after is true, so chat goes in at 3; a missing anchor appends
	 * it at the end.
	 */
	private void updateTab(EScreenSet set, boolean isVisible, boolean isPresent, EScreenSet anchorSet, boolean after)
	{
		if (isVisible && !isPresent)
		{
			SimpleTab tab = createTab(set);
			if (set == EScreenSet.CHAT)
			{
				tab.badge = getPresenter().getBadgeForChatObservableWithInitialValue().blockingFirst().asNullable();
			}
			int at = getBottomNavigation().indexOf(anchorSet);
			if (at < 0)
			{
				getBottomNavigation().addTab(tab);
			} else
			{
				getBottomNavigation().addTab(tab, (after ? at + 1 : at));
			}
		} else if (!isVisible && isPresent)
		{
			getBottomNavigation().removeTab(set);
		}
	}

	@Override
	protected void onChatVisibilityChanged()
	{
		// Adding or removing the chat tab shifts tab indices, so the adapter gets a fresh root
		// screen list flagged PAGES_INVALIDATED. The same bundle then goes with the navigation to
		// preferences.
		updateTabs();

		// sets the new screen list to the adapter after the tabs changed
		Bundle b = new Bundle(1);
		b.putBoolean("PAGES_INVALIDATED", true);
		IScreenEnum[] newList = createScreenList();
		mSwipeAdapter.setScreens(newList, b);

		// Navigate to preferences screen
		flow(b).goTo(EMainScreenList.PREFERENCES);
	}

	private int getTabIndex(IScreenSetEnum set)
	{
		// The tab bar is the source of tab indices for pager, adapter and navigation.
		return getBottomNavigation().indexOf(set);
	}

	@Override
	protected void showSettings()
	{
		mDelegatingNavigationFlow.goTo(EMainScreenList.SETTINGS, null);
	}

	@Override
	protected void showComposeHolderSettings()
	{
		Bundle b = new Bundle(1);
		b.putInt("composeStartsWithScreen", 6);
		mDelegatingNavigationFlow.goTo(EMainScreenList.COMPOSE_HOLDER_FOR_SETTINGS_PRIMARY_SCREEN, b);
	}

	@Override
	protected void showWebViewLinks(CustomWebTab customWebTab)
	{
		// An empty URL opens nothing. Post params are branded only when present, otherwise an
		// empty string is passed.
		if (!TextUtils.isEmpty(customWebTab.url))
		{
			String param = TextUtils.isEmpty(customWebTab.postParams) ? ""
					: LocalString.getBrandedString(getActivity(), customWebTab.postParams, true);
			String link = LocalString.getBrandedString(getActivity(), customWebTab.url, false);
			Bundle b = new Bundle();
			b.putString("WEB_VIEW_URL", link);
			b.putString("WEB_VIEW_TITLE", customWebTab.title);
			b.putString("WEB_VIEW_PARAM", param);
			b.putBoolean("WEB_VIEW_USE_DESKTOP_USER_AGENT", customWebTab.useDesktopUserAgent);
			// Clearing the parent makes WEBVIEW a root, so the secondary goTo clears any earlier
			// stack and back closes the frame. This changes the shared enum constant for every
			// later use.
			EMainScreenList.WEBVIEW.setParent(null);
			mDelegatingNavigationFlow.goTo(EMainScreenList.WEBVIEW, b);
		}
	}

	@Override
	public void goToPresenceChangeScreen()
	{
		mDelegatingNavigationFlow.goTo(EMainScreenList.PRESENCE_CHANGE, null);
	}

	/**
	 * Updates the window insets handling for the given screen.
	 *
	 * @param screenEnum screen whose keyboard behaviour is applied
	 */
	private void updateWindowInputMode(IScreenEnum screenEnum)
	{
		// Does nothing without a live activity or a screen; onCreate can call this before any page
		// has a screen.
		if (getActivity() == null || !AndroidUtils.isActivityLiving(getActivity())
				|| screenEnum == null)
		{
			Log.w("updateWindowInputMode - not updating, activity or iScreenEnum not alive..");
			return;
		}

		boolean shouldStay = mScreenManager.forceKeyboardMax(screenEnum);
		// this updates layout based on keyboard presence ...
		shouldStayKeyboardFlow(shouldStay);
	}

	private void shouldStayKeyboardFlow(boolean shouldStay)
	{
		// Sets up edge-to-edge layout for the API level. From 36 only the inset listener is set;
		// from 30 the decor stops fitting system windows; below 30 the legacy layout flags are
		// used. Every path ends by installing the inset listener.
		if (Build.VERSION.SDK_INT >= 36)
		{
			// API 36+: edge-to-edge is enforced, only insets are handled
			applyWindowInsets(shouldStay);
			return;
		}
		else if (Build.VERSION.SDK_INT >= 30)
		{
			// Android 11+ : edge-to-edge behavior
			getActivity().getWindow().setDecorFitsSystemWindows(false);
		}
		else
		{
			// <= Android 10 legacy flags
			// content extends behind system bars
			getActivity().getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}

		applyWindowInsets(shouldStay);
	}

	private void applyWindowInsets(boolean shouldStay)
	{
		// Apply padding to the root view accounting for both status bar and navigation bar
		ViewCompat.setOnApplyWindowInsetsListener(getBinding().getRoot(), (v, insets) -> {
			Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime()).toPlatformInsets();
			Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
			Insets navBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).toPlatformInsets();
			Insets cutoutInsets = insets.getInsets(WindowInsetsCompat.Type.displayCutout()).toPlatformInsets();

			boolean imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime());

			// Each side takes the largest inset of the sources that can cover it; only the bottom
			// looks at the keyboard.
			int leftInset = Integer.max(Integer.max(systemBarsInsets.left, navBarInsets.left), cutoutInsets.left);
			int rightInset = Integer.max(Integer.max(systemBarsInsets.right, navBarInsets.right), cutoutInsets.right);
			int topInset = Integer.max(systemBarsInsets.top, cutoutInsets.top);

			int bottomInset;
			if (shouldStay)
			{
				// With shouldStay, the keyboard can push the content up. Example: with a
				// navigation bar of 48 and a keyboard of 800, bottom is 800 here and 48 otherwise.
				bottomInset = Integer.max(imeInsets.bottom, navBarInsets.bottom);
			}
			else
			{
				bottomInset = navBarInsets.bottom;
			}

			// For a keyboard over a main page that does not stay under it, the tab bar height is
			// subtracted. Example: 800 minus a 150 bar gives 650.
			if ((!shouldStayUnderKeyboardOnCurrentScreen()
					&& !isSecondaryNavigationFrame()) && imeVisible)
			{
				// keyboard is visible over a main screen without a secondary frame:
				// leave out the height of the bottom navigation
				v.setPadding(leftInset, topInset, rightInset, bottomInset - getBottomNavigation().getHeight());
			}
			else
			{
				v.setPadding(leftInset, topInset, rightInset, bottomInset);
			}

			// Consuming the insets keeps child views from applying them a second time.
			return WindowInsetsCompat.CONSUMED;
		});

		// Request insets immediately
		ViewCompat.requestApplyInsets(getBinding().getRoot());
	}

	@Override
	public TabsLayout getTabsLayout()
	{
		return getBinding().mainNavigationTabs;
	}

	@Override
	public Class<? extends PhoneCoordinatorPresenter> getPresenterClass()
	{
		return PhoneCoordinatorPresenter.class;
	}

	@Override
	public Set<IScreenEnum> getVisibleScreens()
	{
		// Holds the coordinator itself and the pager's current screen; screens in the secondary
		// frame are not included.
		HashSet<IScreenEnum> result = new HashSet<>();
		result.add(this.mDescriptor);

		IScreenEnum curr = this.mSwipeAdapter.getScreenDescriptor(this.getBinding().mainDetailsContainer.getCurrentItem());
		if (curr != null)
		{
			result.add(curr);
		}

		return result;
	}

	@Override
	public int getMenuId()
	{
		return R.menu.menu_default;
	}
}
