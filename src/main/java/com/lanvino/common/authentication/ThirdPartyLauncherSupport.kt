/*
 * Carries out login and logout requests that arrive as intents from an outside launcher, but only
 * while the feature setting is on. handleIntent picks the handler by the intent's action. Both
 * handlers defer while a call or a live conference is active, rescheduling themselves once a
 * second. Login saves the credentials to settings, starts the VoIP service and then asks
 * provisioning to log in. Logout asks provisioning to log out and then clears the saved
 * credentials.
 */
package com.lanvino.common.authentication

import android.content.Intent
import com.lanvino.common.controller.collaboration.CollaborationController
import com.lanvino.common.controller.phone.callsapi.CallsApiImpl
import com.lanvino.common.controller.provisioning.core.EProvisioningState
import com.lanvino.common.controller.provisioning.core.Provisioning
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettings
import com.lanvino.common.util.Log
import com.lanvino.common.util.ThreadExecutors
import org.threeten.bp.Duration

/**
 * The calls API and collaboration controller are passed as lambdas, so each check reads them
 * fresh; a null calls API counts as no call.
 */
class ThirdPartyLauncherSupport(
    private val settings: ISettings<ESetting>,
    private val callsApi: () -> CallsApiImpl?,
    private val collaborationController: () -> CollaborationController,
    private val startBriaVoipService: () -> Unit,
    private val provisioning: Provisioning
) {

    companion object {
        private const val USERNAME = "USERNAME"
        private const val PASSWORD = "PASSWORD"
    }

    fun handleIntent(intent: Intent) {
        // This setting gates every action; when it is off, each intent is logged and dropped.
        if (!settings.getBool(ESetting.FeatureThirdPartyLauncherSupport)) {
            Log.e("handleIntent - No feature.")
            return
        }

        Log.d("handleIntent - Intent action: ${intent.action}.")

        // Only these two exact action strings do anything; any other action, including a null one,
        // is only logged.
        when (intent.action) {
            "custom.intent.action.LOGIN" -> handleLogin(intent)
            "custom.intent.action.LOGOUT" -> handleLogout()
            else -> Log.e("handleIntent - Unknown action: ${intent.action}")
        }
    }

    private fun handleLogin(intent: Intent) {
        Log.d("handleLogin - Parsing intent.")

        val username = intent.getStringExtra(USERNAME)
        val password = intent.getStringExtra(PASSWORD)

        // A missing or empty username or password ends handling here, with no retry.
        if (username.isNullOrEmpty() || password.isNullOrEmpty()) {
            Log.e("handleLogin - No credentials.")
            return
        }

        // A current call or a live conference counts as busy, and busy sends control to the
        // delayed retry at the bottom.
        if (callsApi()?.mostImportantCall == null && !collaborationController().isConferenceLive()) {
            if (provisioning.loginState == EProvisioningState.LoggedIn) {
                // Only the username is compared, so the same user with a new password is treated
                // as already logged in.
                if (settings.getStr(ESetting.ProvisioningUsername) == username) {
                    Log.w("handleLogin - User already logged in, nothing to do.")
                    return
                }

                Log.d("handleLogin - Changing user, logging out.")
                // The checks below read loginState again after logOut, so the new login goes ahead
                // only if the state is LoggedOut by then.
                provisioning.logOut()
            }

            if (provisioning.loginState == EProvisioningState.InProgress) {
                // Waiting for the running login isn't handled here, so just notify and do nothing.
                Log.w("handleLogin - In progress. Behavior undefined.")
                return
            }

            if (provisioning.loginState == EProvisioningState.LoggedOut) {
                Log.d("handleLogin - Logging in.")

                // The credentials are saved before logIn runs, so they remain stored even if that
                // login fails.
                settings.set(ESetting.ProvisioningUsername, username)
                settings.set(ESetting.ProvisioningPassword, password)

                startBriaVoipService()

                provisioning.logIn(
                    username,
                    password,
                    settings.getStr(ESetting.ProvisioningServerUrl)
                )
            } else {
                Log.w("handleLogin - Unexpected login state: ${provisioning.loginState}.")
            }
        } else {
            Log.v("handleLogin - In conversation, postponing login.")
            // The same intent is retried every second with no limit until neither a call nor a
            // conference is active.
            ThreadExecutors.scheduleWorkWithDelay(Duration.ofSeconds(1)) { handleLogin(intent) }
        }
    }

    private fun handleLogout() {
        // Logout acts only when logged in; in any other state, including InProgress, the request
        // is logged and dropped without a retry.
        if (provisioning.loginState == EProvisioningState.LoggedIn) {
            if (callsApi()?.mostImportantCall == null && !collaborationController().isConferenceLive()) {
                Log.d("handleLogout - Logging out.")

                provisioning.logOut()

                // Clearing the saved username also means a later login for that user no longer
                // hits the "already logged in" shortcut.
                settings.set(ESetting.ProvisioningUsername, "")
                settings.set(ESetting.ProvisioningPassword, "")
            } else {
                Log.inDebug("handleLogout - In conversation, postponing logout.")
                ThreadExecutors.scheduleWorkWithDelay(Duration.ofSeconds(1)) { handleLogout() }
            }
        } else {
            Log.i("handleLogout - Login state: ${provisioning.loginState}.")
        }
    }

}
