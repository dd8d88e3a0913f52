package com.lanvino.common.util

import android.content.Context

/**
 * The words for a SIP error code: the string resource named "tSipErr_" and the code (with
 * branded errors, "tSipErrBranded_" and the code first). Without such a resource the resource
 * name itself comes back, which callers recognise by its "tSipErr_" start.
 */
object BriaSipError {
    @JvmStatic
    fun getUserMsg(context: Context, brandedSipErrors: Boolean, statusCode: Int, statusText: String?): String? {
        if (brandedSipErrors) {
            lookUp(context, "tSipErrBranded_$statusCode")?.let { return it }
        }
        return lookUp(context, "tSipErr_$statusCode") ?: "tSipErr_$statusCode"
    }

    private fun lookUp(context: Context, name: String): String? {
        val id = context.resources.getIdentifier(name, "string", context.packageName)
        return if (id != 0) context.getString(id) else null
    }
}
