/*
 * Success or Failure of an Itsp refresh, optionally carrying details.
 */
package com.lanvino.common.controller.settings.acctemplates

enum class EItspParserResult {
    Success, Failure;

    /**
     * Each enum constant is a single shared instance, so details set on it stay until they are
     * overwritten.
     */
    var moreDetails: Any? = null
        /**
         * Renaming the JVM setter avoids a signature clash with setMoreDetails below.
         */
        @JvmName("assignMoreDetails") set

    fun setMoreDetails(details: Any?) { moreDetails = details }
}
