/*
 * Turns SDK integers and codec descriptions into the app's enums. mapCallState folds the SDK's
 * conversation states into fewer call states and falls back to STATE_NULL for any state it does
 * not list. Both mapCodecType overloads pass the codec name through normalize before matching, so
 * case and punctuation differences reach the same constant. Audio family names that cover several
 * bandwidths also use the sampling rate. Null or unknown input gives null rather than an
 * exception.
 */
package com.lanvino.common.sdkwrapper;

import com.lanvino.common.controller.settings.branding.ECodecType;
import com.lanvino.common.observers.ECallStates;
import com.rendator.sdk.pb.Audio;
import com.rendator.sdk.pb.Conversation;
import com.rendator.sdk.pb.Video;

import java.util.Locale;

/**
 * Maps SDK values onto the app's types: conversation states onto call states and SDK codecs onto
 * the codec settings.
 */
public final class TypeMapping {

    private TypeMapping() {
    }

    /**
     * States are grouped: RemoteOriginated and LocalRinging both become STATE_INCOMING, and
     * RemoteRinging and Early both become STATE_EARLY.
     */
    public static ECallStates mapCallState(int conversationState) {
        if (conversationState == Conversation.ConversationState_LocalOriginated) {
            return ECallStates.STATE_CALLING;
        } else if (conversationState == Conversation.ConversationState_RemoteOriginated
                || conversationState == Conversation.ConversationState_LocalRinging) {
            return ECallStates.STATE_INCOMING;
        } else if (conversationState == Conversation.ConversationState_RemoteRinging
                || conversationState == Conversation.ConversationState_Early) {
            return ECallStates.STATE_EARLY;
        } else if (conversationState == Conversation.ConversationState_Connected) {
            return ECallStates.STATE_CONFIRMED;
        } else if (conversationState == Conversation.ConversationState_Ended) {
            return ECallStates.STATE_DISCONNECTED;
        }
        // Any state not matched above, including a value added to the SDK later, gives STATE_NULL.
        // The features in this package treat STATE_NULL as a call that has not been started yet.
        return ECallStates.STATE_NULL;
    }

    /**
     * Null for a codec the app has no setting for.
     */
    public static ECodecType mapCodecType(Audio.AudioCodecInfo info) {
        if (info == null) {
            return null;
        }
        return mapAudioCodec(info.getCodecName(), info.getSamplingRate());
    }

    public static ECodecType mapCodecType(Video.VideoCodecInfo info) {
        if (info == null) {
            return null;
        }
        // Matching on the prefix accepts suffixed names: "h264-svc" normalizes to "H264SVC" and
        // still maps to H264.
        String name = normalize(info.getCodecName());
        if (name.startsWith("H264")) {
            return ECodecType.H264;
        } else if (name.startsWith("VP8")) {
            return ECodecType.VP8;
        }
        return null;
    }

    private static ECodecType mapAudioCodec(String codecName, int samplingRate) {
        String name = normalize(codecName);
        // Several SDK spellings share one constant here. "PCMU" and "G711U" both give G711u, and a
        // plain "OPUS" is reported as OPUSFB.
        switch (name) {
            case "PCMU":
            case "G711U":
                return ECodecType.G711u;
            case "PCMA":
            case "G711A":
                return ECodecType.G711a;
            case "GSM":
                return ECodecType.GSM;
            case "ILBC":
                return ECodecType.ILBC;
            case "G729":
                return ECodecType.G729;
            case "G722":
                return ECodecType.G722;
            case "AMRWB":
                return ECodecType.AMRWB;
            case "OPUS":
            case "OPUSFB":
                return ECodecType.OPUSFB;
            case "SILKNB":
                return ECodecType.SILKNB;
            case "SILKWB":
                return ECodecType.SILKWB;
            case "SILKHD":
            case "SILKSWB":
                return ECodecType.SILKHD;
            // A bare SILK name carries no bandwidth, so the sampling rate decides. 8000 gives
            // SILKNB, 16000 gives SILKWB, and any other rate, such as 24000, gives SILKHD.
            case "SILK":
                if (samplingRate == 8000) {
                    return ECodecType.SILKNB;
                } else if (samplingRate == 16000) {
                    return ECodecType.SILKWB;
                }
                return ECodecType.SILKHD;
            case "SPEEXNB":
                return ECodecType.SPEEXNB;
            case "SPEEXWB":
                return ECodecType.SPEEXWB;
            case "SPEEX":
                // Only a rate of exactly 8000 gives narrowband. Any other rate, 32000 included, is
                // reported as SPEEXWB.
                return samplingRate == 8000 ? ECodecType.SPEEXNB : ECodecType.SPEEXWB;
            default:
                return null;
        }
    }

    /** Upper case letters and digits only: "AMR-WB" gives "AMRWB". */
    private static String normalize(String codecName) {
        // Null becomes an empty string so that the callers' startsWith and switch never receive
        // null. The empty string matches no case and so maps to null.
        if (codecName == null) {
            return "";
        }
        return codecName.toUpperCase(Locale.US).replaceAll("[^A-Z0-9]", "");
    }
}
