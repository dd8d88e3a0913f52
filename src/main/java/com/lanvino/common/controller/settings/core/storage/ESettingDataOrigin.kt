package com.lanvino.common.controller.settings.core.storage

/**
 * Origin of a stored setting value; reordering entries changes their ordinal values.
 */
enum class ESettingDataOrigin {
    Default, /** Default value */
    User,    /** Set by application user through application UI, or through Advanced UI*/
    Provisioning, /** Set by provisioning system. */
    Upgrade, /** Set by application based on upgrade requirements. */
    Code,    /** Set by application code. */
    Validator;
}
