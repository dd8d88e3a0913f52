package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.singleusercallhistory

import com.lanvino.voip.composeui.accessories.UiStatesResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

/** Loading first, then each value as a success; a failure ends it as an error with its message. */
fun <T> Flow<T>.mapStatesRes(): Flow<UiStatesResult<T>> =
    map { UiStatesResult.success(it) }
        .onStart { emit(UiStatesResult.loading(null)) }
        .catch { emit(UiStatesResult.error(it.message ?: it.toString())) }
