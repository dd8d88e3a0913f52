package com.lanvino.common.controller.im.filetransfer

import java.text.DecimalFormat
import kotlin.math.log10
import kotlin.math.pow

object FileTransferUtils {
    private val units = arrayOf("B", "kB", "MB", "GB", "TB")

    /** The size in the largest unit that keeps it at least 1, e.g. 1536 -> "1.5 kB". */
    @JvmStatic
    fun readableFileSize(size: Long): String {
        if (size <= 0) return "0 B"
        val group = (log10(size.toDouble()) / log10(1024.0)).toInt().coerceAtMost(units.size - 1)
        return DecimalFormat("#,##0.#").format(size / 1024.0.pow(group)) + " " + units[group]
    }
}
