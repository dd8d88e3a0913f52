/*
 * Lists every screen the wizard activity can show, and each constant ties a screen class to a
 * parent and a screen set for the screen framework through IScreenEnum. All constants are declared
 * with no parent and DefaultScreenSet.NONE, so each starts as a top-level screen. The parent is
 * the only field that can change later, through setParent. Enum constants are single shared
 * instances, so such a change holds for the whole process. Three constants, the coordinator and
 * its two commands, map to WizardCoordinatorScreen.
 */
package com.lanvino.voip.ui.wizard.misc;

import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.DefaultScreenSet;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uiframework.screens.IScreenSetEnum;
import com.lanvino.voip.ui.wizard.screens.BluetoothPermissionsScreen;
import com.lanvino.voip.ui.wizard.screens.CallHeadScreen;
import com.lanvino.voip.ui.wizard.screens.DozeModeScreen;
import com.lanvino.voip.ui.wizard.screens.LocationPermissionScreen;
import com.lanvino.voip.ui.wizard.screens.LocationServicesScreen;
import com.lanvino.voip.ui.wizard.screens.MicrophonePermissionScreen;
import com.lanvino.voip.ui.wizard.screens.PostNotificationPermissionsScreen;
import com.lanvino.voip.ui.wizard.screens.SubscriptionIntroScreen;
import com.lanvino.voip.ui.wizard.screens.SubscriptionPhoneStateScreen;
import com.lanvino.voip.ui.wizard.screens.SubscriptionScreen;
import com.lanvino.voip.ui.wizard.screens.WhatsNewScreen;
import com.lanvino.voip.ui.wizard.screens.WizardCentralDialogScreen;
import com.lanvino.voip.ui.wizard.screens.WizardCentralRootScreen;
import com.lanvino.voip.ui.wizard.screens.WizardCoordinatorScreen;
import com.lanvino.voip.ui.wizard.screens.WizardDataCollectionScreen;
import com.lanvino.voip.ui.wizard.screens.WizardEulaScreen;
import com.lanvino.voip.ui.wizard.screens.WizardWelcomeScreen;

/**
 * The screens of the wizard activity: its coordinator and the pages it shows in turn
 * (PAGE_NEXT and PAGE_KILL are the coordinator's commands for the next page and the end).
 */
public enum EWizardScreenList implements IScreenEnum
{
	/**
	 * The activity's coordinator; WizardActivity resolves it with valueOf, so its name must stay
	 * exactly as it is.
	 */
	WIZARD_COORDINATOR(WizardCoordinatorScreen.class, null, DefaultScreenSet.NONE),
	// commands the coordinator handles (never shown): the next page, and leaving the app
	PAGE_NEXT(WizardCoordinatorScreen.class, null, DefaultScreenSet.NONE),
	PAGE_KILL(WizardCoordinatorScreen.class, null, DefaultScreenSet.NONE),
	WIZARD_WELCOME(WizardWelcomeScreen.class, null, DefaultScreenSet.NONE),
	WIZARD_EULA(WizardEulaScreen.class, null, DefaultScreenSet.NONE),
	WIZARD_DATA_COLLECTION(WizardDataCollectionScreen.class, null, DefaultScreenSet.NONE),
	WIZARD_CENTRAL_ROOT(WizardCentralRootScreen.class, null, DefaultScreenSet.NONE),
	WIZARD_CENTRAL_DIALOG_SCREEN(WizardCentralDialogScreen.class, null, DefaultScreenSet.NONE),
	PHONE_STATE(SubscriptionPhoneStateScreen.class, null, DefaultScreenSet.NONE),
	POST_NOTIFICATION_PERMISSIONS(PostNotificationPermissionsScreen.class, null, DefaultScreenSet.NONE),
	MICROPHONE_PERMISSION(MicrophonePermissionScreen.class, null, DefaultScreenSet.NONE),
	CALL_HEAD(CallHeadScreen.class, null, DefaultScreenSet.NONE),
	DOZE_MODE(DozeModeScreen.class, null, DefaultScreenSet.NONE),
	BLUETOOTH_PERMISSIONS(BluetoothPermissionsScreen.class, null, DefaultScreenSet.NONE),
	LOCATION_PERMISSION(LocationPermissionScreen.class, null, DefaultScreenSet.NONE),
	LOCATION_SERVICES(LocationServicesScreen.class, null, DefaultScreenSet.NONE),
	SUBSCRIPTION_INTRO(SubscriptionIntroScreen.class, null, DefaultScreenSet.NONE),
	SUBSCRIPTION(SubscriptionScreen.class, null, DefaultScreenSet.NONE),
	/**
	 * Last constant; the semicolon ends the constant list before the fields.
	 */
	WHATS_NEW(WhatsNewScreen.class, null, DefaultScreenSet.NONE);

	/**
	 * The class of the screen the framework creates for this constant, fixed at declaration.
	 */
	private final Class<? extends AbstractScreen> mClass;
	/**
	 * Not final, unlike the other fields, so that setParent can change it.
	 */
	private IScreenEnum mParent;
	private final IScreenSetEnum mScreenSet;

	/**
	 * A null parent marks a top-level screen.
	 */
	EWizardScreenList(Class<? extends AbstractScreen> screenClass, EWizardScreenList parent, IScreenSetEnum screenSet)
	{
		mClass = screenClass;
		mParent = parent;
		mScreenSet = screenSet;
	}

	@Override
	public Class<? extends AbstractScreen> getScreenClass() { return mClass; }

	/**
	 * Null for every constant until setParent is called.
	 */
	@Override
	public IScreenEnum getParent() { return mParent; }

	/** Changes the parent, e.g. for a screen shown as a top-level screen too. */
	public void setParent(IScreenEnum parent) { mParent = parent; }

	/**
	 * NONE for every constant.
	 */
	@Override
	public IScreenSetEnum getScreenSet() { return mScreenSet; }

	@Override
	public String toString()
	{
		// Used for logging, shows the constant name and the screen's simple class name.
		return "Screen name: " + name() + " | Class: " + mClass.getSimpleName();
	}
}
