package com.lanvino.voip.ui.main.settings.webview

import androidx.annotation.DrawableRes
import com.yalantis.ucrop.UCrop

/**
 * ucrop 2.2.0, the newest release on Maven Central, has no option for the crop button's icon;
 * the icon is put in the options under the key later releases read, and 2.2.0 shows its own.
 */
internal fun UCrop.Options.setToolbarCropDrawable(@DrawableRes drawable: Int) {
    optionBundle.putInt("com.yalantis.ucrop.UcropToolbarCropDrawable", drawable)
}
