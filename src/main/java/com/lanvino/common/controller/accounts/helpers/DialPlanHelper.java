package com.lanvino.common.controller.accounts.helpers;

import android.text.TextUtils;

import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.branding.DialPlan;
import com.lanvino.common.util.Log;

import java.util.List;
import java.util.regex.PatternSyntaxException;

/**
 * Applies an account's dial plan (EAccountSetting.DialPlans) to a number being dialed.
 */
public class DialPlanHelper {

	private DialPlanHelper() {
	}

	/**
	 * The number as the first rule whose pattern matches it makes it: the rule's remove prefix is
	 * taken off (when the number starts with it) and its add prefix put in front. A number no
	 * rule matches, or an account without rules, is returned as given.
	 */
	public static String applyDialPlan(String number, Account account) {
		if (number == null || account == null) {
			return number;
		}
		List<DialPlan> dialPlans = account.getList(EAccountSetting.DialPlans, DialPlan.class);
		if (dialPlans == null) {
			return number;
		}
		for (DialPlan dialPlan : dialPlans) {
			if (dialPlan == null || TextUtils.isEmpty(dialPlan.match)) {
				continue;
			}
			boolean matches;
			try {
				matches = number.matches(dialPlan.match);
			} catch (PatternSyntaxException e) {
				Log.w("applyDialPlan - invalid dial plan pattern: " + dialPlan.match);
				continue;
			}
			if (matches) {
				String result = number;
				if (!TextUtils.isEmpty(dialPlan.remove) && result.startsWith(dialPlan.remove)) {
					result = result.substring(dialPlan.remove.length());
				}
				if (dialPlan.add != null) {
					result = dialPlan.add + result;
				}
				return result;
			}
		}
		return number;
	}
}
