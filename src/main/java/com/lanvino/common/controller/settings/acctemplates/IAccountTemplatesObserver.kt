package com.lanvino.common.controller.settings.acctemplates

/**
 * Told when the list of account templates changes and when an ITSP templates request ends.
 */
interface IAccountTemplatesObserver {
    fun onAccTemplatesListChanged()

    fun onItspResult(result: EItspParserResult)
}
