/*
 * Binds phone_number_action to an account row, made of a container, an account name and a change
 * text, plus a list. Both inflate overloads inflate the layout and call bind. bind checks each of
 * the four ids in declaration order and returns a binding only if all are found under the root,
 * with the root cast to LinearLayout.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.phone_number_action, whose root must be a LinearLayout.
 */
public final class PhoneNumberActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found as a separate descendant from the name and change texts; the binding does not record
   * whether those texts sit inside it.
   */
  @NonNull
  public final LinearLayout phoneNumberActionAccountContainer;

  @NonNull
  public final TextView phoneNumberActionAccountName;

  @NonNull
  public final TextView phoneNumberActionAccountChange;

  @NonNull
  public final RecyclerView phoneNumberActionList;

  private PhoneNumberActionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout phoneNumberActionAccountContainer, @NonNull TextView phoneNumberActionAccountName, @NonNull TextView phoneNumberActionAccountChange, @NonNull RecyclerView phoneNumberActionList) {
    this.rootView = rootView;
    this.phoneNumberActionAccountContainer = phoneNumberActionAccountContainer;
    this.phoneNumberActionAccountName = phoneNumberActionAccountName;
    this.phoneNumberActionAccountChange = phoneNumberActionAccountChange;
    this.phoneNumberActionList = phoneNumberActionList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoneNumberActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoneNumberActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the root is attached at most once, by addView below. The parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.phone_number_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static PhoneNumberActionBinding bind(@NonNull View rootView) {
    int id;
    // On a failed lookup, the break skips the rest with id still set. For example, a tree missing
    // phone_number_action_list has passed the three account lookups, and the message names the
    // list id.
    missingId: {
      id = R.id.phone_number_action_account_container;
      LinearLayout phoneNumberActionAccountContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberActionAccountContainer == null) {
        break missingId;
      }

      id = R.id.phone_number_action_account_name;
      TextView phoneNumberActionAccountName = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberActionAccountName == null) {
        break missingId;
      }

      id = R.id.phone_number_action_account_change;
      TextView phoneNumberActionAccountChange = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberActionAccountChange == null) {
        break missingId;
      }

      id = R.id.phone_number_action_list;
      RecyclerView phoneNumberActionList = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberActionList == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded. A root that is not a LinearLayout throws
      // ClassCastException here instead of the missing-view message.
      return new PhoneNumberActionBinding((LinearLayout) rootView, phoneNumberActionAccountContainer, phoneNumberActionAccountName, phoneNumberActionAccountChange, phoneNumberActionList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
