/*
 * Extends BriaApplication only to register, in a static initializer, the screen, receiver and
 * service classes that ModuleClassFinder.init receives as this app's module classes.
 */
package com.lanvino.voip;

import com.lanvino.common.BriaApplication;
import com.lanvino.common.modules.ModuleClassFinder;
import com.lanvino.voip.receiver.NotificationActionReceiver;
import com.lanvino.voip.service.BriaVoipService;
import com.lanvino.voip.ui.main.misc.EPhoneActivityList;
import com.lanvino.voip.ui.ptt.PttActivity;
import com.lanvino.voip.ui.shared.SplashActivity;
import com.lanvino.voip.ui.wizard.WizardActivity;

public final class BriaSmartphoneApplication extends BriaApplication {
	static {
		// Runs once when the class is loaded, before any instance exists; MAIN, CALL and LOGIN are
		// resolved through EPhoneActivityList rather than named directly.
		ModuleClassFinder.init(new ModuleClassFinder(
				SplashActivity.class,
				EPhoneActivityList.MAIN.getActivityClass(),
				EPhoneActivityList.CALL.getActivityClass(),
				EPhoneActivityList.LOGIN.getActivityClass(),
				WizardActivity.class,
				NotificationActionReceiver.class, BriaVoipService.class,
				PttActivity.class
		));
	}

}
