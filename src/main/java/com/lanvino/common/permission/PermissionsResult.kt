package com.lanvino.common.permission

/**
 * Android permission request result event.
 */

data class PermissionsResult(
    val permission: Permission,
    val result: Result,
) {
    /**
     * Outcome of a permission request; [granted] tells whether the outcome counts as granted.
     */
    enum class Result(val granted: Boolean) {
        /**
         * Only Granted counts as granted; both denial kinds map to false.
         */
        Granted(true),
        DeniedByUser(false),
        DeniedAutomatically(false),
    }
}
