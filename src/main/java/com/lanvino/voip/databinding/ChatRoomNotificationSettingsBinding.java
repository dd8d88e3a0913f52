/*
 * Gives typed access to a chat-room notification settings block, rooted at a LinearLayout. It
 * exposes a mute switch, a level container and the text that shows the level value. inflate builds
 * the tree and calls bind. bind checks the three ids in order and builds the holder only when each
 * one is found; otherwise it throws, naming the first id that is absent.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.chat_room_notification_settings.
 */
public final class ChatRoomNotificationSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the platform Switch. A layout that declares another switch class makes the assignment
   * in bind fail with ClassCastException.
   */
  @NonNull
  public final Switch chatRoomNotificationSettingsMute;

  /**
   * Bound as an androidx ConstraintLayout, and the layout must declare that exact class or a
   * subclass for the lookup's assignment to succeed.
   */
  @NonNull
  public final ConstraintLayout chatRoomNotificationSettingLevelContainer;

  @NonNull
  public final TextView chatRoomNotificationSettingLevelValue;

  /**
   * Private, so every instance comes from bind with all three children checked for null.
   */
  private ChatRoomNotificationSettingsBinding(@NonNull LinearLayout rootView, @NonNull Switch chatRoomNotificationSettingsMute, @NonNull ConstraintLayout chatRoomNotificationSettingLevelContainer, @NonNull TextView chatRoomNotificationSettingLevelValue) {
    this.rootView = rootView;
    this.chatRoomNotificationSettingsMute = chatRoomNotificationSettingsMute;
    this.chatRoomNotificationSettingLevelContainer = chatRoomNotificationSettingLevelContainer;
    this.chatRoomNotificationSettingLevelValue = chatRoomNotificationSettingLevelValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatRoomNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no container layout params are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRoomNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the settings root itself comes back from inflate.
    View root = inflater.inflate(R.layout.chat_room_notification_settings, parent, false);
    // A true flag requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static ChatRoomNotificationSettingsBinding bind(@NonNull View rootView) {
    // Holds the id being checked. After a break it identifies the missing view.
    int id;
    // Any break from this label goes to the exception. For example, with both the mute switch and
    // the level value absent, the mute check fails first and only
    // chat_room_notification_settings_mute is named.
    missingId: {
      id = R.id.chat_room_notification_settings_mute;
      Switch chatRoomNotificationSettingsMute = ViewBindings.findChildViewById(rootView, id);
      if (chatRoomNotificationSettingsMute == null) {
        break missingId;
      }

      id = R.id.chat_room_notification_setting_level_container;
      ConstraintLayout chatRoomNotificationSettingLevelContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatRoomNotificationSettingLevelContainer == null) {
        break missingId;
      }

      id = R.id.chat_room_notification_setting_level_value;
      TextView chatRoomNotificationSettingLevelValue = ViewBindings.findChildViewById(rootView, id);
      if (chatRoomNotificationSettingLevelValue == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ChatRoomNotificationSettingsBinding((LinearLayout) rootView, chatRoomNotificationSettingsMute, chatRoomNotificationSettingLevelContainer, chatRoomNotificationSettingLevelValue);
    }
    // Converts the missing id to its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
