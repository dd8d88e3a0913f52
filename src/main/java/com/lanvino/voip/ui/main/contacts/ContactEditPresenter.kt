package com.lanvino.voip.ui.main.contacts

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import com.lanvino.common.controller.contacts.local.Contact
import com.lanvino.common.modules.glide.GlideApp
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy

fun assignDisplayNameToContact(contact: Contact, displayName: String?) {
    // Splits on single spaces: the first word is the first name, the rest the last name. "Ann Lee
    // Ray" gives "Ann" and "Lee Ray"; null gives empty names.
    val names = (displayName ?: "").split(" ")
    contact.displayName = displayName ?: ""
    contact.firstName = names.firstOrNull() ?: ""
    contact.lastName = names.drop(1).joinToString(" ")
}

// Loads the image without caching, downsampled to fit within 350x350
internal fun downsampleAvatar(context: Context, uri: Uri): Bitmap {
    // get() blocks the calling thread until the bitmap is decoded.
    return GlideApp.with(context)
            .asBitmap()
            .load(uri)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .downsample(DownsampleStrategy.AT_MOST)
            .submit(350, 350)
            .get()
}
