/*
 * Orientation values, with Unknown as a third value beside the two orientations.
 */
package com.lanvino.voip.composeui

enum class DeviceOrientation {
    Portrait,
    Landscape,
    Unknown
}
