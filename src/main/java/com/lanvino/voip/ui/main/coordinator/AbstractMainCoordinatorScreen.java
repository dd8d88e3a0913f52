/*
 * Base screen for the main phone UI, sitting between its presenter and the hosting activity. The
 * presenter pushes typed events into onPresenterEvent, which turns them into dialogs, toasts,
 * navigation or activity switches. createDialog builds each dialog from its integer id and sends
 * every button press back to a presenter call. The lifecycle methods own the wiring: onCreate
 * builds the intent and undo handlers, shows blocking license or device dialogs and subscribes to
 * native permission results; onStart subscribes the screen to the presenter, onStop unsubscribes
 * it, and onDestroy disposes the permission subscription. Subclasses supply the tab layout, the
 * settings and web-link screens, and the chat-tab handling.
 */
package com.lanvino.voip.ui.main.coordinator;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.viewbinding.ViewBinding;

import com.lanvino.common.analytics.FirebaseEventsExecutor;
import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EPushNagState;
import com.lanvino.common.customelements.internal.views.tabs.SimpleTab;
import com.lanvino.common.customelements.internal.views.tabs.TabsLayout;
import com.lanvino.common.customelements.internal.views.undo.UndoActionHandler;
import com.lanvino.common.debugging.DebugUtils;
import com.lanvino.common.debugging.StrictMode;
import com.lanvino.common.logoutwhencharging.LogoutWhenChargingWarningDialog;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.NetworkStateReceiver;
import com.lanvino.common.permission.Permission;
import com.lanvino.common.permission.PermissionsResult;
import com.lanvino.common.ui.util.EScreenSet;
import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.common.uiframework.activities.Orion;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.helpers.AbstractIntentHandler;
import com.lanvino.common.uiframework.presenters.PresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.ICoordinator;
import com.lanvino.common.uiframework.screens.INavigationFlow;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uiframework.theme.Theme;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.CustomWebTab;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.LogoutByUserAction;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.kotlin.ListUtils;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.MainCoordinatorIntentHandler;
import com.lanvino.voip.ui.main.misc.EMainScreenList;
import com.lanvino.voip.ui.main.misc.EPhoneActivityList;
import com.lanvino.voip.ui.main.shared.IDrawerNavigationEvents;
import com.lanvino.voip.ui.main.shared.MainDrawer;
import com.lanvino.voip.ui.wizard.WizardActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Set;

import kotlinx.coroutines.CoroutineScope;

/**
 * Presenter must extend the main coordinator presenter, so every presenter call in this class is
 * available to each subclass. Binding is the subclass's view binding type.
 */
public abstract class AbstractMainCoordinatorScreen<Presenter extends AbstractMainCoordinatorPresenter, Binding extends ViewBinding>  extends AbstractScreen<Presenter, Binding> implements ICoordinator, IDrawerNavigationEvents
{
	/**
	 * Protected, unlike the other dialog ids, so subclasses can pass it to showDialog;
	 * createDialog returns null for it when logging is off.
	 */
	protected static final int DIALOG_SEND_LOG					 = 13631494;
	
	/**
	 * Bundle keys for the no-audio dialogs; both "never" buttons read the account identifier and
	 * network type back under these keys.
	 */
	public static final String KEY_AUDIO_FIX_ACCOUNT_IDENTIFIER  = "KEY_AUDIO_FIX_ACCOUNT_IDENTIFIER";
	public static final String KEY_AUDIO_FIX_NETWORK 			 = "KEY_AUDIO_FIX_NETWORK";
	/**
	 * Bundle keys for the conference-confirm dialog; its positive button reads the intent URI and
	 * source path back under these keys.
	 */
	public static final String KEY_VCCS_INTENT_URI 			  	 = "KEY_VCCS_INTENT_URI";
	public static final String KEY_VCCS_SOURCE_PATH 			 = "KEY_VCCS_SOURCE_PATH";
	/**
	 * Shown for any permission that comes back denied with no rationale to show, not only for
	 * contacts.
	 */
	private static final int CONTACT_PERMISSION_DIALOG_EXPLAINED = 13631510;

	static final String KEY_LAST_SCREEN = "KEY_LAST_SCREEN";
	private MainCoordinatorIntentHandler mIntentHandler;
	private UndoActionHandler mUndoHandler;
	/**
	 * Tab selected on the previous updateMissedCalls call; it stays null until the first call, so
	 * the first tab switch never clears missed calls.
	 */
	private EScreenSet mPrevSelectedTab = null;
	protected MainDrawer mainDrawer = new MainDrawer();
	/**
	 * Subscription to the activity's native permission results; created in onCreate and disposed
	 * in onDestroy.
	 */
	private Disposable permissionDisposable;

	/**
	 * Ids passed to showDialog and dismissDialog and matched in createDialog; each value must stay
	 * distinct from the others and from the base class's ids, or the wrong dialog is built.
	 */
	private static final int DIALOG_DROP_CALLS                   = 13631489;
	private static final int DIALOG_PROGRESS 					 = 13631490;
	private static final int DIALOG_CALL_CONFIRM 		  		 = 13631491;
	private static final int DIALOG_VCCS_CONFIRM 		  		 = 13631492;
	private static final int DIALOG_AUDIO_FIX 		  		 	 = 13631493;
	private static final int DIALOG_EMERGENCY_MESSAGE 	  		 = 13631495;
	private static final int DIALOG_PUSH 	  					 = 13631496;
	private static final int DIALOG_PUSH_REGISTERING 	  		 = 13631497;
	private static final int DIALOG_APP_RATER 	  		 		 = 13631498;
	private static final int DIALOG_NO_VOIP_CONNECTION_CONFIRM   = 13631499;
	private static final int DIALOG_PUSH_NAG 					 = 13631503;
	private static final int DIALOG_ACCOUNT_DETAILS 			 = 13631502;
	private static final int DIALOG_WARNING_AND_WIPE_ON_LOGOUT 	 = 13631504;
	private static final int DIALOG_LICENSE_EXPIRED 			 = 13631505;
	private static final int DIALOG_AUDIO_FIX_WITH_SUPPORT_PAGE  = 13631506;
	private static final int DIALOG_DEVICE_RESTRICTED  			 = 13631507;
	private static final int DIALOG_DEVICE_ROOTED				 = 13631508;
	private static final int DIALOG_TELECOM_NATIVE_INTEGRATION 	 = 13631509;

	/**
	 * Replaced on every worker-thread start and started on that start's coroutine scope.
	 */
	private LogoutWhenChargingWarningDialog logoutWhenChargingWarningDialog;


	/**
	 * Each call asks the shared object graph for a warning dialog bound to the given activity.
	 */
	private LogoutWhenChargingWarningDialog logoutWhenChargingWarningDialog(AbstractActivity activity) {
		return BriaGraph.INSTANCE.logoutWhenChargingWarningDialog(activity);
	}

	@NonNull
	private Theme getTheme() {
		return BriaGraph.INSTANCE.getTheme();
	}

	/**
	 * Casts the event type to the presenter's own Events enum, so an event of any other type fails
	 * at this cast. Event data is cast per case, and its expected type is fixed by the case that
	 * reads it.
	 */
	@Override
	public void onPresenterEvent(PresenterEvent pEvent)
	{
		AbstractMainCoordinatorPresenter.Events event = (AbstractMainCoordinatorPresenter.Events)pEvent.getType();
		switch(event)
		{
			case COORDINATED_EVENT:
				// Debug builds only: the data is read as a pair of the original event and its
				// bundle, and shown as a toast.
				if(BriaGraph.INSTANCE.getClientConfig().isDebugMode())
				{	
					Pair<AbstractMainCoordinatorPresenter.Events, Bundle> pair =  (Pair<AbstractMainCoordinatorPresenter.Events, Bundle>) pEvent.getData(); 
					String text = "Coordinated event ["+pair.first+"]: " + pair.second;
					toastShort(text);		
				}
				break;
			case SHOW_EMERGENCY_MESSAGE:
				Bundle messageBundle = new Bundle(1);
				// The title/message array is stored under the dialog's persistence key, which is
				// the key createDialog reads back.
				messageBundle.putStringArray(getDialogPersistenceKey(DIALOG_EMERGENCY_MESSAGE), (String[]) pEvent.getData());
				showDialog(DIALOG_EMERGENCY_MESSAGE, messageBundle);
				break;
			case CLOSE_ACTIVITY:
				// Checks the activity is still alive first, so an event arriving after teardown
				// does not call finish on a dead activity.
				if(AndroidUtils.isActivityLiving(getActivity()))
				{
					getActivity().finish();
				}
				break;
			case CALL_DROP_DIALOG_REQUIRED:
				showDialog(DIALOG_DROP_CALLS);
				break;
			case WARNING_DIALOG_AND_WIPE_ON_LOGOUT:
				showDialog(DIALOG_WARNING_AND_WIPE_ON_LOGOUT);
				break;
			case PUSH_DIALOG_REQUIRED:
				showDialog(DIALOG_PUSH);
				break;
			case PUSH_REGISTERING_DIALOG_REQUIRED:
				showDialog(DIALOG_PUSH_REGISTERING);
				break;
			case PROGRESS_DIALOG_REQUIRED:
				showDialog(DIALOG_PROGRESS);
				break;
			case CALLS_DROPPED:
				// Dismissing the progress dialog also triggers onDialogDismissed, which runs the
				// presenter's pending task.
				dismissDialog(DIALOG_PROGRESS);
				dismissDialog(DIALOG_DROP_CALLS);				
				break;
			case LOGGED_OUT:
				// The drawer close runs at once; the switch to the login activity is posted to run
				// at least 100 ms later on the screen handler.
				closeDrawer();
				mHandler.postDelayed(() -> {
					Bundle bundle = new Bundle();
					if (pEvent.getData() != null) {
						bundle.putAll((Bundle) pEvent.getData());
					}
					// Put after putAll, so false wins over any AVOID_WIZARD value carried in the
					// event data.
					bundle.putBoolean("AVOID_WIZARD", false);
					Orion.get().showActivity(getActivity(), EPhoneActivityList.LOGIN, bundle);
				}, 100);
				break;
			case CALL_PROMPT_REQUIRED:
				showDialog(DIALOG_CALL_CONFIRM);
				break;
			case EMERGENCY_PHONE_PERMISSION:
				// Request code 107 is matched again in onRequestPermissionsResult, which runs the
				// pending task once the permission is granted.
				requestPermission(Manifest.permission.CALL_PHONE, 107, getString(R.string.tCallPhonePermMissingExpl));
				break;
			case GO_TO_DIALER:
				Bundle bundle = new Bundle(1);
				bundle.putString("KEY_DIAL_NUMBER", (String)pEvent.getData());
				// The same bundle goes to the dialer both as a message and as the navigation
				// bundle.
				sendMessage(bundle, EMainScreenList.DIALER);
				flow(bundle).goTo(EMainScreenList.DIALER);
				break;
			case GO_TO_SETTINGS:
				flow().goTo(EMainScreenList.SETTINGS);
				break;
			case REQUEST_VCCS_PROMPT:
				 showDialog(DIALOG_VCCS_CONFIRM, (Bundle)pEvent.getData());
				 break;
			case NO_AUDIO_FIX:
				// Picks the variant with a support-page link only when the presenter has a support
				// URL; both variants return null from createDialog if the event carries no bundle.
				showDialog(getPresenter().getAudioSupportPageUrl() != null ? DIALOG_AUDIO_FIX_WITH_SUPPORT_PAGE : DIALOG_AUDIO_FIX , (Bundle)pEvent.getData());
				break;
			case CHAT_VISIBILITY_CHANGED:
				onChatVisibilityChanged();
				break;
			case SHOW_GOOD_REVIEW_PROMPT:
				showDialog(DIALOG_APP_RATER);
				break;
			case START_WIZARD_ACTIVITY:
				// Starts the wizard and then finishes this activity, so the main screen is not
				// left on the back stack.
				Intent intent = new Intent(getActivity(),WizardActivity.class);
				Log.d("onPresenterEvent - Starting activity: " + WizardActivity.class);
				this.getActivity().startActivity(intent);
				this.getActivity().finish();
				break;
			case NO_VOIP_CONNECTION:
				Bundle data = new Bundle();
				// The phone number is stored under the dialog's persistence key, where the no-VoIP
				// dialog reads it back for the native fallback call.
				data.putString(getDialogPersistenceKey(DIALOG_NO_VOIP_CONNECTION_CONFIRM), (String)pEvent.getData());
				showDialog(DIALOG_NO_VOIP_CONNECTION_CONFIRM, data);
				break;
			case SHOW_PUSH_NAG_DIALOG:
				showDialog(DIALOG_PUSH_NAG);
				break;
			case SHOW_TELECOM_NATIVE_INTEGRATION_DIALOG:
				showDialog(DIALOG_TELECOM_NATIVE_INTEGRATION);
				break;
			case SHOW_TOAST:
				toastLong((String) pEvent.getData());
				break;
			case INVALIDATE_MENU:
				invalidateMenu();
				break;
			default:
				// Events with no case here are silent in release builds and toasted only in debug
				// builds.
				if(BriaGraph.INSTANCE.getClientConfig().isDebugMode())
				{
					toastShort("Unhandled event: " + event.name() + ", data={" + pEvent.getData() + "}");
				}
				break;
		}
	}

	/**
	 * Must run after the base onCreate, because the handlers need the activity, screen manager and
	 * presenter that the base class provides. The license, restricted and rooted checks are
	 * independent, so several blocking dialogs can open in one onCreate.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mIntentHandler = new MainCoordinatorIntentHandler(getActivity(), getScreenManager(), this,
				() -> BriaGraph.INSTANCE.getThirdPartyLauncherSupport(),
				getPresenter());
		// The undo handler is recolored now and again in onColorsChanged whenever theme colors
		// change.
		mUndoHandler = getActivity().getUndoAction().recolor().bringToFront();
		
		if (getPresenter().isLicenseExpired(getActivity())) {
			showDialog(DIALOG_LICENSE_EXPIRED, null);
		}
		if (getPresenter().isDeviceRestricted()) {
			Log.i("onCreate - Device restricted!");
			showDialog(DIALOG_DEVICE_RESTRICTED, null);
		}
		if (getPresenter().isDeviceRestrictedRooted()) {
			Log.i("onCreate - Device restricted (rooted)!");
			showDialog(DIALOG_DEVICE_ROOTED, null);
		}

		getPresenter().sendSomeAnalytics(getActivity());
		// Each emitted map is walked entry by entry. A denied permission for which the activity
		// will not show a rationale means the system will no longer ask the user, so the settings
		// dialog is offered instead. Errors are only logged.
		permissionDisposable = getActivity().permissionActivityResultObservable.subscribe(
			nativePermissionsResult -> nativePermissionsResult.forEach(
				(permission, result) -> {
					if (!result && !getActivity().shouldShowRequestPermissionRationale(permission)) {
						showDialog(CONTACT_PERMISSION_DIALOG_EXPLAINED);
					}
				}
			),
			e -> Log.i("Error: permissionDisposable")
		);
	}

	/**
	 * Syncs the chat tab before subscribing: if the presenter allows chat but the tab layout lacks
	 * the CHAT tab, or the reverse, the subclass is told to rebuild.
	 */
	@Override
	public void onStart(final Bundle savedInstanceState)
	{
		super.onStart(savedInstanceState);
		if(getPresenter().isChatAllowed() != getTabsLayout().hasTab(EScreenSet.CHAT)) {
			onChatVisibilityChanged();
		}
		// Subscribed after the base onStart and removed in onStop before the base onStop, so
		// events only arrive while the screen is started.
		getPresenter().subscribe(this);
		mainDrawer.onStart(startStopScope);
	}

	/**
	 * The charging-logout warning dialog is rebuilt and started on each worker-thread start, tied
	 * to that start's coroutine scope.
	 */
	@Override
	protected void onStartOnWorkerThread(@NonNull CompositeDisposable disposable, @NonNull CoroutineScope cls) {
		super.onStartOnWorkerThread(disposable, cls);
		logoutWhenChargingWarningDialog = logoutWhenChargingWarningDialog(getActivity());
		logoutWhenChargingWarningDialog.onStart(cls);
	}

	@Override
	public void onStop(boolean finishing)
	{
		getPresenter().unsubscribe(this);
		super.onStop(finishing);
	}

	/**
	 * Missed calls are cleared only when the activity is finishing while the call log list is
	 * visible; a plain destroy, such as a configuration change, keeps them.
	 */
	@Override
	public void onDestroy(boolean finishing)
	{
		dispose(permissionDisposable);
		getPresenter().detachComponents();
		if(getVisibleScreens().contains(EMainScreenList.CALL_LOG_LIST) && finishing)
		{
			getPresenter().clearMissedCalls();
		}
		super.onDestroy(finishing);
	}
	
	/**
	 * Same navigation proxy as flow(), with the given bundle attached for the next goTo or goBack.
	 */
	@Override
	public INavigationFlow.NavigationProxy flow(Bundle bundle)
	{
		return flow().withBundle(bundle);
	}
	
	@Override
	public AbstractIntentHandler getIntentHandler() {
		return mIntentHandler;
	}
	
	public UndoActionHandler getUndoAction() {
		return mUndoHandler;
	}
	
	/**
	 * Volume, mute and power keys silence a ringing call. The method returns false without calling
	 * the base handler, so the key is reported as not handled and its normal action still happens.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_MUTE:
			case KeyEvent.KEYCODE_POWER:
				boolean ringtoneMuted = getPresenter().silenceRingtone();
				Log.v("Main Coordinator muted ringtone (" + ringtoneMuted + ") due to key press " + Integer.toHexString(keyCode) );
				return false;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * An open drawer takes the first back press: if closing it succeeds the press is consumed,
	 * otherwise the navigation flow decides whether it can go back.
	 */
	@Override
	public boolean onBackPressed(boolean usingKey)
	{
		if (mainDrawer.close())
			return true;
		else
			return flow().goBack();
	}

	@Override 
	public void onColorsChanged(Set<ESetting> eChanged){
		super.onColorsChanged(eChanged);
		mUndoHandler.recolor();
	}

	/**
	 * Drawer menu dispatch. Log out runs in a fixed order: mark the logout as user-initiated,
	 * record the click, revoke the grace period, sign out, then drop the saved search states.
	 */
	@Override
	public void onMenuItemClick(@NonNull DrawerMenuItem menuItem, @Nullable CustomWebTab customWebTab) {
		switch (menuItem) {
			case SETTINGS:
				Log.i("onMenuItemClick - Settings!");
				showSettings();
				break;
			case LOG_OUT:
				Log.i("onMenuItemClick - Logging out!");
				LogoutByUserAction.INSTANCE.note();
				FirebaseEventsExecutor.UiInteraction.logInteraction("Click", getName(), this.getClass().getSimpleName(), "logout");
				getPresenter().revokeGracePeriod();
				getPresenter().signOut(true);
				// Clears the contacts and conversation-list search states so a later session does
				// not reopen an old search.
				clearSearchViewStates();
				break;
			case EXIT:
				Log.i("onMenuItemClick - Shutting down!");
				FirebaseEventsExecutor.UiInteraction.logInteraction("Click", getName(), this.getClass().getSimpleName(), "exit");
				getPresenter().shutDown();
				break;
			case WEBVIEW_LINK:
				if (customWebTab != null) {
					Log.i("onMenuItemClick - WebView Link!");
					showWebViewLinks(customWebTab);
				} else {
					Log.e("onMenuItemClick - customWebTab link is null");
				}
				break;
			case COMPOSE_SETTINGS:
				showComposeHolderSettings();
				break;
		}
	}

	private void clearSearchViewStates() {
		clear("CONTACTS_SEARCH_STATE");
		clear("CONV_LIST_SEARCH_STATE");
	}

	/**
	 * Release builds remove the restart, strict-mode, force-stop and kill-signal items; debug
	 * builds keep them and tick the strict-mode item to match the current mode.
	 */
	@Override
	public void updateMenuItems(Menu menu, String menuGroup)
	{
		super.updateMenuItems(menu, menuGroup);
		if(BriaGraph.INSTANCE.getClientConfig().isDebugMode())
		{
			MenuItem strictModeItem = menu.findItem(R.id.default_menu_strict_mode);
			if (strictModeItem != null)
				strictModeItem.setChecked(StrictMode.INSTANCE.isStrictMode());
		}
		else
		{
			menu.removeItem(R.id.default_menu_restart);
			menu.removeItem(R.id.default_menu_strict_mode);
			menu.removeItem(R.id.default_menu_force_stop);
			menu.removeItem(R.id.default_menu_kill_signal);
		}

		// The clear-data item is removed in both build types whenever the presenter disallows it.
		if(!getPresenter().isClearDataAllowed())
		{
			menu.removeItem(R.id.default_menu_clear);
		}
	}
	
	/**
	 * Handles the debug and clear-data items that updateMenuItems may leave in place.
	 * forceStop(false) and forceStop(true) differ only in the flag, which selects the force-stop
	 * or the kill-signal item; other ids go to the base class.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.default_menu_clear:
			Log.i("onMenuItemClick - Clearing app data!");
			getPresenter().clearData();
			return true;
		case R.id.default_menu_force_stop:
			Log.i("onMenuItemClick - Force stopping process...");
			getPresenter().forceStop(false);
			return true;
		case R.id.default_menu_kill_signal:
			Log.i("onMenuItemClick - Sending kill signal...");
			getPresenter().forceStop(true);
			return true;
		case R.id.default_menu_restart:
			Log.i("onMenuItemClick - Restarting!");
			DebugUtils.INSTANCE.restart();
			return true;
		case R.id.default_menu_strict_mode:
			Log.i("onMenuItemClick - Toggling strict mode!");
			getPresenter().toggleStrictMode();
			return true;
		default:
			return super.onMenuItemClick(item);
		}
	}
	
	
	/**
	 * Only PIN entry gets its own holder dialog, built with style -1; every other screen uses the
	 * base class's dialog.
	 */
	@Override
	protected ScreenHolderDialog createDialogForResult(IScreenEnum screen, Bundle data)
	{
		if(screen == EMainScreenList.PIN_ENTRY)
		{
			return ScreenHolderDialog.builder(getActivity())
				.screen(screen)
				.style(-1)
				.bundle(data)
				.build();
		}
		return super.createDialogForResult(screen, data);
	}
	

	/**
	 * Builds a dialog for each id this class owns, and returns null when a case needs a bundle
	 * that is missing. Ids not handled here fall through to the base class.
	 */
	@Override
	protected Dialog createDialog(int dialogId, final Bundle data)
	{
		switch (dialogId)
		{
		case DIALOG_APP_RATER:
			return ScreenHolderDialog.builder(getActivity())
				.screen(EMainScreenList.APPLICATION_RATER_SCREEN)
				.style(0)
				.bundle(data)
				.build();
		case DIALOG_PROGRESS:
		case DIALOG_PUSH_REGISTERING:
			// Progress and push-registering share one layout and differ only in their texts; the
			// progress dialog has a message but no title. Neither can be cancelled, so it stays up
			// until it is dismissed by code.
			String title, msg;

			if (dialogId == DIALOG_PUSH_REGISTERING)
			{
				title = getString(R.string.tPushRegisteringTitle);
				msg = getString(R.string.tPushRegisteringMessage);
			}
			else
			{
				title = null;
				msg = getString(R.string.tDroppingCallsMessage);
			}

			View progressView = getActivity().getLayoutInflater().inflate(R.layout.progress_alert_dialog, null);
			TextView progressMessage = (TextView) progressView.findViewById(R.id.loading_msg);
			progressMessage.setText(msg);

			return new AlertDialog.Builder(getActivity())
				.setView(progressView)
				.setTitle(title)
				.setCancelable(false)
				.create();
		case DIALOG_DROP_CALLS:
			return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.tWarningTitle)
				.setMessage(R.string.tWarningCallsDropping)
				.setCancelable(true)
				.setPositiveButton(R.string.tWarningContinue, (dialog, id) -> {
					// Continuing shows the progress dialog before dropping calls; the
					// CALLS_DROPPED event later dismisses it, and that dismissal runs the pending
					// task.
					showDialog(DIALOG_PROGRESS);
					getPresenter().dropCalls();
				})
				.setNegativeButton(android.R.string.cancel, (dialog, id) -> {
					// Cancelling clears the push-dialog flag and drops the pending task, so
					// nothing is queued to run after a drop that never happened.
					getPresenter().setAlreadyOpenedPushDialog(false);
					getPresenter().resetPendingTask();
				})
				.create();
		case DIALOG_CALL_CONFIRM:
			
			// Both texts go through branded-string substitution. OK calls makeIntentCall(false)
			// and Cancel calls makeIntentCall(true).
			title = LocalString.getBrandedString(getActivity(), getString(R.string.tShowUrlHandlerOptionsTitle), false);
			String body = LocalString.getBrandedString(getActivity(), getString(R.string.tShowUrlHandlerOptionsBody), false);

			return new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setMessage(body)
				.setCancelable(true)
				.setPositiveButton(android.R.string.ok, (dialog, id) -> getPresenter().makeIntentCall(false))
				.setNegativeButton(android.R.string.cancel, (dialog, id) -> getPresenter().makeIntentCall(true))
				.create();
			
		case DIALOG_VCCS_CONFIRM:

			// The bundle is captured by the button lambda; without it there is no URI to join, so
			// no dialog is built.
			if(data == null) {
				return null;
			}

			return  new AlertDialog.Builder(getActivity())
					.setTitle(R.string.tCollab_AnotherConferenceTitle)
					.setMessage(R.string.tCollab_AnotherConferenceText)
					.setPositiveButton(R.string.tCollab_AnotherConferencePositive, (dialog, id) -> {
						// On API 33 and later the typed getParcelable is used; older releases use
						// the untyped call and a cast.
						Uri intentUri = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
								? data.getParcelable(KEY_VCCS_INTENT_URI, Uri.class)
								: (Uri) data.getParcelable(KEY_VCCS_INTENT_URI);
						String srcPath = data.getString(KEY_VCCS_SOURCE_PATH);
						getPresenter().tryToJoinConference(intentUri, srcPath);
					})
					.setNegativeButton(R.string.tCollab_AnotherConferenceNegative, null)
					.setCancelable(true)
					.create();
		case DIALOG_AUDIO_FIX:

			if(data == null) {
				return null;
			}

			return  new AlertDialog.Builder(getActivity())
					.setTitle(R.string.tCallNoAudioTitle)
					.setMessage(R.string.tCallNoAudioMsg)
					.setCancelable(false)
					.setPositiveButton(R.string.tCallNoAudioYes, (dialog, id) -> {
						// A fix is not attempted during an active call; the user gets a toast
						// instead, and the dialog still closes.
						if(getPresenter().hasActiveCalls()) {
							toastLong(R.string.tCallNoAudioInCall);
							return;
						}

						// tryToFixAudio returns false when no further fix remains to try, and then
						// the user is told every fix has been tried.
						boolean moreFixesPossible = getPresenter().tryToFixAudio();
						if(!moreFixesPossible) {
							toastLong(R.string.tCallNoAudioTriedAllMsg);
						}
					})
					.setNegativeButton(R.string.tCallNoAudioNever, (dialog, id) -> {
						// "Never" reads back the account and network type the event stored, and
						// the presenter stops fixing audio for that pair.
						String identifier = data.getString(KEY_AUDIO_FIX_ACCOUNT_IDENTIFIER);
						NetworkStateReceiver.ENetworkType networkType = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
							? data.getSerializable(KEY_AUDIO_FIX_NETWORK, NetworkStateReceiver.ENetworkType.class)
							: (NetworkStateReceiver.ENetworkType) data.getSerializable(KEY_AUDIO_FIX_NETWORK);

						getPresenter().stopFixingAudio(identifier, networkType);
					})
					.setNeutralButton(R.string.tCallNoAudioNotNow, (dialog, id) -> {
						// "Not now" undoes the current audio fix without storing any preference.
						getPresenter().revertAudioFix();
					})
					.create();

			case DIALOG_AUDIO_FIX_WITH_SUPPORT_PAGE:

				if(data == null) {
					return null;
				}

				// The URL is read again here, and only its scheme and host, joined by "://",
				// appear in the message; path and query are dropped. The full URL is still opened
				// by the positive button.
				Uri supportPage = getPresenter().getAudioSupportPageUrl();
				body = String.format(
					getString(R.string.tCallNoAudioMsgSupport),
					supportPage.getScheme() + "://" + supportPage.getHost());

				return  new AlertDialog.Builder(getActivity())
					.setTitle(R.string.tCallNoAudioTitle)
					.setMessage(body)
					.setCancelable(false)
					.setPositiveButton(R.string.tCallNoAudioSupportPage, (dialog, id) -> {
						Intent intent = new Intent(Intent.ACTION_VIEW, supportPage);
						this.getActivity().startActivity(intent);
					})
					.setNegativeButton(R.string.tCallNoAudioNever, (dialog, id) -> {
						String identifier = data.getString(KEY_AUDIO_FIX_ACCOUNT_IDENTIFIER);
						NetworkStateReceiver.ENetworkType networkType = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
								? data.getSerializable(KEY_AUDIO_FIX_NETWORK, NetworkStateReceiver.ENetworkType.class)
								: (NetworkStateReceiver.ENetworkType) data.getSerializable(KEY_AUDIO_FIX_NETWORK);

						getPresenter().stopFixingAudio(identifier, networkType);
					})
					.setNeutralButton(R.string.tOk, (dialog, id) -> {
						getPresenter().revertAudioFix();
					})
					.create();
		case DIALOG_SEND_LOG:				
			// With logging off nothing can be sent, so the user gets a failure toast and no dialog
			// is built.
			if(!Log.isLoggingEnabled())
			{
				toastShort(R.string.msgSendingLogFailure);
				return null;
			}
			else
			{
				return ScreenHolderDialog.builder(getActivity())
					.screen(EMainScreenList.SEND_LOG)
					.style(0)
					.build();
			}
		case DIALOG_EMERGENCY_MESSAGE:
			// Expects a string array with the title at index 0 and the message at index 1, so the
			// array needs at least two entries. Callers are SHOW_EMERGENCY_MESSAGE and the
			// microphone-denied result.
			String[] dialogMessage;
			if(data != null)
			{
				String key = getDialogPersistenceKey(dialogId);
				dialogMessage = data.getStringArray(key);
			}
			else
			{
				dialogMessage = null;
			}
			String titleText = dialogMessage != null ? dialogMessage[0] : null;
			String messageText = dialogMessage != null ? dialogMessage[1] : null;

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// An empty or missing title leaves the dialog without a title bar; the message is set
			// even when null.
			if(!TextUtils.isEmpty(titleText))
			{
				builder.setTitle(titleText);
			}
			builder.setMessage(messageText);
			builder.setCancelable(false);
			builder.setPositiveButton(getResources().getString(R.string.tOk), (dialog, id) -> dialog.cancel());
			return builder.create();
		case DIALOG_WARNING_AND_WIPE_ON_LOGOUT:
			return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.tWarningTitle)
				.setMessage(R.string.tWarningWipeOnLogout)
				.setCancelable(true)
				.setPositiveButton(R.string.tOk, (dialog, id) -> {
					// Data is wiped before the dialog is dismissed; both buttons dismiss it by id.
					getPresenter().wipeAllData();
					dismissDialog(DIALOG_WARNING_AND_WIPE_ON_LOGOUT);
				})
				.setNegativeButton(android.R.string.cancel, (dialog, id) -> dismissDialog(DIALOG_WARNING_AND_WIPE_ON_LOGOUT)
			).create();
		case DIALOG_PUSH:

			return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.tUsePushNotifications)
				.setMessage(getPresenter().getPushDialogStringId())
				.setCancelable(false)
				.setPositiveButton(R.string.tExitMenuItem, (dialog, id) -> {
					// Exit with active calls or transfers records that the push dialog was shown
					// and shuts down at once. Otherwise it shows the registering dialog while the
					// presenter prepares shutdown.
					if(getPresenter().hasActiveCallsOrFileTransfers(true)) {
						getPresenter().setAlreadyOpenedPushDialog(true);
						getPresenter().shutDown(true, false);
					} 
					else {
						showDialog(DIALOG_PUSH_REGISTERING);
						getPresenter().prepareShutdown();
					}
				})
				.setNegativeButton(R.string.tCancel, (dialog, id) -> dismissDialog(DIALOG_PUSH)).create();			
		case DIALOG_NO_VOIP_CONNECTION_CONFIRM:

			if(data == null) {
				return null;
			}

			// The number stored by the NO_VOIP_CONNECTION event is read here and passed to the
			// native-call fallback on OK.
			String number = data.getString(getDialogPersistenceKey(dialogId));
			return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.tNoVoIPConnectionTitle)
				.setMessage(R.string.tNoVoIPConnectionMessage)
				.setPositiveButton(android.R.string.ok, (dialog, id) -> getPresenter().fallbackCallToNative(number))
				.setNegativeButton(android.R.string.cancel, null)
				.create();
		case DIALOG_LICENSE_EXPIRED:
			// The message is the vendor's trial-expired text, a blank line, the about title, a
			// blank line, then the long app name, with the version label and build date on the
			// next line. OK shuts the app down.
			String vendor = Utils.Build.getVendorName(getActivity());
			title = getActivity().getString(R.string.tMainActivityLicenceExpired);
			String message = String.format(getActivity().getString(R.string.tMainActivityTrialExpired), vendor);
			String aboutTitle =  getActivity().getString(R.string.tApplicationInfo);
			String versionLabel = Utils.Build.getLongApplicationName(getActivity()) + 
					"\n" + 
					getActivity().getString(R.string.tAboutVersion) +
					" " + 
					Utils.Build.getFullVersion(getActivity()) + 
					" ("+
					Utils.Build.getBuildDate(getActivity()) + 
					")"; 
			message += "\n\n" + aboutTitle + "\n\n" + versionLabel;
			return new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setNeutralButton(android.R.string.ok, (dialog, id) -> getPresenter().shutDown(false, true))
				.create();
		case DIALOG_DEVICE_RESTRICTED:

			title   = getString(R.string.tDeviceRestrictedTitle);
			title   = LocalString.getBrandedString(getActivity(), title, false);
			body    = getString(R.string.tDeviceRestrictedMsg);
			body    = LocalString.getBrandedString(getActivity(), body, false);
			// In warning-only mode OK gets no listener and only closes the dialog; otherwise OK
			// shuts the app down.
			boolean isWarningOnly = getPresenter().isDeviceRestrictionWarningOnly();

			return new AlertDialog.Builder(getActivity())
					.setTitle(title)
					.setMessage(body)
					.setCancelable(false)
					.setNeutralButton(android.R.string.ok, isWarningOnly ? null : (dialog, id) -> getPresenter().shutDown(false, true))
					.create();
		case DIALOG_DEVICE_ROOTED:

			title   = getString(R.string.tDeviceRootedTitle);
			title   = LocalString.getBrandedString(getActivity(), title, false);
			body    = getString(R.string.tDeviceRootedMsg);
			body    = LocalString.getBrandedString(getActivity(), body, false);

			return new AlertDialog.Builder(getActivity())
					.setTitle(title)
					.setMessage(body)
					.setCancelable(false)
					.setNeutralButton(android.R.string.ok, (dialog, id) -> getPresenter().shutDown(false, true))
					.create();
		case DIALOG_TELECOM_NATIVE_INTEGRATION:

			title   = getString(R.string.tTelecomNativeDialerIntegration);
			body    = getString(R.string.tTelecomNativeDialerIntegrationDialogMessage);
			body    = LocalString.getBrandedString(getActivity(), body, false);

			return new AlertDialog.Builder(getActivity())
					.setTitle(title)
					.setMessage(body)
					.setCancelable(false)
					.setPositiveButton(R.string.tTelecomNativeDialerIntegrationDialogOkButton, (dialog, id) -> {
						dialog.cancel();
						Intent intent = new Intent();
						// Opens the system telecom screen for enabling calling accounts in a new
						// task. Declining tells the presenter to turn native dialer integration
						// off.
						intent.setComponent(new ComponentName(
								"com.android.server.telecom",
								"com.android.server.telecom.settings.EnableAccountPreferenceActivity"
						));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						getActivity().startActivity(intent);
					})
					.setNegativeButton(R.string.tTelecomNativeDialerIntegrationDialogCancelButton, (dialog, id) -> getPresenter().disableNativeDialerIntegration())
					.create();
		case DIALOG_ACCOUNT_DETAILS:
			return ScreenHolderDialog.builder(getActivity())
				.screen(EMainScreenList.ACCOUNT_DETAILS)
				.style(4)
				.bundle(data)
				.build();
			
		case DIALOG_PUSH_NAG:
			return new AlertDialog.Builder(getActivity())
					.setTitle(R.string.tPushNagTitle)
					.setMessage(R.string.tPushNagMessage)
					.setCancelable(false)
					.setPositiveButton(R.string.tPushNagButtonOk, (dialog, id) -> {
						// The nag response is saved first. If there is an account candidate, the
						// app moves to the account list and opens that account's details in edit
						// mode on top of it.
						getPresenter().setPushNagState(EPushNagState.ResponseOk);
						Account accountCandidate = getPresenter().getPushNagAccountCandidate();
						if(accountCandidate != null) {
							Bundle bundle = new Bundle();
							bundle.putString("mode", "edit");
							bundle.putInt("account", accountCandidate.getId());
							flow().goTo(EMainScreenList.ACCOUNT_LIST);
							showDialog(DIALOG_ACCOUNT_DETAILS, bundle);
						}
					})
					.setNegativeButton(R.string.tPushNagButtonNo, (dialog, id) -> {
						getPresenter().setPushNagState(EPushNagState.ResponseNoThanks);
					})
					.setNeutralButton(R.string.tPushNagButtonLater, (dialog, id) -> {
						getPresenter().setPushNagState(EPushNagState.ResponseLater);
					})
					.create();

		// Any permission denied with no rationale to show leads here; the positive button opens
		// this app's system settings page.
		case CONTACT_PERMISSION_DIALOG_EXPLAINED:
			return new AlertDialog.Builder(getActivity())
					.setTitle(getString(R.string.tContactPermissionNotGrantedTitle))
					.setMessage(LocalString.getBrandedString(getActivity(), getString(R.string.tContactPermissionNotGrantedDesc), false))
					.setCancelable(true)
					.setPositiveButton(R.string.tOk, (dialog, id) -> {
						// Open application settings
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
						intent.setData(uri);
						getActivity().startActivity(intent);
					})
					.setNegativeButton(R.string.tCancel, (dialog, id) -> dismissDialog(CONTACT_PERMISSION_DIALOG_EXPLAINED))
					.create();

		case 14536708: // microphone permission denied without asking the user
			// The title string is formatted with the app name and reused in the middle of the
			// message, between the reconsider text and the settings-path hint.
			title   = getString(R.string.ToMakeACallAllowAppToAccessYourMicrophone, getString(R.string.app_name));
			message = getString(R.string.tReconsiderPermission) + " " +
					title +
					" " + getString(R.string.TapSettingsPermissionsMicrophone);
			String button = getString(R.string.tPermissionMicrophone);

			return new AlertDialog.Builder(getActivity())
					.setTitle(button)
					.setMessage(message)
					.setCancelable(true)
					.setPositiveButton(R.string.tSettings, (dialog, id) -> {
						// Open application settings
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
						intent.setData(uri);
						getActivity().startActivity(intent);
					})
					.setNegativeButton(R.string.tCallNoAudioNotNow, null)
					.create();

		}
		// Ids not matched above, including base-class dialogs, are built by the base class.
		return super.createDialog(dialogId, data);
	}

	/**
	 * Dismissing the progress dialog, whether from CALLS_DROPPED or elsewhere, runs the
	 * presenter's pending task.
	 */
	@Override
	protected void onDialogDismissed(int dialogId, DialogInterface dialog)
	{
		super.onDialogDismissed(dialogId, dialog);
		if(dialogId == DIALOG_PROGRESS)
		{
			getPresenter().executePendingTask();
		}
	}

	private SimpleTab createDialerTab() {
		return new SimpleTab(EScreenSet.DIALER, R.drawable.baseline_dialpad_24_outlined, R.drawable.baseline_dialpad_24, R.string.tTabDial);
	}

	private SimpleTab createContactsTab() {
		return new SimpleTab(EScreenSet.CONTACTS, R.drawable.baseline_person_outline_24, R.drawable.baseline_person_24, R.string.tTabContacts);
	}

	private SimpleTab createHistoryTab() {
		return new SimpleTab(EScreenSet.HISTORY, R.drawable.baseline_access_time_24, R.drawable.baseline_access_time_filled_24, R.string.tTabCallHistory);
	}

	private SimpleTab createJetpackComposeHistoryTab() {
		return new SimpleTab(EScreenSet.JETPACK_COMPOSE_HISTORY, R.drawable.baseline_access_time_24, R.drawable.baseline_access_time_filled_24, R.string.tTabCallHistory);
	}

	private SimpleTab createChatTab() {
		return new SimpleTab(EScreenSet.CHAT, R.drawable.baseline_chat_bubble_outline_24, R.drawable.baseline_chat_bubble_24, R.string.tTabMessaging);
	}

	/**
	 * Final, so subclasses build tabs only through this mapping. An unsupported screen set is
	 * logged and gives null, so callers must check the result.
	 */
	final protected SimpleTab createTab(@NonNull EScreenSet screenSet) {
		switch (screenSet) {
			case DIALER: return createDialerTab();
			case CONTACTS: return createContactsTab();
			case HISTORY: return createHistoryTab();
			case JETPACK_COMPOSE_HISTORY: return createJetpackComposeHistoryTab();
			case CHAT: return createChatTab();
		}
		Log.e("createTab - Not able to create '" + screenSet + "' tab.");
		return null;
	}

	/**
	 * Request code 107 comes from the EMERGENCY_PHONE_PERMISSION request. Only a non-empty result
	 * with the first entry granted runs the pending task; an empty result, as from a cancelled
	 * request, does nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 107) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				getPresenter().executePendingTask();
			}
		}
	}

	@Override
	public void onRequestPermissionsResultExtended(int requestCode, @NonNull List<PermissionsResult> grantResults)
	{
		Log.d("onRequestPermissionsResultExtended - grantResults: " + grantResults);
		// microphone permission request
		if (requestCode == 120) {
				// Request code 120 is the microphone request; only the RecordAudio entry is looked
				// at, and nothing happens if it is absent.
				PermissionsResult audioPermission = ListUtils.firstOrNull(grantResults, x -> x.getPermission() == Permission.RecordAudio);
				if (audioPermission != null) {
					switch (audioPermission.getResult()) {
						case Granted:
							// Forwards the grant in the legacy form of parallel arrays, where 0
							// equals PackageManager.PERMISSION_GRANTED.
							getPresenter().microphonePermissionResult(requestCode, new String[]{Permission.RecordAudio.getCode()}, new int[]{0});
							break;
						case DeniedByUser:
							Bundle bundle = new Bundle(1);
							// A user denial reuses the emergency message dialog, with call-failed
							// as the title and the microphone permission text as the message.
							bundle.putStringArray(getDialogPersistenceKey(DIALOG_EMERGENCY_MESSAGE), new String[]{getString(R.string.tPhoneTabCallFailed), getString(R.string.tPermissionMicrophone)});
							showDialog(DIALOG_EMERGENCY_MESSAGE, bundle);
							break;
						case DeniedAutomatically:
							showDialog(14536708);
							break;
					}
				}

		}
	}

	@Override
	protected String getPersistenceKey() {
		return "MAIN_COORDINATOR_SCREEN";
	}

	/**
	 * Clears missed calls only when leaving either history tab. For example, HISTORY to DIALER
	 * clears them, while DIALER to HISTORY and HISTORY to HISTORY do not. The new tab is always
	 * stored.
	 */
	void updateMissedCalls(EScreenSet selectedTab) {
		if ((selectedTab != EScreenSet.HISTORY && mPrevSelectedTab == EScreenSet.HISTORY)
				|| (selectedTab != EScreenSet.JETPACK_COMPOSE_HISTORY && mPrevSelectedTab == EScreenSet.JETPACK_COMPOSE_HISTORY))
		{
			getPresenter().clearMissedCalls();
		}
		mPrevSelectedTab = selectedTab;
	}

	/**
	 * Clears missed calls at once, with no tab check.
	 */
	public void clearMissedCallList() {
		getPresenter().clearMissedCalls();

	}
	@Override
	public String getSubtitle() {
		return null;
	}

	/**
	 * May return null. onStart reads it to see whether the CHAT tab exists.
	 */
	@Nullable
	protected abstract TabsLayout getTabsLayout();
	protected abstract void showWebViewLinks(@NonNull CustomWebTab customWebTab);
	protected abstract void showSettings();
	protected abstract void showComposeHolderSettings();
	protected abstract void onChatVisibilityChanged();
}
