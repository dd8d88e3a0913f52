/*
 * Gives typed access to the divider and text views of the friend_buddy_request_action_item layout.
 * Both inflate overloads end in bind, which looks up each required child by id and builds the
 * object only when all are found; otherwise it throws naming the missing id. Callers then reach
 * the views through the public final fields and the root through getRoot.
 */
package com.lanvino.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvino.common.R;

public final class FriendBuddyRequestActionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View genbandBuddyRequestActionItemDivider;

  @NonNull
  public final TextView genbandBuddyRequestActionItemText;

  private FriendBuddyRequestActionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull View genbandBuddyRequestActionItemDivider,
      @NonNull TextView genbandBuddyRequestActionItemText) {
    this.rootView = rootView;
    this.genbandBuddyRequestActionItemDivider = genbandBuddyRequestActionItemDivider;
    this.genbandBuddyRequestActionItemText = genbandBuddyRequestActionItemText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FriendBuddyRequestActionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FriendBuddyRequestActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater apply its layout params, while false keeps it from
    // attaching. Attaching is done below by hand only when asked, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.friend_buddy_request_action_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FriendBuddyRequestActionItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.genband_buddy_request_action_item_divider;
      View genbandBuddyRequestActionItemDivider = ViewBindings.findChildViewById(rootView, id);
      if (genbandBuddyRequestActionItemDivider == null) {
        break missingId;
      }

      id = R.id.genband_buddy_request_action_item_text;
      TextView genbandBuddyRequestActionItemText = ViewBindings.findChildViewById(rootView, id);
      if (genbandBuddyRequestActionItemText == null) {
        break missingId;
      }

      return new FriendBuddyRequestActionItemBinding((ConstraintLayout) rootView,
          genbandBuddyRequestActionItemDivider, genbandBuddyRequestActionItemText);
    }
    // id still holds the last id looked up, which is the one that failed, so the message names the
    // first missing view in lookup order: divider, then text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
