/*
 * Runs an action at once when every needed permission is granted. Otherwise it stores the action
 * with the request code and asks for the permissions through the injected callback.
 * handlePermissionResult later runs the stored granted or denied action when the result's request
 * code matches.
 */
package com.lanvino.common.uiframework.presenters

import androidx.annotation.Keep
import com.lanvino.common.permission.PermissionChecker

class AbstractPresenterPermissionHelper @Keep constructor(
	private val permissionChecker: PermissionChecker,
	private val requestPermissions: (
		permissions: Set<String>,
		requestCode: Int,
		explanation: String,
	) -> Unit
) {
	/**
	 * Only one pending request is held, and a newer request replaces it before any result for the
	 * older one arrives.
	 */
	private var mContinuation: Holder? = null

	@Keep
	fun executeDependingOnPermission(
		neededPermission: String,
		whenGranted: () -> Unit,
		whenDenied: (() -> Unit)?,
		requestCode: Int,
		explanation: String,
	) = executeDependingOnMultiplePermissions(setOf(neededPermission), whenGranted, whenDenied, requestCode, explanation)

	/**
	 * Some use cases require requesting not one but several permissions at once.
	 */
	@Keep
	fun executeDependingOnMultiplePermissions(
		neededPermissions: Set<String>,
		whenAllGranted: () -> Unit,
		whenSomeDenied: (() -> Unit)?,
		requestCode: Int,
		explanation: String,
	) {
		if (neededPermissions.map { permissionChecker.isPermissionGranted(it) }.all { it }) {
			whenAllGranted()
		} else {
			mContinuation = Holder(requestCode, whenAllGranted, whenSomeDenied)
			requestPermissions(neededPermissions, requestCode, explanation)
		}
	}

	@Keep
	fun handlePermissionResult(requestCode: Int, allGranted: Boolean) {
		if (mContinuation?.requestCode == requestCode) {
			if (allGranted) {
				mContinuation?.whenAllGranted?.invoke()
			} else {
				// When whenSomeDenied is null, a denial does nothing.
				mContinuation?.whenSomeDenied?.invoke()
			}
		}
	}

	private data class Holder(val requestCode: Int, val whenAllGranted: () -> Unit, val whenSomeDenied: (() -> Unit)?)
}
