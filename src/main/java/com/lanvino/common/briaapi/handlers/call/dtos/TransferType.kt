package com.lanvino.common.briaapi.handlers.call.dtos

/** BLIND hands the call to a target address; ATTENDED joins it with a second call (replaces it). */
enum class TransferType {
    BLIND,
    ATTENDED
}
