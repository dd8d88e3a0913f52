package com.lanvino.voip.ui.main.dialer

/**
 * Presenter of the airtime-sharing dialer. The balance shown in its action bar comes straight from
 * BriaGraph.accountBalanceModule in the screen, so dialling works exactly as in the plain dialer.
 */
open class AirtimeSharingDialerPresenter : DialerPresenter()
