/*
 * Sends each provisioning event to every attached observer through a SyncObservableDelegate.
 * Because it implements IProvisioningObserver itself, one instance can be passed wherever a single
 * observer is expected.
 */
package com.lanvino.common.controller.provisioning.core

import com.lanvino.common.util.SyncObservableDelegate

/**
 * The attached provisioning observers; each event goes to all of them.
 */
class ProvisioningObservers : IProvisioningObserver {
    private val observers = SyncObservableDelegate<IProvisioningObserver>()

    fun attachObserver(observer: IProvisioningObserver) = observers.attachObserver(observer)

    fun detachObserver(observer: IProvisioningObserver) = observers.detachObserver(observer)

    override fun onProvisioningStateChanged() = observers.notifyObservers { it.onProvisioningStateChanged() }

    override fun onProvisioningError(error: ProvisioningError) = observers.notifyObservers { it.onProvisioningError(error) }
}
