/*
 * Debug helpers that turn values and database cursors into text. dumpValue walks a value
 * recursively: null, strings and boxed numbers each become one line, and collections and arrays
 * recurse into their elements. Any other object lists its non-static fields by reflection,
 * indented two spaces per level. dumpCursor prints the column names and up to 100 rows to standard
 * output, in fixed 15-character columns.
 */
package com.lanvino.common.util

import android.database.Cursor

import java.lang.reflect.Modifier

fun Any?.dumpToString(): String {
    return ""
}

private fun dumpValue(builder:StringBuilder, o:Any?, level:Int) {
    // Stops after level 7, so objects that reference each other cannot recurse forever.
    if (level > 7) {
        builder.append("level too deep").append('\n')
        return
    }
    if (o == null) {
        builder.append("(null)").append('\n')
        return
    }
    if (o is String) {
        if (o.isEmpty()) {
            builder.append("(\"\")").append('\n')
        } else {
            builder.append(o).append('\n')
        }
        return
    }
    if (o.javaClass.isPrimitive) {
        builder.append(o).append('\n')
        return
    }
    if (o is Int) {
        builder.append(o.toInt()).append('\n')
        return
    }
    if (o is Boolean) {
        builder.append(o).append('\n')
        return
    }
    if (o is Double) {
        builder.append(o.toDouble()).append('\n')
        return
    }
    if (o is Long) {
        builder.append(o.toLong()).append('\n')
        return
    }

    if (o is Iterable<*>) {
        for (o in o) {
            dumpValue(builder, o, level + 1)
        }
        return
    }
    if (o is List<*>) {
        for (o in o) {
            dumpValue(builder, o, level + 1)
        }
        return
    }
    if (o is Array<*>) {
        for (o in o) {
            dumpValue(builder, o, level + 1)
        }
        return
    }
    if (o is IntArray) {
        for (o in o) {
            dumpValue(builder, o, level + 1)
        }
        return
    }


    builder.append('\n')

    for (field in o.javaClass.declaredFields) {
        if (field.modifiers.and(Modifier.STATIC) == Modifier.STATIC) continue
        builder.append(" ".repeat(level*2))
        builder.append(field.name.padEnd(12))
        builder.append(": ")
        // Lets private fields be read. field.get returns boxed values, which the checks above
        // handle.
        field.isAccessible = true
        dumpValue(builder, field.get(o), level + 1)
    }
}

fun Cursor?.dumpCursor() {
    // Prints nothing for a null or empty cursor. The cursor's position is left changed for the
    // caller.
    if (this?.moveToFirst() == true) {

        val builder = StringBuilder()
        for (i in 0..<columnCount) {
            builder.append(formatColumn(getColumnName(i)))
        }
        var rows = 0
        do {
            builder.append('\n')
            for (i in 0..<columnCount) {
                builder.append(formatColumn(getString(i)))
            }
            ++rows
            // Caps the output at 100 rows: a 500-row cursor prints the header and rows 1 to 100.
            if (rows >= 100) break
        } while (moveToNext())

        val s = builder.toString()
        println(s)
    }
}

/**
 * Cuts longer values to 15 characters and pads shorter ones, so every column is exactly 15 wide.
 * For example, "id" becomes "id" followed by 13 spaces.
 */
private fun formatColumn(s:String?) : String {
    val string = (s ?: "")
    if (string.length > 15) {
        return string.substring(0, 15)
    }
    return string.padEnd(15)
}
