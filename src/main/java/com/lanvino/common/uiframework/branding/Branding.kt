/*
 * Wraps this package's top-level branding functions behind one object that holds the settings
 * reader and the Coloring instance, so callers pass only a view and the ESetting to use. Each
 * method forwards to a package function, adding the stored settings and, where needed, coloring.
 * The colour getters at the end read their setting each time they are accessed, decode the string
 * with Coloring.decodeColor and wrap the result in PackedColor. Nothing is cached.
 */
package com.lanvino.common.uiframework.branding

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.customelements.answer.AnswerView
import com.lanvino.common.customelements.internal.views.buttons.DialerButton
import com.lanvino.common.customelements.internal.views.tabs.TabsLayout
import com.lanvino.common.ui.PackedColor
import com.lanvino.common.uiframework.coloring.Coloring
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout

class Branding(private val settings: ISettingsReader<ESetting>, private val coloring: Coloring) {

    /**
     * The extra settings argument makes Kotlin resolve this call to the package-level function
     * rather than to this member. Dropping that argument would make the method call itself without
     * end. The same holds for every forwarder below.
     */
    fun colorText(textView: TextView, colorSetting: ESetting) = colorText(textView, colorSetting, settings)

    fun colorTextContrasted(textView: TextView, colorSetting: ESetting) = colorTextContrasted(textView, colorSetting, settings)

    fun colorImageView(imageView: ImageView, colorSetting: ESetting) = colorImageView(imageView, colorSetting, settings, coloring)

    fun colorBackgroundDrawable(view: View, colorSetting: ESetting) = colorBackgroundDrawable(view, colorSetting, settings)

    fun colorBackgroundSolid(view: View, colorSetting: ESetting) = colorBackgroundSolid(view, colorSetting, settings)

    fun colorProgressBar(progressBar: ProgressBar, colorSetting: ESetting) = colorProgressBar(progressBar, colorSetting, settings)

    fun colorSeekBar(seekBar: SeekBar, colorSetting: ESetting) = colorSeekBar(seekBar, colorSetting, settings)

    fun colorTabLayout(tabLayout: TabLayout) = colorTabLayout(tabLayout, settings)

    /**
     * Only the background setting comes from the caller. The call text colour is always
     * ESetting.ColorCallText.
     */
    fun colorAnswerView(callScreenAnswerView: AnswerView, colorCallBackground: ESetting) = colorAnswerView(callScreenAnswerView, colorCallBackground, ESetting.ColorCallText, settings)

    fun rippleOnTouchBounded(view: View, color: ESetting) = rippleOnTouchBounded(view, color, settings)

    fun rippleOnTouchUnbounded(view: View, color: ESetting) = rippleOnTouchUnbounded(view, color, settings)

    /**
     * shouldShowSmallerRipple is passed through unchanged to the package function.
     */
    fun rippleOnTouchUnboundedDialer(view: View, color: ESetting, shouldShowSmallerRipple: Boolean) = rippleOnTouchUnboundedDialer(view, color, settings, shouldShowSmallerRipple)

    fun colorImageViewWithContrastTintWhenClicked(imageView: ImageView, normalTintSetting: ESetting, backgroundOnTouchSetting: ESetting) = colorImageViewWithContrastTintWhenClicked(imageView, normalTintSetting, backgroundOnTouchSetting, settings, coloring)

    fun colorImageViewWithContrastTintBothForNormalAndClicked(imageView: ImageView, normalTintSetting: ESetting, backgroundOnTouchSetting: ESetting) = colorImageViewWithContrastTintBothForNormalAndClicked(imageView, normalTintSetting, backgroundOnTouchSetting, settings, coloring)

    /**
     * The member name differs from the function it calls, colorSendMessageImageButton.
     */
    fun colorSendMessageImageViewButton(imageView: ImageView, normalTintSetting: ESetting, backgroundOnTouchSetting: ESetting) = colorSendMessageImageButton(imageView, normalTintSetting, backgroundOnTouchSetting, settings, coloring)
    fun colorFloatingActionButton(fab: FloatingActionButton, colorSetting: ESetting) = colorFloatingActionButton(fab, colorSetting, settings)

    fun colorTabsLayout(tabsLayout: TabsLayout) = colorTabsLayout(tabsLayout, settings)
    /**
     * Unlike the others, this caller chooses no colour settings. The called function always reads
     * ColorPhoneText and ColorPhoneSelection. shouldShowSmallerRipple defaults to false.
     */
    fun colorDialerButton(button: DialerButton, shouldShowSmallerRipple: Boolean = false) = colorDialerButton(button, settings, shouldShowSmallerRipple)

    fun colorTextContrastedStateList(view: TextView, normalColorSetting: ESetting, backgroundOnTouchSetting: ESetting) = colorTextContrastedStateList(view, normalColorSetting, backgroundOnTouchSetting, settings)

    fun colorDtmfButton(viewGroup: ViewGroup) = colorDtmfButton(viewGroup, settings)

    fun colorLogoContrasted(imageView: ImageView, normalColor: ESetting, touchedColor: ESetting) = colorLogoContrasted(imageView, normalColor, touchedColor, settings, coloring)
    fun colorLoginButton(button: Button, backgroundColorSetting: ESetting) = colorLoginButton(button, backgroundColorSetting, settings)

    fun colorLogo(imageView: ImageView, colorSetting: ESetting) = colorLogo(imageView, colorSetting, settings, coloring)
    fun colorCompoundDrawables(textView: TextView, colorSetting: ESetting) = colorCompoundDrawables(textView, colorSetting, settings)

    /**
     * ColorBrandTint is read and decoded again on every access, so a changed setting shows up on
     * the next read.
     */
    val colorBrandTint
        get() = PackedColor(Coloring.decodeColor(settings.getStr(ESetting.ColorBrandTint)))

    val selectionColor get() = PackedColor(Coloring.decodeColor(settings.getStr(ESetting.ColorSelection)))

    val selectionColorTransparent get() = PackedColor(Coloring.decodeColor(settings.getStr(ESetting.ColorSelectionTransparent)))
    val toolbarBackColor
        get() = PackedColor(Coloring.decodeColor(settings.getStr(ESetting.ColorNavBar)))
    /**
     * Derived from toolbarBackColor, so each access re-reads ColorNavBar and returns Coloring's
     * contrast colour for that bar colour.
     */
    val toolbarForeColor get() = PackedColor(Coloring.getContrastColor(toolbarBackColor.value))
}
