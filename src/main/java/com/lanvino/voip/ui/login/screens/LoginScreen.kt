/*
 * Shows the login form, prefilled with the stored user name and server, and passes the typed
 * values to the presenter when the button is tapped. While subscribed, between onStart and onStop,
 * presenter events switch a progress indicator and the button on or off. A failed login also shows
 * the error text that comes with the event.
 */
package com.lanvino.voip.ui.login.screens

import android.os.Bundle
import android.view.LayoutInflater
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.databinding.LoginScreenBinding

/**
 * Asks for the provisioning login: user name, password and the provisioning server.
 */
class LoginScreen : AbstractScreen<LoginScreenPresenter, LoginScreenBinding>() {

	override fun getPresenterClass(): Class<out LoginScreenPresenter> = LoginScreenPresenter::class.java

	override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): LoginScreenBinding = LoginScreenBinding.inflate(inflater)

	override fun getTitle(): String = ""

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Filled only when empty, so text already in a field is not overwritten by the stored
		// value.
		if (binding.loginUsername.text.isNullOrEmpty()) binding.loginUsername.setText(presenter.username)
		if (binding.loginServer.text.isNullOrEmpty()) binding.loginServer.setText(presenter.serverUrl)
		binding.loginButton.onClick {
			hideKeyboard()
			// The presenter checks for blank fields itself and answers with LOGIN_FAILED.
			presenter.logIn(binding.loginUsername.text.toString(), binding.loginPassword.text.toString(), binding.loginServer.text.toString())
		}
	}

	override fun onStart(savedInstanceState: Bundle?) {
		super.onStart(savedInstanceState)
		presenter.subscribe(this)
		// Syncs the form with the current login state, because events fired while unsubscribed
		// were never received.
		showProgress()
	}

	override fun onStop(finishing: Boolean) {
		presenter.unsubscribe(this)
		super.onStop(finishing)
	}

	override fun onPresenterEvent(event: PresenterEvent) {
		when (event.type) {
			LoginScreenPresenter.Events.STATE_CHANGED -> showProgress()
			LoginScreenPresenter.Events.LOGIN_FAILED -> {
				// Progress is refreshed first because it hides the error while a login runs. The
				// new error is shown afterwards so it stays visible.
				showProgress()
				binding.loginError.text = event.data as String
				binding.loginError.setVisible(true)
			}
			else -> super.onPresenterEvent(event)
		}
	}

	private fun showProgress() {
		val inProgress = presenter.isInProgress
		binding.loginProgress.setVisible(inProgress)
		binding.loginButton.isEnabled = !inProgress
		// The error is hidden only when a login starts. When a login ends, the last error stays on
		// screen.
		if (inProgress) binding.loginError.setVisible(false)
	}
}
