package com.lanvino.common.controller.settings.branding

@Deprecated("Call intercept feature has been removed.")
enum class EInterceptType {
    Never, Ask, Always;

    companion object {
        /**
         * This method works the same as valueOf but it returns the enum type corresponding to a
         * string ignoring its case.
         * @param str the given string
         * @return an instance of EInterceptType
         * @throws IllegalArgumentException if no enum type equals the given string
         */
        fun valueOfIgnoreCase(str: String?): EInterceptType {
            // A null string and an unmatched name both end in IllegalArgumentException. Matching
            // ignores case, so "ASK" yields Ask.
            return requireNotNull(str).run {
                values()
                        .firstOrNull { it.name.equals(str, true) }
                        ?: throw IllegalArgumentException()
            }
        }
    }
}
