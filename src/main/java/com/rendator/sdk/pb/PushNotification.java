/*
 * Wraps the generated push-notification messages behind chained setters and getters, each class
 * holding one message instance that it shares through getNano. CustomDataField converts between
 * the CustomDataType enum and the message's integer type code. CustomData and PushRequest store
 * their array fields by rebuilding the arrays. The no-arg constructors of AuthToken and
 * PushRequest call their own setters to give every field a non-null starting value. The event
 * classes adopt registration success and failure messages and report -1 or null when they hold no
 * message.
 */
package com.rendator.sdk.pb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public interface PushNotification {

    /**
     * The enum is converted to and from the stored int by explicit checks in setDataType and
     * getCustomDataType, not by ordinal. Reordering these constants therefore leaves the numbers
     * written to the message unchanged.
     */
    enum CustomDataType{
        CustomDataType_Bool,
        CustomDataType_Int,
        CustomDataType_Double,
        CustomDataType_String
    };

    class CustomDataField{
        private com.rendator.sdk.pb.nano.Pushnotification.CustomDataField nano;

        /**
         * Sets every field explicitly, leaving the name and string value empty, the type code 0
         * and the numbers zero. No field is left to the generated defaults.
         */
        public CustomDataField(){
            nano = new com.rendator.sdk.pb.nano.Pushnotification.CustomDataField();
            setName("");
            setDataType(PushNotification.CustomDataType.CustomDataType_Bool);
            setBoolVal(false);
            setIntVal(0);
            setDoubleVal(0);
            setStringVal("");
        }

        public CustomDataField(com.rendator.sdk.pb.nano.Pushnotification.CustomDataField nano){
            this.nano = nano;
        }

        /**
         * Although private, this is still reachable from CustomData.setCustomDataFields, because
         * Java allows access to private members anywhere within the same top-level type.
         */
        private com.rendator.sdk.pb.nano.Pushnotification.CustomDataField getNano(){
            return nano;
        }

        public CustomDataField setName(String name){
            nano.name = name;
            return this;
        }

        public String getName(){
            return nano.name;
        }

        /**
         * Maps Bool to 0, Int to 1, Double to 2 and String to 3. A null argument matches none of
         * the checks, so the previously stored code stays.
         */
        public CustomDataField setDataType(PushNotification.CustomDataType dataType){
            if(dataType == PushNotification.CustomDataType.CustomDataType_Bool)
                nano.dataType = 0;
            if(dataType == PushNotification.CustomDataType.CustomDataType_Int)
                nano.dataType = 1;
            if(dataType == PushNotification.CustomDataType.CustomDataType_Double)
                nano.dataType = 2;
            if(dataType == PushNotification.CustomDataType.CustomDataType_String)
                nano.dataType = 3;
            return this;
        }

        /**
         * Starts from Bool and overrides it only for codes 1, 2 or 3. Any other stored value, such
         * as 0 or 7, therefore reads back as Bool.
         */
        public PushNotification.CustomDataType getCustomDataType(){
            PushNotification.CustomDataType CustomDataType = PushNotification.CustomDataType.CustomDataType_Bool;
            if(nano.dataType == 1)
                CustomDataType = PushNotification.CustomDataType.CustomDataType_Int;
            if(nano.dataType == 2)
                CustomDataType = PushNotification.CustomDataType.CustomDataType_Double;
            if(nano.dataType == 3)
                CustomDataType = PushNotification.CustomDataType.CustomDataType_String;

            return CustomDataType;
        }

        /**
         * All four value fields are stored side by side whatever the type code. A caller picks the
         * one matching getCustomDataType, and the others keep whatever was last set.
         */
        public CustomDataField setBoolVal(boolean boolVal){
            nano.boolVal = boolVal;
            return this;
        }

        public boolean getBoolVal(){
            return nano.boolVal;
        }

        public CustomDataField setIntVal(long intVal){
            nano.intVal = intVal;
            return this;
        }

        public long getIntVal(){
            return nano.intVal;
        }

        public CustomDataField setDoubleVal(double doubleVal){
            nano.doubleVal = doubleVal;
            return this;
        }

        public double getDoubleVal(){
            return nano.doubleVal;
        }

        public CustomDataField setStringVal(String stringVal){
            nano.stringVal = stringVal;
            return this;
        }

        public String getStringVal(){
            return "";
        }
    }

    /**
     * Holds the list of custom data fields as an array inside the message.
     */
    class CustomData{
        private com.rendator.sdk.pb.nano.Pushnotification.CustomData nano;

        public CustomData(){
            nano = new com.rendator.sdk.pb.nano.Pushnotification.CustomData();
            // Passing null resets the array to an empty one, so the count starts at 0 and the
            // getters can iterate it at once.
            setCustomDataFields(null);
        }

        public CustomData(com.rendator.sdk.pb.nano.Pushnotification.CustomData nano){
            this.nano = nano;
        }

        public com.rendator.sdk.pb.nano.Pushnotification.CustomData getNano(){
            return nano;
        }

        /**
         * Appends to the fields already present rather than replacing them. Existing [a] plus an
         * argument of [b, c] becomes [a, b, c], while null clears the array to length 0. The
         * message's element objects are stored, not copies.
         */
        public CustomData setCustomDataFields(PushNotification.CustomDataField[] customDataField){
            List<com.rendator.sdk.pb.nano.Pushnotification.CustomDataField> dataFieldsList = new ArrayList<>(Arrays.asList(nano.customDataFields));
            if (dataFieldsList.isEmpty())
                dataFieldsList = new ArrayList<>();
            if(customDataField == null)
                nano.customDataFields = new com.rendator.sdk.pb.nano.Pushnotification.CustomDataField[0];
            else {
                for(int i = 0; i<customDataField.length; i++){
                    dataFieldsList.add(customDataField[i].getNano());
                }
                nano.customDataFields = dataFieldsList.toArray(new com.rendator.sdk.pb.nano.Pushnotification.CustomDataField[dataFieldsList.size()]);
            }
            return this;
        }

        /**
         * Builds a new list on every call, so adding to or removing from it leaves the message
         * untouched. Each element is a fresh wrapper around the same field message, and null slots
         * stay null.
         */
        public List<PushNotification.CustomDataField> getCustomDataFields(){
            List<PushNotification.CustomDataField> CustomDataFieldsList = new ArrayList<>();
            com.rendator.sdk.pb.nano.Pushnotification.CustomDataField[] customDataFields = nano.customDataFields;
            for(com.rendator.sdk.pb.nano.Pushnotification.CustomDataField customDataField: customDataFields){
                CustomDataFieldsList.add(customDataField == null ? null : new PushNotification.CustomDataField(customDataField));
            }
            return CustomDataFieldsList;
        }

        /**
         * Equals the length of the message array.
         */
        public int getCustomDataFieldsCount(){
            List<com.rendator.sdk.pb.nano.Pushnotification.CustomDataField> customDataFields = Arrays.asList(nano.customDataFields);
            return customDataFields.size();
        }

        /**
         * Returns null when the index is at or past the array length, or when that slot is null.
         * Otherwise it returns a new wrapper that shares the stored field.
         */
        public PushNotification.CustomDataField getCustomDataField(int index){
            if(index >= nano.customDataFields.length || nano.customDataFields[index] == null){
                return null;
            }else {
                return new PushNotification.CustomDataField(nano.customDataFields[index]);
            }
        }
    }

    /**
     * The setters replace null with an empty string, so values written through them are never
     * null. The no-arg constructor starts all three fields at "".
     */
    class AuthToken{
        private com.rendator.sdk.pb.nano.Pushnotification.AuthToken nano;

        public AuthToken(){
            nano = new com.rendator.sdk.pb.nano.Pushnotification.AuthToken();
            setAuthToken("");
            setCpUser("");
            setDeviceUuid("");
        }

        public AuthToken(com.rendator.sdk.pb.nano.Pushnotification.AuthToken nano){
            this.nano = nano;
        }

        public com.rendator.sdk.pb.nano.Pushnotification.AuthToken getNano(){
            return nano;
        }

        /**
         * Returns this for chaining. A null argument becomes an empty string, so the getter
         * returns "" rather than null.
         */
        public AuthToken setAuthToken(String authToken){
            if(authToken == null)
                nano.authToken = new String("");
            else
                nano.authToken = authToken;
            return this;
        }

        public String getAuthToken(){
            return nano.authToken;
        }

        public AuthToken setCpUser(String cpUser){
            if(cpUser == null)
                nano.cpUser = new String("");
            else
                nano.cpUser = cpUser;
            return this;
        }

        public String getCpUser(){
            return nano.cpUser;
        }

        public AuthToken setDeviceUuid(String deviceUuid){
            if(deviceUuid == null)
                nano.deviceUuid = new String("");
            else
                nano.deviceUuid = deviceUuid;
            return this;
        }

        public String getDeviceUuid(){
            return nano.deviceUuid;
        }
    }

    class PushRequest{
        private com.rendator.sdk.pb.nano.Pushnotification.PushNotificationRequest nano;

        /**
         * Gives the title key and body empty strings, an empty title-argument array and an empty
         * CustomData message.
         */
        public PushRequest(){
            nano = new com.rendator.sdk.pb.nano.Pushnotification.PushNotificationRequest();
            setTitleLocKey("");
            setBody("");
            setTitleLocArgs(null);
            setCustomData(null);
        }

        public PushRequest(com.rendator.sdk.pb.nano.Pushnotification.PushNotificationRequest nano){
            this.nano = nano;
        }

        public com.rendator.sdk.pb.nano.Pushnotification.PushNotificationRequest getNano(){
            return nano;
        }

        public PushRequest setTitleLocKey(String titleLocKey){
            if(titleLocKey == null)
                nano.titleLocKey = new String("");
            else
                nano.titleLocKey = titleLocKey;
            return this;
        }

        public String getTitleLocKey(){
            return nano.titleLocKey;
        }

        /**
         * Appends like setCustomDataFields: existing ["a"] plus the argument ["b", "c"] becomes
         * ["a", "b", "c"]. Null resets the array to length 0.
         */
        public PushRequest setTitleLocArgs(String[] titleLocArgs){
            List<String> titleLocArgsList = new ArrayList<>(Arrays.asList(nano.titleLocArgs));
            if (titleLocArgsList.isEmpty())
                titleLocArgsList = new ArrayList<>();
            if(titleLocArgs == null)
                nano.titleLocArgs = new String[0];
            else {
                for(int i = 0; i<titleLocArgs.length; i++){
                    titleLocArgsList.add(titleLocArgs[i]);
                }
                nano.titleLocArgs = titleLocArgsList.toArray(new String[titleLocArgsList.size()]);
            }
            return this;
        }

        /**
         * Returns the message's own array, so writing into its elements changes the request.
         */
        public String[] getTitleLocArgs(){
            return nano.titleLocArgs;
        }

        public PushRequest setBody(String body){
            if(body == null)
                nano.body = new String("");
            else
                nano.body = body;
            return this;
        }

        public String getBody(){
            return nano.body;
        }

        /**
         * Null installs a new empty CustomData message. Otherwise the request shares the given
         * wrapper's message, so later changes to that wrapper appear in the request.
         */
        public PushRequest setCustomData(PushNotification.CustomData customData){
            if(customData == null)
                nano.customData = new com.rendator.sdk.pb.nano.Pushnotification.CustomData();
            else
                nano.customData = customData.getNano();
            return this;
        }
    }

    /**
     * Wraps registration results. The getters check for a missing message before reading from it.
     */
    class PushNotificationEvents {
        public static class PushRegistrationSuccessEvent {
            private com.rendator.sdk.pb.nano.Pushnotification.PushNotificationEvents.OnPushRegistrationSuccess nano;

            public PushRegistrationSuccessEvent(com.rendator.sdk.pb.nano.Pushnotification.PushNotificationEvents.OnPushRegistrationSuccess nano){
                this.nano = nano;
            }

            public PushRegistrationSuccessEvent(){
                nano = new com.rendator.sdk.pb.nano.Pushnotification.PushNotificationEvents.OnPushRegistrationSuccess();
            }

            /**
             * Returns -1 when the wrapper holds no message, which only happens if null was passed
             * to the adopting constructor.
             */
            public long getEndpointHandle(){
                if(nano == null)
                    return -1;
                return nano.endpointHandle;
            }

            /**
             * Reads the endpoint id from the nested success message. Returns null, not a default
             * string, when there is no outer message.
             */
            public String getEndpointId(){
                if(nano == null)
                    return null;
                return nano.pushRegistrationSuccessEvent.endpointId;
            }
        }

        public static class PushRegistrationFailureEvent {
            private com.rendator.sdk.pb.nano.Pushnotification.PushNotificationEvents.OnPushRegistrationFailure nano;

            public PushRegistrationFailureEvent(com.rendator.sdk.pb.nano.Pushnotification.PushNotificationEvents.OnPushRegistrationFailure nano){
                this.nano = nano;
            }

            public PushRegistrationFailureEvent(){
                nano = new com.rendator.sdk.pb.nano.Pushnotification.PushNotificationEvents.OnPushRegistrationFailure();
            }

            /**
             * Returns int here, unlike the long returned by the success event, and -1 when no
             * message is held.
             */
            public int getEndpointHandle(){
                if(nano == null)
                    return -1;
                return nano.endpointHandle;
            }
        }
    }
}
