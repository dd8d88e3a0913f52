/*
 * Binds the contact tab layout to five children: a nested request-permission layout, a
 * ProgressBar, a no-data TextView, a FastScrollerRecyclerView and a FloatingActionButton. bind
 * resolves the five ids in that order. It wraps the first in RequestPermissionLayoutBinding before
 * the rest are looked up, so a failure inside that nested bind stops the whole call. The binding
 * only holds references; which of these views is visible at a time is decided by its users.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanvino.common.customelements.internal.views.indexer.FastScrollerRecyclerView;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.contact_tab_screen_layout, whose root must be a FrameLayout.
 */
public final class ContactTabScreenLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Held as a nested binding, so the views inside the request-permission layout are reached
   * through this object, not as fields here.
   */
  @NonNull
  public final RequestPermissionLayoutBinding contactTabScreenRequestPermissionLayout;

  @NonNull
  public final ProgressBar contactTabScreenProgress;

  @NonNull
  public final TextView contactTabScreenNoData;

  /**
   * Typed as the custom FastScrollerRecyclerView, so the view under contact_tab_screen_recycler
   * must be that class or a subclass.
   */
  @NonNull
  public final FastScrollerRecyclerView contactTabScreenRecycler;

  /**
   * The view under contact_tab_screen_add_button must be a FloatingActionButton or a subclass, or
   * bind throws ClassCastException.
   */
  @NonNull
  public final FloatingActionButton contactTabScreenAddButton;

  private ContactTabScreenLayoutBinding(@NonNull FrameLayout rootView, @NonNull RequestPermissionLayoutBinding contactTabScreenRequestPermissionLayout, @NonNull ProgressBar contactTabScreenProgress, @NonNull TextView contactTabScreenNoData, @NonNull FastScrollerRecyclerView contactTabScreenRecycler, @NonNull FloatingActionButton contactTabScreenAddButton) {
    this.rootView = rootView;
    this.contactTabScreenRequestPermissionLayout = contactTabScreenRequestPermissionLayout;
    this.contactTabScreenProgress = contactTabScreenProgress;
    this.contactTabScreenNoData = contactTabScreenNoData;
    this.contactTabScreenRecycler = contactTabScreenRecycler;
    this.contactTabScreenAddButton = contactTabScreenAddButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactTabScreenLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, leaving the caller to add getRoot where it belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactTabScreenLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced to false so inflate returns the layout root that bind casts and
    // searches.
    View root = inflater.inflate(R.layout.contact_tab_screen_layout, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static ContactTabScreenLayoutBinding bind(@NonNull View rootView) {
    // Each lookup stores its id here first, so a break leaves the failing id for the error
    // message.
    int id;
    missingId: {
      id = R.id.contact_tab_screen_request_permission_layout;
      View contactTabScreenRequestPermissionLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactTabScreenRequestPermissionLayout == null) {
        break missingId;
      }
      // Anything the nested bind throws propagates out before the progress bar is looked up.
      RequestPermissionLayoutBinding binding_contactTabScreenRequestPermissionLayout = RequestPermissionLayoutBinding.bind(contactTabScreenRequestPermissionLayout);

      id = R.id.contact_tab_screen_progress;
      ProgressBar contactTabScreenProgress = ViewBindings.findChildViewById(rootView, id);
      if (contactTabScreenProgress == null) {
        break missingId;
      }

      id = R.id.contact_tab_screen_no_data;
      TextView contactTabScreenNoData = ViewBindings.findChildViewById(rootView, id);
      if (contactTabScreenNoData == null) {
        break missingId;
      }

      id = R.id.contact_tab_screen_recycler;
      FastScrollerRecyclerView contactTabScreenRecycler = ViewBindings.findChildViewById(rootView, id);
      if (contactTabScreenRecycler == null) {
        break missingId;
      }

      id = R.id.contact_tab_screen_add_button;
      FloatingActionButton contactTabScreenAddButton = ViewBindings.findChildViewById(rootView, id);
      if (contactTabScreenAddButton == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; another root class throws ClassCastException after
      // every lookup has passed.
      return new ContactTabScreenLayoutBinding((FrameLayout) rootView, binding_contactTabScreenRequestPermissionLayout, contactTabScreenProgress, contactTabScreenNoData, contactTabScreenRecycler, contactTabScreenAddButton);
    }
    // For example, if only contact_tab_screen_add_button is absent, the four earlier lookups
    // succeed and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
