package com.lanvino.common.controller.contacts

import unnamed.SourceQuery

/**
 * The last query sent to a directory, and from which list it came.
 */
data class LastSearchQuery(val source: SourceQuery, val value: String)
