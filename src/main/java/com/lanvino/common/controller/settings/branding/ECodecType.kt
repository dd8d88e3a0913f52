/*
 * Ties each codec to its cellular setting, its wifi setting and its media type. A reverse map from
 * setting to codec is filled once when the companion is initialized. Every lookup method reads
 * that map: getCodecType throws for a setting that is not a codec setting, while the is* checks
 * return false for one.
 */
package com.lanvino.common.controller.settings.branding

import com.lanvino.common.controller.settings.ESetting
import java.util.EnumMap

/**
 * Audio codecs carry separate cellular and wifi settings, while each video codec passes the same
 * setting for both.
 */
enum class ECodecType(val cellSetting: ESetting, val wifiSetting: ESetting, val mediaType: EMediaType) {
    G711u(ESetting.G711uCell, ESetting.G711uWifi, EMediaType.Audio),
    G711a(ESetting.G711aCell, ESetting.G711aWifi, EMediaType.Audio),
    GSM(ESetting.GSMCell, ESetting.GSMWifi, EMediaType.Audio),
    ILBC(ESetting.ILBCCell, ESetting.ILBCWifi, EMediaType.Audio),
    G729(ESetting.G729Cell, ESetting.G729Wifi, EMediaType.Audio),
    G722(ESetting.G722Cell, ESetting.G722Wifi, EMediaType.Audio),
    SILKNB(ESetting.SILKNBCell, ESetting.SILKNBWifi, EMediaType.Audio),
    SILKWB(ESetting.SILKWBCell, ESetting.SILKWBWifi, EMediaType.Audio),
    SILKHD(ESetting.SILKHDCell, ESetting.SILKHDWifi, EMediaType.Audio),
    AMRWB(ESetting.AMRWBCell, ESetting.AMRWBWifi, EMediaType.Audio),
    OPUSFB(ESetting.OPUSFBCell, ESetting.OPUSFBWifi, EMediaType.Audio),
    SPEEXNB(ESetting.SPEEXNBCell, ESetting.SPEEXNBWifi, EMediaType.Audio),
    SPEEXWB(ESetting.SPEEXWBCell, ESetting.SPEEXWBWifi, EMediaType.Audio),
    /**
     * H264 and VP8 use one setting for both networks, so isWifi and isCell both return true for
     * that setting.
     */
    H264(ESetting.H264, ESetting.H264, EMediaType.Video),
    VP8(ESetting.VP8, ESetting.VP8, EMediaType.Video);

    companion object {

        /**
         * The map is written only in the init block, once per setting of each codec. If two codecs
         * shared a setting, the later constant would overwrite the earlier entry.
         */
        private val sCodecSettingsMap: MutableMap<ESetting, ECodecType> = EnumMap(ESetting::class.java)

        fun valueOfIgnoreCase(name: String?): ECodecType {
            requireNotNull(name)
            for (enumConst in ECodecType.values()) {
                if (enumConst.name.equals(name, ignoreCase = true)) {
                    return enumConst
                }
            }
            throw IllegalArgumentException()
        }

        /**
         * Fills the map once, when the companion object is initialized.
         */
        init {
            for (codec in values()) {
                sCodecSettingsMap[codec.wifiSetting] = codec
                sCodecSettingsMap[codec.cellSetting] = codec
            }
        }

        @JvmStatic
        fun getCodecType(setting: ESetting): ECodecType {
            // Throws a RuntimeException naming the setting when it is not in the map, so callers
            // that are unsure should check isCodecSetting first.
            val ret = sCodecSettingsMap[setting]
            if (ret == null) {
                throw RuntimeException("Unknown codec setting: " + setting.name)
            }
            return ret
        }

        fun isCodecSetting(setting: ESetting): Boolean {
            return sCodecSettingsMap[setting] != null
        }

        @JvmStatic
        fun isWifi(setting: ESetting): Boolean {
            val type = sCodecSettingsMap[setting]
            // Comparing by identity works because enum constants are singletons. G711uWifi finds
            // G711u and matches its wifiSetting, giving true, while G711uCell gives false here and
            // true in isCell.
            return  type != null && setting === type.wifiSetting
        }

        @JvmStatic
        fun isCell(setting: ESetting): Boolean {
            val type = sCodecSettingsMap[setting]
            return  type != null &&  setting === type.cellSetting
        }

        @JvmStatic
        fun isVideo(setting: ESetting): Boolean {
            // Only the H264 and VP8 settings give true, and any setting that is not a codec
            // setting gives false.
            val type = sCodecSettingsMap[setting]
            return type != null && type.mediaType == EMediaType.Video
        }

        @JvmStatic
        fun isAudio(setting: ESetting): Boolean {
            val type = sCodecSettingsMap[setting]
            return type != null && type.mediaType == EMediaType.Audio
        }

    }
}
