/*
 * A no-op function object, usable wherever a (Unit) -> Unit callback is required.
 */
package com.lanvino.common.controller.broadworks

// Ignores the result.
internal object FetchBWServiceManagementCallback: (Unit) -> Unit {
    override fun invoke(unit: Unit) {
    }
}
