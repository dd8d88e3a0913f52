package com.lanvino.common.controller.onboarding

import android.annotation.SuppressLint
import android.telephony.TelephonyManager
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.util.Log

/**
 * Device onboarding, for brands that turn it on (FeatureOnboarding): once the phone permission is
 * granted (the wizard's phone page), the device registers with its phone number as its phone id,
 * kept in [onboardingData] for the onboarding that provisions it.
 */
class OnboardingModule(
    private val settings: ISettingsReader<ESetting>,
    private val telephonyManager: TelephonyManager
) {
    val onboardingData = OnboardingData()

    @SuppressLint("MissingPermission", "HardwareIds")
    fun registerDevice() {
        if (!settings.getBool(ESetting.FeatureOnboarding)) {
            Log.d("registerDevice - onboarding is off")
            return
        }
        try {
            @Suppress("DEPRECATION")
            val number = telephonyManager.line1Number
            if (number.isNullOrEmpty()) {
                Log.w("registerDevice - the device tells no phone number")
                return
            }
            onboardingData.setAiratelPhoneId(number)
            Log.i("registerDevice - registered with its phone id")
        } catch (e: SecurityException) {
            Log.e("registerDevice - no permission to read the phone number: $e")
        }
    }
}
