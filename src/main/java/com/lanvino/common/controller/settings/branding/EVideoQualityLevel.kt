/*
 * Defines video quality levels, each with an integer code and an active flag. Inactive levels also
 * hold the name of a level to fall back to, and mapToActive turns that name into a constant.
 * valueOfIgnoreCase finds a level from its name in any letter case, and throws for null or an
 * unknown name.
 */
package com.lanvino.common.controller.settings.branding

import com.lanvino.common.util.Utils

enum class EVideoQualityLevel {
    /**
     * Automatic's code is chosen once, when the enum class loads: 2 on a slow CPU, otherwise 3.
     */
    Automatic(false, "High", if (Utils.System.isSlowCPU()) 2 else 3),
    VeryLow(false, "Medium", 1),
    Low(false, "Medium", 2),
    Medium(true, null, 3),
    High(true, null, 4),
    VeryHigh(false, "High", 5),
    Maximum(false, "High", 6),
    Medium480p(true, "Medium", 7);
    val isActive: Boolean
    private val mMapsTo: String?
    val sdkValue: Int

    private constructor(active: Boolean, mapsTo: String?, sdkValue: Int) {
        isActive = active
        mMapsTo = mapsTo
        this.sdkValue = sdkValue //values correspond to SDK values
    }

    fun mapToActive(): EVideoQualityLevel? {
        // valueOf matches the exact case of the name, so VeryLow maps to Medium, and Automatic and
        // Maximum both map to High.
        return if (isActive) this else EVideoQualityLevel.valueOf(mMapsTo!!)
    }

    companion object {
        fun valueOfIgnoreCase(string: String?): EVideoQualityLevel {
            requireNotNull(string)
            for (value in entries)
                if (value.name.equals(string, ignoreCase = true))
                    return value
            throw IllegalArgumentException()
        }
    }

}
