/*
 * Runs the flow that imports data from another app. A caller picks the source with importFrom,
 * which checks the storage permissions, may request them, and then calls performImport.
 * performImport records the decision in settings and starts the import on the migration
 * controller. The controller reports back through onImportStateChanged, which updates currentState
 * and fires presenter events. onCreate attaches this presenter as a weak observer of the
 * controller and onDestroy detaches it, so import results only arrive between those two calls.
 */
package com.lanvino.voip.ui.shared.migration

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import com.lanvino.common.controller.migrate.EImportDecision
import com.lanvino.common.controller.migrate.EMigrateApp
import com.lanvino.common.controller.migrate.MigrateCtrl
import com.lanvino.common.controller.migrate.MigrateImport
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettings
import com.lanvino.common.controller.settings.branding.EBriaXUserType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.permission.PermissionHandler
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IMayHaveUnfinishedBusiness
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import java.util.Arrays

class ImportScreenPresenter
    : AbstractPresenter(), MigrateCtrl.IObserver, IMayHaveUnfinishedBusiness {

    private var mCurrentState = State.STATE_FIRST_PROMPT

    // Every write through this setter is logged. reInitImportState writes the backing field
    // directly, so that reset is not logged.
    var currentState: State
        get() = mCurrentState
        set(migrationState) {
            mCurrentState = migrationState
            Log.d(TAG, "Current state set to $mCurrentState")
        }

    // WHITE means the colour has not been loaded yet. If the brand colour itself decodes to white,
    // the setting is decoded again on every read.
    private var mAccentColor = Color.WHITE
    var importApp: EMigrateApp? = null
        private set

    private val migrateCtrl
        get() = BriaGraph.getMigrateCtrl()

    private val settings: ISettings<ESetting>
        get() = BriaGraph.getSettings()

    val accentColor: Int
        get() {
            if (mAccentColor == Color.WHITE) {
                mAccentColor = Coloring.decodeColor(settings.getStr(ESetting.ColorBrandDefault))
            }
            return mAccentColor
        }

    // Solo users get their own prompt text. Every other user type, including an unset one that
    // reads back as another value, gets the managed text.
    val importPromptMessageId: Int get() {
        val type: EBriaXUserType = settings.getEnum(ESetting.BriaXUserType, EBriaXUserType::class.java)

        return if (type == EBriaXUserType.Solo) R.string.tImportDialogMessageForSolo else R.string.tImportDialogMessageForManaged
    }

    private fun checkPermissionsAndImport() {
        Log.d(TAG, "checkPermissionsAndImport()")

        // A non-empty result means at least one of the two storage permissions is missing. In that
        // case the state moves to the permission prompt and the import waits for either the
        // permission result or the cancelled explanation dialog.
        if (PermissionHandler.checkMultiplePermissions(context, getStoragePermissions()).isNotEmpty()) {
            currentState = State.STATE_PERMISSION_PROMPT
            val explanationText = context.getString(R.string.tImportStoragePermissionExplanation)
            requestPermissions(getStoragePermissions(), PERMISSION_RECORDING_REQUEST_CODE, explanationText)
        } else {
            performImport()
        }
    }

    private fun performImport() {
        Log.d(TAG, "performImport()")

        // The decision is stored as IMPORTED before importApp is checked. If no app was chosen,
        // the method returns after this write and currentState stays as it was.
        settings.set(ESetting.ImportDecision, EImportDecision.IMPORTED)
        Log.d(TAG, "Import decision: Set the user decision to \"imported\"")

        importApp ?: run { Log.e(TAG, "No app to import from chosen! Bad state!"); return }
        Log.i(TAG, "Migrating from: " + importApp!!.title)
        currentState = State.STATE_IN_PROGRESS
        // The state moves to in-progress and the view is told before the controller call, because
        // the controller may report back through the observer.
        firePresenterEvent(ImportPresenterEvents.SHOW_NEEDED_DIALOG)

        val userType = settings.getEnum<EBriaXUserType>(ESetting.BriaXUserType, EBriaXUserType::class.java)

        // A Stretto source or a Managed user gets a contacts-only import. For example, a Solo user
        // importing from any app other than BriaStretto gets the full import.
        if (strettoOrManaged(importApp!!, userType)) {
            Log.i(TAG, "Starting limited import.")
            migrateCtrl.migrateImport(importApp, MigrateImport.EImportBlock.Contacts)
        } else {
            Log.i(TAG, "Starting full import")
            migrateCtrl.migrateImport(importApp)
        }
    }

    private fun strettoOrManaged(chosenApp: EMigrateApp, userType: EBriaXUserType,): Boolean =
        chosenApp == EMigrateApp.BriaStretto || userType == EBriaXUserType.Managed

    // Dismissing the permission explanation does not abort anything. The import still runs, just
    // without the storage permissions.
    override fun explanationDialogCancelled(requestCode: Int) {
        super.explanationDialogCancelled(requestCode)
        //the prompt explaining why the permission is needed has been dismissed, therefore we continue with the import
        performImport()
    }

    // Returns true while the user is still being prompted or the import is still running.
    // Login-required, success and acknowledged return false.
    override fun getIHaveUnfinishedBusiness(): Boolean =
        when (currentState) {
            State.STATE_FIRST_PROMPT,
            State.STATE_NAG_PROMPT,
            State.STATE_PERMISSION_PROMPT,
            State.STATE_IN_PROGRESS -> true
            else -> false
        }

    fun importFrom(chosenApp: EMigrateApp) {
        importApp = chosenApp
        checkPermissionsAndImport()
    }

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "onCreate() received. Attaching to the Migration Controller.")
        migrateCtrl.observable.attachWeakObserver(this)
    }

    override fun onDestroy() {
        Log.d(TAG, String.format("onDestroy() received. [Instance state: %s]", mCurrentState))
        migrateCtrl.observable.detachObserver(this)
        super.onDestroy()
    }

    // Intermediate states are ignored, so the UI only changes on a final outcome. Final states not
    // handled below also leave the state unchanged.
    override fun onImportStateChanged(state: MigrateImport.EMigrateImportState) {
        Log.d(TAG, "onImportStateChanged(). New state: " + state.name)
        if (!state.isFinalState()) {
            return
        }

        when (state) {
            MigrateImport.EMigrateImportState.LoginRequired -> {
                Log.e(TAG, "Import failed, login is required.")
                currentState = State.STATE_LOGIN_REQUIRED
                // The decision is reset to UNDECIDED so the stored IMPORTED value from
                // performImport no longer stands after a failed login.
                settings.set(ESetting.ImportDecision, EImportDecision.UNDECIDED)
                firePresenterEvent(ImportPresenterEvents.SHOW_NEEDED_DIALOG)
            }
            MigrateImport.EMigrateImportState.RequestTimeout -> {
                Log.e(TAG, "Import request timed out.")
                firePresenterEvent(ImportPresenterEvents.SHOW_TOAST, getString(R.string.tImportImportWasNotSuccessful))
                // Going back to the first prompt lets the user choose a source again after the
                // failure message.
                currentState = State.STATE_FIRST_PROMPT
                firePresenterEvent(ImportPresenterEvents.SHOW_NEEDED_DIALOG)
            }
            MigrateImport.EMigrateImportState.RequestDenied -> {
                Log.e(TAG, "Import request denied.")
                firePresenterEvent(ImportPresenterEvents.SHOW_TOAST, getString(R.string.tImportAnErrorOccurredDuringImport))
                currentState = State.STATE_FIRST_PROMPT
                firePresenterEvent(ImportPresenterEvents.SHOW_NEEDED_DIALOG)
            }
            MigrateImport.EMigrateImportState.ImportSuccess -> {
                Log.d(TAG, "Import successfully accomplished.")
                currentState = State.STATE_IMPORT_SUCCESS
                firePresenterEvent(ImportPresenterEvents.SHOW_NEEDED_DIALOG)
            }
            else -> {
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        Log.d(TAG, "onRequestPermissionsResult() called with: requestCode = [$requestCode], permissions = [${Arrays.toString(permissions)}], grantResults = [${Arrays.toString(grantResults)}]")
        // The result is handled here only for this presenter's request code and when exactly two
        // results came back, one for each storage permission. Anything else goes straight to the
        // superclass.
        if (requestCode != PERMISSION_RECORDING_REQUEST_CODE || grantResults.size != getStoragePermissions().size) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            return
        }
        // Granting or denying only changes the log message. The import runs in both cases, and it
        // starts before the superclass sees the result.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Permissions granted for the migration of call recordings. Call recordings will be migrated.")
        } else {
            Log.d(TAG, "Permissions not granted for the migration of call recordings. Call recordings will not be migrated.")
        }

        performImport()
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    // Returns the presenter to its starting point with no source chosen. No event is fired and
    // settings are not touched.
    internal fun reInitImportState() {
        mCurrentState = State.STATE_FIRST_PROMPT
        importApp = null
    }

    // Skipping is stored as a final choice. ImportCompleted is set together with NOT_IMPORTED, and
    // PROCEED moves the view on.
    fun skipImport() {
        settings.set(ESetting.ImportDecision, EImportDecision.NOT_IMPORTED)
        Log.d(TAG, "Import decision: Set the user decision to \"not imported\"")
        settings.set(ESetting.ImportCompleted, true)
        currentState = State.STATE_FINAL_PROMPT_ACKNOWLEDGED
        firePresenterEvent(ImportPresenterEvents.PROCEED)
    }

    // Sets the same completion flag and event as skipImport, but leaves the stored decision as
    // IMPORTED.
    fun userAcknowledgedSuccessfulImport() {
        currentState = State.STATE_FINAL_PROMPT_ACKNOWLEDGED
        settings.set(ESetting.ImportCompleted, true)
        firePresenterEvent(ImportPresenterEvents.PROCEED)
    }

    // Declining does not write any setting. It only switches to the nag prompt, which still counts
    // as unfinished business.
    fun userDeclinedToImport() {
        currentState = State.STATE_NAG_PROMPT
        firePresenterEvent(ImportPresenterEvents.SHOW_NEEDED_DIALOG)
    }

    enum class State {
        STATE_FIRST_PROMPT,
        STATE_NAG_PROMPT,
        STATE_PERMISSION_PROMPT,
        STATE_LOGIN_REQUIRED,
        STATE_IN_PROGRESS,
        STATE_IMPORT_SUCCESS,
        STATE_FINAL_PROMPT_ACKNOWLEDGED,
    }

    enum class ImportPresenterEvents : IPresenterEventTypeEnum {
        PROCEED,
        SHOW_NEEDED_DIALOG,
        SHOW_TOAST,
    }

    companion object {
        private const val TAG = "ImportScreenPresenter"
        private const val PERMISSION_RECORDING_REQUEST_CODE = 123
        /**
         * A new set is built on every call. Its size of two is what onRequestPermissionsResult
         * compares against.
         */
        private fun getStoragePermissions(): MutableSet<String> = hashSetOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
}
