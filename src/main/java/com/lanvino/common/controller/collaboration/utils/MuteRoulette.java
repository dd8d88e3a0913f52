/*
 * Turns three booleans (local mute, network mute and network-lock mute) into the next mute state,
 * the sides to notify, and a tinted icon with an optional overlay for a mute button. A Builder
 * collects drawable resource ids for six cutout and five overlay icons plus three colors, and
 * create() passes them to the private constructor. onMuteClicked runs updateMuteStates, then
 * updateMuteSending, then updateMuteIcons on one MuteInfo. The icon step reads the states the
 * first step wrote, so that order matters. onMuteStateChanged skips the first two steps and only
 * paints icons for the states it is given.
 */
package com.lanvino.common.controller.collaboration.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.uiframework.coloring.Coloring;

public final class MuteRoulette {
    /**
     * chooseIconColor picks between the idle and active colors. The background color only feeds
     * the contrast color used for the other state of each state-list drawable.
     */
    private int mIdleColor;
    private int mActiveColor;
    private int mBackgroundColor;

    /**
     * Drawable resource ids. Cutouts are tinted through getDrawableIcon(int, int), while overlays
     * are loaded untinted through getDrawableIcon(int). Any id the Builder never set arrives here
     * as 0.
     */
    private int mCutoutNone;
    private int mCutoutRedBlue; // local yes, net yes, net lock no
    private int mCutoutAll; // all true
    private int mCutoutLocked; // local no, net yes, net lock yes
    private int mCutoutRed; // local yes, net no, net lock yes
    private int mCutoutBlue; // local no, net yes, net lock no

    private int mOverlayLocked;
    private int mOverlayRedBlue;
    private int mOverlayAll;
    private int mOverlayRed;
    private int mOverlayBlue;

    private Context mContext;

    /**
     * Result of one call: the next mute states, whether to send each state, and the two icons. The
     * fields are public and mutable, and the update helpers fill them in place.
     */
    public static class MuteInfo {
        public boolean localMuteState;
        public boolean shouldSendLocal;
        public boolean networkMuteState;
        public boolean shouldSendNetwork;
        public Drawable overlayIcon;
        public Drawable muteIcon;

        public MuteInfo(boolean localMuteState, boolean shouldSendLocal, boolean networkMuteState, boolean shouldSendNetwork, Drawable muteIcon, Drawable overlayIcon) {
            this.localMuteState = localMuteState;
            this.shouldSendLocal = shouldSendLocal;
            this.networkMuteState = networkMuteState;
            this.shouldSendNetwork = shouldSendNetwork;
            this.muteIcon = muteIcon;
            this.overlayIcon = overlayIcon;
        }
    }

    private MuteRoulette(int cutoutNone, int cutoutRedBlue, int cutoutAll, int cutoutLocked,
                         int cutoutRed, int cutoutBlue, int overlayLocked, int overlayRedBlue,
                         int overlayAll, int overlayRed, int overlayBlue, int idleColor,
                         int activeColor, int backgroundColor, Context context) {

        mContext = context;
        mIdleColor = idleColor;
        mActiveColor = activeColor;
        mBackgroundColor = backgroundColor;

        mCutoutNone = cutoutNone;
        mCutoutRedBlue = cutoutRedBlue;
        mCutoutAll = cutoutAll;
        mCutoutLocked = cutoutLocked;
        mCutoutRed = cutoutRed;
        mCutoutBlue = cutoutBlue;

        mOverlayLocked = overlayLocked;
        mOverlayRedBlue = overlayRedBlue;
        mOverlayAll = overlayAll;
        mOverlayRed = overlayRed;
        mOverlayBlue = overlayBlue;
    }


    /**
     * Computes what a click on the mute button should do, given the states before the click.
     */
    public MuteInfo onMuteClicked(boolean localMuteState, boolean networkMuteState, boolean lockMuteState) {

        // Starts from all-false states and the plain idle icon, and each helper below overwrites
        // parts of this. Worked example with inputs false, false, false: updateMuteStates sets
        // local true and network false; updateMuteSending sets sendLocal true and sendNetwork
        // false; chooseIconColor (click, nothing muted) gives the active color; updateMuteIcons
        // sees local true, network false and lock false, and picks the red cutout and red overlay.
        Drawable muteIcon = getDrawableIcon(mCutoutNone, mIdleColor);
        MuteInfo muteInfo = new MuteInfo(false, false, false, false, muteIcon, null);
        updateMuteStates(localMuteState, networkMuteState, lockMuteState, muteInfo);
        updateMuteSending(localMuteState, networkMuteState, lockMuteState, muteInfo);
        updateMuteIcons(localMuteState, networkMuteState, lockMuteState, true, muteInfo);

        return muteInfo;
    }

    /**
     * Reflects states reported from elsewhere. Both send flags stay false, the states are copied
     * as given, and only the icons are computed.
     */
    public MuteInfo onMuteStateChanged(boolean localMuteState, boolean networkMuteState, boolean lockMuteState) {

        Drawable muteIcon = getDrawableIcon(mCutoutNone, mIdleColor);
        MuteInfo muteInfo = new MuteInfo(localMuteState, false, networkMuteState, false, muteIcon, null);
        updateMuteIcons(localMuteState, networkMuteState, lockMuteState, false, muteInfo);

        return muteInfo;
    }

    /**
     * Loads a drawable without tinting; it is used for the overlays.
     */
    private Drawable getDrawableIcon(int iconId) {
        return ContextCompat.getDrawable(mContext, iconId);
    }

    /**
     * Wraps the icon in a new state-list drawable from the app's coloring helper. One state uses
     * the given color; the other uses the contrast color of the background rather than
     * mActiveColor. The second argument is whatever chooseIconColor returned, so despite its name
     * it may be the active color.
     */
    private Drawable getDrawableIcon(int iconId, int idleColor) {

        int activeColor = Coloring.getContrastColor(mBackgroundColor);
        Drawable drawable = ContextCompat.getDrawable(mContext, iconId);

        return BriaGraph.INSTANCE.getColoring().createStateListDrawable(drawable, idleColor, activeColor);
    }

    /**
     * On a click the color is inverted relative to the pre-click states: anything muted gives the
     * idle color and nothing muted gives the active one. On a state change the color follows the
     * states directly.
     */
    private int chooseIconColor(boolean localMute, boolean netMute, boolean onClick) {

        if (onClick) {
            if (localMute || netMute) {
                return mIdleColor;
            }
            return mActiveColor;
        } else {
            if (localMute || netMute) {
                return mActiveColor;
            } else {
                return mIdleColor;
            }
        }
    }


    /**
     * Picks the cutout and overlay from the eight combinations. On a click it reads the states
     * that updateMuteStates already wrote into muteInfo, so it must run after that step; otherwise
     * it uses the given states. The color is always taken from the given, pre-click states.
     */
    private void updateMuteIcons(boolean localMute, boolean netMute, boolean netLockMute,
                                 boolean wasClic, MuteInfo muteInfo) {
        boolean muteL;
        boolean muteN;
        int muteColor;

        muteColor = chooseIconColor(localMute, netMute, wasClic);

        if (wasClic) {
            muteL = muteInfo.localMuteState;
            muteN = muteInfo.networkMuteState;
        } else {
            muteL = localMute;
            muteN = netMute;
        }

        // for better readability
        if (muteL && muteN && netLockMute) {
            muteInfo.muteIcon = getDrawableIcon(mCutoutAll, muteColor);
            muteInfo.overlayIcon = getDrawableIcon(mOverlayAll);
        } else if (muteL && muteN && !netLockMute) {
            muteInfo.muteIcon = getDrawableIcon(mCutoutRedBlue, muteColor);
            muteInfo.overlayIcon = getDrawableIcon(mOverlayRedBlue);
        } else if (muteL && !muteN && netLockMute) {
            muteInfo.muteIcon = getDrawableIcon(mCutoutRed, muteColor);
            muteInfo.overlayIcon = getDrawableIcon(mOverlayRed);
        } else if (muteL && !muteN && !netLockMute) {
            muteInfo.muteIcon = getDrawableIcon(mCutoutRed, muteColor);
            muteInfo.overlayIcon = getDrawableIcon(mOverlayRed);
        } else if (!muteL && muteN && netLockMute) {
            muteInfo.muteIcon = getDrawableIcon(mCutoutLocked, muteColor);
            muteInfo.overlayIcon = getDrawableIcon(mOverlayLocked);
        } else if (!muteL && muteN && !netLockMute) {
            muteInfo.muteIcon = getDrawableIcon(mCutoutBlue, muteColor);
            muteInfo.overlayIcon = getDrawableIcon(mOverlayBlue);
        } else if (!muteL && !muteN && netLockMute) {
            muteInfo.muteIcon = getDrawableIcon(mCutoutNone, muteColor);
            muteInfo.overlayIcon = null;
        } else if (!muteL && !muteN && !netLockMute) {
            muteInfo.muteIcon = getDrawableIcon(mCutoutNone, muteColor);
            muteInfo.overlayIcon = null;
        }
    }


    /**
     * Decides which states the caller should push. The network state is sent only when network
     * mute is on and unlocked. sendLocal is false only for local off, network on, unlocked.
     */
    private void updateMuteSending(boolean localMuteState, boolean networkMuteState, boolean lockMuteState, MuteInfo muteInfo) {
        if (localMuteState && networkMuteState && lockMuteState) {//true true true
            muteInfo.shouldSendLocal = true;
            muteInfo.shouldSendNetwork = false;
        } else if (localMuteState && networkMuteState && !lockMuteState) {//true true false
            muteInfo.shouldSendLocal = true;
            muteInfo.shouldSendNetwork = true;
        } else if (localMuteState && !networkMuteState && lockMuteState) {//true false true
            muteInfo.shouldSendLocal = true;
            muteInfo.shouldSendNetwork = false;
        } else if (localMuteState && !networkMuteState && !lockMuteState) {//true false false
            muteInfo.shouldSendLocal = true;
            muteInfo.shouldSendNetwork = false;
        } else if (!localMuteState && networkMuteState && lockMuteState) {//false true true
            muteInfo.shouldSendLocal = true;
            muteInfo.shouldSendNetwork = false;
        } else if (!localMuteState && networkMuteState && !lockMuteState) {//false true false
            muteInfo.shouldSendLocal = false;
            muteInfo.shouldSendNetwork = true;
        } else if (!localMuteState && !networkMuteState && lockMuteState) {//false false true
            muteInfo.shouldSendLocal = true;
            muteInfo.shouldSendNetwork = false;
        } else if (!localMuteState && !networkMuteState && !lockMuteState) {//false false false
            muteInfo.shouldSendLocal = true;
            muteInfo.shouldSendNetwork = false;
        }
    }

    /**
     * Maps the current states to the next ones. With lock on, the network state is kept and the
     * local state flips; for example, false, true, true gives local true and network true. With
     * lock off, any mute clears both sides, and nothing muted turns on local mute only.
     */
    private void updateMuteStates(boolean localMute, boolean networkMute, boolean lockMute, MuteInfo muteInfo) {
        if (localMute && networkMute && lockMute) {//true true true
            muteInfo.localMuteState = false;
            muteInfo.networkMuteState = true;
        } else if (localMute && networkMute && !lockMute) {//true true false
            muteInfo.localMuteState = false;
            muteInfo.networkMuteState = false;
        } else if (localMute && !networkMute && lockMute) {//true false true
            muteInfo.localMuteState = false;
            muteInfo.networkMuteState = false;
        } else if (localMute && !networkMute && !lockMute) {//true false false
            muteInfo.localMuteState = false;
            muteInfo.networkMuteState = false;
        } else if (!localMute && networkMute && lockMute) {//false true true
            muteInfo.localMuteState = true;
            muteInfo.networkMuteState = true;
        } else if (!localMute && networkMute && !lockMute) {//false true false
            muteInfo.localMuteState = false;
            muteInfo.networkMuteState = false;
        } else if (!localMute && !networkMute && lockMute) {//false false true
            muteInfo.localMuteState = true;
            muteInfo.networkMuteState = false;
        } else if (!localMute && !networkMute && !lockMute) {//false false false
            muteInfo.localMuteState = true;
            muteInfo.networkMuteState = false;
        }
    }


    /**
     * The Context is kept by the built instance and used to load every drawable.
     */
    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /**
     * A mutable collector. Any setter that is not called leaves its id or color at 0, which is
     * passed to the constructor unchanged. Each create() call returns a new instance built from
     * the current values.
     */
    public final static class Builder {
        private int mIdleColor;
        private int mActiveColor;
        private int mBackgroundColor;

        private int mCutoutNone;
        private int mCutoutRedBlue; // local yes, net yes, net lock no
        private int mCutoutAll; // all true
        private int mCutoutLocked; // local no, net yes, net lock yes
        private int mCutoutRed; // local yes, net no, net lock yes
        private int mCutoutBlue; // local no, net yes, net lock no

        private int mOverlayLocked;
        private int mOverlayRedBlue;
        private int mOverlayAll;
        private int mOverlayRed;
        private int mOverlayBlue;

        private Context mContext;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder setCutoutNone(int cutoutNone) {
            mCutoutNone = cutoutNone;
            return this;
        }


        public Builder setCutoutRedBlue(int cutoutRedBlue) {
            mCutoutRedBlue = cutoutRedBlue;
            return this;
        }

        public Builder setCutoutAll(int cutoutAll) {
            mCutoutAll = cutoutAll;
            return this;
        }

        public Builder setCutoutLocked(int cutoutLocked) {
            mCutoutLocked = cutoutLocked;
            return this;
        }

        public Builder setCutoutRed(int cutoutRed) {
            mCutoutRed = cutoutRed;
            return this;
        }

        public Builder setCutoutBlue(int cutoutBlue) {
            mCutoutBlue = cutoutBlue;
            return this;
        }

        public Builder setOverlayLocked(int overlayLocked) {
            mOverlayLocked = overlayLocked;
            return this;
        }

        public Builder setOverlayRedBlue(int overlayRedBlue) {
            mOverlayRedBlue = overlayRedBlue;
            return this;
        }

        public Builder setOverlayAll(int overlayAll) {
            mOverlayAll = overlayAll;
            return this;
        }

        public Builder setOverlayRed(int overlayRed) {
            mOverlayRed = overlayRed;
            return this;
        }

        public Builder setOverlayBlue(int overlayBlue) {
            mOverlayBlue = overlayBlue;
            return this;
        }

        /**
         * Sets all three colors together. The background color only matters for the contrast color
         * computed in getDrawableIcon.
         */
        public Builder setColors(int idleColor, int activeColor, int backgroundColor) {
            mIdleColor = idleColor;
            mActiveColor = activeColor;
            mBackgroundColor = backgroundColor;
            return this;
        }

        public MuteRoulette create() {
            return new MuteRoulette(mCutoutNone, mCutoutRedBlue, mCutoutAll, mCutoutLocked, mCutoutRed,
                    mCutoutBlue, mOverlayLocked, mOverlayRedBlue, mOverlayAll, mOverlayRed,
                    mOverlayBlue, mIdleColor, mActiveColor, mBackgroundColor, mContext);
        }
    }

}
