/*
 * Maps each screen of the call activity to the screen class the UI framework builds for it, plus
 * its parent and screen set, which are read back through the IScreenEnum getters. Every constant
 * here starts with no parent and DefaultScreenSet.NONE. Only the parent can change afterwards,
 * through setParent.
 */
package com.lanvino.voip.ui.call.helpers;

import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.DefaultScreenSet;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uiframework.screens.IScreenSetEnum;
import com.lanvino.common.uiframework.screens.UnavailableScreen;

/**
 * The screens of the call activity: the call coordinators (phone, tablet, picture-in-picture)
 * and the screens they show. A constant whose screen is not in the build yet binds
 * UnavailableScreen (a placeholder saying so); its owner puts the real class in when it lands.
 */
public enum ECallScreenList implements IScreenEnum
{
	CALL_COORDINATOR_PHONE (com.lanvino.voip.ui.call.screens.CallPhoneCoordinatorScreen.class, null, DefaultScreenSet.NONE),
	CALL_COORDINATOR_TABLET(com.lanvino.voip.ui.call.screens.CallTabletCoordinatorScreen.class, null, DefaultScreenSet.NONE),
	CALL_COORDINATOR_PIP   (com.lanvino.voip.ui.call.screens.CallPipCoordinatorScreen.class, null, DefaultScreenSet.NONE),
	CALL                   (com.lanvino.voip.ui.call.screens.CallPhoneScreen.class, null, DefaultScreenSet.NONE),
	VIDEO                  (com.lanvino.voip.ui.call.screens.VideoPhoneScreen.class, null, DefaultScreenSet.NONE),
	VIDEO_TABLET           (com.lanvino.voip.ui.call.screens.VideoTabletScreen.class, null, DefaultScreenSet.NONE),
	DTMF                   (com.lanvino.voip.ui.call.screens.DtmfScreen.class, null, DefaultScreenSet.NONE),
	/**
	 * DIALER_DTMF, TRANSFER_CALL and ADD_CALL all bind DialerScreen, so only the constant, not the
	 * screen class, tells those three uses apart. A lookup by class would match three constants.
	 */
	DIALER_DTMF            (com.lanvino.voip.ui.main.dialer.DialerScreen.class, null, DefaultScreenSet.NONE),
	TRANSFER_CALL          (com.lanvino.voip.ui.main.dialer.DialerScreen.class, null, DefaultScreenSet.NONE),
	ADD_CALL               (com.lanvino.voip.ui.main.dialer.DialerScreen.class, null, DefaultScreenSet.NONE),
	/**
	 * QUICK_RESPONSES and CONVERSATION bind screen classes from the main UI's im package, shown
	 * here inside the call activity.
	 */
	QUICK_RESPONSES        (com.lanvino.voip.ui.main.im.CannedImScreen.class, null, DefaultScreenSet.NONE),
	CALL_STATS             (com.lanvino.voip.ui.shared.callstats.CallStatsScreen.class, null, DefaultScreenSet.NONE),
	CONVERSATION           (com.lanvino.voip.ui.main.im.ConvScreen.class, null, DefaultScreenSet.NONE),
	BUDDY_PICKER           (com.lanvino.voip.ui.shared.pickers.BuddyPickerScreen.class, null, DefaultScreenSet.NONE),
	PIN_ENTRY              (com.lanvino.voip.ui.call.vccs.PinEntryScreen.class, null, DefaultScreenSet.NONE),
	COLLAB_PARTICIPANT_LIST(com.lanvino.voip.ui.call.vccs.VccsParticipantListScreen.class, null, DefaultScreenSet.NONE),
	COLLAB_VIDEO_SETTINGS  (com.lanvino.voip.ui.call.vccs.VccsVideoSettingsScreen.class, null, DefaultScreenSet.NONE),
	COLLAB_VIDEO_RESOLUTION(com.lanvino.voip.ui.call.vccs.VccsVideoResolutionScreen.class, null, DefaultScreenSet.NONE)
	;

	private final Class<? extends AbstractScreen> mClass;
	/**
	 * Not final, unlike the other two fields, so setParent can replace it. An enum constant exists
	 * once, so the new parent is seen everywhere the constant is used.
	 */
	private IScreenEnum mParent;
	private final IScreenSetEnum mScreenSet;

	/**
	 * The constructor's parent must be an ECallScreenList constant, while setParent accepts any
	 * IScreenEnum, so a parent from another screen list can only be set later.
	 */
	ECallScreenList(Class<? extends AbstractScreen> screenClass, ECallScreenList parent, IScreenSetEnum screenSet)
	{
		mClass = screenClass;
		mParent = parent;
		mScreenSet = screenSet;
	}

	@Override
	public Class<? extends AbstractScreen> getScreenClass() { return mClass; }

	@Override
	public IScreenEnum getParent() { return mParent; }

	/** Changes the parent, e.g. for a screen shown as a top-level screen too. */
	public void setParent(IScreenEnum parent) { mParent = parent; }

	@Override
	public IScreenSetEnum getScreenSet() { return mScreenSet; }

	@Override
	public String toString()
	{
		// Gives, for example, "Screen name: CALL | Class: CallPhoneScreen". For TRANSFER_CALL the
		// text ends in DialerScreen, the same as for ADD_CALL.
		return "Screen name: " + name() + " | Class: " + mClass.getSimpleName();
	}
}
