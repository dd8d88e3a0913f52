package com.lanvino.common.controller.settings.branding

/**
 * An item added to the quick start menu by branding (ESetting.CustomQuickStartMenuItems). No
 * part of it is read yet, so it stores no fields.
 */
class CustomQuickStartMenuItem
