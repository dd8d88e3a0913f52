package com.lanvino.voip.ui.wizard.misc

/**
 * One row of the wizard's central dialog: a permission page still to come, with its icon, title
 * and the reason it is asked for.
 */
data class WizardCentralItem(
    val icon: Int,
    val title: String,
    val description: String
)
