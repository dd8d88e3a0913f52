/*
 * Models three states for a GUI element, each defined by a hidden flag and a read-only flag.
 * Values can be built from those flags, from a full name or from a first letter. assignVisibility
 * turns a state into the visibility and enabled state of an Android View.
 */
package com.lanvino.common.controller.settings.branding

import android.view.View

enum class EGuiVisibility constructor(val hidden: Boolean, val readonly: Boolean) {
    Enabled(false, false), Readonly(false, true), Hidden(true, false);

    companion object {

        /**
         * The hidden flag takes priority, so get(true, true) gives Hidden, whose readonly flag is
         * false.
         */
        fun get(hidden: Boolean, readonly: Boolean): EGuiVisibility {
            if (hidden) return Hidden
            return if (readonly) Readonly else Enabled
        }

        @Throws(IllegalArgumentException::class)
        @JvmStatic
        fun getValue(value: String?): EGuiVisibility {
            require(!value.isNullOrEmpty())
            // Only the first character is read, and it is compared with case: "Ro" gives Readonly,
            // "enabled" throws, and null or empty input fails the require with
            // IllegalArgumentException.
            when (value[0]) {
                'E' -> return Enabled
                'R' -> return Readonly
                'H' -> return Hidden
                else -> throw IllegalArgumentException()
            }
        }

        fun valueOfIgnoreCase(name: String?): EGuiVisibility {
            requireNotNull(name)
            for (enumConst in values()) {
                if (enumConst.name.equals(name, ignoreCase = true)) {
                    return enumConst
                }
            }
            throw IllegalArgumentException()
        }

        /**
         * Every call sets both properties, so a view hidden earlier becomes visible again when it
         * is assigned Enabled or Readonly. Hidden sets the view to GONE but leaves it enabled.
         */
        fun assignVisibility(view: View, guiVisibility: EGuiVisibility) {
            var visibility = View.VISIBLE
            var isEnabled = true
            when (guiVisibility) {
                EGuiVisibility.Enabled -> {
                }

                EGuiVisibility.Readonly -> isEnabled = false
                EGuiVisibility.Hidden -> visibility = View.GONE
            }

            view.visibility = visibility
            view.isEnabled = isEnabled
        }
    }

}
