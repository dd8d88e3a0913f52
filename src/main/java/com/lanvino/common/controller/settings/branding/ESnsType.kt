/*
 * Names two SNS kinds, WebSocket and Push, with no extra data.
 */
package com.lanvino.common.controller.settings.branding

enum class ESnsType{
    WebSocket, Push
}
