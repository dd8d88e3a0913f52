/*
 * Wraps the nano message objects for an XMPP agent remote-sync register event, so callers read
 * them through plain getters. OnRemoteSyncRegisterResult holds the event message and hands out its
 * nested result as a RemoteSyncRegisterResult, which exposes the session handle.
 */
package com.rendator.sdk.pb;

public interface XmppAgent {

    public static class OnRemoteSyncRegisterResult {

        private com.rendator.sdk.pb.nano.Xmppagent.XmppAgentEvents.OnRemoteSyncRegisterResult nano;

        public OnRemoteSyncRegisterResult() {
            this.nano = new com.rendator.sdk.pb.nano.Xmppagent.XmppAgentEvents.OnRemoteSyncRegisterResult();
        }

        public OnRemoteSyncRegisterResult(com.rendator.sdk.pb.nano.Xmppagent.XmppAgentEvents.OnRemoteSyncRegisterResult nano) {
            this.nano = nano;
        }

        /**
         * Returns null when the event carries no nested result. Otherwise it builds a fresh
         * wrapper around the same nested object on each call, so two calls give distinct wrappers
         * over shared data.
         */
        public RemoteSyncRegisterResult getRemoteSyncRegisterResult() {
            if (nano.xmppAgentRemoteSyncRegisterResult == null) {
                return null;
            }
            return new RemoteSyncRegisterResult(nano.xmppAgentRemoteSyncRegisterResult);
        }

    }

    public static class RemoteSyncRegisterResult {

        private com.rendator.sdk.pb.nano.Xmppagent.XmppAgentRemoteSyncRegisterResult nano;

        public RemoteSyncRegisterResult() {
            this.nano = new com.rendator.sdk.pb.nano.Xmppagent.XmppAgentRemoteSyncRegisterResult();
        }

        public RemoteSyncRegisterResult(com.rendator.sdk.pb.nano.Xmppagent.XmppAgentRemoteSyncRegisterResult nano) {
            this.nano = nano;
        }

        public int getSessionHandle() {
            return nano.sessionHandle;
        }

    }

}
