/*
 * Gives every wizard page built on it the same layout and behaviour. It inflates
 * WizardPermissionLayoutBinding, fills the views from the presenter once in onCreate, and lets
 * subclasses choose the presenter type and override clickFlow. Moving on goes through
 * coordinator.flow().goTo(PAGE_NEXT). The screens that ask again on resume call clickFlow from
 * their own onResume, not from here.
 */
package com.lanvino.voip.ui.wizard.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.databinding.WizardPermissionLayoutBinding
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList
import com.lanvino.voip.ui.wizard.presenters.AbstractPermissionPresenter

/**
 * Base of the wizard's permission pages: shows the presenter's logo, title and description. The
 * left button skips the page, the right one runs the page's clickFlow (asking for its permission
 * again); a button without a label is hidden.
 */
abstract class AbstractPermissionScreen<Presenter : AbstractPermissionPresenter> :
    AbstractScreen<Presenter, WizardPermissionLayoutBinding>() {

    /**
     * The view getters read through binding on each access, so they work only after the layout has
     * been inflated and bound.
     */
    protected val mLogo: ImageView
        get() = binding.wizardLogo
    protected val mTitle: TextView
        get() = binding.wizardTitle
    protected val mDescription: TextView
        get() = binding.wizardDesc
    protected val mLeftButton: Button
        get() = binding.wizardButtonLeft
    protected val mRightButton: Button
        get() = binding.wizardButtonRight
    protected val mButtonContainer: RelativeLayout
        get() = binding.wizardButtonContainer

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): WizardPermissionLayoutBinding {
        return WizardPermissionLayoutBinding.inflate(inflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A logo of 0 leaves the ImageView as the layout defines it instead of setting resource 0.
        if (presenter.logo != 0) {
            mLogo.setImageResource(presenter.logo)
        }
        mTitle.text = presenter.title
        mDescription.text = presenter.description
        mLeftButton.text = presenter.labelLeft
        mRightButton.text = presenter.labelRight
        // Visibility depends on the label alone: a presenter that overrides only labelRight, as
        // SubscriptionIntroPresenter does, shows a single button if the inherited labelLeft is
        // empty.
        mLeftButton.visibility = if (presenter.labelLeft.isEmpty()) View.GONE else View.VISIBLE
        mRightButton.visibility = if (presenter.labelRight.isEmpty()) View.GONE else View.VISIBLE
        // The skip path bypasses clickFlow and the presenter entirely; it only advances the flow
        // by one page.
        mLeftButton.onClick {
            coordinator.flow().goTo(EWizardScreenList.PAGE_NEXT)
        }
        mRightButton.onClick {
            clickFlow()
        }
    }

    /**
     * What the page does for its right button: by default nothing; permission pages ask for their
     * permission again.
     */
    open fun clickFlow() {}

    /**
     * After super.recolorViews has run, both buttons get the same contrasted text colors and
     * unbounded ripple, the button container takes ColorNavBar, and the title and logo are tinted
     * ColorWhite.
     */
    override fun recolorViews(branding: Branding) {
        super.recolorViews(branding)
        branding.colorText(mTitle, ESetting.ColorWhite)
        branding.colorTextContrastedStateList(mLeftButton, ESetting.ColorSegControl, ESetting.ColorSelection)
        branding.rippleOnTouchUnbounded(mLeftButton, ESetting.ColorSelection)
        branding.colorTextContrastedStateList(mRightButton, ESetting.ColorSegControl, ESetting.ColorSelection)
        branding.rippleOnTouchUnbounded(mRightButton, ESetting.ColorSelection)
        branding.colorBackgroundSolid(mButtonContainer, ESetting.ColorNavBar)
        branding.colorImageView(mLogo, ESetting.ColorWhite)
    }
}
