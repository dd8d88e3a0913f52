/*
 * Holds the settings and state of one VCCS conference: server and WebSocket addresses,
 * credentials, ids and host-control flags. Instances come only from the nested Builder, which
 * passes its fields to the private constructor and then applies the handle and details through
 * setters. All other state is changed later through plain setters. isGuestAccess checks global
 * settings, the provisioning login state and the stored original URL, and
 * getGuestAccessDisplayName relies on that check before it parses the URL. toString formats the
 * identifying fields, and hashCode is derived from that same string.
 */
package com.lanvino.common.controller.collaboration.utils;

import android.net.Uri;

import com.lanvino.common.controller.provisioning.core.EProvisioningState;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.util.Preconditions;
import com.rendator.sdk.pb.VccsConference;

/**
 * Callers cannot construct this directly because the constructor is private, so every instance
 * starts from builder().build().
 */
public final class SimpleVccsConference {

    // VCCS
    private String mWebSocketURL;
    private String mOriginalURL;
    private String mServerName;
    private int mPortNumber;
    private String mGroupName;
    private String mSubscriptionCode;
    private long mHandle;
    private String mBridgeSip;
    private long mConferenceId;
    /**
     * Stays -1 until setHostConferenceId is called, so getHostConferenceId returns -1 before then.
     */
    private long mHostConferenceId = -1L;
    private String mPin;
    private String mUsername;
    private String mPassword;
    private boolean mIsHost;
    /**
     * The constructor does not take this field; Builder.build assigns it afterwards through
     * setDetails.
     */
    private VccsConference.ConferenceDetails mDetails;
    private boolean mCalled;
    private boolean mUnsubscribed;

    private int mVideoLayout;
    private int mVideoResolution;

    private boolean mIsModerated;
    private boolean mHostInConference;
    private boolean mHasDropBox;

    private boolean mIsAutoRecording;
    private boolean mIsNetworkRecording; // Network based recording

    private boolean mLocalRecording;
    private boolean mPinRequired;

    /*Host control options*/
    private boolean mMuteAllParticipant;
    private boolean mLockBridgeMute;
    private boolean mHostConferenceLock;
    /**
     * Starts true, unlike the other host-control flags, which start false.
     */
    private boolean mChime = true;

    public void setCalled(boolean aCalled) {
        this.mCalled = aCalled;
    }

    public boolean isCalled() {
        return this.mCalled;
    }

    public void setUnsubscribed(boolean unsubscribed) {
        this.mUnsubscribed = unsubscribed;
    }

    public boolean isUnsubscribed() {
        return this.mUnsubscribed;
    }

    public VccsConference.ConferenceDetails getDetails() {
        return mDetails;
    }

    public void setDetails(final VccsConference.ConferenceDetails aDetails) {
        mDetails = aDetails;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public String getBridgeSip() {
        return mBridgeSip;
    }

    public void setBridgeSip(final String aBridgeSip) {
        mBridgeSip = aBridgeSip;
    }

    public String getServerName() {
        return mServerName;
    }

    public String getWebSocketURL() {
        return mWebSocketURL;
    }

    public String getOriginalURL() {
        return mOriginalURL;
    }
    public String getSubscriptionCode() {
        // Maps a null code to an empty string, so this getter never returns null, while the other
        // String getters can.
        return mSubscriptionCode != null? mSubscriptionCode : "";
    }

    public String getPin() {
        return mPin;
    }

    public SimpleVccsConference setPin(final String aPin) {
        // Rejects null through Preconditions. Builder.setPin has no such check, but the Builder's
        // PIN starts as an empty string.
        Preconditions.checkNotNull(aPin, "PIN must never be null");
        mPin = aPin;
        return this;
    }

    public int getPortNumber() {
        return mPortNumber;
    }

    public long getId() {
        return mConferenceId;
    }

    public SimpleVccsConference setId(final long aConferenceId) {
        mConferenceId = aConferenceId;
        return this;
    }

    public int getHandle() {
        // The cast keeps only the low 32 bits of the long, so 4294967301L (2^32 + 5) comes back as
        // 5.
        return (int) mHandle;
    }

    /**
     * Returns this so that calls can be chained after build().
     */
    public SimpleVccsConference setHandle(final long aConferenceHandle) {
        mHandle = aConferenceHandle;
        return this;
    }

    public String getUsername() {
        return mUsername;
    }

    public SimpleVccsConference setUsername(final String aUsername) {
        mUsername = aUsername;
        return this;
    }

    public String getPassword() {
        return mPassword;
    }

    public SimpleVccsConference setPassword(final String aPassword) {
        mPassword = aPassword;
        return this;
    }

    public boolean isMuteAllParticipant() {
        return mMuteAllParticipant;
    }

    public void setMuteAllParticipant(final boolean aIsMuted) {
        mMuteAllParticipant = aIsMuted;
    }

    public boolean isLockBridgeMute() {
        return mLockBridgeMute;
    }

    public void setLockBridgeMute(final boolean aIsMuted) {
        mLockBridgeMute = aIsMuted;
    }

    public boolean isConferenceLock() {
        return mHostConferenceLock;

    }

    public void setConferenceLock(final boolean aIsLocked) {
        mHostConferenceLock = aIsLocked;
    }

    public boolean isChime() {
        return mChime;
    }

    public void setChime(final boolean aIsChimed) {
        mChime = aIsChimed;
    }

    public boolean isHost() {
        return mIsHost;
    }

    public void setHost(final boolean aIsHost) {
        mIsHost = aIsHost;
    }

    public void setHasDropBox(final boolean aHasDropbox) {
        mHasDropBox = aHasDropbox;
    }

    public boolean hasDropBox() {
        return mHasDropBox;
    }

    public void setIsAutoRecording(final boolean aIsAutorecording) {
        mIsAutoRecording = aIsAutorecording;
    }

    public boolean isAutoRecording() {
        return mIsAutoRecording;
    }

    public boolean isNetworkRecording() {
        return mIsNetworkRecording;
    }

    public void setIsNetworkRecording(final boolean aIsNetworkRecording) {
        mIsNetworkRecording = aIsNetworkRecording;
    }

    public int getVideoLayout() {
        return mVideoLayout;
    }

    public int getVideoResolution() {
        return mVideoResolution;
    }

    public void setVideoLayout(int aVideoLayout) {
        mVideoLayout = aVideoLayout;
    }

    public void setVideoResolution(int aVideoRes) {
        mVideoResolution = aVideoRes;
    }

    public void setIsModerated(final boolean aIsModerated) {
        mIsModerated = aIsModerated;
    }

    public boolean getIsModerated() {
        return mIsModerated;
    }

    public void setHostInConference(final boolean aIsHostPresent) {
        this.mHostInConference = aIsHostPresent;
    }

    public boolean getHostInConference() {
        return mHostInConference;
    }

    public boolean getLocalRecording() {
        return this.mLocalRecording;
    }

    public void setLocalRecording(final boolean isLocal) {
        this.mLocalRecording = isLocal;
    }

    public boolean getPinRequired() {
        return mPinRequired;
    }

    public void setPinRequired(final boolean aPinRequired) {
        this.mPinRequired = aPinRequired;
    }

    /**
     * This method validates and returns the guest access settings form LTS. Guest Access is available when :
     *      * - property Feature.Collab.GuestAccess is active
     *      * - LTS is configured
     *      * - NOT logged in
     */
    public boolean isGuestAccess(){
        // In case things get complicated let's put every check in a separate boolean

        // Guest Access is controlled by this property
        boolean cfg_guestAccessEnable = BriaGraph.INSTANCE.getSettings().getBool(ESetting.FeatureCollabGuestAccess);
        // Each failed check below returns false at once, so later checks run only when earlier
        // ones pass. The feature setting is checked first.
        if (!cfg_guestAccessEnable) {
            return false;
        }

        // Guest Access key is setup
        String cfg_guestAccessKey = BriaGraph.INSTANCE.getSettings().getStr(ESetting.LtsGuestAccessKey);
        // A null or empty guest-access key setting counts as no key and disables guest access.
        if (cfg_guestAccessKey != null && !cfg_guestAccessKey.isEmpty() ) {
            // The defaule installation has a guest access key
        } else {
            // CCAP is not configured with any Guest Access Key
            return false;
        }

        // Not while provisioned. Defy logic, but the client is not logged
        if (BriaGraph.INSTANCE.getProvisioning().getLoginState() == EProvisioningState.LoggedIn) {
            // Guest access is refused whenever provisioning reports LoggedIn, even if both
            // settings allow it.
            return false;
        }

        // An empty or missing original URL also disables guest access. This check lets
        // getGuestAccessDisplayName parse mOriginalURL without a null check.
        if (mOriginalURL == null || mOriginalURL.isEmpty()) {
            // No url == no link/QR code == no guest access
            return false;
        }

        // If all the checks passed guest access is allowed
        return true;
    }

    public String getGuestAccessDisplayName() {
        if (isGuestAccess()) {
            // Reaching this branch means isGuestAccess saw a non-empty mOriginalURL, so parse
            // always gets a non-null string. A link ending in ?displayname=Guest1 yields "Guest1".
            String collabDisplayNameFromURL = Uri.parse(mOriginalURL).getQueryParameter("displayname");

            if (collabDisplayNameFromURL != null && !collabDisplayNameFromURL.isEmpty()) {
                // Only a non-empty value overwrites the stored name, so a link without displayname
                // keeps the name saved by an earlier link.
                BriaGraph.INSTANCE.getSettings().set(ESetting.LastCollabGuestDisplayName, collabDisplayNameFromURL);
            }

            // Always return what's on settings.
            return BriaGraph.INSTANCE.getSettings().getStr(ESetting.LastCollabGuestDisplayName);

        } else {
            // Callers get null, not an empty name, whenever any guest-access condition fails.
            return null;
        }
    }

    @Override
    public String toString() {
        // Includes the handle and the PIN but not the password, original URL, details or any
        // host-control, recording or video flag.
        return String.format(
                "VCCS Conference [%s | Group: %s, Bridge SIP: %s, Server: %s, WebSocket: %s, Subscription Code: %s, "
                        + "Pin: %s, Port: %s, Conference ID: %s, Username: %s, IsHost: %s]",
                mHandle, mGroupName, mBridgeSip, mServerName, mWebSocketURL, mSubscriptionCode, mPin, mPortNumber, mConferenceId,
                mUsername, mIsHost);
    }

    @Override
    public int hashCode() {
        // The hash follows whatever toString prints, so setPin, setId, setHandle, setBridgeSip,
        // setUsername or setHost changes it, while the flag setters do not.
        return toString().hashCode();
    }

    /**
     * Takes neither the handle nor the details nor the host-control and PIN-required flags; those
     * keep their field defaults unless set later.
     */
    private SimpleVccsConference(final String aWebSocketURL, final String aOriginalURL, final String aServerName, final int aPortNumber,
                                 final String aGroupName, final String aSubscriptionCode,
                                 final String aBridgeSip, final long aConferenceId, final String aPin,
                                 final String aUsername, final String aPassword, final boolean aIsHost,
                                 final int aVideoLayout, final int aVideoResolution, final boolean aHasDropBox,
                                 final boolean aIsAutoRecording, final boolean aIsNetworkRecording)
    {
        mWebSocketURL = aWebSocketURL;
        mOriginalURL = aOriginalURL;
        mServerName = aServerName;
        mPortNumber = aPortNumber;
        mGroupName = aGroupName;
        mSubscriptionCode = aSubscriptionCode;
        mBridgeSip = aBridgeSip;
        mConferenceId = aConferenceId;
        mPin = aPin;
        mUsername = aUsername;
        mPassword = aPassword;
        mIsHost = aIsHost;
        mVideoLayout = aVideoLayout;
        mVideoResolution = aVideoResolution;
        mHasDropBox = aHasDropBox;
        mIsAutoRecording = aIsAutoRecording;
        mIsNetworkRecording = aIsNetworkRecording;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Stored as a long but read back through an int cast in getHostConferenceId.
     */
    public void setHostConferenceId(long aConfId){
        mHostConferenceId = aConfId;
    }
    public int getHostConferenceId() {
        return (int) mHostConferenceId;
    }

    /**
     * Collects values in any order; nothing is validated until build() calls the constructor.
     */
    public static final class Builder {

        private VccsConference.ConferenceDetails mDetails;

        private String mWebSocketURL;
        private String mOriginalURL;
        private String mServerName;
        /**
         * No Builder setter assigns this field or the video and recording fields below, so build
         * passes their defaults (null, 0, false); the built object's setters change them
         * afterwards.
         */
        private String mBridgeSip;
        /**
         * Defaults to an empty string, so a built conference has a non-null PIN unless null is
         * passed to this builder's setPin.
         */
        private String mPin = "";
        private String mUsername;
        private String mPassword;
        private String mGroupName;
        private String mSubscriptionCode;
        private int mPortNumber;
        private long mConferenceId;
        private long mHandle;
        private boolean mIsHost;
        private int mVideoLayout;
        private int mVideoResolution;

        private boolean mHasDropBox;
        private boolean mIsAutoRecording;
        private boolean mIsNetworkRecording; // Network based recording


        private Builder() {}

        public Builder setDetails(final VccsConference.ConferenceDetails aDetails) {
            this.mDetails = aDetails;
            return this;
        }

        public Builder setWebSocketURL(final String aWebSocket) {
            this.mWebSocketURL = aWebSocket;
            return this;
        }

        public Builder setOriginalURL(final String aOriginalURL) {
            this.mOriginalURL = aOriginalURL;
            return this;
        }

        public Builder setServerName(final String aServerName) {
            this.mServerName = aServerName;
            return this;
        }

        public Builder setPortNumber(final int aPortNumber) {
            this.mPortNumber = aPortNumber;
            return this;
        }

        public Builder setGroupName(final String aGroupName) {
            this.mGroupName = aGroupName;
            return this;
        }

        public Builder setSubscriptionCode(final String aSubscriptionCode) {
            this.mSubscriptionCode = aSubscriptionCode;
            return this;
        }

        public Builder setId(final long aConferenceId) {
            this.mConferenceId = aConferenceId;
            return this;
        }

        public Builder setHandle(final long aConferenceHandle) {
            this.mHandle = aConferenceHandle;
            return this;
        }

        public Builder setPin(final String aPin) {
            this.mPin = aPin;
            return this;
        }

        public Builder setUsername(final String aUsername) {
            this.mUsername = aUsername;
            return this;
        }

        public Builder setPassword(final String aPassword) {
            this.mPassword = aPassword;
            return this;
        }

        /**
         * Takes no argument and can only set the flag to true; a Builder cannot turn it back to
         * false.
         */
        public Builder setIsHost() {
            this.mIsHost = true;
            return this;
        }

        /**
         * The constructor runs first and setHandle and setDetails follow, because the constructor
         * signature has no handle or details parameter.
         */
        public SimpleVccsConference build() {
            final SimpleVccsConference vccsConference = new SimpleVccsConference(mWebSocketURL, mOriginalURL, mServerName, mPortNumber, mGroupName,
                    mSubscriptionCode, mBridgeSip, mConferenceId, mPin, mUsername, mPassword, mIsHost, mVideoLayout,
                    mVideoResolution, mHasDropBox, mIsAutoRecording, mIsNetworkRecording);
            vccsConference.setHandle(mHandle);
            vccsConference.setDetails(mDetails);
            return vccsConference;
        }
    }
}
