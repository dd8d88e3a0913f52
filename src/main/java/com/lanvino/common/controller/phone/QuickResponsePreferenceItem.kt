package com.lanvino.common.controller.phone

import java.io.Serializable

/**
 * One quick response text (sent when declining a call with a message), and whether it came from
 * provisioning.
 */
data class QuickResponsePreferenceItem(
    val text: String,
    val provisionable: Boolean
) : Serializable
