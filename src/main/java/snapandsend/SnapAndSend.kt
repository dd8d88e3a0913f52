@file:JvmName("SnapAndSend")

package snapandsend

private val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic")

/**
 * Whether a file extension (without the dot, any case) is one of an image.
 */
fun itsAnImage(extension: String): Boolean = extension.lowercase() in IMAGE_EXTENSIONS
