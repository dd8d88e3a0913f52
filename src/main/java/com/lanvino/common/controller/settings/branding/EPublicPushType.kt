/*
 * Maps each push mode to its restApiName, e.g. DualPersistent to "Continuous"; parsing ignores
 * case but matches constant names, not restApiName.
 */
package com.lanvino.common.controller.settings.branding

enum class EPublicPushType(val restApiName: String) {
    DualAlternate("Standard"),
    SingleAlternate("SingleDeviceEmulation"),
    DualPersistent("Continuous"),
    SingleTakeover("SingleDeviceTakeover");

    companion object {
        fun valueOfIgnoreCase(name: String?):EPublicPushType{
            requireNotNull(name)
            return values().firstOrNull {it.name.equals(name, ignoreCase = true)} ?: throw IllegalArgumentException()
        }
    }
}
