/*
 * Sealed row types for an account-template list: plain headers, headers with a progress flag,
 * template rows and info text.
 */
package com.lanvino.common.uireusable.datatypes

import android.content.Context
import com.lanvino.common.controller.settings.branding.AccountTemplate
import com.lanvino.common.util.AndroidUtils

sealed class AccountTemplateListItemData {
    data class Header(val text: String) : AccountTemplateListItemData()
    data class HeaderWithProgress(val text: String, val showProgressIndicator: Boolean) : AccountTemplateListItemData()
    data class Template(val text: String, val iconUri: String) : AccountTemplateListItemData() {
        lateinit var accountTemplate: AccountTemplate

        /**
         * Reads only name and iconUrl into the data fields, so equals ignores accountTemplate;
         * rows built with the primary constructor throw when accountTemplate is read.
         */
        constructor(context: Context, accountTemplate: AccountTemplate) : this(AndroidUtils.replaceStringResource(context, accountTemplate.name), accountTemplate.iconUrl) {
            this.accountTemplate = accountTemplate
        }
    }

    data class Info(val text: String) : AccountTemplateListItemData()
}
