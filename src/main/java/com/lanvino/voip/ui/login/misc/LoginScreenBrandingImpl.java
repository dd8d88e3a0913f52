/*
 * Login-screen branding that hands its context and settings reader to the base class and whose
 * brand method maps each screen enum to itself.
 */
package com.lanvino.voip.ui.login.misc;

import android.content.Context;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsReader;
import com.lanvino.common.uiframework.screens.AbstractScreenBranding;
import com.lanvino.common.uiframework.screens.IScreenEnum;

public class LoginScreenBrandingImpl extends AbstractScreenBranding
{
    public LoginScreenBrandingImpl(Context context, ISettingsReader<ESetting> settings) {
        super(context, settings);
    }

    @Override
    public IScreenEnum brand(IScreenEnum screenEnum) {
        return screenEnum;
    }
}
