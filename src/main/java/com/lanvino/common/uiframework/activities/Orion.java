/*
 * Launches the activity class named by an IActivityEnum, from the current activity when it is
 * alive or from the application context otherwise; get returns the instance held by BriaGraph.
 */
package com.lanvino.common.uiframework.activities;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.uiframework.screens.ScreenManager;
import com.lanvino.common.util.Log;

/**
 * Starts activities, replacing the current activity when it is still alive.
 */
public final class Orion {

    private final Application mApplication;

    public Orion(Application application) {
        Log.d("Created Orion");
        mApplication = application;
    }

    public static Orion get() {
        return BriaGraph.INSTANCE.getOrion();
    }

    public void showActivity(final AbstractActivity currentActivity, IActivityEnum activityId, Bundle data) {
        Log.d("Starting activity: " + activityId + ", current activity: " + currentActivity);

        ScreenManager screenManager = currentActivity == null ? null : currentActivity.getNewScreenManager();

        // A non-null current activity must supply a non-null screen manager. When its state is
        // neither NONE nor DESTROYED, the new activity is launched from it and the current one is
        // finished, so the new one replaces it.
        if (currentActivity != null &&
                screenManager.getActivityState() != EActivityState.NONE &&
                screenManager.getActivityState() != EActivityState.DESTROYED) {
            Intent intent = new Intent(currentActivity, activityId.getActivityClass());
            if (data != null) intent.putExtras(data);
            currentActivity.startActivity(intent);
            currentActivity.finish();
        } else {
            Intent intent = new Intent(mApplication, activityId.getActivityClass());
            if (data != null) intent.putExtras(data);
            // Starting an activity from the application context rather than from an activity
            // requires FLAG_ACTIVITY_NEW_TASK on Android.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mApplication.startActivity(intent);
        }
    }

}
