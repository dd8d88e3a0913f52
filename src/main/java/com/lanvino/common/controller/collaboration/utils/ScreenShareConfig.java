/*
 * Tracks whether a screen share is active, its URL, an alternative-URL flag, and which presenter
 * handle owns it, with -1 meaning no presenter. A config is active only with a non-empty URL.
 * updateValues changes it only on a new activation, or on a stop from the presenter that currently
 * holds it.
 */
package com.lanvino.common.controller.collaboration.utils;

import android.text.TextUtils;

import com.lanvino.common.util.Log;

public class ScreenShareConfig {

    private String mUrl;
    private boolean mActive;
    private boolean mHasAlternativeUrl;
    /**
     * -1 means no designated presenter; the constructors set a real handle only while the config
     * is active.
     */
    private int mDesignatedPresenterHandle = -1;

    public ScreenShareConfig(boolean active, String url, boolean hasAlternativeUrl, int presenterId) {
        mUrl = url;
        // A null or empty URL forces the config to inactive, and then the handle stays -1 whatever
        // presenterId was.
        mActive = active && !TextUtils.isEmpty(url);
        if (mActive) {
            mDesignatedPresenterHandle = presenterId;
        }
        mHasAlternativeUrl = hasAlternativeUrl;
    }

    // Copy from ScreenShareConfig
    public ScreenShareConfig(ScreenShareConfig config) {
        // Rebuilt through the main constructor, so a handle that setPresenterHandle put on an
        // inactive source is not carried over; the copy gets -1.
        this(config.mActive, config.mUrl, config.mHasAlternativeUrl, config.mDesignatedPresenterHandle);
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isActive() {
        return mActive;
    }

    public boolean hasAlternativeUrl() {
        return mHasAlternativeUrl;
    }

    public int getPresenterHandle() {
        return mDesignatedPresenterHandle;
    }

    public void setPresenterHandle(int handle) {
        mDesignatedPresenterHandle = handle;
    }

    public void updateValues(boolean activated, String url, boolean hasAlternativeUrl, int screenSharePresenterId) {
        if (activated && !TextUtils.isEmpty(url)) {
            Log.v("ACTIVE; handle: "+screenSharePresenterId+" url: "+url);
            mDesignatedPresenterHandle = screenSharePresenterId;
            mActive = true;
            mHasAlternativeUrl = hasAlternativeUrl;
            mUrl = url;
        }
        else if (mActive && mDesignatedPresenterHandle == screenSharePresenterId) {
            Log.v("NOT ACTIVE; handle: "+screenSharePresenterId);
            mActive = false;
            mDesignatedPresenterHandle = -1;
            mHasAlternativeUrl = hasAlternativeUrl;
            mUrl = url;
        }
    }

    @Override
    public int hashCode() {
        // Example: active without an alternative URL gives (1|8) = 9, XORed with the URL hash and
        // the handle. String.valueOf turns a null URL into the text "null", so a null URL does not
        // throw here.
        return String.valueOf(mUrl).hashCode() ^ ((mActive ? 1 : 2) | (mHasAlternativeUrl ? 4 : 8)) ^ mDesignatedPresenterHandle;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ScreenShareConfig))
            return false;
        ScreenShareConfig s = (ScreenShareConfig) o;
        // Compares all four fields; TextUtils.equals treats two null URLs as equal.
        return TextUtils.equals(mUrl, s.mUrl) && mDesignatedPresenterHandle == s.mDesignatedPresenterHandle && mActive == s.mActive && mHasAlternativeUrl == s.mHasAlternativeUrl;
    }
}
