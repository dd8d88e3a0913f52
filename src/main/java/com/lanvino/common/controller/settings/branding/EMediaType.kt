/*
 * Names the two media kinds, Audio and Video, with no extra data.
 */
package com.lanvino.common.controller.settings.branding

enum class EMediaType {
	Audio,
	Video,
}
