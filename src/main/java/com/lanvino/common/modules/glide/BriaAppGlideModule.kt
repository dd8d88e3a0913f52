package com.lanvino.common.modules.glide

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * The app's Glide module: Glide's annotation processor generates GlideApp, GlideRequests and
 * GlideRequest in this package from it.
 */
@GlideModule
class BriaAppGlideModule : AppGlideModule() {
    /** No AndroidManifest glide modules to parse. */
    override fun isManifestParsingEnabled(): Boolean = false
}
