package com.lanvino.common.uiframework.screens;

import android.os.Bundle;

import com.lanvino.common.uiframework.helpers.AbstractIntentHandler;

import java.util.Set;

/**
 * The screen that holds the other screens of an activity and navigates between them. The
 * ScreenManager makes each created screen that implements it the activity's coordinator.
 */
public interface ICoordinator {

	INavigationFlow.NavigationProxy flow();

	default INavigationFlow.NavigationProxy flow(Bundle bundle) {
		return flow().withBundle(bundle);
	}

	INavigationFlow navigationFlow();

	/** The screens shown now, the coordinator included. */
	Set<IScreenEnum> getVisibleScreens();

	/** Handles the intents the activity receives; null when the coordinator handles none. */
	AbstractIntentHandler getIntentHandler();

	default void openDrawer() {
	}

	default void closeDrawer() {
	}

	/** Back from a screen that draws its own up button. */
	default void flowBack() {
		flow().goBack();
	}

	/** Back from the single-contact call history. */
	default void composeCallHistoryBack() {
		flow().goBack();
	}

	/** Starts a new call from a screen that offers it (the dialer of the coordinator). */
	default void openNewCall() {
	}
}
