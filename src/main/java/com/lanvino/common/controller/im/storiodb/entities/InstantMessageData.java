/*
 * Room entity for one chat message in the Messages table, with a builder that assembles values and
 * calls the package-private constructor. Several setters refuse to regress state: setStatus blocks
 * some status changes, and the delivery and seen setters keep only the earliest positive time. The
 * constructor routes its times through those same setters. A file location is stored as the
 * filePath string, and a FileInfo is derived from it lazily and cached. The int status is sorted
 * into outgoing, incoming, local, read and syncable groups by fixed value sets. Reactions,
 * uniqueID and the FileInfo cache are not stored by Room.
 */
package com.lanvino.common.controller.im.storiodb.entities;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.lanvino.common.controller.im.filetransfer.FileInfo;
import com.lanvino.common.uireusable.ImEmojiItem;

import java.util.ArrayList;

/**
 * The index columns are ordered conversationId then time, so the index covers a filter on
 * conversation alone or on conversation and time together.
 */
@Entity(tableName = "Messages", indices = {@Index(value = {"conversationId", "time"})})
public class InstantMessageData {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    long id;
    long conversationId;
    int status;
    long time;
    long timeDelivered;                                         /* 0 if not delivered */
    long timeSeen;                                              /* 0 if not seen */
    long modTime;
    @NonNull
    String message;
    @NonNull
    String externalId;
    boolean deleted;
    int error;
    long serverId;
    String xmppThreadId;
    long syncRev;
    @NonNull
    String remoteAddress;
    int fileTransferState;
    String filePath;
    long fileSize;
    boolean swiped;
    // Not stored by Room and set only through the constructor; getReactions turns a null list into
    // a fresh empty one without storing it.
    @Ignore
    private ArrayList<ImEmojiItem> reactions = new ArrayList<>();
    public boolean userDeleted;
    public boolean edited;
    @NonNull
    public String stableId;
    // Not stored by Room, so a message loaded from the table has it null and getUniqueID falls
    // back to the combined form.
    @Ignore
    String uniqueID; // when empty, externalId and xmppThreadId are combined instead
    // Cache derived from filePath, which is the stored source; each setter of the path clears or
    // rebuilds this cache.
    @Ignore
    private FileInfo fileInfo;
    // A stored column with no constructor parameter and no builder setter; it stays false unless
    // assigned directly or loaded from a row.
    public boolean isFileUpload;



    // Delivery and seen times go through their guarded setters while the fields are still 0, so a
    // positive value is stored and zero or a negative value leaves 0.
    @Ignore
    InstantMessageData(final Long conversationId,
                       final int status,
                       final long time,
                       final long timeDelivered,
                       final long timeSeen,
                       final long modTime,
                       final String message,
                       final String externalId,
                       final boolean deleted,
                       final int error,
                       final long serverId,
                       final String xmppThreadId,
                       final long syncRev,
                       final String remoteAddress,
                       final int fileTransferState,
                       final String filePath,
                       final long fileSize,
                       final boolean swiped,
                       ArrayList<ImEmojiItem> reactions,
                       final boolean userDeleted,
                       final boolean edited,
                       final String stableId,
                       final String uniqueId
                       ) {

        this.conversationId = conversationId;
        this.status = status;
        this.time = time;
        this.setTimeDelivered(timeDelivered);
        this.setTimeSeen(timeSeen);
        this.modTime = modTime;
        this.message = message;
        this.externalId = externalId;
        this.deleted = deleted;
        this.error = error;
        this.serverId = serverId;
        this.xmppThreadId = xmppThreadId;
        this.syncRev = syncRev;
        this.remoteAddress = remoteAddress;
        this.fileTransferState = fileTransferState;
        this.filePath = filePath;
        this.fileSize = fileSize;
        id = 0;
        this.swiped = swiped;
        // Stores the caller's list itself; from the builder this is the builder's own list, or
        // null when no reaction was added.
        this.reactions = reactions;
        this.userDeleted = userDeleted;
        this.edited = edited;
        this.stableId = stableId;
        uniqueID = uniqueId;
    }

    public InstantMessageData(){

    }

    public ArrayList<ImEmojiItem> getReactions() {
        return reactions == null ? new ArrayList<>() : reactions;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getConversationId() {
        return conversationId;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public int getStatus() {
        return status;
    }

    // Blocks two changes: 2 never replaces a current 4 or 6, and 4 never replaces a current 6.
    // Example: with status 6, both setStatus(2) and setStatus(4) leave 6, while setStatus(3) or
    // any other value always overwrites.
    public void setStatus(int status) {
        switch (status){
            case 2: // not allowed to override status 4 or 6
                if(this.status != 4 && this.status != 6) 
                    this.status = status;
                break;
            case 4: // not allowed to override status 6
            	if(this.status != 6)
                    this.status = status;
                break;
            default:
                this.status = status;
                break;
        }
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTimeDelivered() {
        return timeDelivered;
    }

    // Keeps the earliest positive time. Example: starting from 0, 500 is stored, 300 then replaces
    // it, and a later 700 is ignored. Zero or a negative value never changes the field, so it
    // cannot be cleared back to 0 here.
    public void setTimeDelivered(long value) {
        if(timeDelivered > 0){
            // already set, only set if less
            if(value > 0 && value < timeDelivered)
                timeDelivered = value;
        }
        else {
            // not set yet - if new value set just set
            if(value > 0)
                timeDelivered = value;
        }
    }

    public long getTimeSeen() {
        return timeSeen;
    }

    // Applies the same earliest-positive rule as setTimeDelivered to the seen time.
    public void setTimeSeen(long value) {
        if(timeSeen > 0){
            // already set, only set if less
            if(value > 0 && value < timeSeen)
                timeSeen = value;
        }
        else {
            // not set yet - if new value set just set
            if(value > 0)
                timeSeen = value;
        }
    }

    public long getModTime() {
        return modTime;
    }

    public void setModTime(long modTime) {
        this.modTime = modTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public Integer getError() {
        return error;
    }

    public void setError(Integer error) {
        this.error = error;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public String getXmppThreadId() {
        return xmppThreadId;
    }

    public void setXmppThreadId(String xmppThreadId) {
        this.xmppThreadId = xmppThreadId;
    }

    public Long getSyncRev() {
        return syncRev;
    }

    public void setSyncRev(long syncRev) {
        this.syncRev = syncRev;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public void setRemoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    public Integer getFileTransferState() {
        return fileTransferState;
    }

    public void setFileTransferState(Integer fileTransferState) {
        this.fileTransferState = fileTransferState;
    }

    @Deprecated
    public String getFilePath() {
        return filePath;
    }
    // Clearing the cache makes the next getFileInfo rebuild it from the new path.
    @Deprecated
    public void setFilePath(String filePath) {
        this.filePath = filePath;
        this.fileInfo = null;
    }

    // Builds a FileInfo from filePath on first use and caches it, returning null while filePath is
    // null. The cache holds until setFilePath or setFileInfo resets it.
    public FileInfo getFileInfo() {
        if (fileInfo == null) {
            if (filePath != null) {
                fileInfo = FileInfo.Companion.from(filePath);
                return fileInfo;
            }
            return null;
        }
        return fileInfo;
    }

    // Stores only the path string and then rebuilds the cache from it, so the cached object comes
    // from FileInfo.Companion.from and is not the instance passed in. Null clears both the path
    // and the cache.
    public void setFileInfo(FileInfo value) {
        if (value == null) {
            filePath = null;
            fileInfo = null;
        } else {
            filePath = value.getPathOrUriAsString();
            fileInfo = null;
            getFileInfo(); //update cache
        }
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean getSwiped() {
        return swiped;
    }

    public void setSwiped(boolean swiped) {
        this.swiped = swiped;
    }


    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    // Returns uniqueID when it is non-empty. Otherwise it joins externalId, a colon and the thread
    // id, reading a missing thread id as empty. Example: with uniqueID null and externalId abc, a
    // null xmppThreadId gives abc: and a thread t1 gives abc:t1.
    public String getUniqueID() {
        String retID = TextUtils.isEmpty(uniqueID) ? "" : uniqueID;
        if(!TextUtils.isEmpty(retID))
            return retID; // must be something unique already

        retID = TextUtils.isEmpty(xmppThreadId) ? "" : xmppThreadId;
        return externalId + ":" + retID;
    }

    // Status sets: 1 to 6 are outgoing, 10, 11, 13 and 14 are incoming, and 20 is local; a status
    // outside all three, such as 0 or 12, counts as none of them.
    public boolean isOutgoing(){
        return (status == 2 || status == 3 ||
                status == 6 || status == 1 ||
                status == 4 || status == 5);
    }

    public boolean isIncoming(){
        return (status == 11 || status == 10 ||
                status == 13 || status == 14);
    }

    public boolean isLocal(){
        return status == 20;
    }

    // Local and outgoing messages count as read, incoming ones only with status 11, file transfers when not unread
    public boolean isRead() {
        // The tests short-circuit from left to right, so the file-transfer extension functions run
        // only when all three status tests fail.
        return isLocal() ||
                isOutgoing() ||
                (isIncoming() && status == 11) ||
                (FileTransferExtensionsKt.isTransfer(this) && !FileTransferExtensionsKt.isFileTransferUnread(this));
    }

    public boolean isSyncable() {
        // Incoming always, outgoing only in a sync-ready state
        return isIncoming() || ImStatusData.OUTGOING_SYNC_READY_STATE_LIST.contains(status);
    }

    // Depends on a non-zero server id; a message built without setServerId has 0 and counts as not
    // synced.
    public boolean isAlreadySynced(){
        return getServerId() != null && getServerId() != 0 && getSyncRev() != null;
    }

    // Returns a new array on each call. The values 768, 770 and 786 also appear in
    // getUnfinishedFTInts, and 10 is also one of the incoming statuses.
    public static int[] getUnreadInts() {
        return new int[]{
                10,
                768,
                786,
                770,
                772,
                774,
                776,
                778,
                780,
                782,
                784,
                1040,
        };
    }

    // Returns a new array on each call, so callers may modify it without affecting others.
    public static int[] getUnfinishedFTInts() {
        return new int[]{
                256,
                257,
                512,
                513,
                786,
                787,
                768,
                769,
                770,
                771
        };
    }

    // Unset fields keep Java defaults, except mStableId, which starts empty. The built message
    // always has fileTransferState 0 and swiped false, since the builder has no setter for either.
    public static class InstantMessageDataBuilder {

        private long mConversationId;
        private int mStatus;
        private long mTime;
        private long mTimeDelivered;
        private long mTimeSeen;
        private long mModTime;
        private String mMessage ;
        private String mExternalId;
        private boolean mDeleted;
        private int mError;
        private long mServerId;
        private String mXmppThreadId;
        private long mSyncRev;
        private String mRemoteAddress;
        private String mFilePath;
        private long mFileSize;
        private ArrayList<ImEmojiItem> reactions;
        private boolean mUserDeleted;
        private boolean mEdited;
        private String mStableId= "";
        private String mUniqueId;

        /**
         * Creates the list on first use, so the builder's reactions stay null until an item is
         * added.
         */
        public void addReaction(ImEmojiItem item){
            if(reactions == null){
                reactions = new ArrayList<>();
                reactions.add(item);
            }else reactions.add(item);
        }

        /**
         * Returns a new empty list when none was added, so adding to that result does not reach
         * the builder.
         */
        public ArrayList<ImEmojiItem> getReactions() {
            return reactions == null ? new ArrayList<>() : reactions;
        }

        public InstantMessageDataBuilder setConversationId(long conversationId) {
            mConversationId = conversationId;
            return this;
        }

        public InstantMessageDataBuilder setStatus(int status) {
            mStatus = status;
            return this;
        }

        public InstantMessageDataBuilder setTime(long time) {
            mTime = time;
            return this;
        }

        public InstantMessageDataBuilder setTimeDelivered(long timeDelivered) {
            mTimeDelivered = timeDelivered;
            return this;
        }

        public InstantMessageDataBuilder setTimeSeen(long timeSeen) {
            mTimeSeen = timeSeen;
            return this;
        }

        public InstantMessageDataBuilder setModTime(long modTime) {
            mModTime = modTime;
            return this;
        }

        public InstantMessageDataBuilder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public InstantMessageDataBuilder setExternalId(String externalId) {
            mExternalId = externalId;
            return this;
        }

        public InstantMessageDataBuilder setDeleted(boolean deleted) {
            mDeleted = deleted;
            return this;
        }

        public InstantMessageDataBuilder setError(int error) {
            mError = error;
            return this;
        }

        public InstantMessageDataBuilder setServerId(long serverId) {
            mServerId = serverId;
            return this;
        }

        public InstantMessageDataBuilder setXmppThreadId(String xmppThreadId) {
            mXmppThreadId = xmppThreadId;
            return this;
        }

        public InstantMessageDataBuilder setSyncRev(long syncRev) {
            mSyncRev = syncRev;
            return this;
        }

        public InstantMessageDataBuilder setRemoteAddress(String remoteAddress) {
            mRemoteAddress = remoteAddress;
            return this;
        }

        public InstantMessageDataBuilder setFilePath(String filePath) {
            mFilePath = filePath;
            return this;
        }

        public InstantMessageDataBuilder setFileSize(long fileSize) {
            mFileSize = fileSize;
            return this;
        }

        /**
         * Appends each item through addReaction, so calling this twice keeps both lists instead of
         * replacing the first.
         */
        public InstantMessageDataBuilder setReactions(final ArrayList<ImEmojiItem> reactions) {
            reactions.forEach(this::addReaction);
            return this;
        }

        public InstantMessageDataBuilder setUserDeleted(boolean userDeleted ) {
            mUserDeleted = userDeleted;
            return this;
        }

        public InstantMessageDataBuilder setEdited(boolean edited) {
            mEdited = edited;
            return this;
        }

        public InstantMessageDataBuilder setStableId(String stableId) {
            if(stableId != null)
                mStableId = stableId;
            else mStableId = "";

            return this;
        }

        public InstantMessageDataBuilder setUniqueId(String uniqueId) {
            mUniqueId = uniqueId;
            return this;
        }

        /**
         * Passes the builder's reactions list itself, so reactions added to the builder after this
         * call also appear in the built message, and repeated calls share that one list.
         */
        public InstantMessageData createInstantMessageData() {

            return new InstantMessageData(
                    mConversationId,
                    mStatus,
                    mTime,
                    mTimeDelivered,
                    mTimeSeen,
                    mModTime,
                    mMessage,
                    mExternalId,
                    mDeleted,
                    mError,
                    mServerId,
                    mXmppThreadId,
                    mSyncRev,
                    mRemoteAddress,
                    0, /* fileTransferState not part */
                    mFilePath,
                    mFileSize,
                    false,
                    reactions,
                    mUserDeleted,
                    mEdited,
                    mStableId,
                    mUniqueId
            );
        }
    }
}
