package com.lanvino.common.pushtotalk

/**
 * How the push-to-talk service reaches the others: Lan finds them on the local network.
 */
enum class PttOperationMode {
    Lan
}
