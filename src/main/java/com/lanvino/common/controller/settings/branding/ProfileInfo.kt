package com.lanvino.common.controller.settings.branding

/**
 * A provisioning login profile kept on the device (ESetting.ProvisioningStoredProfiles). No
 * part of it is read yet, so it stores no fields.
 */
class ProfileInfo
