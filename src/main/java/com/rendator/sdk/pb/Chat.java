/*
 * Wraps generated nano chat messages in thin Java classes and declares the int codes their fields
 * carry. Each wrapper holds one nano object and reads its public fields directly. Only Time has
 * setters; they write through to the wrapped object and return the wrapper so calls can chain.
 * Nested Time values are wrapped on demand, and null is passed through when the nano field is
 * absent. Status, type and end-reason fields come back as raw ints, and callers compare them
 * against the constants declared at the top.
 */
package com.rendator.sdk.pb;

import java.util.ArrayList;
import java.util.List;

public interface Chat {
    /**
     * MessageDisplayedEvent.getMessageDisplayStatus returns its field as a raw int with no
     * conversion, so matching it against these codes is left to the caller.
     */
    public static final int MessageDisplayStatus_Displayed = 1;
    public static final int MessageDisplayStatus_Forbidden = 2;
    public static final int MessageDisplayStatus_Error = 3;

    /**
     * Delivery codes run 1 to 4, with Failed at 2 and Forbidden at 3, while the display set has
     * Forbidden at 2. The two sets therefore cannot be swapped even where the names match.
     */
    public static final int MessageDeliveryStatus_Delivered = 1;
    public static final int MessageDeliveryStatus_Failed = 2;
    public static final int MessageDeliveryStatus_Forbidden = 3;
    public static final int MessageDeliveryStatus_Error = 4;

    public static final int DispositionNotificationType_PositiveDelivery = 1;
    public static final int DispositionNotificationType_NegativeDelivery = 2;
    public static final int DispositionNotificationType_Display = 3;

    /**
     * NewChatEvent.getChatType returns its field as a raw int and never checks it against these
     * two values.
     */
    public static final int ChatType_Incoming = 1000;
    public static final int ChatType_Outgoing = 1010;

    /**
     * End reasons step by 10 from 1100. ChatEndedEvent.getEndReason likewise returns its field
     * unchecked.
     */
    public static final int ChatEndReason_Unknown = 1100;
    public static final int ChatEndReason_UserTerminatedLocally = 1110;
    public static final int ChatEndReason_UserTerminatedRemotely = 1120;
    public static final int ChatEndReason_Rejected = 1130;

    /**
     * Every accessor reads or writes a field of the wrapped nano object directly, with no range
     * check, so setTmSec(75) is stored as 75.
     */
    class Time {
        /**
         * Never reassigned after construction. Wrappers returned by the events' datetime getters
         * share this object with the event.
         */
        private com.rendator.sdk.pb.nano.Chat.Time nano;

        /**
         * Class constructor
         */
        public Time() {
            this.nano = new com.rendator.sdk.pb.nano.Chat.Time();
        }

        /**
         * Stores the given object without copying, so changes made through this wrapper show up in
         * the caller's nano object and the reverse. Passing null makes every accessor throw a
         * NullPointerException.
         */
        public Time(com.rendator.sdk.pb.nano.Chat.Time nano) {
            this.nano = nano;
        }

        /**
         * @return nano object representing Chat.Time with all attributes
         */
        public com.rendator.sdk.pb.nano.Chat.Time getNano() {
            // Hands out the same instance the setters write to, so after setTmHour(9),
            // getNano().tmHour is 9.
            return this.nano;
        }

        public int getTmSec() { return this.nano.tmSec; }

        /**
         * Each setter returns this, so new Time().setTmHour(14).setTmMin(30) leaves one object
         * with both fields set.
         */
        public Time setTmSec(int _tmSec) { this.nano.tmSec = _tmSec; return this; }

        public int getTmMin() { return this.nano.tmMin; }

        public Time setTmMin(int _tmMin) { this.nano.tmMin = _tmMin; return this; }

        public int getTmHour() { return this.nano.tmHour; }

        public Time setTmHour(int _tmHour) { this.nano.tmHour = _tmHour; return this; }

        public int getTmMday() { return this.nano.tmMday; }

        public Time setTmMday(int _tmMday) { this.nano.tmMday = _tmMday; return this; }

        public int getTmMon() { return this.nano.tmMon; }

        public Time setTmMon(int _tmMon) { this.nano.tmMon = _tmMon; return this; }

        public int getTmYear() { return this.nano.tmYear; }

        public Time setTmYear(int _tmYear) { this.nano.tmYear = _tmYear; return this; }

        public int getTmWday() { return this.nano.tmWday; }

        public Time setTmWday(int _tmWday) { this.nano.tmWday = _tmWday; return this; }

        public int getTmYday() { return this.nano.tmYday; }

        public Time setTmYday(int _tmYday) { this.nano.tmYday = _tmYday; return this; }

        public int getTmIsdst() { return this.nano.tmIsdst; }

        public Time setTmIsdst(int _tmIsdst) { this.nano.tmIsdst = _tmIsdst; return this; }
    }
    // dataclass representation of ChatEvents

    class ChatEvents {
        public static class ErrorEvent {
            private com.rendator.sdk.pb.nano.Chat.ChatEvents.ErrorEvent nano;

            public ErrorEvent(com.rendator.sdk.pb.nano.Chat.ChatEvents.ErrorEvent nano) {
                this.nano = nano;
            }

            public String getErrorText() { return this.nano.errorText; }
        }

        public static class ChatEndedEvent {
            private com.rendator.sdk.pb.nano.Chat.ChatEvents.ChatEndedEvent nano;

            public ChatEndedEvent(com.rendator.sdk.pb.nano.Chat.ChatEvents.ChatEndedEvent nano) {
                this.nano = nano;
            }

            public int getEndReason() { return this.nano.endReason; }
        }

        public static class SetIsComposingMessageSuccessEvent {
            private com.rendator.sdk.pb.nano.Chat.ChatEvents.SetIsComposingMessageSuccessEvent nano;

            public SetIsComposingMessageSuccessEvent(com.rendator.sdk.pb.nano.Chat.ChatEvents.SetIsComposingMessageSuccessEvent nano) {
                this.nano = nano;
            }

            public int getState() { return this.nano.state; }
        }

        public static class NotifyMessageDisplayedSuccessEvent {
            private com.rendator.sdk.pb.nano.Chat.ChatEvents.NotifyMessageDisplayedSuccessEvent nano;

            public NotifyMessageDisplayedSuccessEvent(com.rendator.sdk.pb.nano.Chat.ChatEvents.NotifyMessageDisplayedSuccessEvent nano) {
                this.nano = nano;
            }

            public String getNotification() { return this.nano.notification; }

            public String getChatMessageHandle() { return this.nano.chatMessageHandle; }
        }

        public static class NotifyMessageDeliveredSuccessEvent {
            private com.rendator.sdk.pb.nano.Chat.ChatEvents.NotifyMessageDeliveredSuccessEvent nano;

            public NotifyMessageDeliveredSuccessEvent(com.rendator.sdk.pb.nano.Chat.ChatEvents.NotifyMessageDeliveredSuccessEvent nano) {
                this.nano = nano;
            }

            public String getNotification() { return this.nano.notification; }

            public String getChatMessageHandle() { return this.nano.chatMessageHandle; }
        }

        public static class SendMessageFailureEvent {
            private com.rendator.sdk.pb.nano.Chat.ChatEvents.SendMessageFailureEvent nano;

            public SendMessageFailureEvent(com.rendator.sdk.pb.nano.Chat.ChatEvents.SendMessageFailureEvent nano) {
                this.nano = nano;
            }

            public String getChatMessageHandle() { return this.nano.chatMessageHandle; }
        }

        public static class SendMessageSuccessEvent {
            private com.rendator.sdk.pb.nano.Chat.ChatEvents.SendMessageSuccessEvent nano;

            public SendMessageSuccessEvent(com.rendator.sdk.pb.nano.Chat.ChatEvents.SendMessageSuccessEvent nano) {
                this.nano = nano;
            }

            public String getChatMessageHandle() { return this.nano.chatMessageHandle; }
        }

        public static class MessageDisplayedEvent {
            private com.rendator.sdk.pb.nano.Chat.ChatEvents.MessageDisplayedEvent nano;

            public MessageDisplayedEvent(com.rendator.sdk.pb.nano.Chat.ChatEvents.MessageDisplayedEvent nano) {
                this.nano = nano;
            }

            public String getChatMessageHandle() { return this.nano.chatMessageHandle; }

            public int getMessageDisplayStatus() { return this.nano.messageDisplayStatus; }

            /**
             * Builds a new Time wrapper on every call, but the wrapper shares this event's nano
             * datetime, so calling a setter on it changes the event's data. Returns null when the
             * field is absent.
             */
            public Time getDatetime() { return this.nano.datetime == null ? null : new Time(this.nano.datetime); }

        }

        public static class MessageDeliveredEvent {
            private com.rendator.sdk.pb.nano.Chat.ChatEvents.MessageDeliveredEvent nano;

            public MessageDeliveredEvent(com.rendator.sdk.pb.nano.Chat.ChatEvents.MessageDeliveredEvent nano) {
                this.nano = nano;
            }

            public String getChatMessageHandle() { return this.nano.chatMessageHandle; }

            public int getMessageDeliveryStatus() { return this.nano.messageDeliveryStatus; }

            /**
             * Same shared-wrapper and null behaviour as MessageDisplayedEvent.getDatetime.
             */
            public Time getDatetime() { return this.nano.datetime == null ? null : new Time(this.nano.datetime); }
        }

        public static class NewMessageEvent {
            private com.rendator.sdk.pb.nano.Chat.ChatEvents.NewMessageEvent nano;

            public NewMessageEvent(com.rendator.sdk.pb.nano.Chat.ChatEvents.NewMessageEvent nano) {
                this.nano = nano;
            }

            public String getChatMessageHandle() { return this.nano.chatMessageHandle; }

            public String getFrom() { return this.nano.from; }

            public String getTo() { return this.nano.to; }

            public Time getDatetime() { return this.nano.datetime == null ? null : new Time(this.nano.datetime); }

            public int getMimeType() { return this.nano.mimeType; }

            public String getMessageContent() { return this.nano.messageContent; }

            /**
             * Copies the int array into a new boxed list on every call, so editing the list leaves
             * the event unchanged. An empty array gives an empty list.
             */
            public List<Integer> getDispositionNotificationsList() {
                List<Integer> ret = new ArrayList<Integer>();
                for(int item : this.nano.dispositionNotifications) {
                    ret.add(item);
                }
                return ret;
            }

            /**
             * Reads the array length directly, which avoids building the copy that
             * getDispositionNotificationsList().size() would need.
             */
            public int getDispositionNotificationsCount() { return this.nano.dispositionNotifications.length; }

            public int getDispositionNotifications(int index) {
                return (index < this.nano.dispositionNotifications.length) ? this.nano.dispositionNotifications[index] : (Integer) null;
            }
        }

        public static class IsComposingMessageEvent {
            private com.rendator.sdk.pb.nano.Chat.ChatEvents.IsComposingMessageEvent nano;

            public IsComposingMessageEvent(com.rendator.sdk.pb.nano.Chat.ChatEvents.IsComposingMessageEvent nano) {
                this.nano = nano;
            }

            public int getState() { return this.nano.state; }

            public int getMimeType() { return this.nano.mimeType; }

            /**
             * Follows the same pattern as the datetime getters: null when unset, otherwise a new
             * wrapper sharing the nested nano Time.
             */
            public Time getLastActive() { return this.nano.lastActive == null ? null : new Time(this.nano.lastActive); }
        }

        public static class NewChatEvent {
            private com.rendator.sdk.pb.nano.Chat.ChatEvents.NewChatEvent nano;

            public NewChatEvent(com.rendator.sdk.pb.nano.Chat.ChatEvents.NewChatEvent nano) {
                this.nano = nano;
            }

            public int getChatType() { return this.nano.chatType; }
        }
    }
}
