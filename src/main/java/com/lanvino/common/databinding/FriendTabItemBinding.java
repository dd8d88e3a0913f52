/*
 * Holds the avatar, name, presence icon and presence text views of the friend_tab_item layout,
 * found once at bind time under a ConstraintLayout root. inflate creates the tree and always
 * routes through bind. bind checks the views in order (avatar, name, icon, then text) and either
 * returns a fully populated binding or throws a NullPointerException naming the first one it could
 * not find.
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

public final class FriendTabItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView friendTabItemAvatar;

  @NonNull
  public final TextView friendTabItemName;

  @NonNull
  public final ImageView friendTabItemPresenceIcon;

  @NonNull
  public final TextView friendTabItemPresenceText;

  private FriendTabItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView friendTabItemAvatar, @NonNull TextView friendTabItemName,
      @NonNull ImageView friendTabItemPresenceIcon, @NonNull TextView friendTabItemPresenceText) {
    this.rootView = rootView;
    this.friendTabItemAvatar = friendTabItemAvatar;
    this.friendTabItemName = friendTabItemName;
    this.friendTabItemPresenceIcon = friendTabItemPresenceIcon;
    this.friendTabItemPresenceText = friendTabItemPresenceText;
  }

  /**
   * Returns the root that bind was given. It is the view to place in a container when inflate was
   * called without attaching.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FriendTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FriendTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent for sizing params but not attached by the inflater, so the attach below
    // happens once and only on request. It requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.friend_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FriendTabItemBinding bind(@NonNull View rootView) {
    // Tracks the id of the lookup in progress so the error path can report the missing view after
    // the break.
    int id;
    missingId: {
      id = R.id.friend_tab_item_avatar;
      CircleImageView friendTabItemAvatar = ViewBindings.findChildViewById(rootView, id);
      if (friendTabItemAvatar == null) {
        break missingId;
      }

      id = R.id.friend_tab_item_name;
      TextView friendTabItemName = ViewBindings.findChildViewById(rootView, id);
      if (friendTabItemName == null) {
        break missingId;
      }

      id = R.id.friend_tab_item_presence_icon;
      ImageView friendTabItemPresenceIcon = ViewBindings.findChildViewById(rootView, id);
      if (friendTabItemPresenceIcon == null) {
        break missingId;
      }

      id = R.id.friend_tab_item_presence_text;
      TextView friendTabItemPresenceText = ViewBindings.findChildViewById(rootView, id);
      if (friendTabItemPresenceText == null) {
        break missingId;
      }

      return new FriendTabItemBinding((ConstraintLayout) rootView, friendTabItemAvatar,
          friendTabItemName, friendTabItemPresenceIcon, friendTabItemPresenceText);
    }
    // Reached only through a break, since the block otherwise returns. The message ends with the
    // resource name of the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
