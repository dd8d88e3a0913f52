package unnamed

/**
 * The list a directory query comes from; BroadworksModule keeps the last query and the results of
 * each one apart.
 */
enum class SourceQuery {
    DIRECTORY,
    T9,
    T9_CALL
}
