/*
 * Wraps generated cloud connector nano messages: a connection status event with its service list
 * and auth token, an add-user response, and the two event envelopes that carry them. Each wrapper
 * keeps one nano object; the no-argument constructors create an empty one, and the others store
 * the given object as is. The envelope getters build a fresh wrapper around the nested message on
 * each call, or return null when it is absent, so callers go from envelope to event to fields. The
 * integer connection status becomes a ServiceConnectionStatus enum when read.
 */
package com.rendator.sdk.pb;

import java.util.ArrayList;
import java.util.List;

public interface CloudConnector {
    /**
     * Constants are declared in the order of the integer codes 0 to 6, so each ordinal() equals
     * the code that getConnectionStatus maps from; for example, Connected has ordinal 4.
     */
    enum ServiceConnectionStatus {
        ServiceConnectionStatus_Disconnecting,
        ServiceConnectionStatus_Disconnected,
        ServiceConnectionStatus_Connecting,
        ServiceConnectionStatus_Authenticating,
        ServiceConnectionStatus_Connected,
        ServiceConnectionStatus_ConnFailure,
        ServiceConnectionStatus_AuthFailure
    };

    class ServiceConnectionStatusEvent {
        private com.rendator.sdk.pb.nano.Cloudconnector.ServiceConnectionStatusEvent nano;

        public ServiceConnectionStatusEvent() {
            this.nano = new com.rendator.sdk.pb.nano.Cloudconnector.ServiceConnectionStatusEvent();
        }

        public ServiceConnectionStatusEvent(com.rendator.sdk.pb.nano.Cloudconnector.ServiceConnectionStatusEvent nano) {
            this.nano = nano;
        }

        public String getServerUri() { return this.nano.serverUri; }

        /**
         * Starts from Disconnecting, so code 0 and any value outside 0 to 6, such as 7 or -1, both
         * come back as Disconnecting and cannot be told apart. Code 5, for example, returns
         * ConnFailure.
         */
        public ServiceConnectionStatus getConnectionStatus() {
            ServiceConnectionStatus status = ServiceConnectionStatus.ServiceConnectionStatus_Disconnecting;
            switch (this.nano.connectionStatus) {
                case 0:
                    status = ServiceConnectionStatus.ServiceConnectionStatus_Disconnecting;
                    break;
                case 1:
                    status = ServiceConnectionStatus.ServiceConnectionStatus_Disconnected;
                    break;
                case 2:
                    status = ServiceConnectionStatus.ServiceConnectionStatus_Connecting;
                    break;
                case 3:
                    status = ServiceConnectionStatus.ServiceConnectionStatus_Authenticating;
                    break;
                case 4:
                    status = ServiceConnectionStatus.ServiceConnectionStatus_Connected;
                    break;
                case 5:
                    status = ServiceConnectionStatus.ServiceConnectionStatus_ConnFailure;
                    break;
                case 6:
                    status = ServiceConnectionStatus.ServiceConnectionStatus_AuthFailure;
                    break;
            }
            return status;
        }

        /**
         * Builds a new list on each call, with one wrapper per array entry in order. A null entry
         * stays null at the same position rather than being dropped, so the list size always
         * equals the nano array length.
         */
        public List<ServiceDescription> getServiceDescriptions() {
            List<ServiceDescription> ret = new ArrayList<ServiceDescription>();
            for(com.rendator.sdk.pb.nano.Cloudconnector.ServiceDescription item : this.nano.services) {
                ret.add(item == null ? null : new ServiceDescription(item));
            }
            return ret;
        }

        /**
         * Like the other nested getters, this one returns null when authToken is absent.
         */
        public PushNotification.AuthToken getAuthToken() {
            return this.nano.authToken == null ? null : new PushNotification.AuthToken(this.nano.authToken);
        }
    }

    class ServiceDescription {
        private com.rendator.sdk.pb.nano.Cloudconnector.ServiceDescription nano;

        public ServiceDescription() {
            this.nano = new com.rendator.sdk.pb.nano.Cloudconnector.ServiceDescription();
        }

        public ServiceDescription(com.rendator.sdk.pb.nano.Cloudconnector.ServiceDescription nano) {
            this.nano = nano;
        }

        public String getRegion() { return this.nano.region; }

        public String getService() { return this.nano.service; }

        public String getLoopbackUrl() { return this.nano.loopbackUrl; }
    }

    /**
     * Wraps the plain AddUserResponse message rather than an event message;
     * OnAddUserResponse.getAddUserResponseEvent is what produces instances from an envelope.
     */
    class AddUserResponseEvent {
        private com.rendator.sdk.pb.nano.Cloudconnector.AddUserResponse nano;

        public AddUserResponseEvent() {
            this.nano = new com.rendator.sdk.pb.nano.Cloudconnector.AddUserResponse();
        }

        public AddUserResponseEvent(com.rendator.sdk.pb.nano.Cloudconnector.AddUserResponse nano) {
            this.nano = nano;
        }

        public boolean isSuccess() { return this.nano.success; }

        public String getErrorDetails() { return this.nano.errorDetails; }
    }

    class OnServiceConnectionStatusChanged {
        private com.rendator.sdk.pb.nano.Cloudconnector.CloudConnectorEvents.OnServiceConnectionStatusChanged nano;

        public OnServiceConnectionStatusChanged() {
            this.nano = new com.rendator.sdk.pb.nano.Cloudconnector.CloudConnectorEvents.OnServiceConnectionStatusChanged();
        }

        public OnServiceConnectionStatusChanged(com.rendator.sdk.pb.nano.Cloudconnector.CloudConnectorEvents.OnServiceConnectionStatusChanged nano) {
            this.nano = nano;
        }

        /**
         * Returns null when the nested nano event is unset, otherwise a new wrapper around the
         * same nested object, which can then be asked for status, services and token.
         */
        public ServiceConnectionStatusEvent getServiceConnectionStatusEvent() {
            return this.nano.serviceConnectionStatusEvent == null ? null : new ServiceConnectionStatusEvent(this.nano.serviceConnectionStatusEvent);
        }
    }

    class OnAddUserResponse {
        private com.rendator.sdk.pb.nano.Cloudconnector.CloudConnectorEvents.OnAddUserResponse nano;

        public OnAddUserResponse() {
            this.nano = new com.rendator.sdk.pb.nano.Cloudconnector.CloudConnectorEvents.OnAddUserResponse();
        }

        public OnAddUserResponse(com.rendator.sdk.pb.nano.Cloudconnector.CloudConnectorEvents.OnAddUserResponse nano) {
            this.nano = nano;
        }

        public AddUserResponseEvent getAddUserResponseEvent() {
            // Wraps the nano field addUserResponse as an AddUserResponseEvent, or returns null
            // when that field is absent.
            return this.nano.addUserResponse == null ? null : new AddUserResponseEvent(this.nano.addUserResponse);
        }
    }
}
