package com.lanvino.common.sqlite

/**
 * SQLite takes at most 999 bound values in one statement: runs the query once per chunk of the
 * values.
 */
fun <T> chunkForSqlQuery(values: List<T>, chunkSize: Int = 999, query: (List<T>) -> Unit) {
    values.chunked(chunkSize).forEach(query)
}
