/*
 * Routes notification service events to provisioning actions. An event type string is mapped to an
 * EventType. Only provisioning events are acted on: their JSON payload is parsed into a Command,
 * and Refresh or Logout then triggers a provisioning refresh or logout. Both actions wait while a
 * call or live conference is in progress, rescheduling themselves every second until neither is
 * active. processingLogout is the state shared with callers while a logout is waiting.
 */
package com.lanvino.common.sns

import com.lanvino.common.controller.collaboration.CollaborationController
import com.lanvino.common.controller.phone.callsapi.CallsApiImpl
import com.lanvino.common.controller.provisioning.core.Provisioning
import com.lanvino.common.kotlin.ensure
import com.lanvino.common.util.Log
import com.lanvino.common.util.ThreadExecutors
import org.json.JSONObject
import org.threeten.bp.Duration

class SnsCommandHandler(
        private val callsApi: () -> CallsApiImpl?,
        private val collaborationController: CollaborationController,
                private val provisioning: Provisioning
) {

  /**
   * Set true when a logout command arrives and stays true through every deferred retry, until
   * provisioning.logOut() has run.
   */
  var processingLogout: Boolean = false

  fun handleNotification(eventTypeString: String, eventData: String) {
    com.lanvino.common.kotlin.ensure exhaustive when (EventType.fromSdkValue(eventTypeString)) {
      EventType.ServiceMessage -> Log.w("handleNotification - got service message, don't know what to do with it.")
      EventType.Provisioning -> handleProvisioningNotification(eventData)
      EventType.Unknown -> Log.w("handleNotification - got Unknown.")
    }
  }

  private fun handleProvisioningNotification(eventData: String) {
    handleProvisioningNotification(Command.parseJson(eventData))
  }

  /**
   * Error and Unknown are only logged, so a malformed payload or an unrecognised command changes
   * no state.
   */
  fun handleProvisioningNotification(command: Command) {
    com.lanvino.common.kotlin.ensure exhaustive when (command) {
      Command.Error -> Log.e("handleProvisioningNotification - got an error.")
      Command.Unknown -> Log.w("handleProvisioningNotification - got an unknown command.")
      Command.Refresh -> reprovision()
      Command.Logout -> logout()
    }
  }

  private fun logout() {
    processingLogout = true;
    // The busy check has no retry limit, so a call that never ends keeps the logout rescheduling
    // once a second indefinitely.
    if (callsApi()?.mostImportantCall == null && !collaborationController.isConferenceLive) {
      // nothing is going on, can logout
      Log.d("logout - executing provisioning logout.")
      provisioning.logOut()
      processingLogout = false
    } else {
      // ongoing call, do nothing postpone this task
      Log.v("logout - call in progress, postponing logout.")
      ThreadExecutors.scheduleWorkWithDelay(Duration.ofSeconds(1)) { logout() }
    }
  }

  private fun reprovision() {
    if (callsApi()?.mostImportantCall == null && !collaborationController.isConferenceLive) {
      // nothing is going on, can reprovision
      Log.d("reprovision - executing provisioning refresh.")
      provisioning.triggerRefresh()
    } else {
      // ongoing call, do nothing postpone this task
      Log.v("reprovision - call in progress, postponing reprovision.")
      ThreadExecutors.scheduleWorkWithDelay(Duration.ofSeconds(1)) { reprovision() }
    }
  }

  enum class Command {
    Error,
    Unknown,
    Refresh,
    Logout;

    companion object {

      /**
       * For example, {"cmd":"refresh"} gives Refresh. Invalid JSON or a missing "cmd" key makes
       * getString throw, which gives Error. {"cmd":"REFRESH"} gives Unknown because the match is
       * case-sensitive.
       */
      fun parseJson(jsonString: String): Command {
        val result: String
        try {
          result = JSONObject(jsonString).getString("cmd")
        } catch (e: Exception) {
          Log.e("parseJson - exception", e)
          return Error
        }

        when (result) {
          "refresh" -> return Refresh
          "logout" -> return Logout
          else -> return Unknown
        }
      }
    }
  }

  private enum class EventType {
    Unknown,
    ServiceMessage,
    Provisioning;

    companion object {

      /**
       * "UNK" maps to Unknown quietly. Any other unrecognised string also becomes Unknown, but is
       * logged as an error.
       */
      fun fromSdkValue(s: String): EventType {
        when (s) {
          "CSM" -> return ServiceMessage
          "PROV" -> return Provisioning
          "UNK" -> return Unknown
        }
        Log.e("fromSdkValue - unknown value: " + s)
        return Unknown
      }
    }
  }
}
