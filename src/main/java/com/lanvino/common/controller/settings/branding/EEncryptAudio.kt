/*
 * Lists the audio encryption modes and parses them from text, ignoring case.
 */
package com.lanvino.common.controller.settings.branding

/**
 * 'Optionally' and 'BestEffort' are not honoured: when either is configured,
 * 'Never' is used instead.
 */
enum class EEncryptAudio {
    Never, Optionally, Always, BestEffort;

    companion object {
        fun valueOfIgnoreCase(name: String?): EEncryptAudio {
            requireNotNull(name)
            // This check runs before the scan, so inputs such as "optionally" or "BESTEFFORT"
            // return Never. The loop therefore only ever yields Never or Always.
            if (name.equals("Optionally", ignoreCase = true) ||
                    name.equals("BestEffort", ignoreCase = true)) {
                return Never
            }

            for (enumConst in EEncryptAudio.values()) {
                if (enumConst.name.equals(name, ignoreCase = true)) {
                    return enumConst
                }
            }
            throw IllegalArgumentException()
        }
    }
}
