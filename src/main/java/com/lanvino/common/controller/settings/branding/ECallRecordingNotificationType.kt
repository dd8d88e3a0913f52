/*
 * Two ways of signalling call recording, a tone or an announcement, with no parser of its own.
 */
package com.lanvino.common.controller.settings.branding

enum class ECallRecordingNotificationType {
    Tone, Announcement
}
