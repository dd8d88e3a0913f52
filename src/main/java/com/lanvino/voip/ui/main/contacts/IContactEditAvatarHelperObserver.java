package com.lanvino.voip.ui.main.contacts;

import android.graphics.Bitmap;

/**
 * Told by ContactEditAvatarHelper when the avatar flow has produced the contact's new image.
 */
public interface IContactEditAvatarHelperObserver
{
    void onContactImageSelected(Bitmap bitmap);
}
