/*
 * Drives the advanced settings screen. It builds a parent preference page with three codec
 * subpages and handles clicks on log, screen recording, provisioning, call statistics and
 * microphone gain entries. Dialogs are opened by integer id through showDialog, which routes back
 * into createDialog. Every screen recording action passes through screenRecordingAction. That
 * method may stop early to ask for storage permission (below Android 11) or for screen capture
 * consent. It is then re-entered from onRequestPermissionsResult, using the action's code as the
 * request code, or from the capture launcher callback, each time with a granted flag.
 */
package com.lanvino.voip.ui.main.settings.advanced;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.controller.settings.gui.IGuiElement;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.ScreenRecorderUI;
import com.lanvino.voip.R;
import com.lanvino.voip.databinding.PreferenceScreenBinding;
import com.lanvino.voip.ui.main.misc.EMainScreenList;
import com.lanvino.voip.ui.main.settings.AbstractPreferenceScreen;
import com.lanvino.voip.ui.main.settings.core.CpcPreferenceFragment;

import java.util.ArrayList;
import java.util.List;

public class AdvancedSettingsScreen extends AbstractPreferenceScreen<AdvancedSettingsPresenter, PreferenceScreenBinding> {

    /**
     * Each action's code doubles as the permission request code, so a permission result can be
     * mapped back to the action that asked for it; NONE (0) is the fallback for codes that belong
     * to no action.
     */
    private enum EScreenRecAction {
        NONE(0),
        PREPARESENDLOG(1000),
        START(1001),
        STOP(1002),
        PREVIEW(1003),
        DELETE(1004);

        private final int mCode;
        EScreenRecAction(int code) {
            mCode = code;
        }
        public int getCode() {
            return mCode;
        }
        /**
         * Linear scan over all values; for example 1002 yields STOP, while an unrelated request
         * code such as 5 yields NONE, which onRequestPermissionsResult then ignores.
         */
        public static EScreenRecAction fromCode(int code) {
            EScreenRecAction result = NONE;
            for(EScreenRecAction action:EScreenRecAction.values()){
                if (action.getCode() == code) {
                    result=action;
                    break;
                }
            }
            return result;
        }
    }
    
    /**
     * Ids handed to showDialog and matched in createDialog; any id not listed there falls through
     * to the superclass.
     */
    private static final int DIALOG_SEND_LOG = 0xD00001;
    private static final int DIALOG_RESET_TO_DEFAULTS = 0xD00002;
    private static final int DIALOG_MIC_GAIN = 0xD00003;
    private static final int DIALOG_PROV_RESPONSE = 0xD00004;

    @Override
    public PreferenceScreenBinding inflateLayoutAndGetBinding(LayoutInflater inflater) {
        return PreferenceScreenBinding.inflate(inflater);
    }

    private ScreenRecorderUI getScreenRecorderUI(){
        return BriaGraph.INSTANCE.getScreenRecorderUI();
    }

    @Override
    protected List<PreferencePage> getPreferencePages() {
        List<PreferencePage> pages = new ArrayList<>();
        // The parent page has a null parent; each codec page points back to it, and the parent is
        // added to the list first.
        PreferencePage parent = new PreferencePage(EGuiElement.AdvancedSettingsGlobalScreen, R.string.tAdvancedSettings, R.xml.advanced_settings_v2, null);
        PreferencePage cellCodecsPage = new PreferencePage(EGuiElement.CellCodecsScreen, R.string.tCellCodecs, R.xml.advanced_settings_v2_codecs_audio_mobile, parent);
        PreferencePage wifiCodecsPage = new PreferencePage(EGuiElement.WiFiCodecsScreen, R.string.tWifiCodecs, R.xml.advanced_settings_v2_codecs_audio_wifi, parent);
        PreferencePage videoCodecsPage = new PreferencePage(EGuiElement.VideoCodecsScreen, R.string.tVideoCodecs, R.xml.advanced_settings_v2_codecs_video, parent);

        pages.add(parent);
        pages.add(cellCodecsPage);
        pages.add(wifiCodecsPage);
        pages.add(videoCodecsPage);

        return pages;
    }

    @Override
    public Class<? extends AdvancedSettingsPresenter> getPresenterClass() {
        return AdvancedSettingsPresenter.class;
	}

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the reset item is handled here; every other menu item goes to the superclass.
        if (item.getItemId() == R.id.miAdvancedSettingsResetToDefaults) {
            showDialog(DIALOG_RESET_TO_DEFAULTS);
            return true;
        }
        return super.onMenuItemClick(item);
    }

    @Override
    protected Dialog createDialog(int dialogId, Bundle bundle) {
        switch (dialogId) {
            case DIALOG_RESET_TO_DEFAULTS: {
                // displays "are you sure" dialog
                AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.setTitle(R.string.tResetToDefaults);
                dialog.setMessage(getString(R.string.tResetToDefaultsDialogText));
                // On confirmation, collects every preference whose GUI element and setting are
                // both non-null, so entries without a backing setting (such as action items) are
                // never passed to resetToDefaults.
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.tYes), (dialogInterface, i) -> {
                    // gets all available settings
                    List<CpcPreferenceFragment.PrefInfo> prefInfoList = getAllPreferences();
                    List<IGuiElement> guiElementList = new ArrayList<>();
                    for (CpcPreferenceFragment.PrefInfo info : prefInfoList) {
                        if (info.guiElement == null || info.guiElement.getSetting() == null) {
                            continue;
                        }
                        guiElementList.add(info.guiElement);
                    }
                    // resets settings
                    getPresenter().resetToDefaults(guiElementList);
                    dialogInterface.dismiss();
                });
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.tNo), (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                });
                return dialog;
            }
            case DIALOG_MIC_GAIN:
                // The microphone gain and send log dialogs each host a full screen from the main
                // screen list rather than a plain alert.
                return ScreenHolderDialog.builder(getActivity())
                        .screen(EMainScreenList.MICROPHONE_GAIN)
                        .style(0)
                        .build();
            case DIALOG_SEND_LOG:
                return ScreenHolderDialog.builder(getActivity())
                        .screen(EMainScreenList.SEND_LOG)
                        .style(0)
                        .build();
            case DIALOG_PROV_RESPONSE:
                // The provisioning response is read when the dialog is created, so the message
                // shows the value at that moment.
                String lastProvisioningResponse = getPresenter().getLastProvisioningResponse();
                AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.setTitle(R.string.tLastProvResponse);
                dialog.setMessage(lastProvisioningResponse);
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.tOk), (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                });
                return dialog;

        }
        return super.createDialog(dialogId, bundle);
    }

    @Override
    protected boolean onPreferenceClick(CpcPreferenceFragment.PrefInfo prefInfo) {
        // Returns true when the click is handled here and false when it is refused (logging
        // disabled, or a call in progress for microphone gain). The DeleteLog branch has no
        // return, so after its toast it continues to the superclass handler.
        IGuiElement guiElement = prefInfo.guiElement;
        if (guiElement == EGuiElement.SendLog) {
            if (!Log.isLoggingEnabled()) {
                toastShort(R.string.msgSendingLogFailure);
                return false;
            }
            showDialog(DIALOG_SEND_LOG);
            return true;
        }
        if (guiElement == EGuiElement.SendLogWithScreenRecording) {
        if (!Log.isLoggingEnabled()) {
            toastShort(R.string.msgSendingLogFailure);
            return false;
        }
            // Runs the storage permission checks for sending with a recording, then shows the send
            // log dialog straight away without waiting for any permission request to finish.
            screenRecordingAction(EScreenRecAction.PREPARESENDLOG);
            showDialog(DIALOG_SEND_LOG);
            return true;
        } else if (guiElement == EGuiElement.DeleteLog) {
            // The boolean from deleteFile alone chooses between the success and failure toast.
            if (Log.deleteFile(getActivity())) {
                Log.d("onPreferenceClick - log file deleted");
                toastShort(R.string.tStatusBarMessageLogDeleted);
            } else {
                Log.d("onPreferenceClick - Failed to delete all log files");
                toastShort(R.string.tStatusBarMessageCantDeleteLog);
            }
        } else if (guiElement == EGuiElement.StartScreenRecording) {
            screenRecordingAction(EScreenRecAction.START);
            return true;
        } else if (guiElement == EGuiElement.StopScreenRecording) {
            screenRecordingAction(EScreenRecAction.STOP);
            return true;
        } else if (guiElement == EGuiElement.PreviewScreenRecording) {
            screenRecordingAction(EScreenRecAction.PREVIEW);
            return true;
        } else if (guiElement == EGuiElement.DeleteScreenRecording) {
            screenRecordingAction(EScreenRecAction.DELETE);
            return true;
        } else if (guiElement == EGuiElement.ShowProvisioningResponse) {
            showDialog(DIALOG_PROV_RESPONSE);
            return true;
        } else if (guiElement == EGuiElement.CallStatistics) {
            getCoordinator().flow().goTo(EMainScreenList.CALL_STATS);
            return true;
        } else if(guiElement == EGuiElement.AudioGainDialog) {
            // Refuses only when the phone is not idle and at least one call exists; an idle state
            // or a call count of zero lets the dialog open.
            if (BriaGraph.INSTANCE.getPhoneCtrl().getPhoneState() != IPhoneCtrlEvents.EPhoneState.eIdle &&
                    BriaGraph.INSTANCE.getPhoneCtrl().getCallCount() != 0) {
                toastShort(R.string.tConfigureMicrophoneLevelError);
                return false;
            }
            showDialog(DIALOG_MIC_GAIN);
            return true;
        }
        return super.onPreferenceClick(prefInfo);
    }

    private void screenRecordingAction(EScreenRecAction action){
        // A null granted flag marks the first pass, before any permission or consent round trip.
        screenRecordingAction(action, null);
    }

    /**
     * The granted flag is null on the first pass, TRUE after a grant and FALSE after a denial.
     * Autoboxed results use the cached Boolean constants, so the identity check matches a denial
     * coming from either re-entry path.
     */
    private void screenRecordingAction(EScreenRecAction action, Boolean granted){
        Log.d("screenRecordingAction - [start], action = " + action.getCode() + ", granted = " + granted);
        boolean success;
        if(granted == Boolean.FALSE){
            toastShort(R.string.tScreenRecordingPermDenied);
            Log.w("screenRecordingAction - permissions denied, exiting");
            return;
        }
        // Below API level 30, read and then write storage permission are required, one request per
        // pass. For example, START with neither permission requests READ with code 1001; a grant
        // re-enters, which requests WRITE; a second grant re-enters and continues.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (!checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, action.getCode(),
                        getString(R.string.tScreenRecordingPermMissingExpl));
                Log.d("screenRecordingAction - permissions requested, exiting");
                return;
            } else if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, action.getCode(),
                        getString(R.string.tScreenRecordingPermMissingExpl));
                Log.d("screenRecordingAction - permissions requested, exiting");
                return;
            }
        }
        // Capture consent is needed only for START and only when the presenter reports capture is
        // not yet allowed. The callback gives the result code and data to the presenter before
        // re-entering; a denial then stops at the FALSE check.
        if(action == EScreenRecAction.START && !getPresenter().isScreenCaptureAllowed()){
            Log.d("screenRecordingAction - creating screen capture intent");
            Intent screenCaptureIntent = getPresenter().getScreenCaptureIntent(getActivity());
            if(screenCaptureIntent == null){
                Log.w("screenRecordingAction - unable to create screen capture request, exiting");
                return;
            }
            getActivity().screenRecorderIntentActivityResultLauncher.launch(screenCaptureIntent, result -> {
                boolean wasGranted = result.getResultCode() == Activity.RESULT_OK;
                getPresenter().screenRecorderOnCaptureRequest(getActivity(), result.getResultCode(), result.getData());
                screenRecordingAction(action, wasGranted);
            });
            Log.d("screenRecordingAction - screen capture requested, exiting");
            return;
        }

        // PREPARESENDLOG does no work beyond the permission checks above. The success value is
        // only logged and is not returned to callers.
        switch (action) {
            case START:
                success = startScreenRecording();
                break;
            case STOP:
                success = stopScreenRecording();
                break;
            case PREVIEW:
                success = previewScreenRecording();
                break;
            case DELETE:
                success = deleteScreenRecording();
                break;
            case PREPARESENDLOG:
                success = true;
                break;
            default:
                success = false;
        }
        Log.d("screenRecordingAction - [end], success = " + success);
    }

    /**
     * Does nothing unless the presenter allows starting. On success, an overlay stop button is
     * shown that calls the presenter's stop directly, bypassing this screen's toasts.
     */
    private boolean startScreenRecording(){
        boolean success = false;
        if (getPresenter().canStartScreenRecording()) {
            success = getPresenter().startScreenRecording(getActivity());
            toastShort(success ? R.string.tScreenRecordingStarted
                    : R.string.tScreenRecordingNotStarted);
            if (success) {
                getScreenRecorderUI().showStopButtonInOverlay(getPresenter()::stopScreenRecording);
            }
        }
        return success;
    }

    private boolean stopScreenRecording(){
        boolean success = false;
        if(getPresenter().canStopScreenRecording()){
            // The "stopped" toast is shown before the presenter reports whether stopping worked.
            toastShort(R.string.tScreenRecordingStopped);
            success = getPresenter().stopScreenRecording();
            int messageRes = 0;
            // The follow-up message appears only after the first successful stop, because the flag
            // on the presenter is set here and never cleared in this class. A failed stop always
            // shows its error, and zero means no second toast.
            if (success && !getPresenter().mScreenRecordingAfterStoppedMsg) {
                getPresenter().mScreenRecordingAfterStoppedMsg = true;
                messageRes = R.string.tScreenRecordingAfterStopped;
            } else if (!success) {
                messageRes = R.string.tScreenRecordingNotStopped;
            }
            if (messageRes != 0) {
                toastShort(messageRes);
            }
        }
        return success;
    }
    /**
     * Only a failed preview produces a toast; a successful one is silent.
     */
    private boolean previewScreenRecording(){
        boolean success = false;
        if (getPresenter().canPreviewScreenRecording()) {
            success = getPresenter().previewScreenRecording(getActivity());
            if(!success){
                toastShort(R.string.tScreenRecordingNotPreviewed);
            }
        }
        return success;
    }

    /**
     * Deletes only when the presenter allows it and reports the outcome either way.
     */
    private boolean deleteScreenRecording(){
        boolean success = false;
        if (getPresenter().canDeleteScreenRecording()) {
            success = getPresenter().deleteScreenRecording();
            toastShort(success ? R.string.tScreenRecordingDeleted
                    : R.string.tScreenRecordingNotDeleted);
        }
        return success;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        Log.d("onRequestPermissionsResult - requestCode = " + requestCode);
        // The superclass runs first. Request codes that map to no action, and empty results from a
        // cancelled request, stop here. Only the first result is checked, since each request above
        // asks for a single permission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EScreenRecAction action = EScreenRecAction.fromCode(requestCode);
        if(action == EScreenRecAction.NONE || grantResults.length == 0){
            return;
        }
        screenRecordingAction(action, grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public int getMenuId() {
        // Supplies the menu whose reset item is handled in onMenuItemClick.
        return R.menu.advanced_settings_screen_menu;
    }
}
