/*
 * Lets presenters send toast requests through a shared flow that the view layer collects. Each
 * request carries literal text or a string resource id, along with a short or long length.
 */
package com.lanvino.common.uiframework.presenters

import androidx.annotation.Keep
import androidx.annotation.StringRes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

@Keep
abstract class AbstractKotlinPresenter : AbstractPresenter() {
	/**
	 * With no replay and three extra buffer slots, emit suspends only when three toasts are
	 * already buffered for a slow collector. Toasts emitted while nothing collects are dropped.
	 */
	private val toastMutableSharedFlow = MutableSharedFlow<ToastInfo>(extraBufferCapacity = 3)

	protected suspend fun toastShort(message: String) {
		toastMutableSharedFlow.emit(ToastInfo(ToastInfo.Length.Short, ToastInfo.Text.Literal(message)))
	}
	protected suspend fun toastShort(@StringRes message: Int) {
		toastMutableSharedFlow.emit(ToastInfo(ToastInfo.Length.Short, ToastInfo.Text.StringResource(message)))
	}
	protected suspend fun toastLong(message: String) {
		toastMutableSharedFlow.emit(ToastInfo(ToastInfo.Length.Long, ToastInfo.Text.Literal(message)))
	}
	protected suspend fun toastLong(@StringRes message: Int) {
		toastMutableSharedFlow.emit(ToastInfo(ToastInfo.Length.Long, ToastInfo.Text.StringResource(message)))
	}

	val toastFlow: Flow<ToastInfo> get() = toastMutableSharedFlow

	class ToastInfo(val length: Length, val text: Text) {
		enum class Length { Short, Long }
		sealed class Text {
			class Literal(val text: String) : Text()
			class StringResource(@StringRes val id: Int) : Text()
		}
	}

	val permissionHelper get() = mLazy.permissionHelper
}
