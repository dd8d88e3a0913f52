package com.lanvino.common.controller.migrate

/**
 * What the user chose about importing from another edition of the app.
 */
enum class EImportDecision {
    UNDECIDED,
    IMPORTED,
    NOT_IMPORTED
}
