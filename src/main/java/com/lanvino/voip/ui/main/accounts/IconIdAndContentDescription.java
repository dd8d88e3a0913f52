package com.lanvino.voip.ui.main.accounts;

/**
 * An icon of an account row or status bar and the string read out for it. A content description of
 * 0 means none.
 */
public class IconIdAndContentDescription {
    private final int mIconId;
    private final int mContentDescription;

    public IconIdAndContentDescription(int iconId, int contentDescription) {
        mIconId = iconId;
        mContentDescription = contentDescription;
    }

    public int getIconId() {
        return mIconId;
    }

    public int getContentDescription() {
        return mContentDescription;
    }
}
