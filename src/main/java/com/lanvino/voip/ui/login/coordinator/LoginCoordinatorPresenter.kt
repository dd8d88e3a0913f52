package com.lanvino.voip.ui.login.coordinator

import android.content.Intent
import android.net.Uri
import com.lanvino.common.BriaApplication
import com.lanvino.common.controller.provisioning.core.EProvisioningState
import com.lanvino.common.controller.provisioning.core.Provisioning
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.Log
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Drives the login activity from the provisioning login state: logged in moves on to the main
 * activity, a login in progress shows its progress, logged out asks for the credentials (or starts
 * the onboarding when that feature is on).
 */
class LoginCoordinatorPresenter : AbstractPresenter() {

    enum class LoginCoordinatorEvents : IPresenterEventTypeEnum {
        TRANSITION_TO_NEXT_SCREEN,
        PROMPT_FOR_CREDENTIALS,
        DISPLAY_PROGRESS,
        REQUEST_VCCS_PROMPT,
        DISPLAY_NAME_DIALOG,
        TRIGGER_ONBOARDING,
        PIN_REQUIRED_DIALOG,
        SHOW_TOAST
    }

    private val settings: Settings
        get() = BriaGraph.settings

    private val provisioning: Provisioning
        get() = BriaGraph.provisioning

    private var mLoginStateDisposable: Disposable? = null

    val isOnboardingFeature: Boolean
        get() = settings.getBool(ESetting.FeatureOnboarding)

    val isFeatureLockedRotationOnWebView: Boolean
        get() = settings.getBool(ESetting.FeatureLockedRotationOnWebView)

    val isBriaApiEnabled: Boolean
        get() = settings.getBool(ESetting.FeatureBriaApi) && settings.getBool(ESetting.BriaApiEnabled)

    val isLoggedIn: Boolean
        get() = provisioning.loginState == EProvisioningState.LoggedIn

    val isLoggedOut: Boolean
        get() = provisioning.loginState == null || provisioning.loginState == EProvisioningState.LoggedOut

    override fun onSubscribe() {
        super.onSubscribe()
        // Each later change of the login state picks the screen again.
        mLoginStateDisposable = provisioning.loginStateFlowable
            .skip(1)
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ determineFlow() }, { Log.e("loginState - $it") })
    }

    override fun onUnsubscribe() {
        mLoginStateDisposable?.dispose()
        mLoginStateDisposable = null
        super.onUnsubscribe()
    }

    /** Picks what the login activity shows for the current login state. */
    fun determineFlow() {
        when (provisioning.loginState) {
            EProvisioningState.LoggedIn -> firePresenterEvent(LoginCoordinatorEvents.TRANSITION_TO_NEXT_SCREEN)
            EProvisioningState.InProgress -> firePresenterEvent(LoginCoordinatorEvents.DISPLAY_PROGRESS)
            else ->
                if (isOnboardingFeature) firePresenterEvent(LoginCoordinatorEvents.TRIGGER_ONBOARDING, null)
                else firePresenterEvent(LoginCoordinatorEvents.PROMPT_FOR_CREDENTIALS)
        }
    }

    /** The login activity keeps an intent it was started with for after the login; nothing to do here. */
    fun handleIntent(intent: Intent): Boolean {
        Log.d("handleIntent - kept for after the login: $intent")
        return false
    }

    /** Conference links are joined from the main activity once logged in; none is joined here. */
    @JvmOverloads
    fun tryToJoinConference(uri: Uri?, displayNameConfirmed: Boolean = false, replaceActiveConference: Boolean = false): Boolean {
        Log.d("tryToJoinConference - $uri, confirmed: $displayNameConfirmed, replace: $replaceActiveConference")
        return false
    }

    fun hasActiveCall(): Boolean = BriaGraph.phoneCtrl.callCount > 0

    /** Leaves the app from the login screen. */
    fun shutDown() {
        (context as BriaApplication).die()
    }
}
