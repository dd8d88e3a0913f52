package com.lanvino.common.uiframework.branding

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.customelements.answer.AnswerView
import com.lanvino.common.uiframework.coloring.Coloring

/**
 * The answer control on the call background colour, its labels in the call text colour.
 */
fun colorAnswerView(
    answerView: AnswerView,
    backgroundSetting: ESetting,
    textSetting: ESetting,
    settings: ISettingsReader<ESetting>,
) {
    answerView.setColors(
        Coloring.decodeColor(settings.getStr(backgroundSetting)),
        Coloring.decodeColor(settings.getStr(textSetting)),
    )
}
