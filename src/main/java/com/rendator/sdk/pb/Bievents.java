/*
 * Builds BI event settings, event headers and event bodies on the nano message layer, and wraps
 * the callbacks that come back from it. Callers describe body values with the plain BIValue and
 * BIPair classes, and setBody converts them into nano pairs with a numeric type tag. The settings,
 * header and body wrappers each own one nano object, write to it through chained setters and
 * expose it through getNano; the four event classes only read from a nano object given to their
 * constructors. Header labels and body pairs grow on each call, so the default constructors start
 * them empty.
 */
package com.rendator.sdk.pb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public interface Bievents {

    /**
     * Selects which one of BIValue's four value fields setBody reads; the other three are ignored.
     */
    public enum BIValueType {
        BIValueType_bool,
        BIValueType_int,
        BIValueType_double,
        BIValueType_string
    }

    /**
     * Plain holder with public fields and no checks; only the field matching valueType is carried
     * over, so with BIValueType_double only doubleValue is sent even if stringValue is also set.
     */
    public class BIValue {
        public BIValueType valueType;

        public boolean boolValue;
        public long intValue;
        public double doubleValue;
        public String stringValue;
    }

    /**
     * One named value in an event body; value must be set before setBody, which reads
     * value.valueType for every pair.
     */
    public class BIPair {
        public String name;
        public BIValue value;
    }



    public class BIEventsSettings {

        private com.rendator.sdk.pb.nano.Bievents.BIEventsApi.BIEventsSettings nano = new com.rendator.sdk.pb.nano.Bievents.BIEventsApi.BIEventsSettings();

        /**
         * Wraps the given object as-is, without writing the defaults the no-argument constructor
         * sets.
         */
        public BIEventsSettings(com.rendator.sdk.pb.nano.Bievents.BIEventsApi.BIEventsSettings nano) {
            this.nano = nano;
        }

        /**
         * Every field goes through its setter, so strings start empty and the numbers start at
         * 1000 and 5000 for the two sliding-window values, 4 cache files and a cache file size of
         * 4000000.
         */
        public BIEventsSettings() {
            setServerLocationURL("");
            setHttpAuthUser("");
            setHttpAuthPasswd("");
            setAuthUser("");
            setAuthPass("");
            setBuildStamp("");
            setStrettoUserNameOrID("");
            setSlidingWindowDeltaMillis(1000);
            setSlidingWindowMaxMillis(5000);
            setCacheNumFiles(4);
            setCacheFileSize(4000000);
            setCacheDirectory("");
            setCacheFileName("");
        }

        /**
         *
         * @hide
         */
        public com.rendator.sdk.pb.nano.Bievents.BIEventsApi.BIEventsSettings getNano() {
            return nano;
        }

        public BIEventsSettings setServerLocationURL(final String serverLocationURL) {
            if (serverLocationURL == null) {
                nano.serverLocationURL = new String("");
            } else {
                nano.serverLocationURL = serverLocationURL;
            }
            return this;
        }
        public String getUserName() {
            return nano.serverLocationURL;
        }

        public BIEventsSettings setHttpAuthUser(final String httpAuthUser) {
            if (httpAuthUser == null) {
                nano.httpAuthUser = new String("");
            } else {
                nano.httpAuthUser = httpAuthUser;
            }
            return this;
        }
        public String getHttpAuthUser() {
            return nano.httpAuthUser;
        }

        public BIEventsSettings setHttpAuthPasswd(final String httpAuthPasswd) {
            if (httpAuthPasswd == null) {
                nano.httpAuthPasswd = new String("");
            } else {
                nano.httpAuthPasswd = httpAuthPasswd;
            }
            return this;
        }
        public String getHttpAuthPasswd() {
            return nano.httpAuthPasswd;
        }

        public BIEventsSettings setAuthUser(final String authUser) {
            if (authUser == null) {
                nano.authUser = new String("");
            } else {
                nano.authUser = authUser;
            }
            return this;
        }
        public String getAuthUser() {
            return nano.authUser;
        }

        public BIEventsSettings setAuthPass(final String authPass) {
            if (authPass == null) {
                nano.authPass = new String("");
            } else {
                nano.authPass = authPass;
            }
            return this;
        }
        public String getAuthPass() {
            return nano.authPass;
        }

        public BIEventsSettings setBuildStamp(final String buildStamp) {
            if (buildStamp == null) {
                nano.buildStamp = new String("");
            } else {
                nano.buildStamp = buildStamp;
            }
            return this;
        }
        public String getBuildStamp() {
            return nano.buildStamp;
        }

        public BIEventsSettings setStrettoUserNameOrID(final String strettoUserNameOrID) {
            if (strettoUserNameOrID == null) {
                nano.strettoUserNameOrID = new String("");
            } else {
                nano.strettoUserNameOrID = strettoUserNameOrID;
            }
            return this;
        }
        public String getStrettoUserNameOrID() {
            return nano.strettoUserNameOrID;
        }

        /**
         * Stored without checks; nothing here keeps the delta below the max value.
         */
        public BIEventsSettings setSlidingWindowDeltaMillis(final int slidingWindowDeltaMillis) {
            nano.slidingWindowDeltaMillis = slidingWindowDeltaMillis;
            return this;
        }
        public int getSlidingWindowDeltaMillis() {
            return nano.slidingWindowDeltaMillis;
        }

        public BIEventsSettings setSlidingWindowMaxMillis(final int slidingWindowMaxMillis) {
            nano.slidingWindowMaxMillis = slidingWindowMaxMillis;
            return this;
        }
        public int getSlidingWindowMaxMillis() {
            return nano.slidingWindowMaxMillis;
        }

        public BIEventsSettings setCacheNumFiles(final int cacheNumFiles) {
            nano.cacheNumFiles = cacheNumFiles;
            return this;
        }
        public int getCacheNumFiles() {
            return nano.cacheNumFiles;
        }

        public BIEventsSettings setCacheFileSize(final int cacheFileSize) {
            nano.cacheFileSize = cacheFileSize;
            return this;
        }
        public int getCacheFileSize() {
            return nano.cacheFileSize;
        }

        public BIEventsSettings setCacheDirectory(final String cacheDirectory) {
            if (cacheDirectory == null) {
                nano.cacheDirectory = new String("");
            } else {
                nano.cacheDirectory = cacheDirectory;
            }
            return this;
        }
        public String getCacheDirectory() {
            return nano.cacheDirectory;
        }

        public BIEventsSettings setCacheFileName(final String cacheFileName) {
            if (cacheFileName == null) {
                nano.cacheFileName = new String("");
            } else {
                nano.cacheFileName = cacheFileName;
            }
            return this;
        }
        public String getCacheFileName() {
            return nano.cacheFileName;
        }

    }



    /**
     * Header of one BI event; millisSinceEpoch is whatever the caller sets, since nothing here
     * reads the clock.
     */
    public class BIEventHeader {

        private com.rendator.sdk.pb.nano.Bievents.BIEventsApi.BIEventHeader nano = new com.rendator.sdk.pb.nano.Bievents.BIEventsApi.BIEventHeader();

        public BIEventHeader(com.rendator.sdk.pb.nano.Bievents.BIEventsApi.BIEventHeader nano) {
            this.nano = nano;
        }

        /**
         * The final setLabels(null) empties the label array, so later setLabels calls append to
         * nothing.
         */
        public BIEventHeader() {
            setSource("");
            setType("");
            setGroup(0);
            setContext(0);
            setSummary("");
            setMillisSinceEpoch(0);
            setLabels(null);
        }

        /**
         *
         * @hide
         */
        public com.rendator.sdk.pb.nano.Bievents.BIEventsApi.BIEventHeader getNano() {
            return nano;
        }

        public BIEventHeader setSource(final String source) {
            if (source == null) {
                nano.source = new String("");
            } else {
                nano.source = source;
            }
            return this;
        }
        public String getSource() {
            return nano.source;
        }

        public BIEventHeader setType(final String type) {
            if (type == null) {
                nano.type = new String("");
            } else {
                nano.type = type;
            }
            return this;
        }
        public String getType() {
            return nano.type;
        }

        public BIEventHeader setGroup(final int group) {
            nano.group = group;
            return this;
        }
        public int getGroup() {
            return nano.group;
        }

        public BIEventHeader setContext(final int context) {
            nano.context = context;
            return this;
        }
        public int getContext() {
            return nano.context;
        }

        public BIEventHeader setSummary(final String summary) {
            if (summary == null) {
                nano.summary = new String("");
            } else {
                nano.summary = summary;
            }
            return this;
        }
        public String getSummary() {
            return nano.summary;
        }

        public BIEventHeader setMillisSinceEpoch(long millisSinceEpoch) {
            nano.millisSinceEpoch = millisSinceEpoch;
            return this;
        }
        public long getMillisSinceEpoch() {
            return nano.millisSinceEpoch;
        }

        /**
         * Appends rather than replaces: the current array is copied into a list, the new labels go
         * after it and the result is written back. For example setLabels({"a"}) then
         * setLabels({"b", "c"}) leaves {"a", "b", "c"}. Passing null is the only way to clear the
         * labels, and it returns before adding anything.
         */
        public BIEventHeader setLabels(final String[] labels) {
            List<String> labelList = new ArrayList<String>(Arrays.asList(nano.labels));

            if (labelList.isEmpty()) {
                labelList = new ArrayList<String>();
            }

            if (labels == null) {
                nano.labels = new String[0];
                return this;
            }

            // Labels are added as given, so duplicates and null entries are kept.
            for(int i = 0; i < labels.length; i++) {
                labelList.add(labels[i]);
            }

            nano.labels = labelList.toArray(new String[labelList.size()]);
            return this;
        }
        /**
         * Returns the live array, so changing its elements changes the header.
         */
        public String[] getLabels() {
            return nano.labels;
        }
    }


    /**
     * Holds the name/value pairs of one BI event in nano form; this wrapper has no getter for
     * them.
     */
    public class BIEventBody {

        private com.rendator.sdk.pb.nano.Bievents.BIEventsApi.BIEventBody nano = new com.rendator.sdk.pb.nano.Bievents.BIEventsApi.BIEventBody();

        public BIEventBody(com.rendator.sdk.pb.nano.Bievents.BIEventsApi.BIEventBody nano) {
            this.nano = nano;
        }

        /**
         * setBody(null) starts the body with an empty pair array.
         */
        public BIEventBody() {
            setBody(null);
        }

        /**
         *
         * @hide
         */
        public com.rendator.sdk.pb.nano.Bievents.BIEventsApi.BIEventBody getNano() {
            return nano;
        }

        /**
         * Appends like setLabels: existing nano pairs stay and each new BIPair is converted and
         * added at the end, while null clears them all. For example a pair named count with
         * BIValueType_int and intValue 5 becomes a nano pair named count with tag 2 and intValue
         * 5. Every element of biPairs and its value must be non-null, since both are read without
         * checks.
         */
        public BIEventBody setBody(final BIPair[] biPairs) {
            List<com.rendator.sdk.pb.nano.Bievents.BIPair > bodyPairs = new ArrayList<com.rendator.sdk.pb.nano.Bievents.BIPair>(Arrays.asList(nano.biPair));

            if (bodyPairs.isEmpty()) {
                bodyPairs = new ArrayList<com.rendator.sdk.pb.nano.Bievents.BIPair>();
            }

            if (biPairs == null) {
                nano.biPair = new com.rendator.sdk.pb.nano.Bievents.BIPair[0];
                return this;
            }

            for(int i = 0; i < biPairs.length; i++) {
                // A new nano pair and value are built per input, so later changes to the caller's
                // BIPair objects don't reach the stored body.
                com.rendator.sdk.pb.nano.Bievents.BIPair pair = new com.rendator.sdk.pb.nano.Bievents.BIPair();
                pair.value = new com.rendator.sdk.pb.nano.Bievents.BIValue();

                pair.name = biPairs[i].name;
                // wire value types: 1 = bool, 2 = int, 3 = double, 4 = string
                if (biPairs[i].value.valueType == BIValueType.BIValueType_bool) {
                    // A null valueType matches no branch, so that pair is still added but none of
                    // its value fields are copied.
                    pair.value.valueType = 1;
                    pair.value.boolValue = biPairs[i].value.boolValue;
                } else if (biPairs[i].value.valueType == BIValueType.BIValueType_int) {
                    pair.value.valueType = 2;
                    pair.value.intValue = biPairs[i].value.intValue;
                } else if (biPairs[i].value.valueType == BIValueType.BIValueType_double) {
                    pair.value.valueType = 3;
                    pair.value.doubleValue = biPairs[i].value.doubleValue;
                } else if (biPairs[i].value.valueType == BIValueType.BIValueType_string) {
                    pair.value.valueType = 4;
                    pair.value.stringValue = biPairs[i].value.stringValue;
                }
                bodyPairs.add(pair);
            }

            nano.biPair = bodyPairs.toArray(new com.rendator.sdk.pb.nano.Bievents.BIPair[bodyPairs.size()]);
            return this;
        }
    }

    /**
     * Read-only view of an error report; getErrorType returns the message's errorCode field.
     */
    public class onErrorEvent {
        private com.rendator.sdk.pb.nano.Bievents.BIEvents.OnErrorEvent nano = new com.rendator.sdk.pb.nano.Bievents.BIEvents.OnErrorEvent();

        public onErrorEvent(com.rendator.sdk.pb.nano.Bievents.BIEvents.OnErrorEvent nano) {
            this.nano = nano;
        }

        public long getErrorType() {
            return nano.errorCode;
        }

        public String getErrorMessage() {
            return nano.errorMessage;
        }
    }

    /**
     * Carries the id of a successful post as given in the message.
     */
    public class onPostSuccessEvent {
        private com.rendator.sdk.pb.nano.Bievents.BIEvents.OnPostSuccessEvent nano = new com.rendator.sdk.pb.nano.Bievents.BIEvents.OnPostSuccessEvent();

        public onPostSuccessEvent(com.rendator.sdk.pb.nano.Bievents.BIEvents.OnPostSuccessEvent nano) {
            this.nano = nano;
        }

        public String getId() {
            return nano.id;
        }
    }

    /**
     * Carries the id of a failed post as given in the message.
     */
    public class onPostFailureEvent {
        private com.rendator.sdk.pb.nano.Bievents.BIEvents.OnPostFailureEvent nano = new com.rendator.sdk.pb.nano.Bievents.BIEvents.OnPostFailureEvent();

        public onPostFailureEvent(com.rendator.sdk.pb.nano.Bievents.BIEvents.OnPostFailureEvent nano) {
            this.nano = nano;
        }

        public String getId() {
            return nano.id;
        }
}

    /**
     * Exposes the message's druid field through getDruId.
     */
    public class onServerInfoEvent {
        private com.rendator.sdk.pb.nano.Bievents.BIEvents.OnServerInfoEvent nano = new com.rendator.sdk.pb.nano.Bievents.BIEvents.OnServerInfoEvent();

        public onServerInfoEvent(com.rendator.sdk.pb.nano.Bievents.BIEvents.OnServerInfoEvent nano) {
            this.nano = nano;
        }

        public String getDruId() {
            return nano.druid;
        }
    }
}
