/*
 * Wraps the phone_list_item layout so callers get typed references to its root RelativeLayout and
 * its two TextViews. Both inflate methods build the view tree and pass it to bind. bind looks up
 * each required child by id and creates the binding only when every one is found; otherwise it
 * throws an exception naming the missing id.
 */
package com.lanvino.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvino.common.R;

public final class PhoneListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView, since bind casts the root view itself for this field.
   */
  @NonNull
  public final RelativeLayout phoneListItemHolder;

  @NonNull
  public final TextView phoneListItemNumber;

  @NonNull
  public final TextView phoneListItemType;

  private PhoneListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout phoneListItemHolder, @NonNull TextView phoneListItemNumber,
      @NonNull TextView phoneListItemType) {
    this.rootView = rootView;
    this.phoneListItemHolder = phoneListItemHolder;
    this.phoneListItemNumber = phoneListItemNumber;
    this.phoneListItemType = phoneListItemType;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoneListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoneListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the returned view as the layout's own root rather than the parent,
    // so bind gets the right view.
    View root = inflater.inflate(R.layout.phone_list_item, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoneListItemBinding bind(@NonNull View rootView) {
    // Holds the last id tried, so the exception after the block names the child that was missing.
    int id;
    missingId: {
      // The root view must be a RelativeLayout, or this cast throws.
      RelativeLayout phoneListItemHolder = (RelativeLayout) rootView;

      id = R.id.phone_list_item_number;
      TextView phoneListItemNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneListItemNumber == null) {
        break missingId;
      }

      id = R.id.phone_list_item_type;
      TextView phoneListItemType = ViewBindings.findChildViewById(rootView, id);
      if (phoneListItemType == null) {
        break missingId;
      }

      return new PhoneListItemBinding((RelativeLayout) rootView, phoneListItemHolder,
          phoneListItemNumber, phoneListItemType);
    }
    // Reached only through a break, when a lookup above returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
