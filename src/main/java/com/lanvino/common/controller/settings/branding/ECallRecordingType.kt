/*
 * Deprecated list of call recording modes with a parser that ignores case.
 */
package com.lanvino.common.controller.settings.branding

@Deprecated("not used anymore")
enum class ECallRecordingType {
    Off, On, Streams;

    companion object {

        /**
         * Returns the constant whose name equals the input without regard to case, so "streams"
         * gives Streams. Null or unknown input throws IllegalArgumentException.
         */
        fun valueOfIgnoreCase(name: String?): ECallRecordingType {
            requireNotNull(name)
            for (enumConst in ECallRecordingType.values()) {
                if (enumConst.name.equals(name, ignoreCase = true)) {
                    return enumConst
                }
            }
            throw IllegalArgumentException()
        }
    }
}
