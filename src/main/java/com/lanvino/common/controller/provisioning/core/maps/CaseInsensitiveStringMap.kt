package com.lanvino.common.controller.provisioning.core.maps

import java.util.Locale

/**
 * A map whose string keys match whatever their case ("VoiceMail" finds "voicemail"). The null key
 * is a key of its own.
 */
class CaseInsensitiveStringMap : HashMap<String?, Any>() {

    private fun key(key: String?): String? = key?.lowercase(Locale.ROOT)

    override fun put(key: String?, value: Any): Any? = super.put(key(key), value)

    override fun get(key: String?): Any? = super.get(key(key))

    override fun containsKey(key: String?): Boolean = super.containsKey(key(key))

    override fun remove(key: String?): Any? = super.remove(key(key))
}
