/*
 * Wraps the generated presence messages so callers can build and read them through getters and
 * setters that return the wrapper for chaining. Each wrapper holds one message instance: its
 * setters write the message's fields, its getters read them, and getNano or the wrapping
 * constructor shares that same instance rather than a copy. The settings classes always start from
 * a fresh message. The event classes either adopt a received message or start empty so they can be
 * filled in with setters. IncomingPresenceStatusEvent links to StatusUpdateParameters by sharing
 * its nested message, and the interface also carries integer canned status codes.
 */
package com.rendator.sdk.pb;

public interface Presence {
    /**
     * A class nested in an interface is implicitly public and static, so callers create it as new
     * Presence.PresenceSubscriptionSettings() without an outer instance. The constructor allocates
     * a fresh message, so every field starts at the generated class's default until a setter runs.
     */
    class PresenceSubscriptionSettings {
        private com.rendator.sdk.pb.nano.Presence.PresenceSubscriptionSettings nano;
        public PresenceSubscriptionSettings() {
            nano = new com.rendator.sdk.pb.nano.Presence.PresenceSubscriptionSettings();
        }

        /**
         * Returns the live message and not a copy, so setter calls made after this keep changing
         * what the holder of the returned reference sees, and direct writes to the message show up
         * in the getters.
         */
        public com.rendator.sdk.pb.nano.Presence.PresenceSubscriptionSettings getNano() {
            return nano;
        }

        /**
         * Stores any int as given, zero or negative included, and returns this so calls chain, for
         * example new
         * PresenceSubscriptionSettings().setExpiresSeconds(3600).setMinTimeBeforeResubscribeInSeconds(60).
         */
        public PresenceSubscriptionSettings setExpiresSeconds(int expiresSeconds) {
            nano.expiresSeconds = expiresSeconds;
            return this;
        }

        /**
         * Stored independently of the maximum: this class enforces no ordering between the two
         * bounds, so each keeps exactly the value last passed in.
         */
        public PresenceSubscriptionSettings setMinTimeBeforeResubscribeInSeconds(int minTimeBeforeResubscribeInSeconds) {
            nano.minTimeBeforeResubscribeInSeconds = minTimeBeforeResubscribeInSeconds;
            return this;
        }

        public PresenceSubscriptionSettings setMaxTimeBeforeResubscribeInSeconds(int maxTimeBeforeResubscribeInSeconds) {
            nano.maxTimeBeforeResubscribeInSeconds = maxTimeBeforeResubscribeInSeconds;
            return this;
        }

        /**
         * Each getter reads the message field directly, so it reflects writes made through either
         * the setters or the object returned by getNano.
         */
        public int getExpiresSeconds() {
            return nano.expiresSeconds;
        }

        public int getMinTimeBeforeResubscribeInSeconds() {
            return nano.minTimeBeforeResubscribeInSeconds;
        }

        public int getMaxTimeBeforeResubscribeInSeconds() {
            return nano.maxTimeBeforeResubscribeInSeconds;
        }
}

    /**
     * Follows the same pattern as the subscription settings but carries only an expiry. Its
     * constructor likewise always creates a new message.
     */
    class PresencePublicationSettings{
        private com.rendator.sdk.pb.nano.Presence.PresencePublicationSettings nano;
        public PresencePublicationSettings(){
            nano = new com.rendator.sdk.pb.nano.Presence.PresencePublicationSettings();
        }

        public com.rendator.sdk.pb.nano.Presence.PresencePublicationSettings getNano() {
            return nano;
        }

        /**
         * Writes straight into the shared message and returns this. There is no range check, so
         * any int is kept as-is.
         */
        public PresencePublicationSettings setExpiresSeconds(int expiresSeconds) {
            nano.expiresSeconds = expiresSeconds;
            return this;
        }

        public int getExpiresSeconds() {
            return nano.expiresSeconds;
        }
    };

    /**
     * Groups the event wrappers. Each has two constructors: one adopts a given message by
     * reference, so reads and writes go to the caller's object, and the no-arg one allocates an
     * empty message to be filled with the setters.
     */
    class PresenceEvents {

        public static class NewPresenceSubscriptionEvent {
            private com.rendator.sdk.pb.nano.Presence.PresenceEvents.NewPresenceSubscriptionEvent nano;

            /**
             * Keeps the caller's message itself, so later setter calls on this wrapper also modify
             * that message.
             */
            public NewPresenceSubscriptionEvent(com.rendator.sdk.pb.nano.Presence.PresenceEvents.NewPresenceSubscriptionEvent nano){
                this.nano = nano;
            }

            public NewPresenceSubscriptionEvent(){
                nano = new com.rendator.sdk.pb.nano.Presence.PresenceEvents.NewPresenceSubscriptionEvent();
            }

            /**
             * The handle is the int that links this event to the other subscription events
             * carrying the same handle value.
             */
            public int getSubscriptionHandle() {
                return nano.subscriptionHandle;
            }

            /**
             * Returned as the raw int from the message; no mapping to named values is done here.
             */
            public int getSubscriptionType() {
                return nano.subscriptionType;
            }

            public String getRemoteAddress() {
                return nano.remoteAddress;
            }

            public String getRemoteDisplayName() {
                return nano.remoteDisplayName;
            }


            public NewPresenceSubscriptionEvent setSubscriptionHandle(int subscriptionHandle) {
                nano.subscriptionHandle = subscriptionHandle;
                return this;
            }

            public NewPresenceSubscriptionEvent setSubscriptionType(int subscriptionType) {
                nano.subscriptionType = subscriptionType;
                return this;
            }

            public NewPresenceSubscriptionEvent setRemoteAddress(String remoteAddress) {
                nano.remoteAddress = remoteAddress;
                return this;
            }

            public NewPresenceSubscriptionEvent setRemoteDisplayName(String remoteDisplayName) {
                nano.remoteDisplayName = remoteDisplayName;
                return this;
            }
        };

        /**
         * Describes a subscription that has ended. The handle, retry time and end reason are
         * passed through as raw ints.
         */
        public static class PresenceSubscriptionEndedEvent {
            private com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresenceSubscriptionEndedEvent nano;

            public PresenceSubscriptionEndedEvent(com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresenceSubscriptionEndedEvent nano){
                this.nano = nano;
            }

            public PresenceSubscriptionEndedEvent(){
                nano = new com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresenceSubscriptionEndedEvent();
            }

            public int getSubscriptionHandle() {
                return nano.subscriptionHandle;
            }

            public int getRetryTime() {
                return nano.retryTime;
            }

            public int getEndReason() {
                return nano.endReason;
            }
            
            public PresenceSubscriptionEndedEvent setSubscriptionHandle(int subscriptionHandle) {
                nano.subscriptionHandle = subscriptionHandle;
                return this;
            }

            public PresenceSubscriptionEndedEvent setRetryTime(int retryTime) {
                nano.retryTime = retryTime;
                return this;
            }

            public PresenceSubscriptionEndedEvent setEndReason(int endReason) {
                nano.endReason = endReason;
                return this;
            }
        };

        /**
         * Carries a status update for a subscription, with a raw int status, optional structured
         * parameters and an XML string.
         */
        public static class IncomingPresenceStatusEvent {
            private com.rendator.sdk.pb.nano.Presence.PresenceEvents.IncomingPresenceStatusEvent nano;

            public IncomingPresenceStatusEvent(com.rendator.sdk.pb.nano.Presence.PresenceEvents.IncomingPresenceStatusEvent nano){
                this.nano = nano;
            }

            public IncomingPresenceStatusEvent(){
                nano = new com.rendator.sdk.pb.nano.Presence.PresenceEvents.IncomingPresenceStatusEvent();
            }

            public int getSubscriptionHandle() {
                return nano.subscriptionHandle;
            }

            public int getStatus() {
                return nano.status;
            }

            /**
             * Returns null when the message has no nested status update. Otherwise each call
             * builds a new wrapper around the same nested message, so two calls give distinct
             * objects that share state, and setNote on either changes this event.
             */
            public StatusUpdateParameters getStatusUpdate(){
                if (nano.statusUpdate == null) return null;

                return new StatusUpdateParameters(nano.statusUpdate);
            }

            public String getXml() {
                return nano.xml;
            }
            
            public IncomingPresenceStatusEvent setSubscriptionHandle(int subscriptionHandle) {
                nano.subscriptionHandle = subscriptionHandle;
                return this;
            }

            public IncomingPresenceStatusEvent setStatus(int status) {
                nano.status = status;
                return this;
            }

            /**
             * Stores the wrapper's own message rather than a copy, so edits made later through
             * statusUpdate are visible in this event.
             */
            public IncomingPresenceStatusEvent setStatusUpdate(StatusUpdateParameters statusUpdate) {
                nano.statusUpdate = statusUpdate.getNano();
                return this;
            }

            public IncomingPresenceStatusEvent setXml(String xml) {
                nano.xml = xml;
                return this;
            }
        };

        /**
         * Reports a subscription's new state as a raw int, keyed by the subscription handle.
         */
        public static class PresenceSubscriptionStateChangedEvent {
            private com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresenceSubscriptionStateChangedEvent nano;

            public PresenceSubscriptionStateChangedEvent(com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresenceSubscriptionStateChangedEvent nano){
                this.nano = nano;
            }

            public PresenceSubscriptionStateChangedEvent(){
                nano = new com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresenceSubscriptionStateChangedEvent();
            }

            public int getSubscriptionHandle() {
                return nano.subscriptionHandle;
            }

            public int getSubscriptionState() {
                return nano.subscriptionState;
            }

            public PresenceSubscriptionStateChangedEvent setSubscriptionHandle(int subscriptionHandle) {
                nano.subscriptionHandle = subscriptionHandle;
                return this;
            }

            public PresenceSubscriptionStateChangedEvent setSubscriptionState(int subscriptionState) {
                nano.subscriptionState = subscriptionState;
                return this;
            }
        };

        /**
         * Success, failure and remove events for a publication are keyed by a publication handle
         * rather than a subscription handle.
         */
        public static class PresencePublicationSuccessEvent {
            private com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresencePublicationSuccessEvent nano;

            public PresencePublicationSuccessEvent(com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresencePublicationSuccessEvent nano){
                this.nano = nano;
            }

            public PresencePublicationSuccessEvent(){
                nano = new com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresencePublicationSuccessEvent();
            }

            public int getPublicationHandle() {
                return nano.publicationHandle;
            }


            public PresencePublicationSuccessEvent setPublicationHandle(int publicationHandle) {
                nano.publicationHandle = publicationHandle;
                return this;
            }
        };

        /**
         * Adds a raw int reason to the publication handle; nothing here translates it.
         */
        public static class PresencePublicationFailureEvent {
            private com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresencePublicationFailureEvent nano;

            public PresencePublicationFailureEvent(com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresencePublicationFailureEvent nano){
                this.nano = nano;
            }

            public PresencePublicationFailureEvent(){
                nano = new com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresencePublicationFailureEvent();
            }

            public int getPublicationHandle() {
                return nano.publicationHandle;
            }

            public int getReason() {
                return nano.reason;
            }
            
            public PresencePublicationFailureEvent setPublicationHandle(int publicationHandle) {
                nano.publicationHandle = publicationHandle;
                return this;
            }

            public PresencePublicationFailureEvent setReason(int reason) {
                nano.reason = reason;
                return this;
            }
        };

        public static class PresencePublicationRemoveEvent {
            private com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresencePublicationRemoveEvent nano;

            public PresencePublicationRemoveEvent(com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresencePublicationRemoveEvent nano){
                this.nano = nano;
            }

            public PresencePublicationRemoveEvent(){
                nano = new com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresencePublicationRemoveEvent();
            }

            public int getPublicationHandle() {
                return nano.publicationHandle;
            }
            
            public PresencePublicationRemoveEvent setPublicationHandle(int publicationHandle) {
                nano.publicationHandle = publicationHandle;
                return this;
            }
        };

        /**
         * Pairs a subscription handle with an XML string stored and returned unchanged.
         */
        public static class PresenceReadyToSendEvent {
            private com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresenceReadyToSendEvent nano;

            public PresenceReadyToSendEvent(com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresenceReadyToSendEvent nano){
                this.nano = nano;
            }

            public PresenceReadyToSendEvent(){
                nano = new com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresenceReadyToSendEvent();
            }

            public int getSubscriptionHandle() {
                return nano.subscriptionHandle;
            }

            public String getXml() {
                return nano.xml;
            }

            public PresenceReadyToSendEvent setSubscriptionHandle(int subscriptionHandle) {
                nano.subscriptionHandle = subscriptionHandle;
                return this;
            }

            public PresenceReadyToSendEvent setXml(String xml) {
                nano.xml = xml;
                return this;
            }
        };
    }

    /**
     * Wraps the structured part of a status update. IncomingPresenceStatusEvent shares the message
     * held here, both when it reads and when it sets the update.
     */
    class StatusUpdateParameters {
        private com.rendator.sdk.pb.nano.Presence.StatusUpdateParameters nano;
        public StatusUpdateParameters() {
            nano = new com.rendator.sdk.pb.nano.Presence.StatusUpdateParameters();
        }

        /**
         * Adopts the given message by reference, which is how getStatusUpdate exposes an event's
         * nested update without copying it.
         */
        public StatusUpdateParameters(com.rendator.sdk.pb.nano.Presence.StatusUpdateParameters nano){
            this.nano = nano;
        }

        public com.rendator.sdk.pb.nano.Presence.StatusUpdateParameters getNano() {
            return nano;
        }

        public String getNote() {
            return nano.note;
        }

        public StatusUpdateParameters setNote(String note) {
            nano.note = note;
            return this;
        }
    }

    /**
     * Fields declared in an interface are implicitly public, static and final, so callers use them
     * as Presence.CannedStatus_Busy. The values rise in steps of 100, and the gap is 200 between
     * Other and Lunch.
     */
    static final int CannedStatus_Available = 1000;
    static final int CannedStatus_Busy = 1100;
    static final int CannedStatus_Away = 1200;
    static final int CannedStatus_OnThePhone = 1300;
    static final int CannedStatus_NotAvailable = 1400;
    static final int CannedStatus_DND = 1500;
    static final int CannedStatus_AppearOffline = 1600;
    static final int CannedStatus_Idle = 1700;
    static final int CannedStatus_Other = 1800;
    static final int CannedStatus_Lunch = 2000;
    static final int CannedStatus_Vacation = 2100;
}
