/*
 * Drives the settings screen that creates or edits one account, with the mode chosen in onCreate
 * from the passed bundle and all data held by AccountDetailsPresenter. Preferences are split into
 * a tree of pages, and up or back navigation climbs parent pages before it tries to leave the
 * screen. Leaving from the root page is guarded: inside a host dialog, unsaved changes or create
 * mode raise a save-or-discard prompt, and otherwise only valid data lets the screen close. Saving
 * always goes through presenter validation and may first show a push service notice whose buttons
 * perform the save. Dialogs are requested by integer id and built in createDialog, reading their
 * data from the bundle under getDialogPersistenceKey(id), and the test push screen is opened for a
 * result that can lead to the send-log dialog.
 */
package com.lanvino.voip.ui.main.settings.accountdetails;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanvino.common.controller.settings.branding.DialPlan;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.controller.settings.gui.IGuiElement;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.uiframework.presenters.PresenterEvent;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;
import com.lanvino.voip.databinding.PreferenceScreenAccountDetailsBinding;
import com.lanvino.voip.ui.main.misc.EMainScreenList;
import com.lanvino.voip.ui.main.settings.AbstractPreferenceScreen;
import com.lanvino.voip.ui.main.settings.core.CpcEditTextPreference;
import com.lanvino.voip.ui.main.settings.core.CpcPreferenceFragment;

import java.util.ArrayList;
import java.util.List;

public class AccountDetailsScreen extends AbstractPreferenceScreen<AccountDetailsPresenter, PreferenceScreenAccountDetailsBinding> {

    /**
     * Dialog ids passed to showDialog and matched in createDialog's switch, so each must stay
     * distinct from the others.
     */
    private static final int DIALOG_ERROR_MESSAGE = 0xD00001;
    private static final int DIALOG_REMOTE_SYNC_CONFIRM = 0xD00002;
    private static final int DIALOG_BRIA_PUSH_SERVICE = 0xD00003;
    private static final int DIALOG_SAVE_CHANGES = 0xD00004;
    private static final int DIALOG_SEND_LOG = 0xD00005;
    private static final int DIALOG_DIAL_PLAN = 0xD00006;

    /**
     * Keys read from the creation bundle in onCreate: the mode value is CREATE or EDIT, and the
     * template is used only in create mode while the account id is used only in edit mode.
     */
    public static final String KEY_CREATE_OR_EDIT = "mode";
    public static final String KEY_TEMPLATE = "template";
    public static final String KEY_ACOUNT = "account";
    public static final String CREATE = "create";
    public static final String EDIT = "edit";
    /**
     * Boolean put into the save-changes dialog's bundle so that its buttons continue on to the
     * push test instead of closing the screen.
     */
    public static final String KEY_TEST_PUSH = "test_push";
    /**
     * Carries the dial plan rule index from onDynamicElementClick to createDialog, where -1 means
     * a new rule.
     */
    private static final String KEY_DIAL_PLAN_INDEX = "dial_plan_index";

    @Override
    public PreferenceScreenAccountDetailsBinding inflateLayoutAndGetBinding(LayoutInflater inflater) {
        return PreferenceScreenAccountDetailsBinding.inflate(inflater);
    }

    @Override
    protected List<PreferencePage> getPreferencePages() {
        // Each page names its parent page, which up and back navigation follow: the main page has
        // no parent, five pages hang under it, and the traversal and DNS pages hang under the
        // advanced page. For example, up from the DNS page shows the advanced page, and up again
        // shows the main page.
        List<PreferencePage> result = new ArrayList<>();
        PreferencePage mainPage = new PreferencePage(EGuiElement.RootAccountPrefScreen, R.string.tAccountDetails, R.xml.account_details_v2, null);
        PreferencePage pushAdvanced = new PreferencePage(EGuiElement.PushAdvancedSettings, R.string.tPushAdvancedSettings, R.xml.account_details_v2_push_advanced, mainPage);
        PreferencePage accountSpecificFeatures = new PreferencePage(EGuiElement.AccountSpecificFeaturesScreen, R.string.tAccountSpecificFeatures, R.xml.account_details_v2_features, mainPage);
        PreferencePage advancedPage = new PreferencePage(EGuiElement.AccountAdvanced, R.string.tAccountAdvanced, R.xml.account_details_v2_advanced, mainPage);
        PreferencePage callForwardingPage = new PreferencePage(EGuiElement.AccountCallForwardingScreen, R.string.tCallForwarding, R.xml.account_details_v2_call_forwarding, mainPage);
        PreferencePage dialPlansPage = new PreferencePage(EGuiElement.PstNumberScreen, R.string.tDialPlans, R.xml.account_details_v2_dialplans, mainPage);
        PreferencePage traversalPage = new PreferencePage(EGuiElement.NatTravStrategyScreen, R.string.tTravCurrentStrategy, R.xml.account_details_v2_advanced_traversal, advancedPage);
        PreferencePage dnsServersPage = new PreferencePage(EGuiElement.DnsScreen, R.string.tDnsServers, R.xml.account_details_v2_advanced_dnsservers, advancedPage);

        result.add(mainPage);
        result.add(pushAdvanced);
        result.add(dialPlansPage);
        result.add(accountSpecificFeatures);
        result.add(advancedPage);
        result.add(callForwardingPage);
        result.add(traversalPage);
        result.add(dnsServersPage);
        return result;
    }

    @Override
    public void onPresenterEvent(final PresenterEvent pe) {
        // The superclass handles the event first, and only this presenter's own event types are
        // looked at afterwards.
        super.onPresenterEvent(pe);
        IPresenterEventTypeEnum type = pe.getType();
        if (type instanceof AccountDetailsPresenter.Events) {
            AccountDetailsPresenter.Events event = (AccountDetailsPresenter.Events) type;
            if (event == AccountDetailsPresenter.Events.PUSH_TEST) {
                // Data is cast to String when present, and a null or empty message shows no toast.
                String message = pe.getData() != null ? (String) pe.getData() : null;
                if (!TextUtils.isEmpty(message)) {
                    toastShort(message);
                }
            } else if (event == AccountDetailsPresenter.Events.MANDATORY_FIELD_MISSING && pe.getData() instanceof Pair) {
                Pair<IGuiElement, String> data = (Pair<IGuiElement, String>) pe.getData();
                // The message is shown only when the current fragment holds a preference for the
                // missing element; otherwise the event is dropped without any feedback.
                CpcPreferenceFragment.PrefInfo info = mPrefFragment.findPreference(data.first);
                if (info != null) {
                    toastLong(data.second);
                }
            }
        }
    }

    @Override
    public Class<? extends AccountDetailsPresenter> getPresenterClass() {
        return AccountDetailsPresenter.class;
    }

    @Override
    protected void showPage(PreferencePage page) {
        // The ignore flag is cleared on every page change, so each newly shown page gets its
        // toolbar icon and listener refreshed.
        super.showPage(page);
        mIgnoreUpButton = false;
        updateUpNavigation();
    }

    @Override
    protected void updateUpNavigation() {
        // With no toolbar there is nothing to update.
        if (mToolbar != null) {
            if (getParent() != null && !mIgnoreUpButton) {
                // The close icon is used only inside a host dialog on a root page (no current
                // page, or a page with no parent); every other case gets the back arrow. The
                // second argument is the name paired with the chosen resource id, so both
                // conditions must stay identical.
                Drawable icon = AndroidUtils.getDrawable(getActivity(), isInsideDialog() && (mCurrentPage == null || mCurrentPage.parentPage == null) ? R.drawable.ic_close_24dp : R.drawable.ic_arrow_back_48dp, isInsideDialog() && (mCurrentPage == null || mCurrentPage.parentPage == null) ? "com.lanvino.common.R.drawable.ic_close_24dp" : "R.drawable.ic_arrow_back_48dp");
                icon = recolorForToolbar(icon);

                mToolbar.setNavigationIcon(icon);
                mToolbar.setNavigationOnClickListener(v -> onUpNavigationClicked(v));
            } else {
                // Without a parent, or while up is ignored, both the listener and the icon are
                // removed.
                mToolbar.setNavigationOnClickListener(null);
                mToolbar.setNavigationIcon(null);
            }
        }
    }

    @Override
    protected void onUpNavigationClicked(View v) {
        // A sub-page only steps back to its parent page. At the root inside a dialog, unsaved
        // changes or create mode first ask through the save-changes dialog. Otherwise the screen
        // leaves only when the presenter reports valid data, so invalid data keeps the user here.
        if (mCurrentPage.parentPage != null) {
            showPage(mCurrentPage.parentPage);
        } else if (isInsideDialog() && (getPresenter().hasChanges() || (getPresenter().getMode() == AccountDetailsPresenter.EMode.CreateAccount))) {
            showDialog(DIALOG_SAVE_CHANGES);
        } else if (getPresenter().isDataValid()) {
            super.onUpNavigationClicked(v);
        }
    }

    @Override
    public boolean onBackPressed(boolean forceNavigation) {
        // Forced back follows the same order as the up button and returns true whenever it
        // consumes the press without leaving, including when data is invalid. Non-forced back is
        // passed to the superclass unchanged.
        if (forceNavigation) {
            if (mCurrentPage.parentPage != null) {
                showPage(mCurrentPage.parentPage);
                return true;
            }
            if (isInsideDialog() && (getPresenter().hasChanges() || (getPresenter().getMode() == AccountDetailsPresenter.EMode.CreateAccount))) {
                showDialog(DIALOG_SAVE_CHANGES);
                return true;
            }
            return getPresenter().isDataValid() ? super.onBackPressed(true) : true;
        }
        return super.onBackPressed(false);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // The save item checks validity first. When the presenter asks for the push service
        // notice, the save happens in that dialog's buttons; otherwise the data is saved at once
        // and the host dialog is closed. The item is consumed even when the data is invalid.
        if (menuItem.getItemId() == R.id.mi_edit_save) {
            if (getPresenter().isDataValid()) {
                if (getPresenter().showBriaPushServiceNotification()) {
                    Bundle bundle = new Bundle(1);
                    // Index 0 holds the title and index 1 the message, the layout that
                    // createDialog expects under this dialog's persistence key.
                    String[] notificationText = {LocalString.getExtStr(getActivity(), R.string.tBriaPushService), LocalString.getExtStr(getActivity(), R.string.tBriaPushServiceFeature)};
                    bundle.putStringArray(getDialogPersistenceKey(DIALOG_BRIA_PUSH_SERVICE), notificationText);
                    showDialog(DIALOG_BRIA_PUSH_SERVICE, bundle);
                } else if (getPresenter().isDataValid()) {
                    getPresenter().saveData();
                    if (isInsideDialog()) {
                        dismissScreenHolderDialog();
                    }
                }
            }
            return true;
        }
        return super.onMenuItemClick(menuItem);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Without a bundle the method returns before super.onCreate, so the base screen setup does
        // not run.
        if (bundle == null) {
            Log.e("onCreate - Bundle is null");
            return;
        }

        // CREATE puts the presenter into create mode with the template, which may be null if the
        // key is absent. EDIT puts it into edit mode for the account id. Any other value logs and
        // returns without super.onCreate.
        String mode = bundle.getString(KEY_CREATE_OR_EDIT);

        if (mode != null) {
            switch (mode) {
                case CREATE:
                    String template = bundle.getString(KEY_TEMPLATE);
                    getPresenter().setCreateAccountMode(template);
                    break;
                case EDIT:
                    // Bundle.getInt yields 0 when the key is missing, so a missing id edits
                    // account 0.
                    int accountId = bundle.getInt(KEY_ACOUNT);
                    getPresenter().setEditAccountMode(accountId);
                    break;
                default:
                    Log.w("onCreate - invalid mode: " + mode);
                    return;
            }
        } else {
            // Without a mode key the screen carries on only if the presenter already has a mode.
            AccountDetailsPresenter.EMode cm = getPresenter().getMode();
            if (cm == null) {
                Log.w("onCreate - mode is not defined");
                return;
            }
        }

        // Reached only once the presenter has a mode, either set just above or already present.
        super.onCreate(bundle);
    }

    @Override
    public void onStop(boolean isFinishing) {
        super.onStop(isFinishing);
    }

    @Override
    public void onDestroy(boolean isFinishing) {
        // Unsaved edits are dropped only when the screen is finishing, so a destroy that is not
        // final keeps them in the presenter.
        if (isFinishing) {
            getPresenter().discardChanges();
        }
        super.onDestroy(isFinishing);
    }
    @Override
    protected void preProcessUpdateValue(CpcPreferenceFragment.PrefInfo info) {
        // Before the password value is shown, its input type is switched to plain text when the
        // presenter wants the password visible, and otherwise to the masked password variation.
        if (info.guiElement == EGuiElement.Password) {
            CpcEditTextPreference pref = (CpcEditTextPreference) info.preference;
            if (getPresenter().showPassword()) {
                pref.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                pref.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
        }
    }
    @Override
    protected void postProcessUpdateValue(CpcPreferenceFragment.PrefInfo info) {
        // After the value update, the traversal page entry shows the presenter's current strategy
        // as its summary.
        if(info.guiElement==EGuiElement.NatTravStrategyScreen){
            info.preference.setSummary(getPresenter().getTraversalStrategy());
        }
    }

    @Override
    protected boolean onPreferenceChange(final CpcPreferenceFragment.PrefInfo info, Object newValue) {
        // Turning IM and presence or SMS on shows an informational dialog whose bundle holds
        // {title, message} resource ids. Turning them off shows nothing, and both cases still fall
        // through to the superclass.
        if (info.guiElement == EGuiElement.AccountIMPres) {
            boolean enabled = (boolean) newValue;
            if (enabled) {
                Bundle bundle = new Bundle(1);
                int[] dialogData = {R.string.tEnablingIMAndPresenceTitle, R.string.tEnablingIMAndPresenceMessage};
                bundle.putIntArray(getDialogPersistenceKey(DIALOG_ERROR_MESSAGE), dialogData);
                showDialog(DIALOG_ERROR_MESSAGE, bundle);
            }
        } else if (info.guiElement == EGuiElement.AccountSMS) {
            boolean enabled = (boolean) newValue;
            if (enabled) {
                Bundle bundle = new Bundle(1);
                int[] dialogData = {R.string.tEnablingSMSTitle, R.string.tEnablingSMSMessage};
                bundle.putIntArray(getDialogPersistenceKey(DIALOG_ERROR_MESSAGE), dialogData);
                showDialog(DIALOG_ERROR_MESSAGE, bundle);
            }
        } else if (info.guiElement == EGuiElement.RemoteSyncEnabled) {
            // Turning remote sync on returns true without calling the superclass. The confirm
            // dialog's Yes or No then calls the presenter to enable or disable sync.
            boolean enabled = (boolean) newValue;
            if (enabled) {
                showDialog(DIALOG_REMOTE_SYNC_CONFIRM);
                return true;
            }
        } else if (info.guiElement == EGuiElement.ForwardCallAlwaysAcc) {
            // Turning a forwarding option on opens the editor for its matching number. The editor
            // is posted with a 50 ms delay, so it runs after this change handler has returned. The
            // same pattern repeats for the busy and no-answer options.
            boolean enabled = (boolean) newValue;
            if (enabled) {
                CpcPreferenceFragment.PrefInfo nextInfo = mPrefFragment.findPreference(EGuiElement.ForwardNumberAlwaysAcc);
                if (nextInfo != null) {
                    post(() -> mPrefFragment.onDisplayPreferenceDialog(nextInfo.preference), 50);
                }
            }
        } else if (info.guiElement == EGuiElement.ForwardCallBusyAcc) {
            boolean enabled = (boolean) newValue;
            if (enabled) {
                CpcPreferenceFragment.PrefInfo nextInfo = mPrefFragment.findPreference(EGuiElement.ForwardNumberBusyAcc);
                if (nextInfo != null) {
                    post(() -> mPrefFragment.onDisplayPreferenceDialog(nextInfo.preference), 50);
                }
            }
        } else if (info.guiElement == EGuiElement.ForwardCallNoAnswerAcc) {
            boolean enabled = (boolean) newValue;
            if (enabled) {
                CpcPreferenceFragment.PrefInfo nextInfo = mPrefFragment.findPreference(EGuiElement.ForwardNumberNoAnswerAcc);
                if (nextInfo != null) {
                    post(() -> mPrefFragment.onDisplayPreferenceDialog(nextInfo.preference), 50);
                }
            }
        }
        // Every case except enabling remote sync ends here, with the superclass result returned.
        return super.onPreferenceChange(info, newValue);
    }

    @Override
    protected boolean onPreferenceClick(CpcPreferenceFragment.PrefInfo info) {
        // The push test opens directly only with no unsaved changes and outside create mode. The
        // test data is stored in UI storage under "test_push_data" for the test screen to read.
        // Otherwise the save-changes dialog opens with the test push flag set.
        if (info.guiElement == EGuiElement.PublicPushTest) {
            Log.d("onPreferenceClick - push test initiated");
            if (!getPresenter().hasChanges() && getPresenter().getMode() != AccountDetailsPresenter.EMode.CreateAccount) {
                BriaGraph.INSTANCE.getUiStorage().save("test_push_data", getPresenter().getTestPushData());
                showScreenForResult(EMainScreenList.TEST_PUSH);
            } else {
                Bundle bundle = new Bundle(1);
                bundle.putBoolean(KEY_TEST_PUSH, true);
                showDialog(DIALOG_SAVE_CHANGES, bundle);
            }
            return true;
        }
        // When the presenter reports a provisioned dial plan, a click on the dial plans page is
        // consumed with a toast instead of opening the page.
        if(info.guiElement == EGuiElement.PstNumberScreen && getPresenter().getProvisionDialPlan()) {
            toastLong(R.string.tConfiguredByYourAccountAdmin);
            return true;
        }
        return super.onPreferenceClick(info);
    }

    @Override
    protected String getDynamicElementTitle(IGuiElement ge, int index) {
        // Each dynamic row is titled by its rule's match, which requires every object value for
        // this element to be a DialPlan; any other type fails the cast.
        return ((DialPlan) getPresenter().getObjectValue(ge, index)).match;
    }

    @Override
    protected String getDynamicElementSummary(IGuiElement ge, int index) {
        DialPlan plan = (DialPlan) getPresenter().getObjectValue(ge, index);
        // The row summary fills the rule's remove and add strings into the summary resource.
        return getString(R.string.tDialPlanRuleSummary, plan.remove, plan.add);
    }

    @Override
    protected String getDynamicElementAddTitle(IGuiElement ge) {
        return getString(R.string.tAddDialPlanRule);
    }

    @Override
    protected void onDynamicElementClick(IGuiElement ge, int index) {
        // the only dynamic list of this screen: the dial plan rules (index -1: a new rule)
        Bundle bundle = new Bundle(1);
        // The index travels in the dialog bundle, so a dialog rebuilt from that bundle edits the
        // same rule.
        bundle.putInt(KEY_DIAL_PLAN_INDEX, index);
        showDialog(DIALOG_DIAL_PLAN, bundle);
    }

    /** A rule's fields to edit; saved or deleted through the dial plan list. */
    private Dialog createDialPlanDialog(int index) {
        // A non-negative index loads the existing rule to prefill the fields, while a negative one
        // starts from a fresh DialPlan.
        DialPlan plan = index >= 0 ? (DialPlan) getPresenter().getObjectValue(EGuiElement.DialPlanRules, index) : new DialPlan();
        LinearLayout fields = new LinearLayout(getActivity());
        fields.setOrientation(LinearLayout.VERTICAL);
        AndroidUtils.setPadding(fields, getResources().getDimensionPixelSize(R.dimen.spacing_normal));
        // The three fields are built in code in match, remove and add order, with no layout
        // resource.
        EditText match = new EditText(getActivity());
        EditText remove = new EditText(getActivity());
        EditText add = new EditText(getActivity());
        match.setHint(R.string.tDialPlanMatch);
        remove.setHint(R.string.tDialPlanRemove);
        add.setHint(R.string.tDialPlanAdd);
        match.setText(plan.match);
        remove.setText(plan.remove);
        add.setText(plan.add);
        fields.addView(match);
        fields.addView(remove);
        fields.addView(add);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.tDialPlanRule)
                .setView(fields)
                .setPositiveButton(R.string.tSave, (dialog, which) -> {
                    // Save always builds a new DialPlan from the current field text, so empty
                    // fields store empty strings. For example, index 2 replaces rule 2 through
                    // updateDynamicElement, while -1 appends through addDynamicElement.
                    DialPlan edited = new DialPlan();
                    edited.match = match.getText().toString();
                    edited.remove = remove.getText().toString();
                    edited.add = add.getText().toString();
                    if (index >= 0) {
                        updateDynamicElement(EGuiElement.DialPlanRules, index, edited);
                    } else {
                        addDynamicElement(EGuiElement.DialPlanRules, edited);
                    }
                })
                .setNegativeButton(R.string.tCancel, null);
        // Delete is offered only for existing rules, since a new rule has nothing to remove.
        if (index >= 0) {
            builder.setNeutralButton(R.string.tDelete, (dialog, which) -> removeDynamicElement(EGuiElement.DialPlanRules, index));
        }
        return builder.create();
    }

    @Override
    protected Dialog createDialog(int id, Bundle bundle) {
        switch (id) {
            case DIALOG_SAVE_CHANGES:
                // Without a bundle, as when opened from up or back navigation, the flag is false.
                boolean testPush = bundle != null ? bundle.getBoolean(KEY_TEST_PUSH, false) : false;
                return new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.tAccountDetailsChangesNotApplied))
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.tAccountDetailsApplyChanges), (dialog, which) -> {
                            // On the test push path the data is saved with saveData(true) without
                            // the validity check below, and then the test data is stored and the
                            // test screen is opened.
                            if (testPush) {
                                getPresenter().saveData(true);
                                dialog.dismiss();
                                BriaGraph.INSTANCE.getUiStorage().save("test_push_data", getPresenter().getTestPushData());
                                showScreenForResult(EMainScreenList.TEST_PUSH);
                            } else {
                                // This branch matches the save menu item: only valid data goes on,
                                // to the push service notice first, else straight to a save.
                                boolean dataValid = getPresenter().isDataValid();
                                if (dataValid && getPresenter().showBriaPushServiceNotification()) {
                                    Bundle noticeBundle = new Bundle(1);
                                    String[] notificationText = {LocalString.getExtStr(getActivity(), R.string.tBriaPushService), LocalString.getExtStr(getActivity(), R.string.tBriaPushServiceFeature)};
                                    noticeBundle.putStringArray(getDialogPersistenceKey(DIALOG_BRIA_PUSH_SERVICE), notificationText);
                                    showDialog(DIALOG_BRIA_PUSH_SERVICE, noticeBundle);
                                    dialog.dismiss();
                                } else if (dataValid) {
                                    getPresenter().saveData();
                                    dialog.dismiss();
                                    if (isInsideDialog()) {
                                        dismissScreenHolderDialog();
                                    }
                                } else {
                                    // Invalid data only closes the prompt, leaving the screen open
                                    // for correction.
                                    dialog.dismiss();
                                }
                            }
                        })
                        .setNegativeButton(getString(testPush ? R.string.tCancel : R.string.tAccountDetailsDiscardChanges), (dialog, which) -> {
                            // For the push test this button is a plain Cancel that keeps the edits
                            // and the screen. Otherwise it discards the changes and closes the
                            // host dialog.
                            if (!testPush) {
                                getPresenter().discardChanges();
                            }
                            dialog.dismiss();
                            if (!testPush && isInsideDialog()) {
                                dismissScreenHolderDialog();
                            }
                        }).create();

            case DIALOG_ERROR_MESSAGE:
                // Title and message stay null when the bundle or the array is missing. The array
                // must hold at least two resource ids: [0] the title and [1] the message.
                String title = null;
                String message = null;
                if (bundle != null) {
                    int dialogParam[] = bundle.getIntArray(getDialogPersistenceKey(id));
                    if (dialogParam != null) {
                        title = getString(dialogParam[0]);
                    }
                    if (dialogParam != null) {
                        message = getString(dialogParam[1]);
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.tOk), (dialog, which) -> dialog.dismiss());
                return builder.create();
            // The dialog can't be cancelled, so the user must answer Yes or No, and each answer
            // tells the presenter the outcome.
            case DIALOG_REMOTE_SYNC_CONFIRM:
                AlertDialog.Builder remoteSyncBuilder = new AlertDialog.Builder(getActivity());
                remoteSyncBuilder.setTitle(R.string.tEnablingImRemoteSyncTitle)
                        .setMessage(R.string.tEnablingImRemoteSyncMessage)
                        .setCancelable(false)
                        .setPositiveButton(
                                getString(R.string.tYes),

                                (dialog, which) -> {
                                    dialog.dismiss();
                                    getPresenter().enableRemoteSync();
                                }
                        )
                        .setNegativeButton(
                                getString(R.string.tNo),

                                (dialog, which) -> {
                                    dialog.dismiss();
                                    getPresenter().disableRemoteSync();
                                }
                        );
                return remoteSyncBuilder.create();
            case DIALOG_BRIA_PUSH_SERVICE:
                // Reads the {title, message} strings stored by onMenuItemClick or the save-changes
                // dialog.
                String pushServiceTitle = null, pushServiceMessage = null;
                if (bundle != null) {
                    String[] dialogText = bundle.getStringArray(getDialogPersistenceKey(id));
                    if (dialogText != null) {
                        pushServiceTitle = dialogText[0];
                    }
                    if (dialogText != null) {
                        pushServiceMessage = dialogText[1];
                    }
                }
                TextView pushServiceMessageView = new TextView(getActivity());
                SpannableString linkedText = new SpannableString(pushServiceMessage);
                // Web URLs in the message become links, and LinkMovementMethod is needed for taps
                // on them to open the link.
                Linkify.addLinks(linkedText, Linkify.WEB_URLS);
                pushServiceMessageView.setText(linkedText);
                pushServiceMessageView.setMovementMethod(LinkMovementMethod.getInstance());
                AndroidUtils.setPadding(pushServiceMessageView, getResources().getDimensionPixelSize(R.dimen.spacing_normal));

                AlertDialog.Builder pushServiceBuilder = new AlertDialog.Builder(getActivity());
                pushServiceBuilder.setTitle(pushServiceTitle)
                        .setView(pushServiceMessageView)
                        .setCancelable(false)
                        .setPositiveButton(R.string.tIAgree, (dialog, which) -> {
                            getPresenter().enableUsePushNotifications(true);
                            getPresenter().saveData();
                            dialog.dismiss();
                            if (isInsideDialog()) {
                                dismissScreenHolderDialog();
                            }
                        })
                        .setNegativeButton(R.string.tDisable, (dialog, which) -> {
                            getPresenter().enableUsePushNotifications(false);
                            getPresenter().saveData();
                            dialog.dismiss();
                            if (isInsideDialog()) {
                                dismissScreenHolderDialog();
                            }
                        });
                return pushServiceBuilder.create();
            case DIALOG_SEND_LOG:
                // The send-log screen is hosted inside a screen holder dialog.
                return ScreenHolderDialog.builder(getActivity()).screen(EMainScreenList.SEND_LOG).style(0).build();
            case DIALOG_DIAL_PLAN:
                // A missing bundle or key gives -1, which opens the editor for a new rule.
                return createDialPlanDialog(bundle != null ? bundle.getInt(KEY_DIAL_PLAN_INDEX, -1) : -1);
            default:
                return super.createDialog(id, bundle);
        }
    }

    @Override
    protected ScreenHolderDialog createDialogForResult(IScreenEnum screen, Bundle dialogBundle) {
        // Only the test push screen is hosted here, with the caller's bundle passed through; other
        // screens go to the superclass.
        if (screen == EMainScreenList.TEST_PUSH) {
            return ScreenHolderDialog.builder(getActivity())
                    .screen(EMainScreenList.TEST_PUSH)
                    .style(0)
                    .bundle(dialogBundle)
                    .build();
        } else {
            return super.createDialogForResult(screen, dialogBundle);
        }
    }

    @Override
    public void onNewMessage(Bundle bundle, IScreenEnum screenForResult) {
        // A reply from the test push screen with "send_log" set to true opens the send-log dialog;
        // replies from other screens go to the superclass.
        if (screenForResult == EMainScreenList.TEST_PUSH) {
            if (bundle.getBoolean("send_log", false)) {
                showDialog(DIALOG_SEND_LOG);
            }
        } else {
            super.onNewMessage(bundle, screenForResult);
        }
    }

    @Override
    public int getMenuId() {
        return R.menu.account_details_menu;
    }
}
