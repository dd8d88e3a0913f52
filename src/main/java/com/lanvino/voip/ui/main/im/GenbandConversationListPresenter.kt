package com.lanvino.voip.ui.main.im

/**
 * The conversation list of Genband accounts; new conversations start from the friend picker.
 */
class GenbandConversationListPresenter : ConversationListPresenter()
