/*
 * Runs the login flow. It keeps its own back stack of login screens in an inner Navigation object,
 * saves it to shared UI storage, and rebuilds it when the screen is recreated. On create it
 * restores the pending intent, subscribes to the presenter, and then either asks the presenter to
 * pick a flow (empty stack) or reshows the top screen. Presenter events drive the rest: showing
 * screens through Navigation, opening the conference-join, display-name and PIN dialogs, or
 * leaving the activity. When login completes it clears the stored stack and starts either the
 * pending intent or the main activity.
 */
package com.lanvino.voip.ui.login.coordinator

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.InputType
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.helpers.AbstractIntentHandler
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.ICoordinator
import com.lanvino.common.uiframework.screens.INavigationFlow
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.uireusable.afterChange
import com.lanvino.common.util.LocalString
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.databinding.ActivityLoginPBinding
import com.lanvino.voip.ui.login.coordinator.LoginCoordinatorPresenter.LoginCoordinatorEvents
import com.lanvino.voip.ui.login.misc.ELoginScreenList
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.main.misc.EPhoneActivityList
import java.util.ArrayDeque
import java.util.Deque
import java.util.HashSet
import kotlin.math.max

class LoginCoordinatorScreen : AbstractScreen<LoginCoordinatorPresenter, ActivityLoginPBinding>(), ICoordinator {
    companion object {
        /**
         * Key under which the Navigation deque is saved, restored and cleared in the UI storage.
         */
        val BACKSTACK = "login_backstack"
        /**
         * The two dialog ids are passed to showDialog and matched again in createDialog.
         */
        private const val VCCS_CONFIRM_JOIN_DIALOG_ID = 1
        private const val VCCS_DISPLAY_NAME_DIALOG_ID = 2
    }

    /**
     * Intent to launch instead of the main activity once login completes. It is filled from saved
     * state, the launching intent's "ORIGINAL_INTENT" extra, or the intent handler. It is cleared
     * by a successful PIN entry or a cancelled display-name dialog.
     */
    var mPendingIntent: Intent? = null
    /**
     * Text typed into the display-name box, kept so a recreated dialog refills it. It is saved in
     * the state bundle under the "KEY_VCCS_INTENT_URI" key.
     */
    private var mGuestCollabDisplayName: String? = null
    /**
     * Set in onCreate; every later `!!` access depends on onCreate having run first.
     */
    private var mNavigation: Navigation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The portrait lock is applied before super.onCreate and undone in onDestroy under the
        // same condition.
        if (presenter.isOnboardingFeature && presenter.isFeatureLockedRotationOnWebView) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)

        // Runs before the presenter is subscribed and asked for a flow, so a later transition can
        // see the pending intent.
        restoreOriginalIntent(savedInstanceState)

        presenter.subscribe(this)

        @Suppress("UNCHECKED_CAST")
        mNavigation = Navigation().apply {
            // The restored deque is cast unchecked; a null result leaves Navigation with its empty
            // deque.
            restoreState(BriaGraph.getUiStorage().restore(BACKSTACK) as Deque<IScreenEnum>?)
        }

        // An empty stack means a fresh start, so the presenter decides the flow; otherwise the
        // last stacked screen is reshown with the saved bundle.
        if (mNavigation!!.isEmpty) {
            presenter.determineFlow()
        } else {
            flow().withBundle(savedInstanceState).goTo(mNavigation!!.lastScreen!!)
        }
    }

    override fun onStart(savedInstance: Bundle?) {
        super.onStart(savedInstance)
        // If the user is already logged in when the screen starts, the presenter is asked again so
        // it can move past login.
        if (presenter.isLoggedIn) {
            presenter.determineFlow()
        }
        calculateNavigationBarAndStatusBarPadding()
    }

    fun calculateNavigationBarAndStatusBarPadding() {
        // Only on SDK 36 and later. The root gets top padding from the system bars and bottom
        // padding from the larger of the keyboard and navigation-bar insets. For example, an ime
        // bottom of 800 and a nav bottom of 48 give 800. The insets are consumed so children
        // receive none.
        if (Build.VERSION.SDK_INT >= 36) {
            ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
                val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime()).toPlatformInsets()
                val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets()
                val navigationBarInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).toPlatformInsets()
                val bottom = max(imeInsets.bottom, navigationBarInset.bottom)
                v.setPadding(0, systemInsets.top, 0, bottom)
                WindowInsetsCompat.CONSUMED
            }
        }
    }

    override fun onSaveState(outState: Bundle) {
        outState.putParcelable("ORIGINAL_INTENT", mPendingIntent)
        outState.putString("KEY_VCCS_INTENT_URI", mGuestCollabDisplayName)
        // This stores the deque Navigation itself holds, not a copy.
        BriaGraph.getUiStorage().save(BACKSTACK, mNavigation!!.saveState())
        super.onSaveState(outState)
    }

    override fun onDestroy(isFinishing: Boolean) {
        if (presenter.isOnboardingFeature && presenter.isFeatureLockedRotationOnWebView) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        presenter.unsubscribe(this)
        super.onDestroy(isFinishing)
    }

    override fun onPresenterEvent(eventCookie: PresenterEvent) {
        when (eventCookie.type as LoginCoordinatorEvents) {
            LoginCoordinatorEvents.TRANSITION_TO_NEXT_SCREEN -> {
                // The stored stack is cleared because the flow is ending, so the next creation
                // starts empty and calls determineFlow.
                BriaGraph.getUiStorage().clear(BACKSTACK)

                // If the Bria API is enabled, don't show the main activity.
                if (presenter.isBriaApiEnabled) {
                    activity.finish()
                    return
                }

                // The pending intent is used only if it resolves to an activity in this app's
                // package; that check also fixes its component.
                val pendingIntent = mPendingIntent?.takeIf { resolvesToOwnActivity(it) }
                if (null == pendingIntent) {
                    // With no usable pending intent, the main activity is opened with AVOID_WIZARD
                    // set to true.
                    val intent = Intent(activity, EPhoneActivityList.MAIN.getActivityClass())
                    val extras = Bundle()
                    extras.putBoolean("AVOID_WIZARD", true)
                    intent.putExtras(extras)
                    Log.d("Show main activity.")
                    activity.startActivity(intent)
                    activity.finish()
                } else {
                    // URI grant flags are stripped before the saved intent is started again.
                    pendingIntent.removeFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                            Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
                    )
                    Log.d("Start pending intent: $pendingIntent")
                    activity.startActivity(pendingIntent)
                    activity.finish()
                }
            }

            // Both events show the login screen, except when the onboarding feature is on.
            LoginCoordinatorEvents.PROMPT_FOR_CREDENTIALS, LoginCoordinatorEvents.DISPLAY_PROGRESS -> {
                if (presenter.isOnboardingFeature == false) {
                    flow().goTo(ELoginScreenList.LOGIN_SCREEN)
                }
            }

            LoginCoordinatorEvents.REQUEST_VCCS_PROMPT ->
                showDialog(VCCS_CONFIRM_JOIN_DIALOG_ID, eventCookie.data as Bundle?)

            LoginCoordinatorEvents.DISPLAY_NAME_DIALOG ->
                showDialog(VCCS_DISPLAY_NAME_DIALOG_ID, eventCookie.data as Bundle?)

            LoginCoordinatorEvents.TRIGGER_ONBOARDING -> {
                // The onboarding screen receives the event data as its input bundle.
                flow(eventCookie.data as Bundle?).goTo(ELoginScreenList.ONBOARDING_SCREEN)
            }

            LoginCoordinatorEvents.PIN_REQUIRED_DIALOG -> {
                val params = Bundle()
                // Requesting a result routes through createDialogForResult, which hosts PIN_ENTRY
                // in a dialog; the answer comes back in onNewMessage.
                params.putInt("pin_entry_mode", 2)
                showScreenForResult(EMainScreenList.PIN_ENTRY, params)
            }

            LoginCoordinatorEvents.SHOW_TOAST -> {
                // The data is cast to String, so any other type throws here.
                val eventData = eventCookie.data as String
                toastShort(eventData)
            }

            else -> {}
        }
    }

    override fun onNewMessage(message: Bundle, sender: IScreenEnum) {
        super.onNewMessage(message, sender)

        // Only a PIN_ENTRY message with PIN_ENTRY_RESULT true drops the pending intent, so the
        // transition then opens the main activity. A missing or false result keeps it.
        if (sender === EMainScreenList.PIN_ENTRY) {
            if (message.containsKey("PIN_ENTRY_RESULT") && message.getBoolean("PIN_ENTRY_RESULT")) {
                mPendingIntent = null
            }
        }
    }

    /**
     * Each call wraps the same Navigation in a new proxy.
     */
    override fun flow(): INavigationFlow.NavigationProxy = INavigationFlow.NavigationProxy(mNavigation!!)

    override fun navigationFlow(): INavigationFlow = mNavigation!!

    override fun flow(bundle: Bundle?): INavigationFlow.NavigationProxy = flow().withBundle(bundle)

    override fun getIntentHandler(): AbstractIntentHandler {
        return object : AbstractIntentHandler(activity, screenManager, this@LoginCoordinatorScreen) {
            override fun handle(intent: Intent): Boolean {
                // The handler acts only on intents carrying an "ORIGINAL_INTENT" extra and returns
                // false otherwise.
                val original: Parcelable? = if (Build.VERSION.SDK_INT >= 33) {
                    intent.getParcelableExtra("ORIGINAL_INTENT", Parcelable::class.java)
                } else {
                    intent.getParcelableExtra("ORIGINAL_INTENT")
                }
                if (original != null) {
                    val originalIntent: Intent = if (Build.VERSION.SDK_INT >= 33) {
                        intent.getParcelableExtra("ORIGINAL_INTENT", Intent::class.java)!!
                    } else {
                        intent.getParcelableExtra<Intent>("ORIGINAL_INTENT")!!
                    }
                    Log.d("getIntentHandler - Original intent: $originalIntent")
                    // The original intent is kept as pending only when the presenter does not take
                    // its data as a conference join; the result of handleIntent is returned either
                    // way.
                    if (!presenter.tryToJoinConference(originalIntent.data)) {
                        mPendingIntent = originalIntent
                    }
                    return presenter.handleIntent(originalIntent)
                }
                return false
            }
        }
    }

    override fun createDialog(which: Int, data: Bundle?): Dialog? {
        if (which == VCCS_CONFIRM_JOIN_DIALOG_ID) {
            // Without data this returns null rather than falling through to the base class.
            return data?.let {
                AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.tCollab_AnotherConferenceTitle))
                    .setMessage(LocalString.getBrandedString(activity, getString(R.string.tCollab_AnotherConferenceText), false))
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(R.string.tCollab_AnotherConferencePositive)) { _, _ ->
                        if (Build.VERSION.SDK_INT >= 33) {
                            data.getParcelable("KEY_VCCS_INTENT_URI", Uri::class.java)
                        } else {
                            data.getParcelable<Uri>("KEY_VCCS_INTENT_URI")
                        }
                        // The positive button retries the join through the presenter; the negative
                        // button only dismisses.
                        presenter.tryToJoinConference(null, true, true)
                    }
                    .setNegativeButton(activity.getString(R.string.tCollab_AnotherConferenceNegative), null)
                    .setIcon(R.drawable.icon)
                    .create()
            }
        } else if (which == VCCS_DISPLAY_NAME_DIALOG_ID) {
            // The display-name dialog needs a Uri in the data bundle; without one, no dialog is
            // built.
            val uri = (if (Build.VERSION.SDK_INT >= 33) {
                data?.getParcelable("KEY_VCCS_INTENT_URI", Uri::class.java)
            } else {
                data?.getParcelable<Uri>("KEY_VCCS_INTENT_URI")
            }) ?: return null
            val nameBox = EditText(activity).apply {
                inputType = InputType.TYPE_CLASS_TEXT

                // Text already typed wins over the URI's displayname query value.
                setText(
                    mGuestCollabDisplayName
                        ?: uri.getQueryParameter("displayname")
                )

                setHint(R.string.tCollab_DisplayNameConfirmationHint)

                setPadding(
                    resources.getDimensionPixelOffset(R.dimen.margin),
                    resources.getDimensionPixelOffset(R.dimen.margin),
                    resources.getDimensionPixelOffset(R.dimen.margin),
                    resources.getDimensionPixelOffset(R.dimen.margin)
                )
            }

            return AlertDialog.Builder(activity).apply {
                setTitle(activity.getString(R.string.tCollab_DisplayNameConfirmationTitle))
                setView(nameBox)
                setCancelable(false)
                // The join is retried with the URI's displayname replaced by the typed text, and
                // the remembered text is then dropped.
                setPositiveButton(activity.getString(R.string.tContinueButton)) { _, _ ->
                    presenter.tryToJoinConference(
                        addUriParameter(uri, "displayname", nameBox.text.toString()),
                        true
                    )
                    mGuestCollabDisplayName = null
                }
                // Cancel drops both the pending intent and the typed name.
                setNegativeButton(activity.getString(R.string.tCancel)) { _, _ ->
                    mPendingIntent = null
                    mGuestCollabDisplayName = null
                }
                setIcon(R.drawable.icon)
            }.let {
                val dialog = it.create()
                // Continue is enabled only for non-blank text, checked on show and after each
                // edit; for example "  " disables it.
                dialog.setOnShowListener { di ->
                    (di as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).isEnabled =
                        nameBox.text.toString().trim().isNotEmpty()
                }
                nameBox.afterChange { text ->
                    mGuestCollabDisplayName = text.toString()
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled =
                        text.toString().trim().isNotEmpty()
                }
                dialog
            }
        }

        // Any other dialog id is handled by the base class.
        return super.createDialog(which, data)
    }

    override fun createDialogForResult(whichScreen: IScreenEnum, data: Bundle): ScreenHolderDialog? {
        if (whichScreen === EMainScreenList.PIN_ENTRY) {
            // PIN_ENTRY is hosted in a ScreenHolderDialog with style -1 and the given bundle;
            // other screens go to the base class.
            return ScreenHolderDialog.builder(
                activity
            )
                .screen(whichScreen)
                .style(-1)
                .bundle(data)
                .build()
        }

        return super.createDialogForResult(whichScreen, data)
    }

    override fun onBackPressed(isHardKey: Boolean): Boolean {
        // Back first pops the login stack. If nothing remains, exit may finish the activity; if it
        // declines, base handling runs.
        return flow().goBack() || exit() || super.onBackPressed(isHardKey)
    }

    private fun restoreOriginalIntent(savedInstanceState: Bundle?) {
        // The saved bundle is used only when hasSavedState() also reports saved state.
        if (savedInstanceState != null && hasSavedState()) {
            mPendingIntent = if (Build.VERSION.SDK_INT >= 33) {
                savedInstanceState.getParcelable("ORIGINAL_INTENT", Intent::class.java)
            } else {
                savedInstanceState.getParcelable("ORIGINAL_INTENT")
            }
            mGuestCollabDisplayName = savedInstanceState.getString("KEY_VCCS_INTENT_URI")
        }

        // Falls back to the extra on the intent that launched the activity.
        if (mPendingIntent == null) {
            mPendingIntent = if (Build.VERSION.SDK_INT >= 33) {
                activity.intent.getParcelableExtra("ORIGINAL_INTENT", Intent::class.java)
            } else {
                activity.intent.getParcelableExtra("ORIGINAL_INTENT")
            }
        }
    }

    private fun resolvesToOwnActivity(intent: Intent): Boolean {
        // Null when no activity handles the intent, and false when the handler is in another
        // package. On a match the resolved component is written into the intent, so it launches
        // explicitly.
        val component = intent.resolveActivity(activity.packageManager) ?: return false
        if (component.packageName != activity.packageName) {
            return false
        }
        intent.component = component
        return true
    }

    override fun getTitle(): String = ""

    private fun exit(): Boolean {
        // With an active call back is not consumed. When logged out, the presenter is shut down
        // and the activity finishes. Otherwise false lets base handling run.
        return if (presenter.hasActiveCall())
            false
        else if (presenter.isLoggedOut) {
            presenter.shutDown()
            activity.finish()
            true
        } else
            false
    }

    override fun getVisibleScreens(): MutableSet<IScreenEnum> {
        // Reports this coordinator's own descriptor plus the screen Navigation showed last, if
        // any.
        val screens = HashSet<IScreenEnum>()
        screens.add(mDescriptor)

        val currentlyShownScreen = mNavigation!!.currentlyShownScreen
        if (currentlyShownScreen != null) {
            screens.add(currentlyShownScreen)
        }

        return screens
    }

    fun addUriParameter(uri: Uri, key: String, newValue: String): Uri {
        // Remove query params from the parsed uri
        val params = uri.queryParameterNames
        val newUri = uri.buildUpon().clearQuery()

        /* Regenerate the query params, but this time if we find the key
         * we are replacing then use the provided replacement.
         */
        var replaced = false
        // For example, "x?a=1&displayname=old" with key displayname and value "Ann" becomes
        // "x?a=1&displayname=Ann". A key not present is appended at the end.
        for (param in params) {
            newUri.appendQueryParameter(param, if (param == key)
                newValue
            else
                uri.getQueryParameter(param))
            if (param == key) {
                replaced = true
            }
        }

        if (!replaced) {
            newUri.appendQueryParameter(key, newValue)
        }

        return newUri.build()
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): ActivityLoginPBinding =
        ActivityLoginPBinding.inflate(inflater)

    override fun getPresenterClass(): Class<out LoginCoordinatorPresenter> =
        LoginCoordinatorPresenter::class.java

    /**
     * The back stack is a deque whose last element is the top. Screens are shown synchronously
     * into the binding root through the screen manager.
     */
    private inner class Navigation : INavigationFlow {
        /**
         * Holds the branded enum, which is what getVisibleScreens reports.
         */
        var currentlyShownScreen: IScreenEnum? = null

        private var mBackStack: Deque<IScreenEnum> = ArrayDeque()

        val isEmpty: Boolean
            get() = mBackStack.isEmpty()

        val lastScreen: IScreenEnum?
            get() = mBackStack.peekLast()

        override fun goBack(params: Bundle?): Boolean {
            Log.v("goBack() called with: $mBackStack")
            // The top is removed even when nothing remains, in which case false is returned.
            // Reshowing the new top does not re-add it, because goTo skips entries already
            // present.
            mBackStack.pollLast()

            if (!mBackStack.isEmpty()) {
                val screen = mBackStack.peekLast()
                goTo(screen!!, params)
                return true
            }

            return false
        }

        override fun goUp(params: Bundle?): Boolean {
            Log.v("goUp called with: $mBackStack")
            // Same behaviour as goBack: pop the top, then reshow the new top if one remains.
            mBackStack.pollLast()

            if (!mBackStack.isEmpty()) {
                val screen = mBackStack.peekLast()
                goTo(screen!!, params)
                return true
            }

            return false
        }

        override fun goTo(screenEnum: IScreenEnum, params: Bundle?) {
            // An entry already present is not re-added or moved. With [A, B], goTo(A) shows A but
            // keeps [A, B], so back then pops B and shows A again.
            if (!mBackStack.contains(screenEnum)) {
                mBackStack.add(screenEnum)
            }

            // Screens always get a bundle, even when none is passed.
            val inputBundle = params ?: Bundle(1)

            // The branded enum is recorded, while the unbranded enum is passed to synchronousShow.
            currentlyShownScreen = screenManager.screenBranding.brand(screenEnum)
            screenManager.synchronousShow(screenEnum, binding.root as ViewGroup, null, inputBundle)
        }

        override fun goToReplaceTop(screenEnum: IScreenEnum, params: Bundle?) {
            // The top is dropped first. If the target is already deeper in the stack, goTo will
            // not re-add it, so the stack just shrinks.
            if (!mBackStack.isEmpty()) {
                mBackStack.removeLast()
            }

            goTo(screenEnum, params)
        }

        /**
         * Returns the live deque, which onSaveState hands to storage.
         */
        fun saveState(): Deque<IScreenEnum> = mBackStack

        fun restoreState(restored: Deque<IScreenEnum>?) {
            // A null restore keeps the current deque.
            if (null != restored) {
                mBackStack = restored
            }
        }
    }
}
