/*
 * Maps the gbdirectory_tab_item layout to two typed views, a circular avatar and a name text,
 * under its ConstraintLayout root. Both inflate overloads finish in bind. bind requires both
 * children and throws naming the first one absent, so a returned binding never holds a null view.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class GbdirectoryTabItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView gbdirectoryTabItemAvatar;

  @NonNull
  public final TextView gbdirectoryTabItemName;

  private GbdirectoryTabItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView gbdirectoryTabItemAvatar,
      @NonNull TextView gbdirectoryTabItemName) {
    this.rootView = rootView;
    this.gbdirectoryTabItemAvatar = gbdirectoryTabItemAvatar;
    this.gbdirectoryTabItemName = gbdirectoryTabItemName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GbdirectoryTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GbdirectoryTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater call and done explicitly below, so parent may be null
    // only when attachToParent is false.
    View root = inflater.inflate(R.layout.gbdirectory_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GbdirectoryTabItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.gbdirectory_tab_item_avatar;
      CircleImageView gbdirectoryTabItemAvatar = ViewBindings.findChildViewById(rootView, id);
      if (gbdirectoryTabItemAvatar == null) {
        break missingId;
      }

      id = R.id.gbdirectory_tab_item_name;
      TextView gbdirectoryTabItemName = ViewBindings.findChildViewById(rootView, id);
      if (gbdirectoryTabItemName == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded. The cast requires the layout root to be a
      // ConstraintLayout.
      return new GbdirectoryTabItemBinding((ConstraintLayout) rootView, gbdirectoryTabItemAvatar,
          gbdirectoryTabItemName);
    }
    // id names the view whose lookup failed, because it is reassigned just before each lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
