/*
 * Holds typed references to the views of the ptt_buddy_child_list_item layout, whose root must be
 * a ConstraintLayout. Both inflate overloads build the layout and hand the root to bind, which
 * finds each required child by id, wraps the avatar container in its own nested binding and throws
 * if any child is absent. Callers read the public fields once bind has returned.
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

public final class PttBuddyChildListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding rather than a raw view, created by running AvatarAndPresenceIconBinding.bind
   * on the child found under avatar_container.
   */
  @NonNull
  public final AvatarAndPresenceIconBinding avatarContainer;

  @NonNull
  public final TextView listItemDescription;

  @NonNull
  public final View listItemEndMargin;

  @NonNull
  public final TextView listItemTitle;

  @NonNull
  public final ImageView pttCallIcon;

  private PttBuddyChildListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AvatarAndPresenceIconBinding avatarContainer,
      @NonNull TextView listItemDescription, @NonNull View listItemEndMargin,
      @NonNull TextView listItemTitle, @NonNull ImageView pttCallIcon) {
    this.rootView = rootView;
    this.avatarContainer = avatarContainer;
    this.listItemDescription = listItemDescription;
    this.listItemEndMargin = listItemEndMargin;
    this.listItemTitle = listItemTitle;
    this.pttCallIcon = pttCallIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PttBuddyChildListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached and its layout attributes are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PttBuddyChildListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are generated from it; attaching is
    // done separately below so the root view, not the parent, is what reaches bind.
    View root = inflater.inflate(R.layout.ptt_buddy_child_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PttBuddyChildListItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are missing the error names the
      // first one here.
      id = R.id.avatar_container;
      View avatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (avatarContainer == null) {
        break missingId;
      }
      // The nested bind checks its own children and can throw before the remaining views here are
      // searched.
      AvatarAndPresenceIconBinding binding_avatarContainer = AvatarAndPresenceIconBinding.bind(avatarContainer);

      id = R.id.list_item_description;
      TextView listItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (listItemDescription == null) {
        break missingId;
      }

      id = R.id.list_item_end_margin;
      View listItemEndMargin = ViewBindings.findChildViewById(rootView, id);
      if (listItemEndMargin == null) {
        break missingId;
      }

      id = R.id.list_item_title;
      TextView listItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (listItemTitle == null) {
        break missingId;
      }

      id = R.id.ptt_call_icon;
      ImageView pttCallIcon = ViewBindings.findChildViewById(rootView, id);
      if (pttCallIcon == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a ConstraintLayout.
      return new PttBuddyChildListItemBinding((ConstraintLayout) rootView, binding_avatarContainer,
          listItemDescription, listItemEndMargin, listItemTitle, pttCallIcon);
    }
    // getResourceName turns the numeric id into its readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
