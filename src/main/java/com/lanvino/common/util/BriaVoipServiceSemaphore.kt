/*
 * Holds whether the VoIP service exists. New subscribers see false until it is set.
 */
package com.lanvino.common.util

import io.reactivex.processors.BehaviorProcessor

object BriaVoipServiceSemaphore {
    val serviceExists = BehaviorProcessor.createDefault(false)
}
