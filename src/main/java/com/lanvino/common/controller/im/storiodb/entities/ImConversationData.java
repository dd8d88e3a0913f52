/*
 * Room entity for one conversation row in the im_conversation_data table, with a builder that
 * collects field values and passes them to the package-private constructor. The int type is
 * compared against ChatType ids to sort a conversation into IM or SMS groups, to pick a Kind and,
 * through ImpsUtils, an account type. The participants string is read in two ways: hasParticipant
 * parses it with BuddyKeyUtils, and isSelfChat splits it on "|". Rows built by the builder carry a
 * null id until Room assigns one on insert.
 */
package com.lanvino.common.controller.im.storiodb.entities;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.lanvino.common.controller.im.BuddyKeyUtils;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.roomdb.entities.ChatType;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.util.Log;

@Entity(tableName = "im_conversation_data")
public class ImConversationData {

    /**
     * Boxed, so a null id lets Room generate the key on insert; the builder path always leaves it
     * null.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    Long id;
    /**
     * Type id compared against ChatType ids by isImType, isSMSType, isXmpp and getKind; getKind
     * maps a value that matches none of them to Kind.Sip.
     */
    int type;
    /**
     * Encoded participant keys, parsed by BuddyKeyUtils in hasParticipant and split on "|" in
     * isSelfChat.
     */
    String participants;
    String displayName;
    int contactId;
    String accountId;
    long modTime;
    String remoteKey;
    boolean deleted;

    @Ignore
    ImConversationData(final int type,
                              final String participants,
                              final String displayName,
                              final int contactId,
                              final String accountId,
                              final long modTime,
                              final String remoteKey,
                              final boolean deleted
                              ){
        this.type = type;
        this.participants = participants;
        this.displayName = displayName;
        this.contactId = contactId;
        this.accountId = accountId;
        this.modTime = modTime;
        this.remoteKey = remoteKey;
        this.deleted = deleted;

        id = null;
    }

    public ImConversationData(){

    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getParticipants() {
        return participants;
    }

    public void setParticipants(String participants) {
        this.participants = participants;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public long getModTime() {
        return modTime;
    }

    public void setModTime(long modTime) {
        this.modTime = modTime;
    }

    public String getRemoteKey() {
        return remoteKey;
    }

    public void setRemoteKey(String remoteKey) {
        this.remoteKey = remoteKey;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Any setter left uncalled keeps its Java default, for example type 0, null strings, modTime 0
     * and deleted false.
     */
    public static class ImConversationDataBuilder {

        private int mType;
        private String mParticipants;
        private String mDisplayName;
        private int mContactId;
        private String mAccountId;
        private long mModTime;
        private String mRemoteKey;
        private boolean mDeleted;

        public ImConversationDataBuilder setType(int type) {
            mType = type;
            return this;
        }

        public ImConversationDataBuilder setParticipants(String participants) {
            mParticipants = participants;
            return this;
        }

        public ImConversationDataBuilder setDisplayName(String displayName) {
            mDisplayName = displayName;
            return this;
        }

        public ImConversationDataBuilder setContactId(int contactId) {
            mContactId = contactId;
            return this;
        }

        public ImConversationDataBuilder setAccountId(String accountId) {
            mAccountId = accountId;
            return this;
        }

        public ImConversationDataBuilder setModTime(long modTime) {
            mModTime = modTime;
            return this;
        }

        public ImConversationDataBuilder setRemoteKey(String remoteKey) {
            mRemoteKey = remoteKey;
            return this;
        }

        public ImConversationDataBuilder setDeleted(boolean deleted) {
            mDeleted = deleted;
            return this;
        }

        public ImConversationData createImConversationData() {

            return new ImConversationData(
                    mType,
                    mParticipants,
                    mDisplayName,
                    mContactId,
                    mAccountId,
                    mModTime,
                    mRemoteKey,
                    mDeleted
            );
        }
    }

    /**
     * Derives the account type from the stored type id through ImpsUtils, so the result follows
     * any later setType call.
     */
    public EAccountType getAccountType() {
        return ImpsUtils.getAccountTypeFromConversationType(type);
    }

    /**
     * True when the local account or a remote side of the conversation is one of the addresses.
     */
    public boolean hasParticipant(java.util.Collection<String> addresses) {
        // Returns on the first parsed key whose account part or IM-address part is in the
        // collection; an empty key list gives false.
        for (String key : BuddyKeyUtils.getBuddyKeysFromString(participants)) {
            if (addresses.contains(BuddyKeyUtils.getAccountFromNewBuddyKey(key))
                    || addresses.contains(BuddyKeyUtils.getImAdressFromNewBuddyKey(key))) {
                return true;
            }
        }
        return false;
    }

    public boolean isImType(){
        return (type == ChatType.XMPP.getTypeId() || type == ChatType.SIP.getTypeId());
    }

    public boolean isSMSType(){
        return (type == ChatType.SMS.getTypeId() || type == ChatType.SMS_API.getTypeId());
    }
    
    public boolean isSMSApiType(){
        return type == ChatType.SMS_API.getTypeId();
    }

    public boolean isXmpp(){
        return type == ChatType.XMPP.getTypeId();
    }

    /**
     * Holds the same two ids that isImType accepts, in a new array on each call, so a caller may
     * change it without affecting other callers.
     */
    public static int[] isIMInts() {
        return new int[] {ChatType.XMPP.getTypeId(), ChatType.SIP.getTypeId()};
    }

    /**
     * Holds the same two ids that isSMSType accepts, in a new array on each call.
     */
    public static int[] isSMSInts() {
        return new int[] {ChatType.SMS.getTypeId(), ChatType.SMS_API.getTypeId()};
    }

    // participants are "|"-separated; a self chat has equal second and third parts
    public boolean isSelfChat(){
        // The pipe is escaped because a bare | means alternation in a regex. String.split drops
        // trailing empty parts, so x|a| yields two parts and is not a self chat. x|a|a is a self
        // chat, and x|a|b is not. Participants must be set before this call.
        String[] arr = participants.split("\\|");
        return arr.length == 3 && arr[1].equals(arr[2]);
    }


    @Override
    public String toString(){
        return "type: " + type + ", accountId: " + accountId + ", participants: " + participants;
    }




    /**
     * Maps a ChatType value, while getKind maps the stored int id. Both log and fall back to
     * Kind.Sip for anything else; a null argument logs "Unknown id: null" and returns Sip.
     */
    public static Kind kindFromType(ChatType type){
        if (type == ChatType.XMPP) return Kind.Xmpp;
        else if (type == ChatType.SIP) return Kind.Sip;
        else if (type == ChatType.SMS) return Kind.Sms;
        else if  (type == ChatType.SMS_API) return Kind.SmsApi;
        else {
            Log.e("Unknown id: " + type);
            return Kind.Sip;
        }
    }

    public Kind getKind() {
        if (type == ChatType.XMPP.getTypeId()) return Kind.Xmpp;
        else if (type == ChatType.SIP.getTypeId()) return Kind.Sip;
        else if (type == ChatType.SMS.getTypeId()) return Kind.Sms;
        else if (type == ChatType.SMS_API.getTypeId()) return Kind.SmsApi;
        else {
            Log.e("Unknown id: " + type);
            return Kind.Sip;
        }
    }

    public enum Kind {
        Xmpp,
        Sip,
        Sms,
        SmsApi;
    }
}
