/*
 * Binds a status layout with a FrameLayout root that holds a LinearLayout holder, a
 * TextInputLayout with its TextInputEditText, and a RecyclerView. bind finds each of the four by
 * id in that order, each searched below the root independently, so the edit text is resolved by
 * its own id rather than through the TextInputLayout. A missing id throws a NullPointerException
 * naming it. A root of another type throws ClassCastException at construction.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.im_personal_status.
 */
public final class ImPersonalStatusBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed LinearLayout even though the root is a FrameLayout; the holder is a child found by id,
   * not the root.
   */
  @NonNull
  public final LinearLayout imPersonalStatusHolder;

  /**
   * The TextInputLayout and the TextInputEditText below are separate fields, and both ids must be
   * present for bind to succeed.
   */
  @NonNull
  public final TextInputLayout imPersonalStatusCustomMessageLayout;

  @NonNull
  public final TextInputEditText imPersonalStatusCustomMessageEdit;

  @NonNull
  public final RecyclerView imPersonalStatusRecyclerView;

  private ImPersonalStatusBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout imPersonalStatusHolder, @NonNull TextInputLayout imPersonalStatusCustomMessageLayout, @NonNull TextInputEditText imPersonalStatusCustomMessageEdit, @NonNull RecyclerView imPersonalStatusRecyclerView) {
    this.rootView = rootView;
    this.imPersonalStatusHolder = imPersonalStatusHolder;
    this.imPersonalStatusCustomMessageLayout = imPersonalStatusCustomMessageLayout;
    this.imPersonalStatusCustomMessageEdit = imPersonalStatusCustomMessageEdit;
    this.imPersonalStatusRecyclerView = imPersonalStatusRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImPersonalStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImPersonalStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then attaches by hand; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.im_personal_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static ImPersonalStatusBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked first: if the holder is missing, none of the three later ids are examined.
      id = R.id.im_personal_status_holder;
      LinearLayout imPersonalStatusHolder = ViewBindings.findChildViewById(rootView, id);
      if (imPersonalStatusHolder == null) {
        break missingId;
      }

      id = R.id.im_personal_status_custom_message_layout;
      TextInputLayout imPersonalStatusCustomMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imPersonalStatusCustomMessageLayout == null) {
        break missingId;
      }

      id = R.id.im_personal_status_custom_message_edit;
      // Found by its own id through a search of every descendant of the root's children, so it is
      // resolved even when nested inside the TextInputLayout.
      TextInputEditText imPersonalStatusCustomMessageEdit = ViewBindings.findChildViewById(rootView, id);
      if (imPersonalStatusCustomMessageEdit == null) {
        break missingId;
      }

      id = R.id.im_personal_status_recycler_view;
      RecyclerView imPersonalStatusRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (imPersonalStatusRecyclerView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only here, so a wrong root type is detected after all four
      // lookups.
      return new ImPersonalStatusBinding((FrameLayout) rootView, imPersonalStatusHolder, imPersonalStatusCustomMessageLayout, imPersonalStatusCustomMessageEdit, imPersonalStatusRecyclerView);
    }
    // Example: if im_personal_status_recycler_view is absent, the first three lookups pass, id
    // holds that id, and the message ends with package:id/im_personal_status_recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
