package com.lanvino.common.controller.im.chatroom

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Build color from string
 */
internal object ChatRoomColorBuilder {


    /**
     * CIELAB constants: t0 = 4/29, t1 = 6/29, t2 = 3·(6/29)²; Xn, Yn, Zn are the D65 reference
     * white.
     */
    private const val t0 = 0.137931034
    private const val t1 = 0.206896552
    private const val t2 = 0.12841855
    private const val Xn = 0.95047
    private const val Yn = 1.00000
    private const val Zn = 1.08883

    /**
     * Get string's hash code
     *
     * @param str: string the given string
     * @return hashCode calc hash code
     */
    private fun getHashCode(str: String): Int {
        var hashCode = 0

        for (char in str.toByteArray()) {
            // (h shl 5) - h is h·31, and Int overflow wraps silently. Bytes are signed, so
            // non-ASCII UTF-8 bytes add negative values. E.g. "ab" gives 97·31 + 98 = 3105.
            hashCode = char + ((hashCode shl 5) - hashCode)
        }
        return hashCode
    }

    /**
     * Get number in range from string sing
     *
     * @param str    Origin string
     * @param from   Range start
     * @param to     Range end
     * @return Number Number in defined range
     */
    private fun getIntInRangeFromHash(str: String, from: Int, to: Int): Double {
        // Scales |hash| / Int.MAX_VALUE by the range width to - from + 1. E.g. a ratio of 0.5 with
        // 60..80 gives floor(10.5) + 60 = 70.
        return floor(abs(getHashCode(str)).toDouble() / 0x7fffffff * (to - from + 1)) + from
    }

    /**
     * Calculate color from LCH color format
     *
     * @param str: String string
     * @returns number color in RGB format, 0xAARRGGBB
     */
    fun getColorFromString(str: String): Int {
        // The distinct suffixes give lightness, chroma and hue separate hashes. The same string
        // always yields the same color.
        return lch2Rgb(
            getIntInRangeFromHash(str + "lumina", 60, 80),
            getIntInRangeFromHash(str + "saturm", 30, 80),
            getIntInRangeFromHash(str + "hubris", 0, 360)
        )
    }

    /**
     * Calculates RGB color from LCH
     * @param (lum, sat, hub) l: Double, c: Double, h: Double
     * @returns Int color in 0xAARRGGBB format
     */
    private fun lch2Rgb(l: Double, c: Double, h: Double): Int {
        with(lab2Rgb(lch2Lab(Triple(l, c, h)))) {
            // Alpha is always 0xff. Channels are clamped to 0..255 beforehand, so the shifted
            // bytes never overlap.
            return 0xff.shl(24) or   // A
                    first.roundToInt().shl(16) or   // R
                    second.roundToInt().shl(8) or   // G
                    third.roundToInt()              // B
        }
    }

    /**
     * Calculates LAB from LCH
     * @param Triple<Double, Double, Double> (l, c, h)
     * @return Triple<Double, Double, Double> of LAB
     */
    private fun lch2Lab(lch: Triple<Double, Double, Double>): Triple<Double, Double, Double> {
        val (l, c, h) = lch

        // Hue arrives in degrees; a = C·cos h and b = C·sin h.
        val hr = Math.toRadians(h)
        return Triple(
            l,
            c * cos(hr),
            c * sin(hr)
        )
    }

    /**
     * Calculates RGB color format from LAB
     * LAB to XYZ to RGB
     * @param Triple<Double, Double, Double> (l, a, b)
     * @return Triple<Double, Double, Double> of RGB
     */
    private fun lab2Rgb(lab: Triple<Double, Double, Double>): Triple<Double, Double, Double> {

        fun xyzRgb(n: Double): Double {
            // sRGB companding: linear below the threshold, a 1/2.4 power curve above, then scaled
            // to 0..255.
            return (255.0 * if (n <= 0.00304) 12.92 * n else 1.055 * n.pow(1.0 / 2.4) - 0.055)
        }

        fun labXyz(t: Double): Double {
            // Inverse of the Lab f(t): a cube above 6/29, the linear segment below.
            return if (t > t1) t * t * t else t2 * (t - t0)
        }

        val (l, a, b) = lab
        // E.g. L = 70 gives y = 86/116 ≈ 0.741.
        val y = (l + 16.0) / 116
        val x = y + a / 500
        val z = y - b / 200

        val X = Xn * labXyz(x)
        val Y = Yn * labXyz(y)      // Yn = 1.00000
        val Z = Zn * labXyz(z)

        // Linear XYZ-to-sRGB matrix; out-of-gamut values are clamped to 0..255.
        val r = max(min(xyzRgb(3.2404542 * X - 1.5371385 * Y - 0.4985314 * Z), 255.0), 0.0)
        val g = max(min(xyzRgb(-0.9692660 * X + 1.8760108 * Y + 0.0415560 * Z), 255.0), 0.0)
        val b2 = max(min(xyzRgb(0.0556434 * X - 0.2040259 * Y + 1.0572252 * Z), 255.0), 0.0)

        return Triple(r, g, b2)
    }

}
