@file:JvmName("FileNameHelper")

package filenamehelper

/**
 * The extension of a file name, without the dot: "photo.JPG" gives "JPG", a name without a dot
 * gives "".
 */
fun String.getExtension(): String {
    val dot = lastIndexOf('.')
    return if (dot < 0 || dot == length - 1) "" else substring(dot + 1)
}

@JvmName("extensionOf")
fun getExtension(fileName: String): String = fileName.getExtension()

/**
 * The file name without its extension: "photo.jpg" gives "photo".
 */
fun String.getNameWithoutExtension(): String {
    val dot = lastIndexOf('.')
    return if (dot <= 0) this else substring(0, dot)
}

/**
 * A prefix for File.createTempFile made from a file name: characters a file system may refuse
 * become '_', and it is at least the 3 characters createTempFile needs.
 */
fun formatTempFileName(name: String): String {
    val clean = name.replace(Regex("[^A-Za-z0-9._-]"), "_")
    return clean.padEnd(3, '_')
}
