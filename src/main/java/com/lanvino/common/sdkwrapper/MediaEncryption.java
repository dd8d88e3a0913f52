package com.lanvino.common.sdkwrapper;

import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.branding.EEncryptAudio;
import com.rendator.sdk.pb.Conversation;

/**
 * Puts the media encryption an account asks for (its EncryptAudio setting) into the media info of
 * a conversation before the media is offered or answered.
 */
public class MediaEncryption {

    public void applyEncryptionMode(Account account, Conversation.MediaInfo mediaInfo) {
        EEncryptAudio encryptAudio = account == null ? EEncryptAudio.Never
                : (EEncryptAudio) account.getEnum(EAccountSetting.EncryptAudio, EEncryptAudio.class);
        Conversation.MediaEncryptionOptions options = new Conversation.MediaEncryptionOptions();
        if (encryptAudio == null || encryptAudio == EEncryptAudio.Never) {
            options.setMediaEncryptionMode(Conversation.MediaEncryptionOptions_Unencrypted);
            options.setSecureMediaRequired(false);
        } else {
            options.setMediaEncryptionMode(Conversation.MediaEncryptionOptions_SRTP_SDES_Encrypted);
            options.setSecureMediaRequired(encryptAudio == EEncryptAudio.Always);
        }
        mediaInfo.setMediaEncryptionOptions(options);
    }
}
