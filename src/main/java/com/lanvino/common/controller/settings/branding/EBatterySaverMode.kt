package com.lanvino.common.controller.settings.branding

enum class EBatterySaverMode {
    Always,
    MobileNetwork,
    Never;

    companion object {

        /**
         * This method works the same as valueOf but it returns the enum type corresponding to a
         * string ignoring its case.
         * @param str the given string
         * @return an instance of EBatterySaverMode
         * @throws IllegalArgumentException if no enum type equals the given string
         */
        fun valueOfIgnoreCase(str: String?): EBatterySaverMode {
            // requireNotNull also throws IllegalArgumentException, so null and unknown names fail
            // the same way. For example, "mobilenetwork" yields MobileNetwork.
            return requireNotNull(str).run {

                values()
                        .firstOrNull { it.name.equals(str, true) }
                        ?: throw IllegalArgumentException()
            }
        }
    }
}
