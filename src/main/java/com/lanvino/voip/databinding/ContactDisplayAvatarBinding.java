/*
 * Binds the avatar image and the presence icon of the contact_display_avatar layout to typed
 * fields. The inflate overloads inflate the layout and pass its root to bind.
 * ContactDisplayInfoBinding also calls bind directly on a view embedded in its own layout, so the
 * rules of bind apply there too.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.contact_display_avatar, whose root must be a FrameLayout.
 */
public final class ContactDisplayAvatarBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given view to FrameLayout after both images are found, so
   * a root of another type throws ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageView presenceIcon;

  private ContactDisplayAvatarBinding(@NonNull FrameLayout rootView, @NonNull ImageView avatar, @NonNull ImageView presenceIcon) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.presenceIcon = presenceIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactDisplayAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactDisplayAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout parameters; attaching is done by addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.contact_display_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static ContactDisplayAvatarBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so a missing presence_icon is reported by that name after
    // avatar was found.
    int id;
    missingId: {
      id = R.id.avatar;
      // Searched among the children of rootView and their descendants; a view with this id that is
      // not an ImageView throws ClassCastException on assignment.
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.presence_icon;
      ImageView presenceIcon = ViewBindings.findChildViewById(rootView, id);
      if (presenceIcon == null) {
        break missingId;
      }

      // Both lookups succeeded, so both image fields are non-null.
      return new ContactDisplayAvatarBinding((FrameLayout) rootView, avatar, presenceIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
