/*
 * Each constant passes a screen class, a parent constant and a screen set to the constructor, and
 * the IScreenEnum getters hand them back, so navigation code can look up which class to build,
 * which constant lies above and which set the screen is in. Parent links form chains that end at a
 * null parent, e.g. BW_DND_SCREEN → BW_SETTINGS → SETTINGS → null. One class may back several
 * constants with different parents or sets, so the constant, not the class, tells screens apart.
 * ROOT_SCREENS names the tab roots, and setParent can re-link a constant at run time.
 */
package com.lanvino.voip.ui.main.misc;

import com.lanvino.common.ui.util.EScreenSet;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uiframework.screens.IScreenSetEnum;
import com.lanvino.common.uiframework.screens.UnavailableScreen;
import com.lanvino.voip.ui.main.im.DndConfirmationDialogScreen;
import com.lanvino.voip.ui.shared.pickers.ContactPresenceSelectScreen;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The screens of the main activity. Each constant binds a screen class, its parent in the screen
 * hierarchy (goUp shows the parent; null marks a top-level screen) and the screen set it belongs
 * to: a tab, the settings or web pages shown over the tabs, or GENERAL. The presenter of a screen
 * is the class its getPresenterClass() names. A constant whose screen is not in the build yet binds
 * UnavailableScreen (a placeholder saying so); its owner puts the real class in when it lands.
 */
public enum EMainScreenList implements IScreenEnum
{
	/**
	 * Both coordinators are parentless and sit in GENERAL rather than in any tab's set.
	 */
	PHONE_PORTRAIT_COORDINATOR                              (com.lanvino.voip.ui.main.coordinator.PhoneCoordinatorScreen.class, null, EScreenSet.GENERAL),
	TABLET_COORDINATOR                                      (com.lanvino.voip.ui.main.coordinator.TabletCoordinatorScreen.class, null, EScreenSet.GENERAL),
	/**
	 * DIALER and AIRTIME_SHARING_DIALER are both parentless roots of the DIALER set and both in
	 * ROOT_SCREENS; the three dialer children below name DIALER as parent, never
	 * AIRTIME_SHARING_DIALER.
	 */
	DIALER                                                  (com.lanvino.voip.ui.main.dialer.DialerScreen.class, null, EScreenSet.DIALER),
	AIRTIME_SHARING_DIALER                                  (com.lanvino.voip.ui.main.dialer.AirtimeSharingDialerScreen.class, null, EScreenSet.DIALER),
	/**
	 * DIALER is declared above this line, as every parent must be: Java rejects a reference to an
	 * enum constant declared later in these arguments, so a new child goes below its parent.
	 */
	QUICK_START                                             (com.lanvino.voip.ui.main.dialer.quickstart.QuickStartScreen.class, DIALER, EScreenSet.DIALER),
	STAR_CODES                                              (com.lanvino.voip.ui.main.dialer.starcodes.StarCodesScreen.class, DIALER, EScreenSet.DIALER),
	/**
	 * VOICE_MAIL's class comes from the call package, yet the constant sits under DIALER in the
	 * DIALER set.
	 */
	VOICE_MAIL                                              (com.lanvino.voip.ui.call.VoiceMailScreen.class, DIALER, EScreenSet.DIALER),
	/**
	 * Root of the contacts set; every contacts constant below has it as direct parent except
	 * CONTACT_PRESENCE_SELECT (under CONTACT_EDIT), XMPP_BUDDY_EDIT_DISPLAY_NAME and the two
	 * call-history constants (under CONTACT_DISPLAY).
	 */
	CONTACT_ROOT_SCREEN                                     (com.lanvino.voip.ui.main.contacts.tabscreen.ContactRootScreen.class, null, EScreenSet.CONTACTS),
	/**
	 * The tab screens are siblings, so Up from any of them leads to CONTACT_ROOT_SCREEN rather
	 * than to another tab.
	 */
	CONTACT_TAB_SCREEN                                      (com.lanvino.voip.ui.main.contacts.tabscreen.ContactTabScreen.class, CONTACT_ROOT_SCREEN, EScreenSet.CONTACTS),
	ROSTER_TAB_SCREEN                                       (com.lanvino.voip.ui.main.contacts.tabscreen.RosterTabScreen.class, CONTACT_ROOT_SCREEN, EScreenSet.CONTACTS),
	FAVORITE_TAB_SCREEN                                     (com.lanvino.voip.ui.main.contacts.FavoriteTabScreen.class, CONTACT_ROOT_SCREEN, EScreenSet.CONTACTS),
	LDAP_TAB_SCREEN                                         (com.lanvino.voip.ui.main.contacts.tabscreen.LdapDirectoryTabScreen.class, CONTACT_ROOT_SCREEN, EScreenSet.CONTACTS),
	BROADWORKS_TAB_SCREEN                                   (com.lanvino.voip.ui.main.contacts.tabscreen.BWDirectoryTabScreen.class, CONTACT_ROOT_SCREEN, EScreenSet.CONTACTS),
	TEAMS_TAB_SCREEN                                        (com.lanvino.voip.ui.main.contacts.tabscreen.TeamsTabScreen.class, CONTACT_ROOT_SCREEN, EScreenSet.CONTACTS),
	/**
	 * CONTACT_DISPLAY and CONTACT_EDIT are parents of constants further down, so they must stay
	 * above them.
	 */
	CONTACT_DISPLAY                                         (com.lanvino.voip.ui.main.contacts.ContactDisplayScreen.class, CONTACT_ROOT_SCREEN, EScreenSet.CONTACTS),
	CONTACT_EDIT                                            (com.lanvino.voip.ui.main.contacts.ContactEditScreen.class, CONTACT_ROOT_SCREEN, EScreenSet.CONTACTS),
	/**
	 * Two levels below the root: CONTACT_PRESENCE_SELECT → CONTACT_EDIT → CONTACT_ROOT_SCREEN →
	 * null. ContactPresenceSelectScreen is imported, so it is written without a package, like
	 * DndConfirmationDialogScreen.
	 */
	CONTACT_PRESENCE_SELECT                                 (ContactPresenceSelectScreen.class, CONTACT_EDIT, EScreenSet.CONTACTS),
	XMPP_BUDDY_ADD                                          (com.lanvino.voip.ui.main.contacts.AddXmppBuddyScreen.class, CONTACT_ROOT_SCREEN, EScreenSet.CONTACTS),
	XMPP_BUDDY_DISPLAY                                      (com.lanvino.voip.ui.main.contacts.XmppBuddyDisplayScreen.class, CONTACT_ROOT_SCREEN, EScreenSet.CONTACTS),
	/**
	 * Goes up to CONTACT_DISPLAY, one level below the root.
	 */
	XMPP_BUDDY_EDIT_DISPLAY_NAME                            (com.lanvino.voip.ui.main.contacts.XmppBuddyEditDisplayNameScreen.class, CONTACT_DISPLAY, EScreenSet.CONTACTS),
	/**
	 * This constant and the next share class, parent and set; only the constant itself tells the
	 * two apart.
	 */
	BUDDY_REQUEST_ACTIONS                                   (com.lanvino.voip.ui.main.contacts.BuddyRequestActionScreen.class, CONTACT_ROOT_SCREEN, EScreenSet.CONTACTS),
	GENBAND_BUDDY_REQUEST_ACTIONS                           (com.lanvino.voip.ui.main.contacts.BuddyRequestActionScreen.class, CONTACT_ROOT_SCREEN, EScreenSet.CONTACTS),
	FRIEND_EDIT_SCREEN                                      (UnavailableScreen.class, CONTACT_ROOT_SCREEN, EScreenSet.CONTACTS),  // placeholder until com.lanvino.voip.ui.main.contacts.genband.FriendEditScreen is in the build
	/**
	 * These two constants share ComposeHolder, parent and set and differ only by name;
	 * ComposeHolder backs three more constants in the chat and settings sets below.
	 */
	CONTACTS_CALL_HISTORY_SINGLE_USER_JETPACK_COMPOSE_PHONE (com.lanvino.voip.composeui.ComposeHolder.class, CONTACT_DISPLAY, EScreenSet.CONTACTS),
	CONTACTS_CALL_HISTORY_SINGLE_USER_JETPACK_COMPOSE_TABLET(com.lanvino.voip.composeui.ComposeHolder.class, CONTACT_DISPLAY, EScreenSet.CONTACTS),
	/**
	 * From here through CHAT_ROOMS_MEMBERS_PICKER_SCREEN every constant is parentless and in
	 * GENERAL.
	 */
	CHOOSE_NUMBER_OF_BUDDY                                  (com.lanvino.voip.ui.main.contacts.ChooseNumberOfBuddyScreen.class, null, EScreenSet.GENERAL),
	PHONE_ACTION_SELECT                                     (com.lanvino.voip.ui.main.contacts.PhoneNumberActionsScreen.class, null, EScreenSet.GENERAL),
	ACCOUNT_SELECT                                          (com.lanvino.voip.ui.main.settings.accountselect.AccountSelectScreen.class, null, EScreenSet.GENERAL),
	EMOJI_SCREEN                                            (com.lanvino.voip.ui.main.im.EmojiRootScreen.class, null, EScreenSet.GENERAL),
	GENBAND_CALL_MODE_SCREEN                                (UnavailableScreen.class, null, EScreenSet.GENERAL),  // placeholder until com.lanvino.voip.ui.main.contacts.genband.GenbandCallModeScreen is in the build
	APPLICATION_RATER_SCREEN                                (com.lanvino.voip.ui.main.applicationrater.ApplicationRaterScreen.class, null, EScreenSet.GENERAL),
	PIN_ENTRY                                               (com.lanvino.voip.ui.call.vccs.PinEntryScreen.class, null, EScreenSet.GENERAL),
	PRESENCE_DND_CONFIRMATION_DIALOG                        (DndConfirmationDialogScreen.class, null, EScreenSet.GENERAL),
	/**
	 * FILE_PICKER and GALLERY publish FilePickerScreen.Result and GalleryScreen.Result with
	 * publishResultObject and then dismiss their holder dialog, so the choice goes back to the
	 * asking screen rather than along a parent link.
	 */
	FILE_PICKER                                             (com.lanvino.voip.ui.main.im.filetransfer.FilePickerScreen.class, null, EScreenSet.GENERAL),
	GALLERY                                                 (com.lanvino.voip.ui.main.im.filetransfer.GalleryScreen.class, null, EScreenSet.GENERAL),
	BUDDY_PICKER                                            (com.lanvino.voip.ui.shared.pickers.BuddyPickerScreen.class, null, EScreenSet.GENERAL),
	CONTACT_PICKER                                          (com.lanvino.voip.ui.shared.pickers.ContactPickerScreen.class, null, EScreenSet.GENERAL),
	FAVORITES_PICKER                                        (com.lanvino.voip.ui.shared.pickers.FavoritePickerScreen.class, null, EScreenSet.GENERAL),
	FRIEND_PICKER                                           (UnavailableScreen.class, null, EScreenSet.GENERAL),  // placeholder until com.lanvino.voip.ui.shared.pickers.FriendPickerScreen is in the build
	SMS_PICKER                                              (com.lanvino.voip.ui.shared.pickers.SmsPickerScreen.class, null, EScreenSet.GENERAL),
	CHAT_ROOMS_MEMBERS_PICKER_SCREEN                        (com.lanvino.voip.ui.shared.pickers.ChatRoomMembersPickerScreen.class, null, EScreenSet.GENERAL),
	/**
	 * History set: CALL_LOG_LIST is its root, and the recordings and details screens go up to it;
	 * the confirmation dialog in the same set is parentless.
	 */
	CALL_LOG_LIST                                           (com.lanvino.voip.ui.main.calllog.master.CallLogListScreen.class, null, EScreenSet.HISTORY),
	BROWSE_CALL_RECORDINGS                                  (com.lanvino.voip.ui.main.calllog.callloglist.BrowseCallRecordingsScreen.class, CALL_LOG_LIST, EScreenSet.HISTORY),
	CALL_LOG_DETAILS                                        (com.lanvino.voip.ui.main.calllog.details.CallLogDetailsScreen.class, CALL_LOG_LIST, EScreenSet.HISTORY),
	CALL_LOG_CONFIRMATION_DIALOG                            (com.lanvino.voip.ui.main.calllog.CallLogConfirmationDialogScreen.class, null, EScreenSet.HISTORY),
	/**
	 * Chat chain: CONVERSATION_LIST → CONVERSATION → CHAT_ROOM_DETAILS_SCREEN →
	 * CHAT_ROOM_EDIT_SCREEN, each constant declared below its parent.
	 */
	CONVERSATION_LIST                                       (com.lanvino.voip.ui.main.im.ConversationListScreen.class, null, EScreenSet.CHAT),
	CONVERSATION                                            (com.lanvino.voip.ui.main.im.ConvScreen.class, CONVERSATION_LIST, EScreenSet.CHAT),
	GENBAND_CONVERSATION                                    (UnavailableScreen.class, CONVERSATION_LIST, EScreenSet.CHAT),  // placeholder until com.lanvino.voip.ui.main.im.GenbandConvScreen is in the build
	CHAT_ROOM_DETAILS_SCREEN                                (com.lanvino.voip.ui.main.im.chatroom.details.ChatRoomDetailsScreen.class, CONVERSATION, EScreenSet.CHAT),
	CHAT_ROOM_EDIT_SCREEN                                   (com.lanvino.voip.ui.main.im.chatroom.add.ChatRoomCreationScreen.class, CHAT_ROOM_DETAILS_SCREEN, EScreenSet.CHAT),
	CHAT_ROOM_NOTIFICATION_SETTINGS_SCREEN                  (com.lanvino.voip.ui.main.im.chatroom.notifications.ChatRoomNotificationsSettingsScreen.class, CHAT_ROOM_DETAILS_SCREEN, EScreenSet.CHAT),
	/**
	 * ChatRoomMembersScreen has two constants so that Up leads either to the details screen or to
	 * the conversation, depending on which constant was opened.
	 */
	CHAT_ROOM_MEMBERS_SCREEN_PARENT_CHAT_ROOM_DETAILS       (com.lanvino.voip.ui.main.im.chatroom.members.ChatRoomMembersScreen.class, CHAT_ROOM_DETAILS_SCREEN, EScreenSet.CHAT),
	CHAT_ROOM_MEMBERS_SCREEN_PARENT_CONV_SCREEN             (com.lanvino.voip.ui.main.im.chatroom.members.ChatRoomMembersScreen.class, CONVERSATION, EScreenSet.CHAT),
	/**
	 * ComposeHolder again: under CONVERSATION_LIST here, under CONVERSATION on the next line; the
	 * constant chosen decides where Up leads.
	 */
	COMPOSE_HOLDER_FOR_CONVERSATION_PRIMARY_SCREEN          (com.lanvino.voip.composeui.ComposeHolder.class, CONVERSATION_LIST, EScreenSet.CHAT),
	COMPOSE_HOLDER_FOR_CONVERSATION_NOT_PRIMARY_SCREEN      (com.lanvino.voip.composeui.ComposeHolder.class, CONVERSATION, EScreenSet.CHAT),
	/**
	 * SETTINGS is parentless and not in ROOT_SCREENS; COMPOSE_HOLDER_FOR_SETTINGS_PRIMARY_SCREEN,
	 * PRESENCE_CHANGE, SEND_LOG and the two BW_ choosers are parentless in the settings set too.
	 */
	SETTINGS                                                (com.lanvino.voip.ui.main.settings.SettingsScreen.class, null, EScreenSet.SETTINGS),
	COMPOSE_HOLDER_FOR_SETTINGS_PRIMARY_SCREEN              (com.lanvino.voip.composeui.ComposeHolder.class, null, EScreenSet.SETTINGS),
	PRESENCE_CHANGE                                         (com.lanvino.voip.ui.main.im.PresenceChangeScreen.class, null, EScreenSet.SETTINGS),
	/**
	 * PREFERENCES is the parent of six constants below: CALL_STATS, MICROPHONE_GAIN,
	 * CALL_REMINDER_DELAY_SCREEN and the last three.
	 */
	PREFERENCES                                             (com.lanvino.voip.ui.main.settings.preferences.PreferencesScreen.class, SETTINGS, EScreenSet.SETTINGS),
	ACCOUNT_LIST                                            (com.lanvino.voip.ui.main.settings.accountlist.AccountListScreen.class, SETTINGS, EScreenSet.SETTINGS),
	ACCOUNT_DETAILS                                         (com.lanvino.voip.ui.main.settings.accountdetails.AccountDetailsScreen.class, ACCOUNT_LIST, EScreenSet.SETTINGS),
	ACCOUNT_TEMPLATES_LIST                                  (com.lanvino.voip.ui.main.settings.accountlist.AccountTemplateListScreen.class, ACCOUNT_LIST, EScreenSet.SETTINGS),
	/**
	 * Three levels down: TEST_PUSH → ACCOUNT_DETAILS → ACCOUNT_LIST → SETTINGS → null.
	 */
	TEST_PUSH                                               (com.lanvino.voip.ui.main.settings.accountdetails.TestPushScreen.class, ACCOUNT_DETAILS, EScreenSet.SETTINGS),
	PREMIUM_FEATURES                                        (com.lanvino.voip.ui.main.settings.premium.PremiumFeaturesScreen.class, SETTINGS, EScreenSet.SETTINGS),
	/**
	 * Both developer entries go straight up to SETTINGS.
	 */
	DEVELOPER_SETTINGS                                      (com.lanvino.voip.ui.main.settings.developer.settings.DeveloperSettingsScreen.class, SETTINGS, EScreenSet.SETTINGS),
	DEV_SETTINGS_VIEWER                                     (com.lanvino.voip.ui.main.settings.developer.settings2.SettingsViewerScreen.class, SETTINGS, EScreenSet.SETTINGS),
	/**
	 * The class comes from the shared package, but the constant sits under PREFERENCES, two levels
	 * below SETTINGS.
	 */
	CALL_STATS                                              (com.lanvino.voip.ui.shared.callstats.CallStatsScreen.class, PREFERENCES, EScreenSet.SETTINGS),
	MICROPHONE_GAIN                                         (com.lanvino.voip.ui.main.settings.advanced.MicrophoneGainScreen.class, PREFERENCES, EScreenSet.SETTINGS),
	CALL_REMINDER_DELAY_SCREEN                              (com.lanvino.voip.ui.main.settings.preferences.CallReminderDelayScreen.class, PREFERENCES, EScreenSet.SETTINGS),
	SEND_LOG                                                (com.lanvino.voip.ui.main.settings.sendlog.SendLogScreen.class, null, EScreenSet.SETTINGS),
	SINGLE_COLOR_PICKER                                     (com.lanvino.voip.ui.main.settings.singlecolorpicker.SingleColorPickerScreen.class, SETTINGS, EScreenSet.SETTINGS),
	BW_ACCOUNT_CHOOSE_SCREEN                                (com.lanvino.voip.ui.main.settings.bw.BwAccountChooseScreen.class, null, EScreenSet.SETTINGS),
	BW_RING_CHOOSE_SCREEN                                   (com.lanvino.voip.ui.main.settings.bw.BwRingChooseScreen.class, null, EScreenSet.SETTINGS),
	/**
	 * BW_SETTINGS is the parent of the nine BW_ constants that follow it; the two BW_ choosers
	 * above it have no parent.
	 */
	BW_SETTINGS                                             (com.lanvino.voip.ui.main.settings.bw.BwSettingsScreen.class, SETTINGS, EScreenSet.SETTINGS),
	BW_ACCOUNT_SCREEN                                       (com.lanvino.voip.ui.main.settings.bw.BwAccountScreen.class, BW_SETTINGS, EScreenSet.SETTINGS),
	BW_ENTERPRISE_CALLS_SCREEN                              (com.lanvino.voip.ui.main.settings.bw.BwEnterpriseCallsScreen.class, BW_SETTINGS, EScreenSet.SETTINGS),
	BW_ANYWHERE_SCREEN                                      (com.lanvino.voip.ui.main.settings.bw.BwAnywhereScreen.class, BW_SETTINGS, EScreenSet.SETTINGS),
	BW_ALWAYS_SCREEN                                        (com.lanvino.voip.ui.main.settings.bw.BwAlwaysScreen.class, BW_SETTINGS, EScreenSet.SETTINGS),
	BW_BUSY_SCREEN                                          (com.lanvino.voip.ui.main.settings.bw.BwBusyScreen.class, BW_SETTINGS, EScreenSet.SETTINGS),
	BW_NO_ANSWER_SCREEN                                     (com.lanvino.voip.ui.main.settings.bw.BwNoAnswerScreen.class, BW_SETTINGS, EScreenSet.SETTINGS),
	BW_DND_SCREEN                                           (com.lanvino.voip.ui.main.settings.bw.BwDndScreen.class, BW_SETTINGS, EScreenSet.SETTINGS),
	BW_REMOTE_SCREEN                                        (com.lanvino.voip.ui.main.settings.bw.BwRemoteScreen.class, BW_SETTINGS, EScreenSet.SETTINGS),
	BW_SIMULTANEOUS_RING_SCREEN                             (com.lanvino.voip.ui.main.settings.bw.BwSimultaneousRingScreen.class, BW_SETTINGS, EScreenSet.SETTINGS),
	/**
	 * WEBVIEW has a set of its own but goes up to SETTINGS, a screen of another set;
	 * WEBVIEW_CHOOSER is one level below it.
	 */
	WEBVIEW                                                 (com.lanvino.voip.ui.main.settings.webview.WebViewScreen.class, SETTINGS, EScreenSet.WEBVIEW),
	WEBVIEW_CHOOSER                                         (com.lanvino.voip.ui.main.settings.webview.WebViewChooserScreen.class, WEBVIEW, EScreenSet.WEBVIEW),
	/**
	 * PTT_ONLY_CHANNELS is a parentless GENERAL entry and the parent of the four PTT_ONLY_
	 * constants below; the three other PTT constants are parentless.
	 */
	PTT_ONLY_CHANNELS                                       (com.lanvino.voip.ui.main.pttonly.PttOnlyChannelsScreen.class, null, EScreenSet.GENERAL),
	PTT_MUTE_OPTIONS                                        (com.lanvino.voip.ui.ptt.PttMuteChoicesScreen.class, null, EScreenSet.GENERAL),
	PTT_AUDIO_DEVICE_CHOICE                                 (com.lanvino.voip.ui.ptt.PttAudioDeviceChoiceScreen.class, null, EScreenSet.GENERAL),
	PTT_DEBUG_SCREEN                                        (com.lanvino.voip.ui.ptt.PttDebugScreen.class, null, EScreenSet.GENERAL),
	/**
	 * These four reuse classes from the settings packages in the GENERAL set; ABOUT,
	 * ADVANCED_SETTINGS and PREFERENCES back three of the same classes within the settings set.
	 */
	PTT_ONLY_ABOUT_SCREEN                                   (com.lanvino.voip.ui.main.settings.about.AboutScreen.class, PTT_ONLY_CHANNELS, EScreenSet.GENERAL),
	PTT_ONLY_ADVANCED_SETTINGS_SCREEN                       (com.lanvino.voip.ui.main.settings.advanced.AdvancedSettingsScreen.class, PTT_ONLY_CHANNELS, EScreenSet.GENERAL),
	PTT_ONLY_HELP_DESK                                      (com.lanvino.voip.ui.main.settings.helpdesk.HelpDeskScreen.class, PTT_ONLY_CHANNELS, EScreenSet.GENERAL),
	PTT_ONLY_PREFERENCE                                     (com.lanvino.voip.ui.main.settings.preferences.PreferencesScreen.class, PTT_ONLY_CHANNELS, EScreenSet.GENERAL),
	ADVANCED_SETTINGS                                       (com.lanvino.voip.ui.main.settings.advanced.AdvancedSettingsScreen.class, SETTINGS, EScreenSet.SETTINGS),
	ABOUT                                                   (com.lanvino.voip.ui.main.settings.about.AboutScreen.class, SETTINGS, EScreenSet.SETTINGS),
	QUICK_RESPONSES_PREFERENCE                              (com.lanvino.voip.ui.main.settings.preferences.QuickResponsePreferenceScreen.class, PREFERENCES, EScreenSet.SETTINGS),
	CALL_BLOCKER                                            (com.lanvino.voip.ui.main.settings.preferences.CallBlockerScreen.class, PREFERENCES, EScreenSet.SETTINGS),
	/**
	 * The semicolon after the last constant is needed because fields and methods follow; a
	 * constant added at the end needs a comma here.
	 */
	COLOR_PICKER                                            (com.lanvino.voip.ui.main.settings.colorpicker.ColorPickerScreen.class, PREFERENCES, EScreenSet.SETTINGS)
	;

	/** The top screen of each tab. */
	public static final List<EMainScreenList> ROOT_SCREENS = Collections.unmodifiableList(Arrays.asList(DIALER, AIRTIME_SHARING_DIALER, CONTACT_ROOT_SCREEN, CALL_LOG_LIST, CONVERSATION_LIST));

	/**
	 * Several constants share a class, e.g. AboutScreen backs ABOUT and PTT_ONLY_ABOUT_SCREEN, so
	 * a class says nothing about which constant opened it.
	 */
	private final Class<? extends AbstractScreen> mClass;
	/**
	 * Not final so setParent can replace it; since each constant is one shared instance, a change
	 * is seen by every caller in the process.
	 */
	private IScreenEnum mParent;
	/**
	 * Final, unlike the parent: a constant's set never changes after construction.
	 */
	private final IScreenSetEnum mScreenSet;

	/**
	 * A null parent marks a top-level screen.
	 */
	EMainScreenList(Class<? extends AbstractScreen> screenClass, EMainScreenList parent, IScreenSetEnum screenSet)
	{
		// The parameter is typed EMainScreenList but the field holds IScreenEnum, so only
		// setParent can link a constant to a screen of another enum.
		mClass = screenClass;
		mParent = parent;
		mScreenSet = screenSet;
	}

	@Override
	public Class<? extends AbstractScreen> getScreenClass() { return mClass; }

	/**
	 * Returns whatever setParent last stored, or the constructor's value; null for parentless
	 * constants.
	 */
	@Override
	public IScreenEnum getParent() { return mParent; }

	/** Changes the parent, e.g. for a screen shown as a top-level screen too. */
	public void setParent(IScreenEnum parent) { mParent = parent; }

	@Override
	public IScreenSetEnum getScreenSet() { return mScreenSet; }

	/**
	 * Overrides Enum.toString, so any string conversion gets this text, while name() still gives
	 * the bare constant name that valueOf accepts.
	 */
	@Override
	public String toString()
	{
		// Used for logging, shows the constant name and the screen's simple class name.
		return "Screen name: " + name() + " | Class: " + mClass.getSimpleName();
	}
}
