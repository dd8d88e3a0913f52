/*
 * Shows a Wi-Fi warning from the wifi_warning_dialog layout, backed by WiFiWarningPresenter. On
 * start the description text is replaced with its branded form. OK closes the holder dialog only
 * when the screen sits inside one, and the don't-ask-again control passes its checked state to the
 * presenter.
 */
package com.lanvino.voip.ui.call.screens;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.InjectView;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.PresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.util.LocalString;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.call.presenters.WiFiWarningPresenter;

@Layout(R.layout.wifi_warning_dialog)
public class WiFiWarningScreen extends AbstractScreen<WiFiWarningPresenter, ViewBinding> {

    @Clickable
    @InjectView(R.id.btn_ok)
    private TextView mBtnOk;

    @Clickable
    @InjectView(R.id.dont_ask_again)
    private TextView mDontAskCheckBox;

    @InjectView(R.id.txt_description)
    private TextView mDescription;

    @Override
    public String getTitle() {
        return "WiFi Warning";
    }

    @Override
    public Class<? extends WiFiWarningPresenter> getPresenterClass() {
        return WiFiWarningPresenter.class;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                // Outside a dialog, an OK click does nothing beyond the base class handling.
                if(isInsideDialog())
                {
                    dismissScreenHolderDialog();
                }
                break;
            case R.id.dont_ask_again:
                CheckBox checkBox = ((CheckBox) v);
                // Called on every toggle, so unchecking again stores the warning as shown once
                // more.
                getPresenter().dontShowDialogAgain(checkBox.isChecked());
                break;
        }
    }

    @Override
    public void onStart(Bundle b) {
        super.onStart(b);
        // The text loaded from the layout is passed through LocalString branding before display.
        String newDescription =LocalString.getBrandedString(getActivity(), mDescription.getText().toString());
        mDescription.setText(newDescription);
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
    }

    @Override
    public void onRestoreState(Bundle inState) {
        super.onRestoreState(inState);
    }

    @Override
    public void onStop(boolean finishing) {
        super.onStop(finishing);
    }

    @Override
    public void onPresenterEvent(PresenterEvent event) {
    }
}
