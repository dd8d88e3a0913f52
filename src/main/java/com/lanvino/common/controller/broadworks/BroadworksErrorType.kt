package com.lanvino.common.controller.broadworks

/**
 * NoError marks success; the other two separate connection failures from search failures.
 */
enum class BroadworksErrorType {
    NoError,
    BroadworksConnectionError,
    BroadworksSearchError,
}
