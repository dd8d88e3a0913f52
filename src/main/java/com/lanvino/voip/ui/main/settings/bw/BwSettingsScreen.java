/*
 * Builds the settings screen as a set of preference pages, each tied to a GUI element, a title
 * string and a preference XML resource, and wires it to BwSettingsPresenter. The presenter decides
 * which rows open a separate feature screen and supplies summary text for plain rows, while its
 * SHOW_MESSAGE_LONG events are shown as long toasts.
 */
package com.lanvino.voip.ui.main.settings.bw;

import android.text.TextUtils;

import com.lanvino.common.controller.settings.gui.EGuiElement;
import androidx.viewbinding.ViewBinding;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.PresenterEvent;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.settings.AbstractPreferenceScreen;
import com.lanvino.voip.ui.main.settings.core.CpcPreferenceFragment;

import java.util.ArrayList;
import java.util.List;

@Layout(R.layout.preference_screen)
public class BwSettingsScreen extends AbstractPreferenceScreen<BwSettingsPresenter, ViewBinding> {

    @Override
    protected List<PreferencePage> getPreferencePages() {
        // Pages are added in the order built below, with the global page first; the returned list
        // keeps that order.
        List<PreferencePage> pages = new ArrayList<>();
        // The last argument is null only for this global page; every other page passes pageGlobal
        // there.
        PreferencePage pageGlobal = new PreferencePage(EGuiElement.BroadworksGlobalScreen, R.string.tBroadWorks, R.xml.bw_settings_v2, null);
        PreferencePage pageEnterprise = new PreferencePage(EGuiElement.BroadworksEnterpriseCalls, R.string.t_enterprise_calls, R.xml.bw_settings_v2_enterprise_calls, pageGlobal);
        PreferencePage pageAccount = new PreferencePage(EGuiElement.BroadworksAccount, R.string.tAccount, R.xml.bw_settings_v2_account, pageGlobal);
        PreferencePage pageAnywhere = new PreferencePage(EGuiElement.BroadworksAnywhere, R.string.t_broadworks_anywhere, R.xml.bw_settings_v2_bw_anywhere, pageGlobal);
        PreferencePage pageForwardAlways = new PreferencePage(EGuiElement.BroadworksCallForwardAlways, R.string.t_call_forward_always, R.xml.bw_settings_v2_call_forward_always,pageGlobal);
        PreferencePage pageForwardBusy = new PreferencePage(EGuiElement.BroadworksCallForwardBusy, R.string.t_call_forward_busy, R.xml.bw_settings_v2_call_forward_busy, pageGlobal);
        PreferencePage pageForwardNoAnswer = new PreferencePage(EGuiElement.BroadworksCallForwardNoAnswer, R.string.t_call_forward_no_answer, R.xml.bw_settings_v2_call_forward_no_answer, pageGlobal);
        PreferencePage pageDoNotDisturb = new PreferencePage(EGuiElement.BroadworksDoNotDisturb, R.string.t_do_not_disturb, R.xml.bw_settings_v2_do_not_disturb, pageGlobal);
        PreferencePage pageRemoteOffice = new PreferencePage(EGuiElement.BroadworksRemoteOffice, R.string.t_remote_office, R.xml.bw_settings_v2_remote_office, pageGlobal);
        PreferencePage pageSimultaneousRing = new PreferencePage(EGuiElement.BroadworksSimultaneousRing, R.string.t_simultaneous_ring, R.xml.bw_settings_v2_simultaneous_ring, pageGlobal);
        pages.add(pageGlobal);
        pages.add(pageEnterprise);
        pages.add(pageAccount);
        pages.add(pageAnywhere);
        pages.add(pageForwardAlways);
        pages.add(pageForwardBusy);
        pages.add(pageForwardNoAnswer);
        pages.add(pageDoNotDisturb);
        pages.add(pageRemoteOffice);
        pages.add(pageSimultaneousRing);
        return pages;
    }

    @Override
    public Class<? extends BwSettingsPresenter> getPresenterClass() {
        return BwSettingsPresenter.class;
    }

    @Override
    public void onPresenterEvent(PresenterEvent event) {
        // The base class handles the event first, so events other than SHOW_MESSAGE_LONG still get
        // their default handling.
        super.onPresenterEvent(event);

        if (event.getType() == BwSettingsPresenter.Events.SHOW_MESSAGE_LONG) {
            // The event data is cast straight to String, so this event type must always carry a
            // String message.
            String msg = (String) event.getData();
            toastLong(msg);
        }
    }

    @Override
    protected boolean onPreferenceClick(CpcPreferenceFragment.PrefInfo prefInfo) {
        // Each feature row opens the screen that edits the feature.
        IScreenEnum screen = getPresenter().getFeatureScreen(prefInfo.guiElement);
        // A null screen means the row has no feature screen of its own, so the click falls through
        // to the base handling; returning true after goTo marks the click as handled.
        if (screen != null) {
            getCoordinator().flow().goTo(screen);
            return true;
        }
        return super.onPreferenceClick(prefInfo);
    }

    @Override
    protected void postProcessUpdateValue(CpcPreferenceFragment.PrefInfo prefInfo) {
        super.postProcessUpdateValue(prefInfo);
        // Only plain Preference rows get a summary from the presenter; for example, if
        // getStringValue returns "" or null, the summary set by the base class stays unchanged.
        if (prefInfo.type == CpcPreferenceFragment.EPrefType.Preference) {
            String s = getPresenter().getStringValue(prefInfo.guiElement);
            if (!TextUtils.isEmpty(s)) {
                prefInfo.preference.setSummary(s);
            }
        }
    }
}
