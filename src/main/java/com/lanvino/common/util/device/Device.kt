package com.lanvino.common.util.device

import android.os.Build
import java.util.Locale

/**
 * The device the app runs on, as read from android.os.Build: its maker and the models the app
 * treats specially.
 */
class Device {

    enum class EManufacturer {
        Samsung, ZTE, Google, Other;

        companion object {
            fun fromName(name: String?): EManufacturer {
                val lower = name?.lowercase(Locale.US) ?: return Other
                return values().firstOrNull { it != Other && it.name.lowercase(Locale.US) == lower } ?: Other
            }
        }
    }

    /** Models named by the prefixes of their model strings. */
    enum class EModel(private vararg val modelPrefixes: String) {
        SamsungGalaxyTab4_80("SM-T330", "SM-T335", "SM-T337"),
        SamsungS8Plus("SM-G955"),
        SamsungS9Plus("SM-G965"),
        GooglePixel2("Pixel 2"),
        Other;

        companion object {
            fun fromModel(model: String?): EModel {
                val name = model ?: return Other
                return values().firstOrNull { m -> m.modelPrefixes.any { name.startsWith(it) } } ?: Other
            }
        }
    }

    val manufacturer: EManufacturer = EManufacturer.fromName(Build.MANUFACTURER)

    val model: EModel = EModel.fromModel(Build.MODEL)

    /** The Android release, e.g. "14". */
    val firmwareVersion: String = Build.VERSION.RELEASE ?: ""

    /** Maker and model as the device names them, e.g. "samsung SM-G965F". */
    val deviceModelVerbose: String = "${Build.MANUFACTURER} ${Build.MODEL}"
}
