/*
 * Returns Glide requests bound to a view's lifecycle. If Glide.with(view) throws, for example for
 * a view whose activity is already destroyed, the failure is logged and requests tied to the
 * application are returned instead, so image loading still proceeds.
 */
package com.lanvino.common.ui

import android.content.Context
import android.view.View
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.glide.GlideApp
import com.lanvino.common.modules.glide.GlideRequests
import com.lanvino.common.util.Log

fun getGlideSafe(view: View): GlideRequests =
    try {
        GlideApp.with(view)
    } catch (e: Exception) {
        Log.fail("SafeGlide", e)
        GlideApp.with(BriaGraph.application as Context)
    }

/** Extension form: `imageView.getGlideSafe().load(...)`. */
@JvmName("getGlideSafeOf")
fun View.getGlideSafe(): GlideRequests = getGlideSafe(this)
