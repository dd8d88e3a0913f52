/*
 * Binds the friend_picker_item layout to typed fields: a circular avatar image, a name text, a
 * presence icon and a presence text, all under a ConstraintLayout root. Every inflate path funnels
 * into bind, which resolves the four children in a fixed order and either returns a complete
 * binding or throws for the first one it cannot find. A returned object has no null field, because
 * construction happens only after every lookup succeeds.
 */
package com.lanvino.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvino.common.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FriendPickerItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView friendPickerItemAvatar;

  @NonNull
  public final TextView friendPickerItemName;

  @NonNull
  public final ImageView friendPickerItemPresenceIcon;

  @NonNull
  public final TextView friendPickerItemPresenceText;

  /**
   * Private, so instances come only from bind, which ensures every argument was found first.
   */
  private FriendPickerItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView friendPickerItemAvatar, @NonNull TextView friendPickerItemName,
      @NonNull ImageView friendPickerItemPresenceIcon,
      @NonNull TextView friendPickerItemPresenceText) {
    this.rootView = rootView;
    this.friendPickerItemAvatar = friendPickerItemAvatar;
    this.friendPickerItemName = friendPickerItemName;
    this.friendPickerItemPresenceIcon = friendPickerItemPresenceIcon;
    this.friendPickerItemPresenceText = friendPickerItemPresenceText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FriendPickerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FriendPickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for its layout params but never attaches here. With attachToParent
    // true the view is added explicitly, which needs a non-null parent.
    View root = inflater.inflate(R.layout.friend_picker_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FriendPickerItemBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break out of the labeled block, it still points at
    // the view that was not found.
    int id;
    missingId: {
      id = R.id.friend_picker_item_avatar;
      CircleImageView friendPickerItemAvatar = ViewBindings.findChildViewById(rootView, id);
      if (friendPickerItemAvatar == null) {
        break missingId;
      }

      id = R.id.friend_picker_item_name;
      TextView friendPickerItemName = ViewBindings.findChildViewById(rootView, id);
      if (friendPickerItemName == null) {
        break missingId;
      }

      id = R.id.friend_picker_item_presence_icon;
      ImageView friendPickerItemPresenceIcon = ViewBindings.findChildViewById(rootView, id);
      if (friendPickerItemPresenceIcon == null) {
        break missingId;
      }

      id = R.id.friend_picker_item_presence_text;
      TextView friendPickerItemPresenceText = ViewBindings.findChildViewById(rootView, id);
      if (friendPickerItemPresenceText == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type would fail
      // here with a ClassCastException.
      return new FriendPickerItemBinding((ConstraintLayout) rootView, friendPickerItemAvatar,
          friendPickerItemName, friendPickerItemPresenceIcon, friendPickerItemPresenceText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
