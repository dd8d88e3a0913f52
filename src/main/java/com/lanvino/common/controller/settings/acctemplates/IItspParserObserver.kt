package com.lanvino.common.controller.settings.acctemplates

/**
 * Told how a request for the templates of an ITSP server ended.
 */
interface IItspParserObserver {
    fun onItspResult(result: EItspParserResult)
}
