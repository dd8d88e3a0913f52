package com.lanvino.common.controller.collaboration.rx.api

import com.rendator.sdk.SipVccsAccountApi.CrackVCCSURLResult
import com.rendator.sdk.pb.VccsAccount.VccsAccountSettings
import com.rendator.sdk.pb.VccsAccount.VccsAccountStateChangedEvent
import io.reactivex.Observable

/**
 * VCCS accounts of the SDK as streams of their state changes. Ids are SDK account handles.
 */
interface CollabAccountsSdkApi {

    fun createAccount(): Int

    fun enableAccount(id: Int, immediate: Boolean): Observable<VccsAccountStateChangedEvent>

    fun disableAccount(id: Int, immediate: Boolean): Observable<VccsAccountStateChangedEvent>

    fun observeAccounts(): Observable<VccsAccountStateChangedEvent>

    fun updateAccount(id: Int, settings: VccsAccountSettings): Boolean

    fun deleteAccount(id: Int): Boolean

    fun parseUrl(url: String): CrackVCCSURLResult?
}
