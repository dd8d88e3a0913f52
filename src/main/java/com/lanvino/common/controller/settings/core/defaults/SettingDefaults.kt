package com.lanvino.common.controller.settings.core.defaults

import android.content.Context
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.AccountTemplate
import com.lanvino.common.controller.settings.branding.EAccTemplateType
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.branding.EGuiVisibility
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue
import com.lanvino.common.controller.settings.core.utils.AbstractSettingsReader
import com.lanvino.common.controller.settings.gui.EGuiElement
import com.lanvino.common.util.Log
import java.io.InputStreamReader
import java.util.EnumMap

/**
 * The default value of every setting: the values named in the asset settings_defaults.json (a
 * JSON object of setting names and values, written as the settings' own JSON), and for any other
 * setting the empty value of its type. Encrypted strings are plain text there.
 */
class SettingDefaults private constructor(context: Context) : AbstractSettingsReader<ESetting>() {

    private val mValues: MutableMap<ESetting, AbstractSettingValue> = EnumMap(ESetting::class.java)

    init {
        try {
            context.assets.open(DEFAULTS_ASSET).use { stream ->
                val reader = JsonReader(InputStreamReader(stream, Charsets.UTF_8))
                // lenient, so encrypted strings are read as the plain text they are written in
                reader.isLenient = true
                reader.beginObject()
                while (reader.hasNext()) {
                    val name = reader.nextName()
                    val setting = ESetting.getValue(name)
                    if (setting == null || reader.peek() == JsonToken.NULL) {
                        if (setting == null) Log.w("SettingDefaults - unknown setting: $name")
                        reader.skipValue()
                        continue
                    }
                    val value = setting.type.instance
                    value.deserialize(reader)
                    mValues[setting] = value
                }
                reader.endObject()
            }
        } catch (e: Exception) {
            Log.e("SettingDefaults - unable to read $DEFAULTS_ASSET", e)
        }
    }

    override fun getSettingValue(setting: ESetting): AbstractSettingValue =
        synchronized(mValues) { mValues.getOrPut(setting) { setting.type.instance } }

    /** The default visibility of each GUI element branding names. */
    val guiVisibilities: Map<EGuiElement, EGuiVisibility>?
        get() = getMap(ESetting.GuiVisibilities, EGuiElement::class.java, EGuiVisibility::class.java)

    /** The generic account template of the account type among the default AccountTemplates. */
    fun getGenericTemplate(type: EAccountType?): AccountTemplate? =
        getList<AccountTemplate>(ESetting.AccountTemplates, AccountTemplate::class.java)
            ?.firstOrNull { it.getTemplateType() == EAccTemplateType.Generic && it.getAccountType() == type }

    companion object {
        const val DEFAULTS_ASSET = "settings_defaults.json"

        private var sInstance: SettingDefaults? = null
        private var sContext: Context? = null

        @JvmStatic
        @Synchronized
        fun get(context: Context): SettingDefaults {
            val appContext = context.applicationContext ?: context
            if (sInstance == null || sContext !== appContext) {
                sInstance = SettingDefaults(appContext)
                sContext = appContext
            }
            return sInstance!!
        }
    }
}
