/*
 * Exposes instant-messaging event data as Java wrapper classes. Each class except
 * IsComposingMessageFailureEvent holds one generated nano object and reads or writes its public
 * fields directly, so nothing is cached in the wrapper. A wrapper is either built around an
 * existing nano object or creates an empty one, and its setters return this so calls can be
 * chained. For nested messages, getters build a fresh wrapper around the nested nano object on
 * each call, or return null when it is absent, while setters store the nano object taken from the
 * passed wrapper. OutgoingInstantMessageHeaders is used by both the success and failure events,
 * and every change to its MIME type list installs a new array.
 */
package com.rendator.sdk.pb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public interface Im
{
    /**
     * Plain integer codes; the event classes here carry their MIME type as a String, so these
     * values are not what any getMimeType in this file returns.
     */
    int MimeType_TextPlain = 1;
    int MimeType_TextHtml = 2;
    int MimeType_Custom = 3;


    /**
     * As a class nested in an interface, this is implicitly public and static, so its nested types
     * are reached as Im.ImEvents.X without an instance.
     */
    class ImEvents {

        /* @brief Event sent to indicate whether an instant message was successfully sent to the
        * recipient.
        */
        public static class OutgoingInstantMessageSuccessEvent {
            /**
             * The wrapped message; every getter and setter works on its fields in place, so the
             * wrapper keeps no separate copy of any value.
             */
            private com.rendator.sdk.pb.nano.Im.ImEvents.OutgoingInstantMessageSuccessEvent nano;

            /**
             * Wraps the given message without copying it, so later setter calls change that same
             * object as seen by any other holder.
             */
            public OutgoingInstantMessageSuccessEvent(com.rendator.sdk.pb.nano.Im.ImEvents.OutgoingInstantMessageSuccessEvent nano) {
                this.nano = nano;
            }

            public OutgoingInstantMessageSuccessEvent(){
                nano = new com.rendator.sdk.pb.nano.Im.ImEvents.OutgoingInstantMessageSuccessEvent();
            }

            public int getSignalingStatusCode()
            {
                return nano.signalingStatusCode;
            }

            public String getSignalingResponseText()
            {
                return nano.signalingResponseText;
            }

            /**
             * Builds a new wrapper around the nested headers on each call, or returns null when
             * the message has none; two calls give different wrapper objects over the same nano
             * headers.
             */
            public OutgoingInstantMessageHeaders getHeaders()
             {
                 if( nano.headers == null ) {
                     return null;
                 } else {
                     return new OutgoingInstantMessageHeaders(nano.headers);
                 }
             }

            public OutgoingInstantMessageSuccessEvent setSignalingStatusCode(int signalingStatusCode)
            {
                nano.signalingStatusCode = signalingStatusCode;
                return this;
            }

            public OutgoingInstantMessageSuccessEvent setSignalingResponseText(String signalingResponseText)
            {
                nano.signalingResponseText = signalingResponseText;
                return this;
            }

            /**
             * Stores the headers' own nano object, which getNano returns as is, so later changes
             * through that headers wrapper also show in this event; a null argument throws
             * NullPointerException.
             */
            public OutgoingInstantMessageSuccessEvent setHeaders(OutgoingInstantMessageHeaders headers)
             {
                 nano.headers = headers.getNano();
                 return this;
             }
        }

        /**
         * Carries the same three fields as the success event, with identical getters and setters,
         * for a send that did not succeed.
         */
        public static class OutgoingInstantMessageFailureEvent {
            private com.rendator.sdk.pb.nano.Im.ImEvents.OutgoingInstantMessageFailureEvent nano;

            public OutgoingInstantMessageFailureEvent(com.rendator.sdk.pb.nano.Im.ImEvents.OutgoingInstantMessageFailureEvent nano) {
                this.nano = nano;
            }

            public OutgoingInstantMessageFailureEvent(){
                nano = new com.rendator.sdk.pb.nano.Im.ImEvents.OutgoingInstantMessageFailureEvent();
            }

            public int getSignalingStatusCode()
            {
                return nano.signalingStatusCode;
            }

            public String getSignalingResponseText()
            {
                return nano.signalingResponseText;
            }

            public OutgoingInstantMessageHeaders getHeaders()
             {
                 if( nano.headers == null ) {
                     return null;
                 } else {
                     return new OutgoingInstantMessageHeaders(nano.headers);
                 }
             }

            public OutgoingInstantMessageFailureEvent setSignalingStatusCode(int signalingStatusCode)
            {
                nano.signalingStatusCode = signalingStatusCode;
                return this;
            }

            public OutgoingInstantMessageFailureEvent setSignalingResponseText(String signalingResponseText)
            {
                nano.signalingResponseText = signalingResponseText;
                return this;
            }

            public OutgoingInstantMessageFailureEvent setHeaders(OutgoingInstantMessageHeaders headers)
             {
                 nano.headers = headers.getNano();
                 return this;
             }
        }

        /* @brief Event sent to notify the application that a message has been received
                  from the remote party.
        */
        public static class IncomingInstantMessageEvent {
            private com.rendator.sdk.pb.nano.Im.ImEvents.IncomingInstantMessageEvent nano;

            public IncomingInstantMessageEvent(com.rendator.sdk.pb.nano.Im.ImEvents.IncomingInstantMessageEvent nano) {
                this.nano = nano;
            }

            public IncomingInstantMessageEvent(){
                nano = new com.rendator.sdk.pb.nano.Im.ImEvents.IncomingInstantMessageEvent();
            }

            public Phone.NameAddress getTo()
            {
                if( nano.to == null ){
                    return null;
                }
                else
                    return new Phone.NameAddress(nano.to);
            }

            public Phone.NameAddress getFrom()
            {
                if( nano.from == null ){
                    return null;
                }
                else
                    return new Phone.NameAddress(nano.from);
            }

            public String getMimeType()
            {
                return nano.mimeType;
            }

            public String getContent()
            {
                return nano.content;
            }

            public String getMessageType()
            {
                return nano.messageType;
            }

            /**
             * Builds a new list on each call, copying header and value of each non-null entry into
             * a new Account.SipHeader; a null entry stays null at the same position so indexes
             * match the nano array. For example, entries [h1, null] give the two-element list
             * [copy of h1, null].
             */
            public List<Account.SipHeader> getNonStandardHeaders()
             {
                 List<Account.SipHeader> returnlist = new ArrayList<>();
                 Account.SipHeader clientNonStandardHeaders;

                 for( com.rendator.sdk.pb.nano.Account.SipHeader headers : nano.nonStandardHeaders){
                     if( headers != null ){
                         // copy each header field by field into the client type
                         clientNonStandardHeaders = new Account.SipHeader();
                         clientNonStandardHeaders.setHeader(headers.header);
                         clientNonStandardHeaders.setValue(headers.value);
                     }else{
                         clientNonStandardHeaders = null;
                     }

                     returnlist.add(clientNonStandardHeaders);
                 }

                 return returnlist;
            }

            /**
             * to must not be null, since its nano object is read directly and stored in place of
             * the current recipient.
             */
            public IncomingInstantMessageEvent setTo(Phone.NameAddress to)
            {
                 nano.to = to.getNano();
                 return this;
            }

            public IncomingInstantMessageEvent setFrom(Phone.NameAddress from)
            {
                nano.from = from.getNano();
                return this;
            }

            public IncomingInstantMessageEvent setMimeType(String mimeType)
            {
                nano.mimeType = mimeType;
                return this;
            }

            public IncomingInstantMessageEvent setContent(String content)
            {
                nano.content = content;
                return this;
            }

            public IncomingInstantMessageEvent setMessageType(String messageType)
            {
                nano.messageType = messageType;
                return this;
            }
        }

        public static class OutgoingInstantMessageHeaders
        {
            /**
             * The MIME type array is never written into: add, set and clear each replace it with a
             * new array, so arrays handed out earlier keep their old contents.
             */
            private  com.rendator.sdk.pb.nano.Im.ImEvents.OutgoingInstantMessageHeaders nano;

            public OutgoingInstantMessageHeaders(com.rendator.sdk.pb.nano.Im.ImEvents.OutgoingInstantMessageHeaders nano) {
                this.nano = nano;
            }

            public OutgoingInstantMessageHeaders(){
                nano = new com.rendator.sdk.pb.nano.Im.ImEvents.OutgoingInstantMessageHeaders();
            }

            public  com.rendator.sdk.pb.nano.Im.ImEvents.OutgoingInstantMessageHeaders getNano()
            {
                return nano;
            }

            /**
             * Arrays.asList gives a fixed-size view over the current array; set on the view writes
             * through, add or remove throw UnsupportedOperationException, and after a later add,
             * set or clear on this wrapper the view no longer follows the message.
             */
            public List<String> getAcceptableMimeTypesList()
            {
                return Arrays.asList(nano.acceptableMimeTypes);

            }
            public int getAcceptableMimeTypesCount()
            {
                return Arrays.asList(nano.acceptableMimeTypes).size();
            }
            /**
             * An index at or past the end returns null instead of throwing; a negative index still
             * reaches the array access and throws ArrayIndexOutOfBoundsException.
             */
            public String getAcceptableMimeTypes(int index)
            {
                if( index < nano.acceptableMimeTypes.length )
                    return nano.acceptableMimeTypes[index];
                else
                    return null;
            }

            /**
             * Copies the array into a list, appends and writes back a new array one element
             * longer; for example two stored types plus application/json give a three-element
             * array in that order. A null value throws before anything changes.
             */
            public OutgoingInstantMessageHeaders addAcceptableMimeTypes(String value)
            {
                if( value == null ) {
                    throw new NullPointerException();
                }

                List<String> templist = new ArrayList<String>();
                for(String list : nano.acceptableMimeTypes ) {
                    templist.add(list);
                }
                templist.add(value);
                nano.acceptableMimeTypes = templist.toArray(new String[templist.size()]);
                return this;

            }

            public OutgoingInstantMessageHeaders clearAcceptableMimeTypes()
            {
                // Uses an empty array rather than null so the copying loops and the length check
                // above keep working after a clear.
                nano.acceptableMimeTypes = new String[0];
                return this;
            }

            /**
             * Replaces an existing entry in a copied list; the index must already exist, since
             * ArrayList.set throws IndexOutOfBoundsException otherwise, so this never grows the
             * array. For [a, b], setting index 1 to c gives [a, c].
             */
            public OutgoingInstantMessageHeaders setAcceptableMimeTypes(int index, String value)
            {
                if( value == null ) {
                    throw new NullPointerException();
                }

                List<String> templist = new ArrayList<String>();
                for(String list : nano.acceptableMimeTypes ) {
                    templist.add(list);
                }
                templist.set(index,value);
                nano.acceptableMimeTypes = templist.toArray(new String[templist.size()]);
                return this;
            }
        }
        /**
         * getTo and getFrom behave as in the incoming message event: a new NameAddress wrapper per
         * call, or null when the party is absent.
         */
        public static class IsComposingMessageEvent
        {
            private com.rendator.sdk.pb.nano.Im.ImEvents.IsComposingMessageEvent nano;

            public IsComposingMessageEvent(com.rendator.sdk.pb.nano.Im.ImEvents.IsComposingMessageEvent nano) {
                this.nano = nano;
            }

            public IsComposingMessageEvent(){
                nano = new com.rendator.sdk.pb.nano.Im.ImEvents.IsComposingMessageEvent();
            }

            public int getIsComposingMessageState()
            {
                return nano.isComposingMessageState;
            }

            public Phone.NameAddress getTo()
             {
                 if( nano.to == null ){
                     return null;
                 }
                 else
                     return new Phone.NameAddress(nano.to);
             }

            public Phone.NameAddress getFrom()
             {
                 if( nano.from == null ){
                     return null;
                 }
                 else
                     return new Phone.NameAddress(nano.from);
             }

            public String getMimeType()
            {
                return nano.mimeType;
            }
            /**
             * Returns the stored integer unchanged; no unit conversion is applied here.
             */
            public int getLastActive()
            {
                return nano.lastActive;
            }

            public IsComposingMessageEvent setIsComposingMessageState(int isComposingMessageState)
             {
                nano.isComposingMessageState = isComposingMessageState;
                return this;
             }
             public IsComposingMessageEvent setTo(Phone.NameAddress to)
             {
                  nano.to = to.getNano();
                  return this;
             }

            public IsComposingMessageEvent setFrom(Phone.NameAddress from)
             {
                 nano.from = from.getNano();
                 return this;
             }

            public IsComposingMessageEvent setMimeType(String inVal)
             {
                 nano.mimeType = inVal;
                 return this;
             }
             public IsComposingMessageEvent setLastActive(int inVal)
             {
                 nano.lastActive = inVal;
                 return this;
             }

        }

        /**
         * Carries only the composing state, with the same chaining setter pattern as the other
         * events.
         */
        public static class IsComposingMessageSuccessEvent
        {
            private com.rendator.sdk.pb.nano.Im.ImEvents.IsComposingMessageSuccessEvent nano;

            public IsComposingMessageSuccessEvent(com.rendator.sdk.pb.nano.Im.ImEvents.IsComposingMessageSuccessEvent nano) {
                this.nano = nano;
            }

            public IsComposingMessageSuccessEvent(){
                nano = new com.rendator.sdk.pb.nano.Im.ImEvents.IsComposingMessageSuccessEvent();
            }

            public int getIsComposingMessageState()
            {
                return nano.isComposingMessageState;
            }

            public IsComposingMessageSuccessEvent setIsComposingMessageState(int isComposingMessageState)
             {
                 nano.isComposingMessageState = isComposingMessageState;
                 return this;
             }
        }

        public static class IsComposingMessageFailureEvent
        {
            public IsComposingMessageFailureEvent(com.rendator.sdk.pb.nano.Im.ImEvents.IsComposingMessageFailureEvent nano) {
            }

            public IsComposingMessageFailureEvent(){
            }
        }
    }
}
