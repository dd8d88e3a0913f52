package com.lanvino.voip.ui.main.settings.preferences

import com.lanvino.common.uiframework.presenters.AbstractPresenter

/** The call reminder delay dialog reads and stores the delay through QuickResponseHelper itself. */
class CallReminderDelayPresenter : AbstractPresenter()
