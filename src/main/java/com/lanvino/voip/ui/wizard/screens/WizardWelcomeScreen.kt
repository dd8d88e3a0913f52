/*
 * Runs the first screen of the setup wizard. It fills in the welcome texts, shows or hides the
 * debug tweak button and the legal footer, and sends the user onward. Pressing Get Started either
 * opens the EULA dialog for a result or stores acceptance at once. Next it shows the data
 * collection dialog when analytics is on and collection is not yet completed, and otherwise goes
 * straight to the next page. Results from these dialogs come back through onNewMessage, which
 * continues the same chain: the presenter answers the feature and state questions, and the
 * coordinator's flow does the navigation.
 */
package com.lanvino.voip.ui.wizard.screens

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.lanvino.common.analytics.FirebaseAnalyticsModule
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.util.TextViewHyperLinkCallback
import com.lanvino.common.util.Utils
import com.lanvino.voip.R
import com.lanvino.voip.databinding.WizardWelcomeScreenBinding
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList
import com.lanvino.voip.ui.wizard.misc.WizardBrandedString
import com.lanvino.voip.ui.wizard.presenters.WizardWelcomePresenter

class WizardWelcomeScreen : AbstractScreen<WizardWelcomePresenter, WizardWelcomeScreenBinding>() {

    /**
     * A footer link opens the EULA dialog only when its parameter equals this tag; any other link
     * value is ignored.
     */
    protected val CPC_EULA_TAG = "cpc_eula"

    private val bottomDesc: TextView
        get() = binding.welcomeBottomDescription

    private val descTop: TextView
        get() = binding.welcomeDescription

    private val appName: TextView
        get() = binding.welcomeAppName

    private val tweak: TextView
        get() = binding.wizardTweak

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): WizardWelcomeScreenBinding {
        return WizardWelcomeScreenBinding.inflate(inflater)
    }

    override fun getPresenterClass() = WizardWelcomePresenter::class.java

    override fun onPresenterEvent(event: PresenterEvent) = TODO("Not yet implemented")

    override fun getTitle(): String? = null

    private val settings: Settings
        get() = BriaGraph.settings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the listeners and texts are set up; it only decides visibility and colours
        // from the presenter and the brand.
        updateUI()
        // The tweak is visible only in debug mode (see updateUI); it activates the tweak and jumps
        // to the next page, skipping the EULA and data collection steps.
        tweak.onClick {
            presenter.activateWizardTweak()
            coordinator.flow().goTo(EWizardScreenList.PAGE_NEXT)
        }

        // Flag 0 is the legacy HTML mode, so links in the string become clickable spans for the
        // movement method set below.
        bottomDesc.text =
            Html.fromHtml(resources.getString(R.string.wizard_bottom_desc), 0)

        binding.getStarted.onClick {
            // With the EULA feature on, acceptance waits for the dialog's result in onNewMessage;
            // otherwise it is stored here and the flow continues at once.
            when {
                presenter.isFeatureShowEula() -> {
                    showScreenForResult(EWizardScreenList.WIZARD_EULA)
                }
                else -> {
                    presenter.storeEula()
                    showDataCollectionScreenIfNeeded()
                }
            }
        }

        // The top text shrinks in 1 sp steps from 24 sp down to 1 sp so long branded text fits;
        // the footer scales the same way with a 34 dp maximum.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            descTop,
            1,
            24,
            1,
            TypedValue.COMPLEX_UNIT_SP
        )
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            bottomDesc,
            1,
            34,
            1,
            TypedValue.COMPLEX_UNIT_DIP
        )
        bottomDesc.movementMethod = LinkMovementMethod.getInstance()
        // Footer link clicks arrive here; a null, blank or non-matching parameter does nothing.
        bottomDesc.movementMethod = object : TextViewHyperLinkCallback() {
            override fun onLinkClick(linkParam: String?) {
                if (linkParam != null && !linkParam.isBlank() && linkParam == CPC_EULA_TAG) {
                    showScreenForResult(EWizardScreenList.WIZARD_EULA)
                }
            }
        }

        // The branded top text depends on the activity and the current settings.
        descTop.text = WizardBrandedString.getTopDesc(activity, settings)
    }


    /**
     * Both wizard dialogs are non-cancelable, so they end only by sending a result back; the given
     * bundle is passed on to the hosted screen, and other screens use the base behaviour.
     */
    override fun createDialogForResult(
        whichScreen: IScreenEnum,
        data: Bundle
    ): ScreenHolderDialog? {

        return when (whichScreen) {

            EWizardScreenList.WIZARD_DATA_COLLECTION ->
                ScreenHolderDialog.builder(activity)
                    .screen(EWizardScreenList.WIZARD_DATA_COLLECTION)
                    .style(11)
                    .setCancelable(false)
                    .bundle(data)
                    .build()
            EWizardScreenList.WIZARD_EULA ->
                ScreenHolderDialog.builder(activity)
                    .screen(EWizardScreenList.WIZARD_EULA)
                    .style(11)
                    .setCancelable(false)
                    .bundle(data)
                    .build()
            else -> super.createDialogForResult(whichScreen, data)
        }
    }


    /**
     * Analytics off, or collection already completed, leads straight to the next page; otherwise
     * the dialog opens, and its result is handled in onNewMessage.
     */
    fun showDataCollectionScreenIfNeeded() {
        if (FirebaseAnalyticsModule.isFeatureOn()) {
            if (!presenter.isDataCollectionCompleted()) {
                // Open the data collection dialog after a short delay
                post({
                    showScreenForResult(EWizardScreenList.WIZARD_DATA_COLLECTION)
                }, 250)
            } else {
                coordinator.flow().goTo(EWizardScreenList.PAGE_NEXT)
            }

        } else {
            coordinator.flow().goTo(EWizardScreenList.PAGE_NEXT)
        }

    }

    override fun onNewMessage(msg: Bundle, src: IScreenEnum) {
        super.onNewMessage(msg, src)

        when {
            // An EULA result counts only while the EULA feature is on; it stores acceptance and
            // then runs the data collection check, which may navigate by itself.
            presenter.isFeatureShowEula() && src == EWizardScreenList.WIZARD_EULA -> {
                presenter.storeEula()
                showDataCollectionScreenIfNeeded()
            }
        }
        // Any message from the data collection dialog moves the wizard on, whatever the bundle
        // holds.
        if (src == EWizardScreenList.WIZARD_DATA_COLLECTION) {
            coordinator.flow().goTo(EWizardScreenList.PAGE_NEXT)
        }
    }


    fun updateUI() {
        when {
            presenter.isDebugMode() -> tweak.visibility = View.VISIBLE
            else ->
                tweak.visibility = View.GONE
        }

        // Only this brand gets a white app name; other brands keep the layout colour.
        if (Utils.Brands.isBriaMobile(activity)) {
            appName.setTextColor(Color.WHITE)
        }
        // Footer and EULA dialog exclude each other: with the EULA feature on, the footer is
        // hidden and Get Started opens the dialog instead.
        var visibilityLegal = View.VISIBLE
        if (presenter.isFeatureShowEula()) {
            visibilityLegal = View.GONE
        }
        bottomDesc.visibility = visibilityLegal
    }
}
