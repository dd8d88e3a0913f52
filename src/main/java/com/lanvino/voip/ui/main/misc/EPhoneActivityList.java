/*
 * Maps each named screen of the phone app to the activity class that implements it, so framework
 * code that takes an IActivityEnum can identify or launch a screen by its constant.
 */
package com.lanvino.voip.ui.main.misc;

import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.common.uiframework.activities.IActivityEnum;
import com.lanvino.voip.ui.call.CallActivity;
import com.lanvino.voip.ui.login.LoginActivity;
import com.lanvino.voip.ui.main.MainActivity;
import com.lanvino.voip.ui.wizard.WizardActivity;

public enum EPhoneActivityList implements IActivityEnum {

    MAIN(MainActivity.class),
    LOGIN(LoginActivity.class),
    CALL(CallActivity.class),
    WIZARD(WizardActivity.class),
    ;

    /**
     * Set once by the constructor; getActivityClass returns it unchanged.
     */
    private Class<? extends AbstractActivity> mClass;

    private EPhoneActivityList(Class<? extends AbstractActivity> activityClass) {
        this.mClass = activityClass;
    }

    @Override
    public Class<? extends AbstractActivity> getActivityClass() {
        return mClass;
    }
}
