/*
 * Builds and tears down the SDK's SipPhoneAndroid, forwards its error and log events into the app
 * log, and keeps SDK and app log levels in line with the LoggingLevel setting. create stores the
 * Settings in a static field and then calls newInstance. newInstance configures the phone,
 * attaches the logging handler, observes LoggingLevel and enables the backgrounding and
 * network-change managers. The static fields sipPhoneAndroid and storage are shared by the
 * handler, the observer and updateLoggingLevels. destroy disables the same managers, ends the
 * stack, removes the handler and clears storage.
 */
package com.lanvino.common.sdkwrapper;

import android.content.Context;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.ELoggingLevel;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Preconditions;
import com.rendator.sdk.SipPhone;
import com.rendator.sdk.android.SipPhoneAndroid;
import com.rendator.sdk.handler.SipPhoneHandler;
import com.rendator.sdk.pb.Phone;

import java.util.EnumSet;
import java.util.Set;

public final class SipPhoneAndroidManager
{
    /**
     * The most recently built instance, read by updateLoggingLevels; destroy does not reset it.
     */
    private static SipPhoneAndroid sipPhoneAndroid;
    private static Settings storage;

    private SipPhoneAndroidManager() {}

    public static SipPhoneAndroid create(final Context appContext, final Settings storage)
    {
        Log.d("create - [start]");

        // Must be set before newInstance, which attaches the observer to storage and calls
        // updateLoggingLevels, which reads it.
        SipPhoneAndroidManager.storage = storage;

        Log.i("create - about to create SipPhoneAndroid");
        // Passes the single static handler, so destroy can remove this same object.
        SipPhoneAndroid sipPhoneAndroid = newInstance(appContext, loggingHandler);
        Log.d("create - created SipPhoneAndroid");

        Log.d("create - [end]");

        return sipPhoneAndroid;
    }

    /**
     * private helper function to create a new instance of sipPhoneAndroid and enable the required options
     *
     * @param appContext - the context used to create the instance
     * @param handler - the handler added to the new instance
     * @return the new created instance
     */
    private static SipPhoneAndroid newInstance(final Context appContext, final SipPhoneHandler handler)
    {
        /* initialize the parameters */
        SipPhoneAndroid.SipPhoneAndroidCtorOptions options = new SipPhoneAndroid.SipPhoneAndroidCtorOptions();
        options.videoEnabled = true;
        options.fatalMessageSavePath = Log.getFatalMessageFilePath(appContext);

        /* create the instance */
        SipPhoneAndroid instance = new SipPhoneAndroid(appContext,"", options);
        // Assigned before updateLoggingLevels runs below, because that method returns early while
        // this field is null.
        sipPhoneAndroid = instance;

        Log.i("newInstance - SDK version = " + instance.getVersion());

        /* add a handler */
        instance.addHandler(handler);

        /* setup logging */
        instance.setLoggingEnabled(true);
        Log.v("newInstance - SipPhoneAndroidManager calls setLoggingEnabled(true)");
        EnumSet<ESetting> logSettings = EnumSet.of(ESetting.LoggingLevel);
        // Only LoggingLevel changes reach the observer; the call after it applies the current
        // level now instead of waiting for a change.
        storage.attachWeakObserver(mSettingsObserver, logSettings);
        updateLoggingLevels();

        /* enable the backgrounding manager */
        Log.d("newInstance - enabling Background Support");
        instance.enableBackgroundingSupport(instance.handle());

        /* enable the network manager */
        Log.d("newInstance - enabling the Network Manager");
        instance.enableNetworkChangeManager(instance.handle());

        return instance;
    }

    /**
     * Receives every SDK event; only the error, licensing-error and log callbacks are overridden,
     * and each one writes to the app log.
     */
    private static final SipPhoneHandler loggingHandler = new SipPhoneHandler.SipPhoneHandlerAdapter()
    {
        @Override
        public void onErrorEvent(SipPhone phone, Phone.PhoneEvents.PhoneErrorEvent evt)
        {
            String text = "onErrorEvent - " + evt.getSourceModule() + ": " + evt.getErrorText();
            Log.w(text);
        }

        @Override
        public void onLicensingErrorEvent(SipPhone phone, Phone.PhoneEvents.PhoneLicensingErrorEvent evt)
        {
            String text = "onLicensingErrorEvent - " + evt.getErrorText();
            Log.w(text);
        }

        @Override
        public void onLogEvent(SipPhone phone, Phone.PhoneEvents.PhoneLogEvent evt)
        {
            // Filters by the app setting. Verbose passes every level, Basic passes SDK levels up
            // to 3, and any other level passes up to 4. Example: an SDK level-4 event is dropped
            // under Basic and kept under Normal. These cut-offs match the levels set by
            // updateLoggingLevels.
            ELoggingLevel appLogLevel = (ELoggingLevel)storage.getEnum(ESetting.LoggingLevel, ELoggingLevel.class);
            boolean isSdkLevelVerbose = appLogLevel == ELoggingLevel.Verbose;
            boolean isSdkLevelNormal = !isSdkLevelVerbose &&
                    (evt.getLevel() <= (appLogLevel == ELoggingLevel.Basic ? 3 : 4));

            if(isSdkLevelVerbose || isSdkLevelNormal)
            {
                String logMsg = evt.getLogMessage();
                // Tabs become spaces and the ends are trimmed, so the subsystem in the tag is tidy
                // and the "EXTERNAL" equality check below still matches padded names.
                String subsystem = evt.getSubsystem().replace('\t', ' ').trim();

                // tag format: [<subsystem>] [<file>, <line>]
                String tag = "[" + subsystem + "] [" + evt.getFile() + ", " + evt.getLine() + "]";

                // Outside Verbose, drops PhoneInterface.cpp messages from the EXTERNAL subsystem
                // that contain " <==".
                boolean isTooVerbose = !isSdkLevelVerbose &&
                        subsystem.equals("EXTERNAL") &&
                        evt.getFile().equals("PhoneInterface.cpp") &&
                        logMsg.contains(" <==");

                if(!isTooVerbose)
                {
                    // if log message begins with 'release/' or 'features/' or 'master:'
                    //  then search for the first occurence of ':' and the first space after it
                    //  and remove all characters up to and including that space
                    if(logMsg.startsWith("release/") ||
                            logMsg.startsWith("features/") ||
                            logMsg.startsWith("master:") )
                    {
                        // Example: "release/1.2: call started" finds ':' and then the space after
                        // it, leaving "call started". If no space follows the colon, the message
                        // stays whole.
                        int startIndex = logMsg.indexOf(':');
                        if(startIndex != -1)
                        {
                            startIndex = logMsg.indexOf(' ', startIndex);
                            if(startIndex != -1)
                            {
                                logMsg = logMsg.substring(startIndex + 1);
                            }
                        }
                    }

                    // The SDK's own level is passed through unchanged; only the tag and the
                    // message text are rewritten.
                    Log.logNative(evt.getLevel(), tag, logMsg);
                }
            }
        }
    };

    /**
     * helper function to update the sip phone's logging levels
     */
    private static void updateLoggingLevels()
    {
        if(sipPhoneAndroid == null)
        {
            return;
        }

        // Maps Verbose to SDK level 5 and Normal to 4; every other value, Basic included, gets 3.
        // The app logger then takes the same setting.
        ELoggingLevel appLogLevel = (ELoggingLevel)storage.getEnum(ESetting.LoggingLevel, ELoggingLevel.class);

        if(appLogLevel == ELoggingLevel.Verbose)
        {
            sipPhoneAndroid.setLogLevel(5);
            Log.i("updateLoggingLevels - SDK logging level: Max (Verbose)");
        }
        else if(appLogLevel == ELoggingLevel.Normal)
        {
            sipPhoneAndroid.setLogLevel(4);
            Log.i("updateLoggingLevels - SDK logging level: Debug");
        }
        else
        {
            sipPhoneAndroid.setLogLevel(3);
            Log.i("updateLoggingLevels - SDK logging level: Info (Basic)");
        }

        Log.setLoggingLevel( appLogLevel );
    }

    /**
     * Ignores the set of changed settings and reapplies levels from the current value.
     */
    private static final ISettingsObserver mSettingsObserver = new ISettingsObserver()
    {
        @Override
        public void onSettingsChanged(Set<ESetting> changedInterestingSettings)
        {
            updateLoggingLevels();
        }
    };

    public static void destroy(final SipPhoneAndroid instance)
    {
        // Rejects null before any call on the instance.
        Preconditions.checkArgument(instance != null, "Instance is null");

        /* disable the backgrounding manager */
        Log.d("destroy - disabling Background Support");
        // Undoes the two managers that newInstance enabled, before the stack is ended.
        instance.disableBackgroundingSupport(instance.handle());

        /* disable the network manager */
        Log.d("destroy - disabling the Network Manager");
        instance.disableNetworkChangeManager(instance.handle());

        /* end the stack */
        Log.d("destroy - stopping the Sip Stack");
        instance.end();
        // storage is cleared only after the handler is removed, so log events raised while end()
        // runs can still read the logging level.
        instance.removeHandler(loggingHandler);

        storage = null;
    }
}
