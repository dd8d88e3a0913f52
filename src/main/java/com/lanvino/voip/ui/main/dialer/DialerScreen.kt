/*
 * Implements the dialpad screen: a number box with a T9 suggestion list, an action bar with
 * account status, and modes for plain dialing, call transfer, add call and in-call DTMF. Keypad
 * buttons send key events to the EditText, and two Rx pipelines watch its text. A 500 ms debounced
 * one asks the presenter to filter T9 or directory results. A start/stop one resizes the text,
 * toggles the clear and add-contact buttons and applies provisioning dial plans, both at once and
 * after 4 s of no typing. The presenter answers through onPresenterEvent and Rx or Flow streams,
 * and refreshAdapter and updateSuggestionBackground then redraw the list. The configuration bundle
 * picks the mode in onCreate, onNewConfig and onStart; directory subscriptions follow onResume and
 * onPause.
 */
package com.lanvino.voip.ui.main.dialer

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.InputType
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.analytics.FirebaseAnalyticsModule
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.broadworks.BroadworksModule
import com.lanvino.common.controller.contacts.ldap.LdapModule
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.kotlin.collectOnStart
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.permission.PermissionsResult
import com.lanvino.common.rx.subscribeOnStart
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.onLongClick
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.branding.createDrawableMenuIcon
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractKotlinScreen
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.uireusable.PatchedLinearLayoutManager
import com.lanvino.common.uireusable.onMenuItemClickWithCatch
import com.lanvino.common.uireusable.SettingsBadge
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log
import com.lanvino.common.util.Utils
import com.lanvino.common.util.t9.T9ListItem
import com.lanvino.voip.BriaSipGraph
import com.lanvino.voip.R
import unnamed.SourceQuery
import com.lanvino.voip.databinding.DialerScreenBinding
import com.lanvino.voip.ui.main.contacts.ContactEditPresenter
import com.lanvino.voip.ui.main.coordinator.AccountSelectDialogRef
import com.lanvino.voip.ui.main.coordinator.AccountStatusWidget
import com.lanvino.voip.ui.main.dialer.DialerPresenter.Events
import com.lanvino.voip.ui.main.dialer.quickstart.QuickStartScreen
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.main.settings.accountselect.AccountSelectScreen
import com.lanvino.voip.ui.shared.pickers.ContactPickerScreen
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.reactive.asFlow
import kotlin.math.roundToInt

/**
 * Generic over the presenter so a subclass can bind a DialerPresenter subtype, with
 * DialerScreenBinding as the inflated layout. onCreate wires the views and applies the incoming
 * bundle, onStart subscribes to presenter streams, onResume attaches directory lookups, and
 * onSaveState stores the typed number and the list scroll position.
 */
open class DialerScreen<Presenter : DialerPresenter> : AbstractKotlinScreen<Presenter, DialerScreenBinding>() {
    /**
     * These getters have no backing field, so each access reads the current object from BriaGraph.
     * The two module getters are nullable and are dereferenced with !! on paths entered under
     * presenter.isLdapOn or presenter.isBwOn.
     */
    private val settings: Settings get() = BriaGraph.settings
    private val branding: Branding get() = BriaGraph.branding
    private val coloring: Coloring get() = BriaGraph.coloring
    private val settingsBadge: SettingsBadge get() = BriaGraph.settingsBadge
    private val ldapModule: LdapModule? get() = BriaGraph.ldapModule
    private val broadworkModule: BroadworksModule? get() = BriaGraph.broadWorksModule

    /**
     * Created on first use. onCreate hands it the three account icons, and onStart gives it the
     * start/stop scope and the menu-update flowable.
     */
    private val accountStatusWidget by lazy { BriaSipGraph.accountStatusWidget() }
    /**
     * Holds the account-select dialog built in createDialogForResult, so the mode-switch handlers,
     * onDialogDismissed and onDestroy can dismiss it or forget it.
     */
    private val accountSelectDialogTracker by lazy { AccountSelectDialogTrackerProvider() }

    /**
     * The last configuration bundle seen, from onCreate's state or from onNewConfig. onStart reads
     * KEY_TRANSFER_CALL from it to choose transfer or dial mode.
     */
    private var mConfig: Bundle? = null

    /**
     * Subscription to the 500 ms debounced text-change stream made in onCreate. It is not part of
     * the start/stop disposables, so it keeps running across stops until onDestroy disposes it.
     */
    private var mEditBoxObserver: Disposable? = null

    /**
     * Set by subscribeToDirectoryEvents, where a non-null value means a subscription already
     * exists. unSubscribeToDirectoryEvents disposes both and sets them back to null, so the next
     * onResume can subscribe again.
     */
    private var directoryDisposable : Disposable? = null
    private var inProgressDisposable: Disposable? = null

    /**
     * Set on the first run of initializeRecycler, so the scroll listener is added once per screen
     * instance even though onResume and the permission-change handler call it again.
     */
    private var mRecyclerInitialized = false

    /**
     * Found by id in onCreate and may be null. updateSuggestionBackground and
     * layoutSuggestionBackground do nothing while it is null.
     */
    var mSuggestionBackgroundImage: ImageView? = null
    /**
     * Assigned by setAdapter during layoutQuickSearch in onCreate. updateMultiWindowLayout,
     * refreshAdapter, updateSuggestionBackground and recolorViews all read it, so none of them may
     * run before layoutQuickSearch.
     */
    private lateinit var mAdapter: T9ContactAdapter

    /**
     * Passed to the activity's multiple-permission launcher when a T9 row asks for access and when
     * a request was denied automatically.
     */
    val CONTACT_PERMISSIONS: Array<String> = arrayOf(
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.WRITE_CONTACTS,
    )

    /**
     * The two dialog ids are matched in createDialog. They are separate from the request codes
     * passed to checkOrRequestContactsPermission.
     */
    companion object {
        private const val QUICK_START_SCREEN_HOLDER_DIALOG_ID = 3301
        private const val CONTACT_EDIT_SCREEN_HOLDER_DIALOG_ID = 3300
        // Multiplier on the list item height that resizeRecyclerForDialogs adds to the keypad
        // panel height for portrait dialogs.
        private const val LIST_MULTI_WINDOW_SIZE_RATIO = 1.9f
        private const val ALPHA_FULL = 1.0f
        private const val ALPHA_DIMMED = 0.5f
        // Toast height assumed by showToolTip. It is converted to pixels with the display density
        // to decide whether the tip fits above the view.
        private const val ESTIMATED_TOAST_HEIGHT_DIPS = 48
        // Bundle keys. KEY_DIAL_NUMBER prefills the box, and the three boolean keys switch to
        // add-call, transfer or DTMF mode. The two SAVED_ keys are written by onSaveState and read
        // back in onCreate.
        const val KEY_DIAL_NUMBER = "KEY_DIAL_NUMBER"
        const val KEY_ADD_CALL = "KEY_ADD_CALL"
        const val KEY_TRANSFER_CALL = "KEY_TRANSFER_CALL"
        const val KEY_DTMF_MODE = "KEY_DTMF_MODE"
        const val SAVED_TYPED_NUMBER = "SAVED_TYPED_NUMBER"
        const val SAVED_LAYOUT_STATE = "SAVED_LAYOUT_STATE"
        // Length limit checked against the box before a key is applied. At or above it,
        // dialButtonClicked plays no sound and button0LongClicked adds no plus.
        private const val EDIT_BOX_MAX_SIZE = 63
    }

    /**
     * The cast is unchecked, so unless a subclass overrides this, it returns DialerPresenter's
     * class whatever the Presenter type argument is.
     */
    override fun getPresenterClass() = DialerPresenter::class.java as Class<Presenter>

    /**
     * Returns black or white for the action bar text. If Coloring's contrast color for the nav bar
     * color is already black or white, that color is returned. Any other value falls back to white
     * in the light theme and black in the dark theme.
     */
    open fun getContrastNavBarColor(): Int {
        val primaryColor = Coloring.decodeColor(settings.getStr(ESetting.ColorNavBar))
        val textnavContrastColor = Coloring.getContrastColor(primaryColor)
        return if (!isDarkTheme) { // simple light theme
            if (textnavContrastColor == Color.BLACK) Color.BLACK else Color.WHITE
        } else {
            if (textnavContrastColor == Color.WHITE) Color.WHITE else Color.BLACK
        }
    }

    /**
     * Shortcut to the T9 suggestion list. Its layout manager is set in setAdapter.
     */
    val recycler: RecyclerView get() = binding.dialerScreenRecycler

    /**
     * Each read builds a new chain. Account list updates move to the computation scheduler, are
     * cut down to one per 50 ms quiet period, and are mapped to whether any account exists.
     * onStart collects this to show or hide the account icon container.
     */
    private val accountStatusWidgetVisible: Flowable<Boolean>
        get() = BriaGraph.accountsFlowable.flowable
            .observeOn(Schedulers.computation())
            .debounce(50L, TimeUnit.MILLISECONDS, Schedulers.computation())
            .map { accounts -> accounts.accounts.isNotEmpty() }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): DialerScreenBinding {
        return DialerScreenBinding
            .inflate(inflater)
    }

    override fun shouldStayUnderKeyboard() = true

    override fun forceKeyboardMax() = false

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)

        // set navigation bar text colors
        binding.dialerActionBar.dialerAccountName.setTextColor(getContrastNavBarColor())
        binding.dialerActionBar.dialerAccountStatus.setTextColor(getContrastNavBarColor())

        binding.dialerActionBar.dialerMenuIcon.onClick { coordinator.openDrawer() }
        binding.dialerActionBar.dialerOverflow.onClick { overflowClicked() }
        binding.dialerActionBar.dialerOverflow.onLongClick { overflowIconLongClicked() }
        binding.dialerActionBar.dialerAccountIconContainer.onClick {
            // A tap on the account icon opens account selection with no number to dial; the long
            // press on the dial button is the path that passes a number.
            showScreenForResult(EMainScreenList.ACCOUNT_SELECT, presenter.getAccountSelectData(false, ""))
        }

        binding.dialerActionBar.dialerAccountIconContainer.onLongClick{ showToolTip(binding.dialerActionBar.dialerAccountIconContainer, getString(R.string.tAccChooserDialog)) }
        // Chromebooks and the presenter's no-native-keyboard option both set a raw text input
        // type, which changes the input type without replacing the key listener. The second case
        // also makes the text selectable. All other devices use the email-address variation.
        if (Utils.System.isChromebook(activity)) {
            binding.dialerGridPanel.dialerEdit.setRawInputType(InputType.TYPE_CLASS_TEXT)
        } else if (presenter.disableNativeKeyboardOnDialpad()) {
            binding.dialerGridPanel.dialerEdit.setRawInputType(InputType.TYPE_CLASS_TEXT)
            binding.dialerGridPanel.dialerEdit.setTextIsSelectable(true)
        } else {
            binding.dialerGridPanel.dialerEdit.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
        binding.dialerGridPanel.dialerEdit.isFocusable = true;
        binding.dialerGridPanel.dialerEdit.isFocusableInTouchMode = true;
        // A long-click listener that returns true consumes the long press, so the EditText's own
        // selection and edit menu do not open.
        if (presenter.disableEditMenuOnDialpad()) {
            binding.dialerGridPanel.dialerEdit.setOnLongClickListener{true}
        }

        binding.dialerGridPanel.dialerClear.onClick { clearEditBox() }
        // Each menu entry first checks contact permissions with its own request code, 132 or 133.
        // If a request is launched instead, onRequestPermissionsResultExtended resumes the same
        // action when access is granted.
        binding.dialerGridPanel.dialerAddContact.onClick {
            // The popup is anchored to the separator view, not to the add-contact button that
            // opens it.
            val popupMenu = PopupMenu(activity, binding.dialerGridPanel.dialerSeparator, Gravity.NO_GRAVITY)
            popupMenu.inflate(R.menu.dialer_add_contact_menu)
            popupMenu.onMenuItemClickWithCatch { item ->
                when (item.itemId) {
                    R.id.dialer_add_contact_new -> if (checkOrRequestContactsPermission(132)) {
                        handleShowContactEditScreen(getMenuAddContactBundle())
                    }
                    R.id.dialer_add_contact_existing -> if (checkOrRequestContactsPermission(133)) {
                        showContactPicker()
                    }
                }
            }
            showPopupMenu(popupMenu)
        }

        mSuggestionBackgroundImage =
            layout.findViewById(R.id.dialer_suggestion_background)

        // With the long-press voicemail option, the 1 key keeps its icon and accepts long clicks.
        // Without it, the icon is removed and the key's secondary text is hidden.
        if (presenter.longPressOneForVoicemail()) {
            binding.dialerGridPanel.dialerButton1.isLongClickable = true
            binding.dialerGridPanel.dialerButton1.setOnLongClickListener(this)
        } else {
            binding.dialerGridPanel.dialerButton1.setIcon(null)
            binding.dialerGridPanel.dialerButton1.setHideText(true)
        }

        // Digit keys
        binding.dialerGridPanel.dialerButton0.onClick { dialButtonClicked(KeyEvent.KEYCODE_0) }
        // A long press on 0 inserts a plus sign through button0LongClicked.
        binding.dialerGridPanel.dialerButton0.onLongClick { button0LongClicked() }
        binding.dialerGridPanel.dialerButton1.onClick { dialButtonClicked(KeyEvent.KEYCODE_1) }
        binding.dialerGridPanel.dialerButton1.onLongClick { presenter.callVoiceMail() }
        binding.dialerGridPanel.dialerButton2.onClick { dialButtonClicked(KeyEvent.KEYCODE_2) }
        binding.dialerGridPanel.dialerButton3.onClick { dialButtonClicked(KeyEvent.KEYCODE_3) }
        binding.dialerGridPanel.dialerButton4.onClick { dialButtonClicked(KeyEvent.KEYCODE_4) }
        binding.dialerGridPanel.dialerButton5.onClick { dialButtonClicked(KeyEvent.KEYCODE_5) }
        binding.dialerGridPanel.dialerButton6.onClick { dialButtonClicked(KeyEvent.KEYCODE_6) }
        binding.dialerGridPanel.dialerButton7.onClick { dialButtonClicked(KeyEvent.KEYCODE_7) }
        binding.dialerGridPanel.dialerButton8.onClick { dialButtonClicked(KeyEvent.KEYCODE_8) }
        binding.dialerGridPanel.dialerButton9.onClick { dialButtonClicked(KeyEvent.KEYCODE_9) }

        // Special keys
        binding.dialerGridPanel.dialerButtonAsterisk.onClick { dialButtonClicked(KeyEvent.KEYCODE_STAR) }
        binding.dialerGridPanel.dialerButtonHash.onClick{ dialButtonClicked(KeyEvent.KEYCODE_POUND) }
        binding.dialerGridPanel.dialerButtonBackspace.onClick { dialButtonClicked(KeyEvent.KEYCODE_DEL) }
        // A long press on backspace clears the whole number, the same as the clear button.
        binding.dialerGridPanel.dialerButtonBackspace.onLongClick{ clearEditBox() }

        // The contacts and recents buttons start the main activity class from ModuleClassFinder,
        // with an action string naming the tab to open.
        binding.dialerGridPanel.contact.onClick {
            activity.startActivity(
                Intent(
                    activity, ModuleClassFinder.getInstance().mainActivityClass
                ).setAction("INTENT_ACTION_SHOW_CONTACT_TAB")
            )
        }

        binding.dialerGridPanel.recents.onClick {
            activity.startActivity(
                Intent(
                    activity, ModuleClassFinder.getInstance().mainActivityClass
                ).setAction("INTENT_ACTION_SHOW_CALL_HISTORY")
            )
        }

        // Order matters, because each handler that finds its key calls setText and the last one
        // wins. A saved typed number replaces KEY_DIAL_NUMBER, and add-call, transfer and DTMF
        // mode then empty the box. layoutQuickSearch must come after these and before the code
        // below, because it creates mAdapter and the layout manager.
        mConfig = state
        handleIntentDial(state)
        handleSavedState(state)
        handleIntentAddCall(state)
        handleIntentTransferCall(state)
        handleIntentDtmfMode(state)
        layoutQuickSearch()

        // The typed getParcelable overload exists from API level 33. Older levels use the untyped
        // call.
        val listState: Parcelable? = if (Build.VERSION.SDK_INT >= 33) {
           state?.getParcelable(SAVED_LAYOUT_STATE, Parcelable::class.java)
        } else {
           state?.getParcelable(SAVED_LAYOUT_STATE)
        }

        // Restores the list scroll position into the layout manager that setAdapter just created.
        recycler.layoutManager?.onRestoreInstanceState(listState)

        // Text changes are debounced by 500 ms on the computation scheduler and then handled on
        // the main thread. Typing 1, 2 and 3 quickly gives one handleEditBoxTyping call with 123.
        // Errors are only logged, and after an error the stream sends nothing more.
        mEditBoxObserver = RxTextView
            .textChangeEvents(binding.dialerGridPanel.dialerEdit)
            .debounce(500L, TimeUnit.MILLISECONDS, Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { handleEditBoxTyping(it) },
                {
                    Log.e("Got error on subscribe $it")
                }
            )

        // The first call adds the scroll listener. Later calls from onResume and the permission
        // handler return at once.
        initializeRecycler()

        // Needs mAdapter from layoutQuickSearch, because it sets the adapter's multi-window mode.
        updateMultiWindowLayout()

        // Inside a popup the action bar is removed and the list's margins are set to zero, so the
        // list starts at the top.
        if (isInsideOfPopup()) {
            binding.dialerActionBar.root.visibility = GONE
            (recycler.layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, 0, 0, 0)
        }

        // savedTypedNumber lives on the presenter and is set in onSaveState. A restore bundle
        // without SAVED_TYPED_NUMBER clears it. With no bundle, the presenter's stored value is
        // kept and, if not empty, put back in the box with the cursor at the end.
        if (state != null && !state.containsKey(SAVED_TYPED_NUMBER)) {
            presenter.savedTypedNumber = ""
        }
        if (!TextUtils.isEmpty(presenter.savedTypedNumber)) {
            binding.dialerGridPanel.dialerEdit.setText(presenter.savedTypedNumber)
            binding.dialerGridPanel.dialerEdit.setSelection(binding.dialerGridPanel.dialerEdit.getText().length)
        }

        binding.dialerGridPanel.dialerButtonVm.onClick {
            voiceMailButtonClicked()
        }
        binding.dialerGridPanel.dialerButtonDial.onClick {
            dialClicked()
        }
        binding.dialerGridPanel.dialerButtonDial.onLongClick {
            dialButtonLongClicked()
        }
        
        // The FAB slides the keypad panel back to its resting place over 300 ms. This undoes the
        // slide-out started by the list scroll listener in initializeRecycler.
        binding.dialerFab.onClick {
            binding.dialerGridPanel.root.run {
                animate().translationY(0f).setDuration(300)
            }
        }

        // The three icons are looked up as nullable. The widget is set up only when all three
        // exist in the inflated layout.
        val accountIconContainer: FrameLayout = binding.dialerActionBar.dialerActionBar.findViewById(R.id.dialer_account_icon_container)
        val accountMainIcon: ImageView? = accountIconContainer.findViewById(R.id.dialer_account_main_icon)
        val accountSyncIcon: ImageView? = accountIconContainer.findViewById(R.id.dialer_account_sync_icon)
        val accountGcmIcon: ImageView? = accountIconContainer.findViewById(R.id.dialer_account_gcm_icon)
        if (accountMainIcon != null && accountSyncIcon != null && accountGcmIcon != null) {
            accountStatusWidget.onCreate(accountMainIcon, accountSyncIcon, accountGcmIcon)
        }
    }

    override fun onStart(state: Bundle?) {
        // The mode is chosen before super.onStart and before the presenter subscribes.
        // KEY_TRANSFER_CALL in the last config selects transfer; anything else, including no
        // config, selects dial.
        if (mConfig != null) {
            if (mConfig!!.getBoolean(KEY_TRANSFER_CALL, false)) {
                presenter.setTransfer()
            } else {
                presenter.setDial()
            }
        } else {
            presenter.setDial()
        }

        super.onStart(state)

        // visual things NOT related with data
        presenter.subscribe(this)
        // The menu icon is redrawn on each badge change. None draws no badge, Icon draws a red
        // badge without text, and Text draws a red badge with the descriptor's text.
        settingsBadge.flow.collectOnStart(startStopScope) { descriptor ->
            binding.dialerActionBar.dialerMenuIcon.setImageDrawable(
                when (descriptor) {
                    is SettingsBadge.Descriptor.None -> createDrawableMenuIcon(activity, settings, false, Color.RED, "")
                    is SettingsBadge.Descriptor.Icon -> createDrawableMenuIcon(activity, settings, true, Color.RED, "")
                    is SettingsBadge.Descriptor.Text -> createDrawableMenuIcon(activity, settings, true, Color.RED, descriptor.text)
                },
            )
        }
        // Logo, voicemail icon, dialog sizing and overflow visibility are recomputed on every
        // start from the current dialog, DTMF and presenter state.
        updateCompanyLogo()
        updateVmIcon()
        resizeRecyclerForDialogs()
        updateOverflowIcon()

        // subscribe to editText for changes
        val s = RxTextView.afterTextChangeEvents(binding.dialerGridPanel.dialerEdit)
            .map { event ->
                val text = event.editable()?.toString() ?: ""
                val dtmfMode = presenter.isDtmfMode
                // The clear and add-contact buttons show only outside DTMF mode and only while the
                // box has text.
                if (!dtmfMode && text.isNotEmpty()) {
                    binding.dialerGridPanel.dialerClear.visibility = View.VISIBLE
                    binding.dialerGridPanel.dialerAddContact.visibility = View.VISIBLE
                } else {
                    binding.dialerGridPanel.dialerClear.visibility = GONE
                    binding.dialerGridPanel.dialerAddContact.visibility = GONE
                }

                // Shrink the number text as it grows longer
                val length = text.trim { it <= ' ' }.length
                val multiWindowDecrement = resources.getInteger(R.integer.textSizePhoneBoxMultiWindowDecrement)
                var textSize = activity.resources.getInteger(R.integer.textSizePhoneBox)
                val textSizeSmaller = activity.resources.getInteger(R.integer.textSizePhoneBoxSmaller)
                val textSizeSmallest = activity.resources.getInteger(R.integer.textSizePhoneBoxSmallest)
                if (length in 8..13) {
                    textSize = textSizeSmaller
                } else if (length >= 14) {
                    textSize = textSizeSmallest
                }
                val finalTextSize = if (AndroidUtils.isInMultiWindowMode(activity)) textSize - multiWindowDecrement else textSize
                binding.dialerGridPanel.dialerEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, finalTextSize.toFloat())

                // Outside DTMF, DevUtils.react checks the typed text and may navigate through the
                // coordinator flow. When it returns true, its last message is shown if there is
                // one and the box is emptied, which runs this map again with empty text.
                if (!dtmfMode) {
                    val typed = binding.dialerGridPanel.dialerEdit.text.toString()
                    val navigation = coordinator.flow()
                    if (DevUtils.react(typed, activity) { navigation.goTo(it) }) {
                        if (DevUtils.lastMessage.isNotEmpty()) {
                            toastShort(DevUtils.lastMessage)
                        }
                        binding.dialerGridPanel.dialerEdit.setText("")
                    }
                }
                // Immediate pass: only dial-plan matches that do not use a timer dial here, on the
                // keystroke itself.
                if (!dtmfMode) {
                    applyProvisioningDialPlan(text, auto = false)
                }
                text
            }
            .debounce(4L, TimeUnit.SECONDS, Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())

        // Timer pass, after 4 s with no edits. All whitespace is removed first, so "12 34" becomes
        // "1234", and only matches that use a timer dial.
        mStartStopDisposables.add(
            s.subscribe(
                {
                    if (!presenter.isDtmfMode) {
                        val toDial = it.filter { !it.isWhitespace() }
                        applyProvisioningDialPlan(toDial, auto = true)
                    }
                },
                {
                    Log.e("Got error on buddy convert query $it")
                }
            )
        )

        // ESetting.KotlinFlow chooses between Flow and Rx sources for the same account name,
        // account status and can-dial values. The Rx subscriptions are added to
        // mStartStopDisposables.
        if (settings.getBool(ESetting.KotlinFlow)) {
            // Account name
            collectOnStart(presenter.getPrimaryAccountNameFlow()) { name ->
                binding.dialerActionBar.dialerAccountName.text = name
            }
            // Account status
            collectOnStart(presenter.getAccountStatusFlow()) { status ->
                binding.dialerActionBar.dialerAccountStatus.text = status
            }
        } else {
            presenter.getPrimaryAccountName()
                .subscribeOnStart(mStartStopDisposables) {
                    binding.dialerActionBar.dialerAccountName.text = it
                }
            presenter.getAccountStatus()
                .subscribeOnStart(mStartStopDisposables) {
                    binding.dialerActionBar.dialerAccountStatus.text = it
                }
        }

        // Account icons
        accountStatusWidget.onStart(startStopScope, getMenuUpdateFlowable())

        // Make the account icon visible once there's an account to show
        collectOnStart(accountStatusWidgetVisible.asFlow()) { visible ->
            binding.dialerActionBar.dialerActionBar.findViewById<FrameLayout>(R.id.dialer_account_icon_container).visibility =
                if (visible) View.VISIBLE else View.GONE
        }

        // Either source feeds updateDialButton, which also swaps the dial icon for transfer mode.
        if (settings.getBool(ESetting.KotlinFlow)) {
            collectOnStart(presenter.getCanDialFlow()) {
                updateDialButton(it)
            }
        } else {
            presenter.getCanDial()
                .subscribeOnStart(mStartStopDisposables) {
                    updateDialButton(it)
                }
        }

        // Forces a T9 search update when the contacts permission changes
        presenter.getReadContactsPermissionChange()
            .subscribeOnStart(mStartStopDisposables) {
                Log.i(
                    "readContactsPermissionChange - received, numberBefore='${binding.dialerGridPanel.dialerEdit.text?.toString().orEmpty()}', " +
                            "addCallMode=${presenter.isAddCallMode}, " +
                            "transfer=${presenter.isTransfer}, " +
                            "dtmfMode=${presenter.isDtmfMode}"
                )
                initializeRecycler()
                binding.dialerGridPanel.dialerEdit.setText(binding.dialerGridPanel.dialerEdit.getText())
                binding.dialerGridPanel.dialerEdit.setSelection(binding.dialerGridPanel.dialerEdit.length())
                Log.i("readContactsPermissionChange - handled, numberAfter='${binding.dialerGridPanel.dialerEdit.text?.toString().orEmpty()}'")
            }

        // The extra buttons appear only outside DTMF mode, and only when transferring, when this
        // start's bundle asks to add a call, or when the screen is in a dialog on a phone. The
        // add-call flag is read here from onStart's state bundle, not from mConfig.
        val addCall = (state != null && state.getBoolean(KEY_ADD_CALL, false))
        binding.dialerGridPanel.additionButtons.visibility = if (presenter.isDtmfMode || !(presenter.isTransfer || addCall || (isInsideDialog() &&
                        AndroidUtils.Screen.isPhone(activity)))) View.GONE else View.VISIBLE

        // Buddy list changes are subscribed on a new thread and handled on the main thread.
        // Outside directory lookup, each change reruns the plain T9 filter with the current query.
        // In directory lookup it goes through handleTextChangeOrBuddyChangeFlow instead.
        presenter.buddiesChangeProcessor
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeBy(
                onError = {
                    Log.e(
                        "Got error on subscribe $it",
                        it
                    )
                },
                onComplete = {
                    Log.i("onStart onComplete()")
                },
                onNext = {
                    if (!presenter.isDirectoryLookup) {
                        presenter.filterT9(
                            DialerPresenter.T9FilterData(activeQuery, SourceQuery.T9 /* filterT9 sets the source */, false, false, false, false, false, false)
                        )
                    } else {
                        handleTextChangeOrBuddyChangeFlow()
                    }
                }
            )
            .also { mStartStopDisposables.add(it) }
    }

    /**
     * Chooses the T9FilterData flags for the current query while a directory source is active. The
     * LDAP and BroadWorks blocks are independent, so with both on the presenter gets two filterT9
     * calls. Flags are positional, and each call here sets at most one of the six booleans.
     */
    fun handleTextChangeOrBuddyChangeFlow() {
        if (presenter.isLdapOn) {
            // lastSearchedQuery is the text that subscribeToDirectoryEvents recorded for this
            // directory source when it subscribed.
            val lastSearchedQuery = ldapModule!!.lastSearchedQuery(presenter.directorySource)

            // Missing LDAP filters come before the network check, and only the sixth flag is set.
            // With no network, only the fifth flag is set.
            if (ldapModule!!.noFilters()) {
                presenter.filterT9(
                    DialerPresenter.T9FilterData(activeQuery, SourceQuery.T9 /* filterT9 sets the source */, false, false, false, false, false, true)
                )
            } else if (presenter.noNetwork()) { // No network
                presenter.filterT9(
                    DialerPresenter.T9FilterData(activeQuery, SourceQuery.T9 /* filterT9 sets the source */, false, false, false, false,  true, false)
                )
            } else {
                // Comparisons ignore case. If the last search was "smi", the query "SMI" takes the
                // first branch, "smith" the second, and "bob" the third, which sets only the
                // fourth flag. An empty last search is kept out of the prefix test, because every
                // string starts with an empty one.
                when {
                    activeQuery.equals(lastSearchedQuery, true) -> {
                        // blockingFirst waits on the calling thread for the loading processor's
                        // first value. True sets only the first flag; false sets only the third.
                        val isLoad = presenter.isLoadingProcessor().blockingFirst()

                        if (isLoad) {
                            presenter.filterT9(
                                DialerPresenter.T9FilterData(activeQuery, SourceQuery.T9 /* filterT9 sets the source */, true, false, false, false, false, false)
                            )
                        } else {
                            presenter.filterT9(
                                DialerPresenter.T9FilterData(activeQuery, SourceQuery.T9 /* filterT9 sets the source */, false, false, true, false, false, false)
                            )
                        }
                    }
                    // The query extends the last searched text, so the same loading-or-done choice
                    // is made as for an exact match.
                    lastSearchedQuery.isNotEmpty() && activeQuery.startsWith(lastSearchedQuery, true) -> {
                        val isLoad = presenter.isLoadingProcessor().blockingFirst()
                        if (isLoad) {
                            presenter.filterT9(
                                DialerPresenter.T9FilterData(activeQuery, SourceQuery.T9 /* filterT9 sets the source */, true, false,false, false, false, false)
                            )
                        } else {
                            presenter.filterT9(
                                DialerPresenter.T9FilterData(activeQuery, SourceQuery.T9 /* filterT9 sets the source */, false, false, true, false, false, false)
                            )
                        }
                    }
                    else -> {
                        presenter.filterT9(
                            DialerPresenter.T9FilterData(activeQuery, SourceQuery.T9 /* filterT9 sets the source */, false, false, false, true, false, false)
                        )
                    }
                }
            }
        }

        // BroadWorks has no filter check. Its order is no network, exact match, prefix match, then
        // a new query with only the fourth flag.
        if (presenter.isBwOn) {
            val lastSearchedQuery = broadworkModule!!.lastSearchedQuery(presenter.directorySource)

            if (presenter.noNetwork()) { // No network
                presenter.filterT9(
                    DialerPresenter.T9FilterData(activeQuery, SourceQuery.T9 /* filterT9 sets the source */, false, false, false, false, true, false)
                )
            }
            else if (activeQuery.equals(lastSearchedQuery, true)) {
                val isLoad = presenter.isLoadingProcessor().blockingFirst()
                if (isLoad) {
                    presenter.filterT9(
                        DialerPresenter.T9FilterData(activeQuery, SourceQuery.T9 /* filterT9 sets the source */, true, false, false, false, false, false)
                    )
                } else {
                    presenter.filterT9(
                        DialerPresenter.T9FilterData(activeQuery, SourceQuery.T9 /* filterT9 sets the source */, false, false, true, false, false, false)
                    )
                }
            }
            else if (lastSearchedQuery.isNotEmpty() && activeQuery.startsWith(lastSearchedQuery, true)) {
                val isLoad = presenter.isLoadingProcessor().blockingFirst()
                if (isLoad) {
                    presenter.filterT9(
                        DialerPresenter.T9FilterData(activeQuery, SourceQuery.T9 /* filterT9 sets the source */, true, false, false, false, false, false)
                    )
                } else {
                    presenter.filterT9(
                        DialerPresenter.T9FilterData(activeQuery, SourceQuery.T9 /* filterT9 sets the source */, false, false, true, false, false, false)
                    )
                }
            }
            else {
                presenter.filterT9(
                    DialerPresenter.T9FilterData(activeQuery, SourceQuery.T9 /* filterT9 sets the source */, false, false, false, true, false, false)
                )
            }
        }
    }

    /**
     * Subscribes to the presenter's loading stream and to the active directory's result stream,
     * both on the io scheduler with results handled on the main thread. Each emission picks flags
     * by position: first while loading, fifth with no network, second when the cached result is
     * empty, third otherwise, and for LDAP results the sixth when no filters are set. The LDAP and
     * BroadWorks blocks share inProgressDisposable and directoryDisposable, so when both are on
     * only the LDAP block subscribes.
     */
    fun subscribeToDirectoryEvents() {
        if (presenter.isLdapOn) {
            if (inProgressDisposable == null) {
                // Recorded before subscribing, so handleTextChangeOrBuddyChangeFlow can compare
                // later queries against this one.
                ldapModule!!.setLastSearchedQuery(presenter.directorySource, activeQuery)
                inProgressDisposable = presenter.isLoadingProcessor()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                        onError = { throwable ->
                            Log.e("subscribeToDirectoryEvents - loading error: $throwable")
                        },
                        onComplete = {
                            Log.i("subscribeToDirectoryEvents - loading completed")
                        },
                        onNext = { isLoading ->
                            if (isLoading) {
                                presenter.filterT9(
                                    DialerPresenter.T9FilterData(activeQuery, SourceQuery.T9 /* filterT9 sets the source */, true, false, false, false, false, false)
                                )
                            } else {
                                // When loading has finished, the order is no network, then an
                                // empty filteredCachedData result, then the third flag.
                                if (presenter.noNetwork()) {
                                    presenter.filterT9(
                                        DialerPresenter.T9FilterData(activeQuery, SourceQuery.T9 /* filterT9 sets the source */, false, false, false, false, true, false)
                                    )
                                } else if (ldapModule!!.filteredCachedData(presenter.directorySource, "").isEmpty()) {  // Result is empty
                                    presenter.filterT9(
                                        DialerPresenter.T9FilterData(activeQuery, SourceQuery.T9 /* filterT9 sets the source */, false, true, false, false, false, false)
                                    )
                                } else {
                                    presenter.filterT9(
                                        DialerPresenter.T9FilterData(activeQuery, SourceQuery.T9 /* filterT9 sets the source */, false, false,  true, false, false, false)
                                    )
                                }
                            }
                        }
                    )
            }

            // For LDAP directory updates, missing filters come before network state. After that,
            // an empty or non-empty filtered cache decides the flag.
            if (directoryDisposable == null) {
                directoryDisposable = BriaGraph.ldapModule!!.directoryObservable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                        onError = { throwable ->
                            Log.e("subscribeToDirectoryEvents - directory error: $throwable")
                        },
                        onComplete = {
                            Log.i("subscribeToDirectoryEvents - directory completed")
                        },
                        onNext = {
                            if (ldapModule!!.noFilters()) {
                                presenter.filterT9(
                                    DialerPresenter.T9FilterData(activeQuery, SourceQuery.T9 /* filterT9 sets the source */, false, false, false, false, false, true)
                                )
                            } else if (presenter.noNetwork()) {
                                presenter.filterT9(
                                    DialerPresenter.T9FilterData(activeQuery, SourceQuery.T9 /* filterT9 sets the source */, false, false, false, false, true, false)
                                )
                            } else {
                                if (ldapModule!!.filteredCachedData(presenter.directorySource, "").isEmpty()) {  // Result is empty
                                    presenter.filterT9(
                                        DialerPresenter.T9FilterData(activeQuery, SourceQuery.T9 /* filterT9 sets the source */, false, true, false, false, false, false)

                                    )
                                } else {
                                    presenter.filterT9(
                                        DialerPresenter.T9FilterData(activeQuery, SourceQuery.T9 /* filterT9 sets the source */, false, false,  true, false, false, false)
                                    )
                                }
                            }
                        }
                    )
            }
        }

        if (presenter.isBwOn) {
            if (inProgressDisposable == null) {
                broadworkModule!!.setLastSearchedQuery(presenter.directorySource, activeQuery)
                inProgressDisposable = presenter.isLoadingProcessor()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                        onError = { throwable ->
                            Log.e("subscribeToDirectoryEvents - loading error: $throwable")
                        },
                        onComplete = {
                            Log.i("subscribeToDirectoryEvents - loading completed")
                        },
                        onNext = { isLoading ->
                            if (isLoading) {
                                presenter.filterT9(
                                    DialerPresenter.T9FilterData(activeQuery, SourceQuery.T9 /* filterT9 sets the source */, true, false, false, false, false, false)
                                )
                            } else {
                                // When loading has finished, no network comes first. A BroadWorks
                                // error and an empty filterData result both select the second
                                // flag; anything else selects the third.
                                if (presenter.noNetwork()) {
                                    presenter.filterT9(
                                        DialerPresenter.T9FilterData(activeQuery, SourceQuery.T9 /* filterT9 sets the source */, false, false, false, false, true, false)
                                    )
                                } else if (broadworkModule!!.isError() ||
                                    broadworkModule!!.filterData(presenter.directorySource, "").isEmpty()) { // Result is empty
                                    presenter.filterT9(
                                        DialerPresenter.T9FilterData(activeQuery, SourceQuery.T9 /* filterT9 sets the source */, false, true, false, false, false, false)
                                    )
                                } else {
                                    presenter.filterT9(
                                        DialerPresenter.T9FilterData(activeQuery, SourceQuery.T9 /* filterT9 sets the source */, false, false, true, false, false, false)
                                    )
                                }
                            }
                        }
                    )
            }

            // BroadWorks directory list updates use the same order: no network, then error or
            // empty, then results.
            if (directoryDisposable == null) {
                directoryDisposable = BriaGraph.broadWorksModule!!.directoryListObservable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                        onError = { throwable ->
                            Log.e("subscribeToDirectoryEvents - directory error: $throwable")
                        },
                        onComplete = {
                            Log.i("subscribeToDirectoryEvents - directory completed")
                        },
                        onNext = {
                            if (presenter.noNetwork()) {
                                presenter.filterT9(
                                    DialerPresenter.T9FilterData(activeQuery, SourceQuery.T9 /* filterT9 sets the source */, false, false, false, false, true, false)
                                )
                            } else if (broadworkModule!!.isError() ||
                                broadworkModule!!.filterData(presenter.directorySource, "").isEmpty()) { // Result is empty
                                presenter.filterT9(
                                    DialerPresenter.T9FilterData(activeQuery, SourceQuery.T9 /* filterT9 sets the source */, false, true, false, false, false, false)
                                )
                            } else {
                                presenter.filterT9(
                                    DialerPresenter.T9FilterData(activeQuery, SourceQuery.T9 /* filterT9 sets the source */, false, false,  true, false, false, false)
                                )
                            }
                        }
                    )
            }
        }
    }

    /**
     * Disposes and clears each subscription only if it is still active, so that onResume can
     * subscribe again. Called from onPause when directory lookup is on.
     */
    fun unSubscribeToDirectoryEvents() {
        if (inProgressDisposable != null && !inProgressDisposable!!.isDisposed) {
            inProgressDisposable!!.dispose()
            inProgressDisposable = null
        }

        if (directoryDisposable != null && !directoryDisposable!!.isDisposed) {
            directoryDisposable!!.dispose()
            directoryDisposable = null
        }
    }

    /**
     * The box text with whitespace trimmed from both ends. It is read fresh on each access, so
     * async callbacks filter with whatever is typed when they run.
     */
    private val activeQuery: String
        get() = binding.dialerGridPanel.dialerEdit.text.trim().toString()

    /**
     * The drawer menu icon is hidden inside a dialog and in DTMF mode.
     */
    private fun updateCompanyLogo() {
        binding.dialerActionBar.dialerMenuIcon.setVisible(!isInsideDialog() && !presenter.isDtmfMode)
    }

    /**
     * Runs each enabled SIP account with a non-empty ProvisioningDialPlan through
     * BriaGraph.provisioningDialPlan, in the order getAccounts returns them. The auto flag decides
     * which matches may dial. The keystroke pass (auto false) dials on the first match without a
     * timer; the 4 s debounced pass (auto true) dials on the first match with a timer. Accounts
     * with no match are skipped, and empty text returns at once. presenter.dial receives the typed
     * text and the matching account.
     */
    private fun applyProvisioningDialPlan(editText: String, auto: Boolean) {
        if (editText.isEmpty()) {
            return
        }
        val accounts = BriaGraph.accounts.getAccounts {
            it.type == EAccountType.Sip && !TextUtils.isEmpty(it.getStr(EAccountSetting.ProvisioningDialPlan)) && it.isEnabled
        }
        for (account in accounts) {
            val value = BriaGraph.provisioningDialPlan.apply(editText, account)
            if (!value.hasValue) {
                continue
            }
            // A match with useTimer true is ignored on the keystroke pass and dialed only after
            // typing pauses for 4 s. A match with useTimer false dials right away.
            if (auto && value.value.useTimer) {
                Log.d("applyProvisioningDialPlan - dialPlan: number before transformation: $editText")
                presenter.dial(editText, account)
                Log.d("applyProvisioningDialPlan - dialPlan: number to dial: ${value.value.number} with sip acc ${account.identifier} auto calling use timer: ${value.value.useTimer}")
                return
            }
            if (!auto && !value.value.useTimer) {
                Log.d("applyProvisioningDialPlan - dialPlan: number before transformation: $editText")
                Log.d("applyProvisioningDialPlan - dialPlan: number to dial: ${value.value.number} with sip acc ${account.identifier} auto calling use timer: ${value.value.useTimer}")
                presenter.dial(editText, account)
                break
            }
        }
    }

    /**
     * Each resume reloads the list from presenter.t9Data and updates the suggestion background.
     * initializeRecycler acts only on its first call.
     */
    override fun onResume() {
        super.onResume()

        refreshAdapter()
        updateSuggestionBackground()
        initializeRecycler()

        // With hideInitialCursorOnDialpad, the cursor starts hidden, and a tap shows it only when
        // the box has text.
        if (presenter.hideInitialCursorOnDialpad()) {
            binding.dialerGridPanel.dialerEdit.isCursorVisible = false
            binding.dialerGridPanel.dialerEdit.setOnClickListener {
                binding.dialerGridPanel.dialerEdit.isCursorVisible = binding.dialerGridPanel.dialerEdit.text.isNotEmpty()
            }
        }

        // Landscape phones force a new layout pass of the keypad grid.
        if (AndroidUtils.isLandscape(activity) && AndroidUtils.Screen.isPhone(activity)) {
            binding.dialerGridPanel.dialerGridPanel.requestLayout()
        }

        // On a Chromebook the box takes focus for hardware typing. Elsewhere, focus moves to the
        // dummy view so the box starts unfocused, and any exception from that is only logged.
        if (Utils.System.isChromebook(activity)) {
            binding.dialerGridPanel.dialerEdit.requestFocus()
        } else {
            try {
                if (isVisible) {
                    clearEditBoxFocus()
                }
            } catch (e: Exception) {
                Log.e("onResume - $e")
            }
        }
        // Directory subscriptions follow resume and pause, not start and stop.
        if (presenter.isDirectoryLookup) {
            subscribeToDirectoryEvents()
        }
    }

    override fun onPause(finishing: Boolean) {
        super.onPause(finishing)
        if (presenter.isDirectoryLookup) {
            unSubscribeToDirectoryEvents()
        }
    }

    /**
     * Applies a new configuration the same way as onCreate, but restores no saved number. mConfig
     * is updated so the next onStart picks transfer or dial from it.
     */
    override fun onNewConfig(config: Bundle?) {
        super.onNewConfig(config)

        mConfig = config

        handleIntentDial(config)
        handleIntentAddCall(config)
        handleIntentTransferCall(config)
        handleIntentDtmfMode(config)
    }

    override fun onNewMessage(`object`: Bundle, sender: IScreenEnum) {
        super.onNewMessage(`object`, sender)

        // A KEY_DIAL_NUMBER message replaces the box text and puts the cursor at the end. A
        // missing, null or empty value leaves the box unchanged.
        if (`object`.containsKey(KEY_DIAL_NUMBER)) {
            val num = `object`.getString(KEY_DIAL_NUMBER)
            if (!num.isNullOrEmpty()) {
                binding.dialerGridPanel.dialerEdit.setText(num)
                binding.dialerGridPanel.dialerEdit.setSelection(binding.dialerGridPanel.dialerEdit.length())
            }
        }
    }

    open fun finishAccountSelection(selectedAccount: Account) {
        presenter.finishAccountSelection(selectedAccount)
    }

    /**
     * Results from screens opened with showScreenForResult. Account selection goes to
     * finishAccountSelection, a failed Quick Start shows its error in a long toast, and a contact
     * pick opens the contact edit dialog.
     */
    override fun onNewMessageObject(`object`: Any, sender: IScreenEnum) {
        if (`object` is AccountSelectScreen.Result) {
            finishAccountSelection(`object`.account)
        } else if (`object` is QuickStartScreen.Result) {
            if (`object`.ok) {
                Log.d("onNewMessageObject - Quick Start action successfully completed")
            } else {
                Log.d("onNewMessageObject - Quick Start failed.")
                toastLong(`object`.errorMessage)
            }
        } else if (`object` is ContactPickerScreen.Result) {
            // The number comes from the picker's bundle and falls back to the current box text.
            // The edit dialog opens only when both the number and the contact id are non-empty.
            var number = `object`.createBundle.getString("KEY_DIAL_NUMBER", "")

            if (number.isEmpty()) {
                number = binding.dialerGridPanel.dialerEdit.text.toString()
            }

            val androidId = `object`.androidContact.contactId
            if (number.isNotEmpty() && androidId.isNotEmpty()) {
                handleShowContactEditScreen(getMenuUpdateContactBundle(androidId, number))
            }
        } else {
            super.onNewMessageObject(`object`, sender)
        }
    }

    override fun onStop(finishing: Boolean) {
        super.onStop(finishing)
        presenter.unsubscribe(this)
    }

    /**
     * Dismisses any tracked account dialog and resets the DTMF and add-call flags on the presenter
     * before the base class tears down. The text-change subscription from onCreate ends here.
     */
    override fun onDestroy(finishing: Boolean) {
        accountSelectDialogTracker.dismissAndClear()
        presenter.isDtmfMode = false
        presenter.isAddCallMode = false
        dispose(mEditBoxObserver)
        super.onDestroy(finishing)
    }

    /**
     * The typed number is kept on the presenter and in the bundle, and onCreate reads both back.
     * The !! needs setAdapter to have set a layout manager.
     */
    override fun onSaveState(state: Bundle) {
        presenter.savedTypedNumber = binding.dialerGridPanel.dialerEdit.getText().toString()
        state.putString(SAVED_TYPED_NUMBER, binding.dialerGridPanel.dialerEdit.getText().toString())
        state.putParcelable(SAVED_LAYOUT_STATE, recycler.layoutManager!!.onSaveInstanceState())
        super.onSaveState(state)
    }

    /**
     * Sets the dial button's bottom margin to spacing_small again after recoloring.
     */
    override fun onRecolorComplete() {
        super.onRecolorComplete()
        setDialButtonBottomMargine()
    }

    private fun setDialButtonBottomMargine() {
        val params = binding.dialerGridPanel.dialerButtonDial.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(
            0, 0, 0,
            activity.resources.getDimensionPixelOffset(R.dimen.spacing_small)
        )
        binding.dialerGridPanel.dialerButtonDial.layoutParams = params
    }

    /**
     * Only DTMF mode has a title. Every other mode returns an empty string.
     */
    override fun getTitle(): String = if (presenter.isDtmfMode) {
        getString(R.string.tDescriptionDtmfTitle)
    } else {
        ""
    }

    /**
     * Account selection is tracked so that mode switches can dismiss it. The contact picker opens
     * without a title, and other screens use the base dialog.
     */
    override fun createDialogForResult(whichScreen: IScreenEnum, data: Bundle): ScreenHolderDialog =
        if (whichScreen === EMainScreenList.ACCOUNT_SELECT) {
            ScreenHolderDialog.builder(activity).screen(whichScreen).style(8).bundle(data).build().also {
                accountSelectDialogTracker.track(it)
            }
        } else if (whichScreen === EMainScreenList.CONTACT_PICKER) {
            ScreenHolderDialog.builder(activity).screen(EMainScreenList.CONTACT_PICKER).style(4).showTitle(false).bundle(data).build()
        } else {
            super.createDialogForResult(whichScreen, data)
        }

    /**
     * Maps the two dialog ids to their holder dialogs, and the bundle becomes the hosted screen's
     * data.
     */
    override fun createDialog(which: Int, data: Bundle?): Dialog =
        when (which) {
            CONTACT_EDIT_SCREEN_HOLDER_DIALOG_ID ->  createContactEditScreenHolderDialog(data)
            QUICK_START_SCREEN_HOLDER_DIALOG_ID ->  createQuickStartScreenHolderDialog(data)
            else ->  super.createDialog(which, data)
        }

    /**
     * Inside a dialog the overflow button closes the dialog, which matches the cancel tooltip in
     * overflowIconLongClicked.
     */
    private fun overflowClicked() {
        if (isInsideDialog()) {
            dismissScreenHolderDialog()
        } else {
            showOverflowMenu()
        }
    }

    /**
     * An empty box is still passed to presenter.dial. Only the analytics event differs:
     * dialer_redial when empty, dialer_call_attempt otherwise.
     */
    private fun dialClicked() {
        val dialString = binding.dialerGridPanel.dialerEdit.text.toString()
        FirebaseAnalyticsModule.send(if (dialString.isEmpty()) "dialer_redial" else "dialer_call_attempt")
        presenter.dial(dialString)
    }

    /**
     * Acts on the presenter's current voicemail status. Hidden does nothing, and QuickStartMenu
     * opens the Quick Start dialog with the trimmed number under KEY_PHONE_NUMBER.
     */
    private fun voiceMailButtonClicked() {
        when (presenter.getVMStatus()) {
            DialerPresenter.EVMStatus.Hidden -> {}
            DialerPresenter.EVMStatus.QuickStartMenu -> {
                val args = Bundle()
                args.putString("KEY_PHONE_NUMBER", binding.dialerGridPanel.dialerEdit.text.toString().trim { it <= ' ' })
                showDialog(QUICK_START_SCREEN_HOLDER_DIALOG_ID, args)
            }
            DialerPresenter.EVMStatus.VoiceMail -> presenter.processVoiceMail()
            DialerPresenter.EVMStatus.GrabCall -> presenter.grabCall()
        }
    }

    /**
     * The length is read before the key is sent. At 62 characters a 7 is inserted and its sound
     * plays; at 63 the key event is still sent but no sound plays. In DTMF mode the tone is sent
     * whatever the length.
     */
    private fun dialButtonClicked(keycode: Int) {
        val editTextLength = binding.dialerGridPanel.dialerEdit.text.length
        // Delegate control to EditText
        binding.dialerGridPanel.dialerEdit.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keycode))

        if (presenter.isDtmfMode) {
            presenter.sendDtmf(keycode) // Send DTMF tone
        } else if (editTextLength < EDIT_BOX_MAX_SIZE) {
            presenter.playPressedButtonSound(keycode) // Play keypad sound
        }

        // The soft keyboard is hidden after every keypad press.
        hideKeyboard()
    }

    /**
     * A long press on dial opens account selection only when the box has text and the presenter
     * allows choosing a dial-out account. The text is passed along with the true flag.
     */
    private fun dialButtonLongClicked() {
        if (binding.dialerGridPanel.dialerEdit.text.isEmpty()) {
            return
        }
        if (!presenter.canChooseDialOutAccount()) {
            return
        }
        val data = presenter.getAccountSelectData(true, binding.dialerGridPanel.dialerEdit.text.toString())
        showScreenForResult(EMainScreenList.ACCOUNT_SELECT, data)
    }

    /**
     * Adds a plus by sending KEYCODE_PLUS, but only while the box is shorter than
     * EDIT_BOX_MAX_SIZE.
     */
    private fun button0LongClicked() {
        if (binding.dialerGridPanel.dialerEdit.text.length < EDIT_BOX_MAX_SIZE) {
            binding.dialerGridPanel.dialerEdit.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PLUS))
            presenter.playPressedButtonSound(KeyEvent.KEYCODE_PLUS) // Play keypad sound
        }
    }

    // overflow icon long click
    private fun overflowIconLongClicked() {
        if (isInsideDialog()) {
            showToolTip(binding.dialerActionBar.dialerOverflow, getString(R.string.cancel))
        } else {
            showToolTip(binding.dialerActionBar.dialerOverflow, getString(R.string.tMoreOptions))
        }
    }

    /**
     * Add-call mode switches the presenter to dial, sets the add-call flag and empties the box.
     * Any other bundle, including null, clears the flag.
     */
    private fun handleIntentAddCall(config: Bundle?) {
        if (config != null && config.getBoolean(KEY_ADD_CALL, false)) {
            accountSelectDialogTracker.dismissIfShowing()
            Log.v("Add call requested")
            presenter.setDial()
            presenter.isAddCallMode = true
            binding.dialerGridPanel.dialerEdit.setText("")
        } else {
            presenter.isAddCallMode = false
        }
    }

    /**
     * Unlike add call, a bundle without the transfer flag leaves the presenter's transfer state as
     * it was.
     */
    private fun handleIntentTransferCall(config: Bundle?) {
        if (config != null && config.getBoolean(KEY_TRANSFER_CALL, false)) {
            accountSelectDialogTracker.dismissIfShowing()
            Log.v("Transfer call requested")
            presenter.setTransfer()
            binding.dialerGridPanel.dialerEdit.setText("")
        }
    }

    /**
     * DTMF mode stops the box from taking focus. It hides the action bar, account controls,
     * overflow, voicemail, backspace and dial buttons, and the 0 key's secondary text and long
     * press. Nothing in this screen shows them again, and the presenter's flag is reset only in
     * onDestroy.
     */
    private fun handleIntentDtmfMode(config: Bundle?) {
        if (config != null && config.getBoolean(KEY_DTMF_MODE, false)) {
            accountSelectDialogTracker.dismissIfShowing()
            Log.v("DTMF mode requested")
            presenter.isDtmfMode = true
            binding.dialerGridPanel.dialerEdit.setText("")
            binding.dialerGridPanel.dialerEdit.isFocusable = false
            binding.dialerActionBar.root.visibility = GONE
            binding.dialerActionBar.accountStatusContainer.visibility = GONE
            updateCompanyLogo()
            binding.dialerActionBar.dialerAccountIconContainer.visibility = GONE
            binding.dialerActionBar.dialerAccountName.visibility = GONE
            binding.dialerActionBar.dialerOverflow.visibility = GONE
            binding.dialerGridPanel.dialerButton0.setHideText(true, true)
            binding.dialerGridPanel.dialerButton0.setOnLongClickListener(null)
            binding.dialerGridPanel.dialerButtonVm.visibility = GONE
            binding.dialerGridPanel.dialerButtonBackspace.visibility = GONE
            binding.dialerGridPanel.dialerButtonDial.visibility = GONE
        }
    }

    /**
     * A missing KEY_DIAL_NUMBER leaves the box untouched; any string present replaces the text.
     */
    private fun handleIntentDial(config: Bundle?) {
        if (config != null) {
            val initialDial = config.getString(KEY_DIAL_NUMBER)
            if (initialDial != null) {
                binding.dialerGridPanel.dialerEdit.setText(initialDial)
                binding.dialerGridPanel.dialerEdit.setSelection(binding.dialerGridPanel.dialerEdit.length())
            }
        }
    }

    /**
     * Works like handleIntentDial but for SAVED_TYPED_NUMBER. Only onCreate calls it, right after
     * handleIntentDial, so a saved number wins.
     */
    private fun handleSavedState(config: Bundle?) {
        if (config != null) {
            val savedNumber  = config.getString(SAVED_TYPED_NUMBER)
            if (savedNumber != null) {
                binding.dialerGridPanel.dialerEdit.setText(savedNumber)
                binding.dialerGridPanel.dialerEdit.setSelection(binding.dialerGridPanel.dialerEdit.length())
            }
        }
    }

    /**
     * Layer 1 of the dial icon's LayerDrawable is replaced with the transfer or call glyph, while
     * layer 0 keeps the colored background from recolorDialButton. When dialing is not allowed,
     * the button is disabled and drawn at half opacity.
     */
    private fun updateDialButton(canDial: Boolean) {
        val drawableId = if (presenter.isTransfer) {
            R.drawable.btn_transfer_add_call
        } else {
            R.drawable.btn_dialpad_call_normal
        }
        (binding.dialerGridPanel.dialerButtonDialIcon.drawable as LayerDrawable).run {
            setDrawable(1, ContextCompat.getDrawable(activity, drawableId))
            invalidateSelf()
        }
        binding.dialerGridPanel.dialerButtonDial.apply {
            isEnabled = canDial
            alpha = if (canDial) ALPHA_FULL else ALPHA_DIMMED
        }
    }

    /**
     * Makes the icon visible, then hides or swaps it by voicemail status; QuickStartMenu and
     * GrabCall share the quick menu icon. A visible icon is wrapped in a state-list drawable using
     * the phone text color and the contrast of the selection color.
     */
    private fun updateVmIcon() {
        binding.dialerGridPanel.dialerButtonVmIcon.visibility = View.VISIBLE
        when (presenter.getVMStatus()) {
            DialerPresenter.EVMStatus.Hidden -> {
                binding.dialerGridPanel.dialerButtonVmIcon.visibility = View.INVISIBLE
            }
            DialerPresenter.EVMStatus.QuickStartMenu, DialerPresenter.EVMStatus.GrabCall -> {
                binding.dialerGridPanel.dialerButtonVmIcon.setImageResource(R.drawable.btn_dialer_quick_menu_as_svg)
            }
            DialerPresenter.EVMStatus.VoiceMail -> {
                binding.dialerGridPanel.dialerButtonVmIcon.setImageResource(R.drawable.ic_baseline_voicemail_24px)
            }
        }

        if (binding.dialerGridPanel.dialerButtonVmIcon.visibility == View.VISIBLE) {
            val imageDrawable = binding.dialerGridPanel.dialerButtonVmIcon.drawable
            val selectionColor = Coloring.decodeColor(settings.getStr(ESetting.ColorPhoneSelection))
            val selectionContrastColor: Int = Coloring.getContrastColor(selectionColor)
            val primaryColor = Coloring.decodeColor(settings.getStr(ESetting.ColorPhoneText))
            binding.dialerGridPanel.dialerButtonVmIcon.setImageDrawable(BriaGraph.coloring.createStateListDrawable(imageDrawable, primaryColor, selectionContrastColor))
        }
    }

    /**
     * The overflow stays visible only in a debug build outside a dialog. Every other case hides
     * it.
     */
    private fun updateOverflowIcon() {
        if (!isInsideDialog() && Utils.Build.isDebug(activity)) {
            return
        }
        binding.dialerActionBar.dialerOverflow.visibility = View.GONE
    }

    /**
     * Clears the number and emulates a press of the edit box, as on real phones.
     */
    private fun clearEditBox() {
        binding.dialerGridPanel.dialerEdit.setText("")
        hideKeyboard()
        // Move the ripple hotspot to the center of the clear button so the
        // pressed state is not drawn outside of the button
        val background: Drawable? = binding.dialerGridPanel.dialerEdit.background
        // Worked hotspot: a 800 px wide box with a 96 px clear button gives x = 800 - 96 / 2 =
        // 752, on the bottom edge of the box.
        if (background is RippleDrawable) {
            background.setHotspot(
                (binding.dialerGridPanel.dialerEdit.width - binding.dialerGridPanel.dialerClear.width / 2).toFloat(),
                binding.dialerGridPanel.dialerEdit.height.toFloat()
            )
        }

        // Setting pressed to true and then false plays the ripple once from that hotspot.
        binding.dialerGridPanel.dialerEdit.isPressed = true
        binding.dialerGridPanel.dialerEdit.isPressed = false
        clearEditBoxFocus()
    }

    /**
     * Called after clearing, on resume except on a Chromebook, and when the soft keyboard closes
     * outside multi-window mode.
     */
    private fun clearEditBoxFocus() {
        binding.dialerGridPanel.dialerEdit.clearFocus()
        binding.dialerGridPanel.dialerDummyFocus.requestFocus() // Give focus to dummy view to prevent focus returning to editBox
    }

    override fun onSoftKeyboardClosed() {
        super.onSoftKeyboardClosed()
        // In multi-window mode the box keeps focus after the keyboard closes.
        if (!AndroidUtils.isInMultiWindowMode(activity)) {
            clearEditBoxFocus()
        }
    }

    /**
     * Estimates the height left for the list: screen height minus status bar, navigation bar,
     * action bar and, in portrait only, one list item. The list is too tight when that height
     * minus the keypad panel height is under half a list item. For example, 1600 - 60 - 100 - 140
     * - 140 = 1160; with a 1100 px panel, the 60 px left is under the rounded 70 px half item, so
     * the list is hidden.
     */
    private fun updateMultiWindowLayout() {
        val isLandscape = AndroidUtils.isLandscape(activity)
        val isInMultiWindowMode = AndroidUtils.isInMultiWindowMode(activity)

        val listHeight =
            (AndroidUtils.Screen.getScreenSize(activity).y - AndroidUtils.getStatusBarHeight(activity) -
                    AndroidUtils.getNavigationBarHeight(activity) - binding.dialerActionBar.root.height -
                    if (isLandscape) 0 else resources.getDimensionPixelSize(R.dimen.list_item_size))

        val hideListInTightBounds = listHeight - resources.getDimensionPixelSize(R.dimen.dialer_grid_panel_height) <
                (resources.getDimensionPixelSize(R.dimen.list_item_size) / 2.0f).roundToInt()

        // Both branches set the same padding. Only the normal branch centers the text, and the
        // adapter is told whether the multi-window mode applies.
        if (!isInMultiWindowMode && !hideListInTightBounds) {
            binding.dialerGridPanel.dialerEdit.setPadding(
                binding.dialerGridPanel.dialerEdit.paddingEnd, 0,
                binding.dialerGridPanel.dialerEdit.paddingEnd, 0
            )
            binding.dialerGridPanel.dialerEdit.gravity = Gravity.CENTER
            mAdapter.setMultiWindowMode(false)
        } else {
            binding.dialerGridPanel.dialerEdit.setPadding(
                binding.dialerGridPanel.dialerEdit.paddingEnd, 0,
                binding.dialerGridPanel.dialerEdit.paddingEnd, 0
            )
            mAdapter.setMultiWindowMode(true)
        }

        // This is read from the application context, so it can differ from the activity check
        // above. The action-bar-height input row is used only when the activity reads landscape in
        // multi-window mode while this reads portrait.
        val isPortrait: Boolean =
            activity.applicationContext.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

        if (isLandscape && isInMultiWindowMode && isPortrait) {
            binding.dialerGridPanel.dialerGridInputRow.layoutParams.height = resources.getDimensionPixelOffset(R.dimen.actionBarHeight)
        } else {
            binding.dialerGridPanel.dialerGridInputRow.layoutParams.height = resources.getDimensionPixelOffset(R.dimen.dialer_grid_panel_input_height)
        }

        // In tight portrait bounds the list is hidden and the keypad panel gets the whole computed
        // height. The layout request is posted so it runs after the current pass.
        if (!isLandscape && hideListInTightBounds) {
            recycler.visibility = GONE
            binding.dialerGridPanel.root.layoutParams.height = listHeight
            post { layout.requestLayout() }
        }
    }

    /**
     * Chooses between the suggestion background image and the list. A NoPermission row counts as
     * an error and keeps the list shown unless the query is empty. With no error and no Contact
     * rows, the list counts as having no results.
     */
    open fun updateSuggestionBackground() {
        if (mSuggestionBackgroundImage != null && !isInsideDialog() && !presenter.isDtmfMode) {
            val hasError = mAdapter.data.any { it is T9ListItem.NoPermission }
            val noResults = !hasError && mAdapter.data.none { it is T9ListItem.Contact }
            val isQueryEmpty = activeQuery.isEmpty()

            val isSuggestionBgVisible: Boolean

            // In directory lookup with automatic search the plain rule applies. Otherwise the
            // presenter's t9Filter flags also count: noData, noNetwork and showContent only when
            // there are no Contact rows, and newRequest only when the filter query is empty.
            if (presenter.isDirectoryLookup) {
                isSuggestionBgVisible = if (presenter.isAutomaticallyStartSearch) {
                    isQueryEmpty || noResults
                } else {
                    val ntf = presenter.t9Filter.noData && noResults
                    val noNetwork = presenter.t9Filter.noNetwork && noResults
                    val search = presenter.t9Filter.showContent && noResults
                    val newRequest = presenter.t9Filter.newRequest && presenter.t9Filter.query.isEmpty()

                    isQueryEmpty || ntf || noNetwork || search || newRequest
                }
            } else {
                isSuggestionBgVisible = isQueryEmpty || noResults
            }

            // The image and the list are never visible together.
            mSuggestionBackgroundImage!!.visibility = if (isSuggestionBgVisible) View.VISIBLE else View.GONE
            recycler.visibility = if (isSuggestionBgVisible) View.GONE else View.VISIBLE

            // A configured background URL replaces the bundled image through Glide, which shows
            // the bundled drawable while loading and on failure.
            if (presenter.isFeatureSuggestionBgReplace) {
                if (!TextUtils.isEmpty(presenter.suggestionBgUrl)) {
                    Glide.with(activity)
                        .load(presenter.suggestionBgUrl)
                        .placeholder(R.drawable.dialer_suggestion_background)
                        .error(R.drawable.dialer_suggestion_background)
                        .into(mSuggestionBackgroundImage!!)
                }
            }
        }
    }

    /**
     * Builds the adapter and layout manager with the presenter's background color, then sizes the
     * suggestion image.
     */
    private fun layoutQuickSearch() {
        val backgroundColor = presenter.getBackgroundColor()
        setAdapter(backgroundColor)
        recycler.setBackgroundColor(backgroundColor)
        layoutSuggestionBackground()
    }

    /**
     * Portrait only. The image gets the screen height minus status bar, navigation bar, action
     * bar, one list item and the keypad panel; for example 1600 - 60 - 100 - 140 - 140 - 1100 = 60
     * px.
     */
    private fun layoutSuggestionBackground() {
        if (mSuggestionBackgroundImage != null && !isInsideDialog() && !presenter.isDtmfMode && !AndroidUtils.isLandscape(activity)) {
            mSuggestionBackgroundImage!!.layoutParams.height = (AndroidUtils.Screen.getScreenSize(activity).y
                    - AndroidUtils.getStatusBarHeight(activity)
                    - AndroidUtils.getNavigationBarHeight(activity)
                    - binding.dialerActionBar.root.height
                    - resources.getDimensionPixelSize(R.dimen.list_item_size)
                    - resources.getDimensionPixelSize(R.dimen.dialer_grid_panel_height))
        }
    }

    /**
     * Replaces both the adapter and the layout manager on each call. The adapter's callbacks are
     * requestPermissionClicked and t9ItemClicked.
     */
    private fun setAdapter(backgroundColor: Int) {
        mAdapter = T9ContactAdapter(
            branding,
            this::requestPermissionClicked,
            this::t9ItemClicked,
        )
        mAdapter.setViewHolderBackgroundColor(backgroundColor)
        recycler.layoutManager = PatchedLinearLayoutManager(activity)
        recycler.adapter = mAdapter
    }

    /**
     * In tablet mode or in portrait, a drag or fling on a non-empty list slides the keypad panel
     * down by its own height over 300 ms and hides the keyboard. The FAB and a tap on a T9 row
     * bring the panel back.
     */
    protected open fun initializeRecycler() {
        if (mRecyclerInitialized) {
            return
        }
        mRecyclerInitialized = true
        if (isInTabletMode() || AndroidUtils.isPortrait(activity)) {
            recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (recyclerView.adapter!!.itemCount > 0 && (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING)) {
                        val height = binding.dialerGridPanel.root.height
                        binding.dialerGridPanel.root.run {
                            animate().translationY(height.toFloat()).setDuration(300)
                        }
                        hideKeyboard()
                    }
                }
            })
        }
    }

    /**
     * Launches the activity's permission launcher for both contact permissions.
     */
    fun requestPermissionClicked() =  activity.multiplePermissionLauncher.launch(CONTACT_PERMISSIONS)

    /**
     * Dials the row's number. If the keypad panel was slid away, it snaps back at once without
     * animation.
     */
    fun t9ItemClicked(item: T9ListItem.Contact) {
        presenter.dial(item.number.toString())

        if (binding.dialerGridPanel.root.translationY > 0) {
            binding.dialerGridPanel.root.translationY = 0f
        }
    }

    /**
     * Copies the presenter's current T9 data into the adapter. Called on resume and on
     * DATA_LOADED.
     */
    private fun refreshAdapter() {
        mAdapter.setData(presenter.t9Data)
    }

    /**
     * Shows a short toast centered on the view horizontally, just above it, or below it when the
     * space above is less than the estimated toast height. For example, density 2 gives a 96 px
     * estimate, and a 100 px wide view at x 900 on a 1080 px screen has center 950, so the x
     * offset from the horizontal center is 950 - 540 = 410.
     */
    private fun showToolTip(view: View, text: CharSequence) {
        // Prevent showing empty toasts.
        if (TextUtils.isEmpty(text)) {
            return
        }

        val screenPos = IntArray(2)
        val displayFrame = Rect()

        view.getLocationOnScreen(screenPos)
        view.getWindowVisibleDisplayFrame(displayFrame)

        val context = view.context
        val width = view.width
        val height = view.height
        val midx = screenPos[0] + width / 2

        val screenWidth = context.resources.displayMetrics.widthPixels
        val estimatedToastHeight = (ESTIMATED_TOAST_HEIGHT_DIPS * context.resources.displayMetrics.density).toInt()
        val toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)

        // The y offset is measured from the top of the visible display frame, so the area above
        // that frame is subtracted.
        if (screenPos[1] < estimatedToastHeight) { // show toast below the view if there is no space above
            toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, midx - screenWidth / 2, screenPos[1] - displayFrame.top + height)
        } else { // otherwise show above
            toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, midx - screenWidth / 2, screenPos[1] - displayFrame.top - estimatedToastHeight)
        }

        toast.show()
    }

    /**
     * Applies only inside a dialog outside DTMF mode. Portrait height is the panel plus 1.9 list
     * items, landscape the panel plus one; with a 140 px item, round(1.9 * 140) = 266 is added to
     * the panel height.
     */
    private fun resizeRecyclerForDialogs() {
        if (isInsideDialog() && !presenter.isDtmfMode) {
            if (AndroidUtils.isPortrait(activity)) {
                binding.dialerScreenRecycler.layoutParams.height = resources.getDimensionPixelSize(R.dimen.dialer_grid_panel_height) +
                        (resources.getDimensionPixelSize(R.dimen.list_item_size) * LIST_MULTI_WINDOW_SIZE_RATIO).roundToInt()
            } else {
                binding.dialerScreenRecycler.layoutParams.height = (resources.getDimensionPixelSize(R.dimen.dialer_grid_panel_height)
                        + resources.getDimensionPixelSize(R.dimen.list_item_size))
            }
        }
    }

    /**
     * Uses the screen manager's default menu provider, and without one the overflow does nothing.
     * The provider updates the items before the menu shows and receives the clicks.
     */
    private fun showOverflowMenu() {
        val m = screenManager.defaultMenuProvider
        if (m != null) {
            val popup = PopupMenu(activity, binding.dialerActionBar.dialerOverflowAnchor, Gravity.TOP)
            popup.inflate(m.getMenuId())
            val menu = popup.menu
            m.updateMenuItems(menu, "")
            popup.onMenuItemClickWithCatch { m.onMenuItemClick(it) }
            showPopupMenu(popup)
        }
    }

    /**
     * Builds layer 0 of the dial icon: a circle tinted with the call color, used as both ripple
     * content and mask, rippling in a lighter shade. Layer 1 is tinted with the contrast color and
     * must be a BitmapDrawable for the cast to work.
     */
    private fun recolorDialButton() {
        val brandColor = Coloring.decodeColor(settings.getStr(ESetting.ColorPhoneCall))
        val rippleColor = Coloring.lightenColor(brandColor)
        val contrastColor = Coloring.getContrastColor(brandColor)
        val layerDrawable = binding.dialerGridPanel.dialerButtonDialIcon.drawable as LayerDrawable
        val background = activity.getDrawable(R.drawable.circle)!!
        background.setTint(brandColor)
        val dynamicDrawable = RippleDrawable(ColorStateList.valueOf(rippleColor), background, background)
        layerDrawable.setDrawable(0, dynamicDrawable)
        (layerDrawable.getDrawable(1) as BitmapDrawable).setTint(contrastColor)
    }

    /**
     * Adds the dial button recolor after the base class recolors everything else.
     */
    override fun recolorAll() {
        super.recolorAll()
        recolorDialButton()
    }

    /**
     * Applies branding colors to the background, action bar, list, entry row, keypad and FAB.
     * isDialogLayout selects dialog styling for the keypad keys, and it is false in DTMF mode even
     * inside a dialog.
     */
    override fun recolorViews(branding: Branding) {
        super.recolorViews(branding)

        branding.colorBackgroundSolid(binding.dialerRoot, ESetting.ColorPhoneNumberBackground)

        branding.colorBackgroundSolid(binding.dialerActionBar.root, ESetting.ColorNavBar)
        branding.rippleOnTouchUnbounded(binding.dialerActionBar.dialerMenuIcon, ESetting.ColorBrandDefault)

        branding.colorImageViewWithContrastTintBothForNormalAndClicked(binding.dialerActionBar.dialerOverflow, ESetting.ColorNavBar, ESetting.ColorBrandDefault)
        branding.rippleOnTouchUnbounded(binding.dialerActionBar.dialerOverflow, ESetting.ColorBrandDefault)

        // Suggestion list
        branding.colorBackgroundSolid(recycler, ESetting.ColorPhoneNumberBackground)

        // The adapter gets the same background color as in layoutQuickSearch, so the rows match
        // after a recolor.
        val backgroundColor = presenter.getBackgroundColor()
        mAdapter.setViewHolderBackgroundColor(backgroundColor)

        // Dialer and entry row
        branding.colorTextContrastedStateList(binding.dialerGridPanel.dialerEdit, ESetting.ColorPhoneNumberText, ESetting.ColorPhoneSelection)
        branding.rippleOnTouchBounded(binding.dialerGridPanel.dialerEdit, ESetting.ColorPhoneSelection)
        branding.colorBackgroundSolid(binding.dialerGridPanel.dialerGridInputRow, ESetting.ColorPhoneNumberBackground)

        // Account icon container
        branding.rippleOnTouchUnbounded(binding.dialerActionBar.dialerAccountIconContainer, ESetting.ColorBrandDefault)

        branding.colorImageViewWithContrastTintWhenClicked(binding.dialerGridPanel.dialerClear, ESetting.ColorPhoneNumberText, ESetting.ColorBrandDefault)
        branding.rippleOnTouchUnbounded(binding.dialerGridPanel.dialerClear, ESetting.ColorBrandDefault)

        branding.colorImageViewWithContrastTintWhenClicked(binding.dialerGridPanel.dialerAddContact, ESetting.ColorPhoneNumberText, ESetting.ColorBrandDefault)
        branding.rippleOnTouchUnbounded(binding.dialerGridPanel.dialerAddContact, ESetting.ColorBrandDefault)

        // Buddy separator
        branding.colorBackgroundSolid(binding.dialerGridPanel.dialerSeparator, ESetting.ColorPhoneBackgroundDividers)

        // Set background of the entire dialer
        branding.colorBackgroundSolid( binding.dialerGridPanel.root, ESetting.ColorPhoneBackground)

        val isDialogLayout = isInsideDialog() && !presenter.isDtmfMode
        branding.colorDialerButton(binding.dialerGridPanel.dialerButton1, isDialogLayout)
        branding.colorDialerButton(binding.dialerGridPanel.dialerButton2, isDialogLayout)
        branding.colorDialerButton(binding.dialerGridPanel.dialerButton3, isDialogLayout)
        branding.colorDialerButton(binding.dialerGridPanel.dialerButton4, isDialogLayout)
        branding.colorDialerButton(binding.dialerGridPanel.dialerButton5, isDialogLayout)
        branding.colorDialerButton(binding.dialerGridPanel.dialerButton6, isDialogLayout)
        branding.colorDialerButton(binding.dialerGridPanel.dialerButton7, isDialogLayout)
        branding.colorDialerButton(binding.dialerGridPanel.dialerButton8, isDialogLayout)
        branding.colorDialerButton(binding.dialerGridPanel.dialerButton9, isDialogLayout)
        branding.colorDialerButton(binding.dialerGridPanel.dialerButton0, isDialogLayout)

        // Asterisk button
        branding.colorImageViewWithContrastTintWhenClicked(binding.dialerGridPanel.dialerButtonAsteriskIcon, ESetting.ColorPhoneText, ESetting.ColorPhoneSelection)
        branding.rippleOnTouchUnboundedDialer(binding.dialerGridPanel.dialerButtonAsterisk, ESetting.ColorPhoneSelection, isDialogLayout)

        // Hash button
        branding.colorImageViewWithContrastTintWhenClicked(binding.dialerGridPanel.dialerButtonHashIcon, ESetting.ColorPhoneText, ESetting.ColorPhoneSelection)
        branding.rippleOnTouchUnboundedDialer(binding.dialerGridPanel.dialerButtonHash, ESetting.ColorPhoneSelection, isDialogLayout)

        branding.colorImageViewWithContrastTintWhenClicked(binding.dialerGridPanel.dialerButtonVmIcon, ESetting.ColorPhoneText, ESetting.ColorPhoneSelection)
        branding.rippleOnTouchUnboundedDialer(binding.dialerGridPanel.dialerButtonVm, ESetting.ColorPhoneSelection, isDialogLayout)

        branding.colorImageViewWithContrastTintWhenClicked(binding.dialerGridPanel.phoneBackspaceIcon, ESetting.ColorPhoneText, ESetting.ColorPhoneSelection)
        branding.rippleOnTouchUnboundedDialer(binding.dialerGridPanel.dialerButtonBackspace, ESetting.ColorPhoneSelection, isDialogLayout)

        // FAB
        branding.colorFloatingActionButton(binding.dialerFab, ESetting.ColorBrandDefault)
    }

    override fun getToolbarNavigationAction(): AbstractScreen.ToolbarNavigationAction = AbstractScreen.ToolbarNavigationAction.Menu

    /**
     * Returns true only when both READ_CONTACTS and WRITE_CONTACTS are granted. Otherwise it
     * returns false after one of two things. On API level Q and lower, if either permission is
     * marked never ask again, it shows tContactsNoPermission. In every other case it requests both
     * with the given code, and the caller's action continues from
     * onRequestPermissionsResultExtended.
     */
    fun checkOrRequestContactsPermission(permissionCode: Int): Boolean {
        if (!checkPermission(Manifest.permission.WRITE_CONTACTS) || !checkPermission(Manifest.permission.READ_CONTACTS)) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                if (isPermissionNeverAskChecked(Manifest.permission.WRITE_CONTACTS) ||
                    isPermissionNeverAskChecked(Manifest.permission.READ_CONTACTS)
                ) {
                    val message = getString(R.string.tContactsNoPermission)
                    toastLong(message)
                    return false
                }
            }
            requestMultiplePermissions(
                setOf(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS),
                permissionCode,
                getString(R.string.tPermissionContacts),
            )
            return false
        } else {
            return true
        }
    }

    override fun onRequestPermissionsResultExtended(requestCode: Int, grantResultsExtended: MutableList<PermissionsResult>) {
        super.onRequestPermissionsResultExtended(requestCode, grantResultsExtended)
        // Only the first result is checked. A grant resumes adding a contact for code 132 or opens
        // the contact picker for 133; other codes do nothing here.
        if (grantResultsExtended.firstOrNull()?.result == PermissionsResult.Result.Granted) {
            if (requestCode == 132) {
                handleShowContactEditScreen(getMenuAddContactBundle())
                return
            }
            if (requestCode == 133) {
                showContactPicker()
                return
            }
        } else if (grantResultsExtended.firstOrNull()?.result == PermissionsResult.Result.DeniedAutomatically) {
            // Permissions denied automatically can only be granted from the app settings
            activity.multiplePermissionLauncher.launch(CONTACT_PERMISSIONS)
        }
    }

    /**
     * Transfer takes precedence over add call. The value goes into both contact edit bundles under
     * OVERRIDE_PARENT.
     */
    private fun getOverrideParent(): String = if (presenter.isTransfer) {
            "TRANSFER_CALL"
        } else if (presenter.isAddCallMode) {
            "ADD_CALL"
        } else {
            "DIALER"
        }

    /**
     * Builds the bundle for adding a contact from the typed text. When the presenter has a
     * softphone domain and treats the text as a softphone number, the domain is appended, so 1234
     * with domain D becomes 1234@D, and the phone type changes from 12 to -999.
     */
    fun getMenuAddContactBundle(): Bundle {
        val toDial = binding.dialerGridPanel.dialerEdit.text.toString()
        var numberType = 12
        val softphoneDomain = presenter.softphoneDomain
        val number =
            if ((softphoneDomain != null) && presenter.isSoftphoneNumber(toDial)) {
                numberType = -999
                "$toDial@$softphoneDomain"
            } else {
                toDial
            }
        // The capacity hint matches the five entries put below.
        val inBundle = Bundle(5)
        inBundle.putString("OVERRIDE_PARENT", getOverrideParent())

        inBundle.putSerializable(ContactEditPresenter.KEY_SCREEN_ACTION, ContactEditPresenter.ACTION_ADD)
        inBundle.putSerializable("ContactEditPresenter.CONTACT_TYPE", ContactEditPresenter.ContactType.CONTACTS)
        inBundle.putString(ContactEditPresenter.KEY_CONTACT_PHONE_NUMBER, number)
        inBundle.putInt(ContactEditPresenter.KEY_PHONE_TYPE, numberType)
        return inBundle
    }

    /**
     * Same number and type rules as getMenuAddContactBundle, but for editing the picked contact,
     * whose id goes under CONTACT_ID.
     */
    private fun getMenuUpdateContactBundle(contactId: String, dialerEditText: String): Bundle {
        var numberType = 12
        val softphoneDomain = presenter.softphoneDomain
        val number =
            if ((softphoneDomain != null) && presenter.isSoftphoneNumber(dialerEditText)) {
                numberType = -999
                "$dialerEditText@$softphoneDomain"
            } else {
                dialerEditText
            }

        val inBundle = Bundle(5)
        inBundle.putString("OVERRIDE_PARENT", getOverrideParent())

        inBundle.putSerializable(ContactEditPresenter.KEY_SCREEN_ACTION, ContactEditPresenter.ACTION_EDIT)
        inBundle.putString("CONTACT_ID", contactId)
        inBundle.putString(ContactEditPresenter.KEY_CONTACT_PHONE_NUMBER, number)
        inBundle.putInt(ContactEditPresenter.KEY_PHONE_TYPE, numberType)
        return inBundle
    }

    /**
     * Checks contact permissions again, with code 111, and shows the edit dialog only when both
     * are already granted.
     */
    fun handleShowContactEditScreen(inBundle: Bundle) {
        // check permission before creating or updating phone contact & return
        if (checkOrRequestContactsPermission(111)) {
            showDialog(CONTACT_EDIT_SCREEN_HOLDER_DIALOG_ID, inBundle)
        }
    }

    /**
     * Opens the picker with the current text under KEY_DIAL_NUMBER, and the result comes back
     * through onNewMessageObject.
     */
    fun showContactPicker() {
        val contactPickerData = Bundle(2)
        contactPickerData.putString(KEY_DIAL_NUMBER, binding.dialerGridPanel.dialerEdit.text.toString())
        showScreenForResult(EMainScreenList.CONTACT_PICKER, contactPickerData)
    }

    private fun createContactEditScreenHolderDialog(data: Bundle?): Dialog =
        ScreenHolderDialog.builder(activity)
            .screen(EMainScreenList.CONTACT_EDIT)
            .style(4)
            .showTitle(false)
            .bundle(data)
            .build()

    private fun createQuickStartScreenHolderDialog(data: Bundle?): Dialog =
        ScreenHolderDialog.builder(activity)
            .screen(EMainScreenList.QUICK_START)
            .style(8)
            .bundle(data)
            .build()

    /**
     * Forgets the account dialog if it is the tracked one. After the contact edit dialog closes,
     * the current query is filtered again through the directory path or the plain T9 path.
     */
    override fun onDialogDismissed(which: Int, dialog: DialogInterface) {
        super.onDialogDismissed(which, dialog)
        accountSelectDialogTracker.clearIfSame(dialog)
        if (which == CONTACT_EDIT_SCREEN_HOLDER_DIALOG_ID) {
            if (presenter.isDirectoryLookup) {
                handleTextChangeOrBuddyChangeFlow()
            } else {
                presenter.filterT9(
                    DialerPresenter.T9FilterData(activeQuery, SourceQuery.T9 /* filterT9 sets the source */, false, false, false, false, false, false)
                )
            }
        }
    }

    private fun handleEditBoxTyping(textViewTextChangeEvent: TextViewTextChangeEvent) {
        // In DTMF mode typed keys are tones, so no filtering happens.
        if (presenter.isDtmfMode) {
            return
        }

        val s = textViewTextChangeEvent.text().toString()

        // Trims characters at or below the space code from both ends. For "  12 ", st stops at 2
        // and en drops from 4 to 3, giving "12". Empty or all-space text gives an empty query.
        var st = 0
        var en = s.length - 1
        var changed = false

        while (st <= en) {
            val start = s[if (!changed) st else en] <= ' '

            if (!changed) {
                if (!start) changed = true else st++
            } else {
                if (!start) break else en--
            }
        }
        val query = s.subSequence(st, en + 1).toString()

        // The directory path reads activeQuery itself and does not use this trimmed value.
        if (presenter.isDirectoryLookup) {
            handleTextChangeOrBuddyChangeFlow()
        } else {
            presenter.filterT9(
                DialerPresenter.T9FilterData(query, SourceQuery.T9 /* filterT9 sets the source */, false, false, false, false, false, false)
            )
        }

        // The background is updated with the adapter's current rows; the new filter's results
        // arrive later through DATA_LOADED.
        updateSuggestionBackground()
    }

    override fun onPresenterEvent(event: PresenterEvent) {
        // The cast expects every event type to be an Events value. Values without a branch are
        // ignored.
        when (event.type as Events) {
            Events.ACCOUNT_CHANGES -> updateVmIcon()
            // Replaces the box text with the event data, which may be null, and moves the cursor
            // to the end.
            Events.REFRESH_NUMBER_TO_DIAL -> {
                Log.i(
                    "REFRESH_NUMBER_TO_DIAL - value='${event.data as String? ?: ""}', addCallMode=${presenter.isAddCallMode}, " +
                            "isTransfer=${presenter.isTransfer}, dtmfMode=${presenter.isDtmfMode}"
                )
                binding.dialerGridPanel.dialerEdit.setText(event.data as String?)
                binding.dialerGridPanel.dialerEdit.setSelection(binding.dialerGridPanel.dialerEdit.length())
            }
            Events.SHOW_MESSAGE -> {
                val message = event.data as String
                toastLong(message)
            }
            // A finished dial closes the screen when it is shown in a dialog.
            Events.DIAL_FINISHED -> {
                if (isInsideDialog()) {
                    dismissScreenHolderDialog()
                }
            }
            Events.DATA_LOADED -> {
                refreshAdapter()
                updateSuggestionBackground()
            }
            else -> {}
        }
    }
}
