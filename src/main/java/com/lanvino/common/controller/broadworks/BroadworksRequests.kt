/*
 * Gives each BroadWorks XSI action a suspend function that moves to Dispatchers.IO, so a coroutine
 * on the main thread can await it without blocking. Each function, except the location setter,
 * builds one task from its arguments and runs execute(). The location setter calls the module's
 * own method instead. The module instance is passed to every task, which then works through it.
 */
package com.lanvino.common.controller.broadworks

import com.lanvino.common.util.Log
import com.lanvino.common.util.broadworks.`object`.BroadWorksAnywhere
import com.lanvino.common.util.broadworks.`object`.BroadWorksAnywhereLocation
import com.lanvino.common.util.broadworks.`object`.CallForwardingAlways
import com.lanvino.common.util.broadworks.`object`.CallForwardingBusy
import com.lanvino.common.util.broadworks.`object`.CallForwardingNoAnswer
import com.lanvino.common.util.broadworks.`object`.DoNotDisturb
import com.lanvino.common.util.broadworks.`object`.RemoteOffice
import com.lanvino.common.util.broadworks.`object`.SimultaneousRingPersonal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/*
 * The XSI requests BroadworksModule launches: each runs its task off the main thread, since the
 * tasks talk to the XSI server.
 */

internal suspend fun setBroadWorksAnywhereLocationRequest(
    location: BroadWorksAnywhereLocation,
    module: BroadworksModule,
    newNumber: String,
    anywhere: BroadWorksAnywhere
) = withContext(Dispatchers.IO) { module.setBroadWorksAnywhereLocationAndNotify(location, newNumber, anywhere) }

/**
 * Unlike the setter above, this takes a nullable location, so callers may pass a lookup result
 * straight through.
 */
internal suspend fun createBWBroadWorksAnywhereLocationRequest(
    location: BroadWorksAnywhereLocation?,
    module: BroadworksModule,
    anywhere: BroadWorksAnywhere
) = withContext(Dispatchers.IO) {
    // A null location only logs a warning: no task is built and nothing is sent to the server.
    if (location == null) Log.w("createBWBroadWorksAnywhereLocationRequest - no location")
    else CreateBroadWorksAnywhereLocationTask(location, module, anywhere).execute()
}

/**
 * The push functions below share one pattern: one settings object goes to its own task type, one
 * task per call. The task is not reused or queued here, so two quick calls run as two separate
 * executions.
 */
internal suspend fun pushCallForwardingAlwaysRequest(item: CallForwardingAlways, module: BroadworksModule) =
    withContext(Dispatchers.IO) { PushCallForwardingAlwaysTask(item, module).execute() }

internal suspend fun pushCallForwardingBusyRequest(item: CallForwardingBusy, module: BroadworksModule) =
    withContext(Dispatchers.IO) { PushCallForwardingBusyTask(item, module).execute() }

internal suspend fun pushCallForwardingNoAnswerRequest(item: CallForwardingNoAnswer, module: BroadworksModule) =
    withContext(Dispatchers.IO) { PushCallForwardingNoAnswerTask(item, module).execute() }

internal suspend fun pushDndRequest(item: DoNotDisturb, module: BroadworksModule) =
    withContext(Dispatchers.IO) { PushDndTask(item, module).execute() }

internal suspend fun pushRemoteOfficeRequest(item: RemoteOffice, module: BroadworksModule) =
    withContext(Dispatchers.IO) { PushRemoteOfficeTask(item, module).execute() }

internal suspend fun pushSimultaneousRingPersonalRequest(item: SimultaneousRingPersonal, module: BroadworksModule) =
    withContext(Dispatchers.IO) { PushSimultaneousRingPersonalTask(item, module).execute() }

/**
 * The phone number is passed to the task unchanged, with no check or formatting here.
 */
internal suspend fun callEnterpriseNumberRequest(phoneNumber: String, module: BroadworksModule) =
    withContext(Dispatchers.IO) { CallEnterpriseNumberTask(phoneNumber, module).execute() }
