package com.lanvino.voip.ui.login.screens

import com.lanvino.common.controller.provisioning.core.EProvisioningState
import com.lanvino.common.controller.provisioning.core.IProvisioningObserver
import com.lanvino.common.controller.provisioning.core.Provisioning
import com.lanvino.common.controller.provisioning.core.ProvisioningError
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.voip.R

/**
 * The provisioning login: the user's name, password and the provisioning server (a setting,
 * remembered between logins) go to Provisioning.logIn; its errors and progress go to the screen.
 */
class LoginScreenPresenter : AbstractPresenter() {

    enum class Events : IPresenterEventTypeEnum {
        /** The login is running or ended; the screen shows or hides its progress. */
        STATE_CHANGED,
        /** The login failed; the data is the text to show. */
        LOGIN_FAILED
    }

    private val provisioning: Provisioning
        get() = BriaGraph.provisioning

    private val mObserver = object : IProvisioningObserver {
        override fun onProvisioningStateChanged() {
            firePresenterEvent(Events.STATE_CHANGED)
        }

        override fun onProvisioningError(error: ProvisioningError) {
            firePresenterEvent(Events.LOGIN_FAILED, error.message?.takeIf { it.isNotEmpty() } ?: getString(R.string.tLoginFailed))
        }
    }

    val username: String
        get() = BriaGraph.settings.getStr(ESetting.ProvisioningUsername) ?: ""

    val serverUrl: String
        get() = BriaGraph.settings.getStr(ESetting.ProvisioningServerUrl) ?: ""

    val isInProgress: Boolean
        get() = provisioning.loginState == EProvisioningState.InProgress

    override fun onSubscribe() {
        super.onSubscribe()
        provisioning.attachObserver(mObserver)
    }

    override fun onUnsubscribe() {
        provisioning.detachObserver(mObserver)
        super.onUnsubscribe()
    }

    /** Starts the login; false (and nothing sent) while a field is empty. */
    fun logIn(username: String, password: String, serverUrl: String): Boolean {
        if (username.isBlank() || password.isBlank() || serverUrl.isBlank()) {
            firePresenterEvent(Events.LOGIN_FAILED, getString(R.string.tLoginFieldsRequired))
            return false
        }
        provisioning.logIn(username, password, serverUrl, BriaGraph.settings.getBool(ESetting.ProvisioningRememberLogin))
        firePresenterEvent(Events.STATE_CHANGED)
        return true
    }
}
