package com.lanvino.common.uiframework.screens;

import android.os.Bundle;

/**
 * The navigation of a coordinator: goTo shows a screen, goUp shows the parent of the current
 * screen, goBack goes back in the history, goToReplaceTop replaces the current screen. goUp and
 * goBack return false when there is nowhere to go.
 */
public interface INavigationFlow {

	void goTo(IScreenEnum screenEnum, Bundle bundle);

	boolean goUp(Bundle bundle);

	boolean goBack(Bundle bundle);

	void goToReplaceTop(IScreenEnum screenEnum, Bundle bundle);

	/**
	 * Calls a flow with the bundle set by withBundle (null when none).
	 */
	class NavigationProxy {
		private final INavigationFlow mFlow;
		private Bundle mBundle;

		public NavigationProxy(INavigationFlow flow) {
			mFlow = flow;
		}

		public NavigationProxy withBundle(Bundle bundle) {
			mBundle = bundle;
			return this;
		}

		public void goTo(IScreenEnum screenEnum) {
			mFlow.goTo(screenEnum, mBundle);
		}

		public boolean goUp() {
			return mFlow.goUp(mBundle);
		}

		public boolean goBack() {
			return mFlow.goBack(mBundle);
		}

		public void goToReplaceTop(IScreenEnum screenEnum) {
			mFlow.goToReplaceTop(screenEnum, mBundle);
		}
	}
}
