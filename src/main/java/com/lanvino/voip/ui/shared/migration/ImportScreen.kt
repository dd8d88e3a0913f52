/*
 * Shows the data-import flow as dialogs that follow the presenter's current state. The screen
 * subscribes to the presenter in onStart and unsubscribes in onStop. Presenter events arrive
 * through onPresenterEvent, and onResume re-reads currentState. showNeededDialog closes any open
 * dialog and then builds the one that matches the state. Each dialog's buttons call back into the
 * presenter (importFrom, userDeclinedToImport, skipImport, userAcknowledgedSuccessfulImport), and
 * the PROCEED event either advances the wizard or relaunches the main activity.
 */
package com.lanvino.voip.ui.shared.migration

import android.app.ProgressDialog
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import androidx.viewbinding.ViewBinding

import com.lanvino.common.controller.migrate.EMigrateApp
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.activities.Orion
import com.lanvino.common.uiframework.annotations.ColorView
import com.lanvino.common.uiframework.annotations.InjectView
import com.lanvino.common.uiframework.annotations.Layout
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uireusable.dialogs.MigrationDialog
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.ui.login.coordinator.LoginCoordinatorScreen
import com.lanvino.voip.ui.main.misc.EPhoneActivityList
import com.lanvino.voip.ui.shared.migration.ImportScreenPresenter.ImportPresenterEvents.*
import com.lanvino.voip.ui.shared.migration.ImportScreenPresenter.State.*
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList

@Layout(R.layout.import_screen)
class ImportScreen
    : AbstractScreen<ImportScreenPresenter, ViewBinding>() {

    // Holds the most recently built MigrationDialog so dismissImportDialog can close it; each show
    // method replaces it with a newly built dialog.
    private var mMigrateDialog: MigrationDialog ? = null
    // Indeterminate progress dialog for STATE_IN_PROGRESS, kept so it can be dismissed when the
    // state changes or the screen is destroyed.
    private var mImportProgressDialog: ProgressDialog ? = null
    // The framework binds this view through InjectView, and ColorView ties it to the
    // ColorAboutText setting.
    @ColorView(fore = ESetting.ColorAboutText, tag = 0)
    @InjectView(R.id.fragment_login_logo)
    private var mLogo: ImageView? = null

    override fun getPresenterClass(): Class<out ImportScreenPresenter> {
        return ImportScreenPresenter::class.java
    }

    override fun getTitle(): String? {
        return "Fix me"
    }

    // The import state is reset only when there is no saved bundle or the bundle lacks FAKE_KEY; a
    // restored screen keeps the presenter's ongoing state.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null || !savedInstanceState.containsKey(FAKE_KEY)) {
            // use FAKE_KEY in state bundle as there's always at least have that
            // if there was a prior state to restore.
            // clear state if first time or process killed
            presenter.reInitImportState()
        }
    }

    // The cast throws if the event type is not an ImportPresenterEvents constant, and SHOW_TOAST
    // expects its data to be a String; any other event type is ignored.
    override fun onPresenterEvent(event: PresenterEvent) {
        when (event.type as ImportScreenPresenter.ImportPresenterEvents) {
            SHOW_TOAST -> toastLong(event.data as String)
            SHOW_NEEDED_DIALOG -> showNeededDialog()
            PROCEED -> onMigrationFinished()
            else -> {
            }
        }
    }

    // Inside the wizard it moves to the next wizard page. Anywhere else it clears the login
    // coordinator backstack and opens the MAIN activity with AVOID_WIZARD set to true.
    private fun onMigrationFinished() {
        Log.i(TAG, "Migration of data completed. Moving on.")
        val activity = activity
        if (activity.descriptor === EPhoneActivityList.WIZARD) {
            coordinator.flow().goTo(EWizardScreenList.PAGE_NEXT)
        } else {
            // Clear any screen and trigger cold app start
            BriaGraph.uiStorage.clear(LoginCoordinatorScreen.BACKSTACK)
            // The AVOID_WIZARD extra is passed to the MAIN activity through this bundle.
            val bundle = Bundle()
            bundle.putBoolean("AVOID_WIZARD", true)
            Orion.get().showActivity(activity, EPhoneActivityList.MAIN, bundle)
        }
    }

    // Re-reading currentState here covers state changes made while the screen was stopped and
    // unsubscribed. The presenter!! throws if no presenter is attached.
    override fun onResume() {
        super.onResume()
        Log.d(TAG, String.format("onStart() received. Showing dialog according to current state. [%s]", presenter!!.currentState))
        if (isVisible) {
            // if this view is attached a dialog should be
            // shown. this method should be the last to happen as
            // the state may change with async operations ongoing.
            showNeededDialog()
        }
    }

    // Subscribing and unsubscribing are paired with onStart and onStop, so events are delivered to
    // this screen only while it is started.
    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        presenter.subscribe(this)
    }

    override fun onStop(finishing: Boolean) {
        super.onStop(finishing)
        presenter.unsubscribe()
    }

    // Dialogs are dismissed before super tears the screen down, so no dialog window outlives the
    // activity it was attached to.
    override fun onDestroy(dueToOrientation: Boolean) {
        dismissDialog()
        super.onDestroy(dueToOrientation)
    }

    // Only the presence of FAKE_KEY is checked, in onCreate through containsKey; the stored value
    // is never read.
    override fun onSaveState(state: Bundle) {
        state.putString(FAKE_KEY, "")
        super.onSaveState(state)
    }

    // Closes both kinds of dialog, since at most one of them is expected to be open for any given
    // state.
    private fun dismissDialog() {
        dismissImportDialog()
        dismissImportProgressDialog()
    }

    // dismiss is called whenever a reference exists, even if that dialog is already hidden.
    private fun dismissImportDialog() {
        if (mMigrateDialog != null) {
            Log.d(TAG, "Dismissing current import dialog")
            mMigrateDialog!!.dismiss()
        }
    }

    // Unlike the migrate dialog, this one is dismissed only when it is currently showing.
    private fun dismissImportProgressDialog() {
        Log.d(TAG, "dismissImportProgressDialog()")
        if (mImportProgressDialog != null && mImportProgressDialog!!.isShowing) {
            Log.d(TAG, "Dismissing import progress dialog")
            mImportProgressDialog!!.dismiss()
        } else {
            Log.d(TAG, "Not dismissing import progress dialog")
        }
    }

    // Dismissing first keeps a single dialog on screen. For example, STATE_IN_PROGRESS opens the
    // progress dialog and STATE_IMPORT_SUCCESS opens the success prompt; any other state leaves no
    // dialog open.
    private fun showNeededDialog() {
        dismissDialog()
        when (presenter.currentState) {
            STATE_FIRST_PROMPT -> showImportDialog()
            STATE_NAG_PROMPT -> showNagDialog()
            STATE_LOGIN_REQUIRED -> showLoginRequiredDialog()
            STATE_IN_PROGRESS -> {
                showImportProgressDialog()
            }
            STATE_IMPORT_SUCCESS -> showImportSuccessDialog()
            else -> {
            }
        }
    }

    // First prompt: choosing an app starts the import, and cancelling reports that the user
    // declined. The message resource comes from the presenter instead of being fixed here.
    private fun showImportDialog() {
        Log.d(TAG, "showImportDialog()")
        val builder = MigrationDialog.createBuilder(activity, BriaGraph.migrateCtrl)
        builder.setAccentColor(presenter.accentColor)
                .setTitle(R.string.tImportDialogTitle)
                .setMessage(presenter.importPromptMessageId)
                .setButtonsGravity(Gravity.END)
                .setCancelButtonText(getString(R.string.tImportDialogCancelButtonText)!!)
        builder.setListener(object : MigrationDialog.OnClickListener {
            override fun onPerformImport(chosenApp: EMigrateApp) {
                Log.d(TAG, "ImportDialog: user chose to import from: " + chosenApp)
                presenter.importFrom(chosenApp)
            }

            override fun onCanceled() {
                Log.d(TAG, "ImportDialog: user declined to import")
                presenter.userDeclinedToImport()
            }
        })
        mMigrateDialog = builder.build()
        mMigrateDialog!!.show()
    }

    // When this is reached through showNeededDialog, the earlier dismissal means the guard falls
    // through and a new dialog is built; the early return only stops a second dialog if this is
    // called while one is still showing.
    private fun showImportProgressDialog() {
        Log.d(TAG, "Showing import progress dialog")
        if (mImportProgressDialog != null && mImportProgressDialog!!.isShowing) {
            return
        }
        // Cancelling is disabled both by back and by touches outside, so this dialog closes only
        // through the dismiss calls in this class.
        mImportProgressDialog = ProgressDialog(activity)
        mImportProgressDialog!!.setCancelable(false)
        mImportProgressDialog!!.setCanceledOnTouchOutside(false)
        mImportProgressDialog!!.setMessage(getString(R.string.tImportProgressDialogMessage))
        mImportProgressDialog!!.isIndeterminate = true
        mImportProgressDialog!!.show()
    }

    // Nag prompt shown after an earlier refusal: cancelling here calls skipImport instead of
    // userDeclinedToImport, while choosing an app still starts the import.
    private fun showNagDialog() {
        Log.d(TAG, "showNagDialog()")
        val builder = MigrationDialog.createBuilder(activity, BriaGraph.migrateCtrl)
        builder.setAccentColor(presenter.accentColor)
                .setTitle(R.string.tImportAreYouSureTitle)
                .setMessage(R.string.tImportAreYouSureMessage)
                .setButtonsGravity(Gravity.END)
                .setCancelButtonText(getString(R.string.tImportAreYouSureCancelButtonText)!!)
        builder.setListener(object : MigrationDialog.OnClickListener {
            override fun onPerformImport(chosenApp: EMigrateApp) {
                Log.d(TAG, "NagDialog: user chose to import from: " + chosenApp)
                presenter.importFrom(chosenApp)
            }

            override fun onCanceled() {
                Log.d(TAG, "NagDialog: user declined to import")
                presenter.skipImport()
            }
        })
        mMigrateDialog = builder.build()
        mMigrateDialog!!.show()
    }

    // The dialog is limited to the presenter's importApp through setSingleApp; cancelling reports
    // a decline, as in the first prompt.
    private fun showLoginRequiredDialog() {
        Log.d(TAG, "showLoginRequiredDialog()")
        val builder = MigrationDialog.createBuilder(activity, BriaGraph.migrateCtrl)
        builder.setAccentColor(presenter.accentColor)
                .setTitle(R.string.tImportDialogTitle)
                .setMessage(R.string.tImportDialogLoginRequiredMessage)
                .setSingleApp(presenter.importApp)
                .setButtonsGravity(Gravity.END)
                .setCancelButtonText(getString(R.string.tImportDialogCancelButtonText)!!)
        builder.setListener(object : MigrationDialog.OnClickListener {
            override fun onPerformImport(chosenApp: EMigrateApp) {
                Log.d(TAG, "ImportDialog: user chose to import from: " + chosenApp)
                presenter.importFrom(chosenApp)
            }

            override fun onCanceled() {
                Log.d(TAG, "ImportDialog: user declined to import")
                presenter.userDeclinedToImport()
            }
        })
        mMigrateDialog = builder.build()
        mMigrateDialog!!.show()
    }

    // Option buttons are hidden, so only the cancel button, labelled OK, is left; pressing it
    // acknowledges the import, and onPerformImport does nothing.
    private fun showImportSuccessDialog() {
        Log.d(TAG, "showImportSuccessPrompt()")
        val builder = MigrationDialog.createBuilder(activity, BriaGraph.migrateCtrl)
        builder.setAccentColor(presenter.accentColor)
                .setTitle(R.string.tImportDuplicateAccountsPromptTitle)
                .setMessage(R.string.tImportDuplicateAccountsPromptMessage)
                .setButtonsGravity(Gravity.END)
                .setCancelButtonText(getString(R.string.tOk)!!).hideOptionButtons()
        builder.setListener(object : MigrationDialog.OnClickListener {
            override fun onCanceled() {
                presenter.userAcknowledgedSuccessfulImport()
            }

            override fun onPerformImport(chosenApp: EMigrateApp) {}
        })
        mMigrateDialog = builder.build()
        mMigrateDialog!!.show()
    }

    // TAG labels log lines, and FAKE_KEY is the marker that onSaveState writes into the saved
    // bundle.
    companion object {

        private val TAG = "ImportScreen"
        private var FAKE_KEY = "FAKE_KEY"
    }

}
