/*
 * Mutable holder for onboarding results: provisioning credentials, success and wipe flags, and a
 * phone id only setAiratelPhoneId assigns.
 */
package com.lanvino.common.controller.onboarding

class OnboardingData {
    var provisioningPassword: String? = null
    var provisioningUserName: String? = null
    var isSuccess = false
    var isWipe = false

    var phoneId: String? = null
        private set

    fun setAiratelPhoneId(airatelPhoneId: String) {
        phoneId = airatelPhoneId
    }
}
