package com.lanvino.common.rx

import io.reactivex.Scheduler
import io.reactivex.schedulers.TestScheduler

/**
 * The schedulers work runs on, so they can be swapped as a whole.
 */
interface SchedulerProvider {
    fun io(): Scheduler
    fun computation(): Scheduler
    fun main(): Scheduler
    fun test(): TestScheduler
}
