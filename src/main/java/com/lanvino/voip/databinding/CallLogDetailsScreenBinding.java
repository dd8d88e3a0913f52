/*
 * Binds a small screen whose root is a FrameLayout and whose one required child is a RecyclerView.
 * bind finds that child by ID and casts the root, and both inflate overloads route through bind.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.call_log_details_screen, looked up once at bind time.
 */
public final class CallLogDetailsScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The only child reference. bind fails if the layout lacks this ID, so callers can use the field
   * without null checks.
   */
  @NonNull
  public final RecyclerView callLogDetailsScreenRecyclerView;

  private CallLogDetailsScreenBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView callLogDetailsScreenRecyclerView) {
    this.rootView = rootView;
    this.callLogDetailsScreenRecyclerView = callLogDetailsScreenRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallLogDetailsScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallLogDetailsScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the new root, which is what bind expects, even
    // when a parent is given.
    View root = inflater.inflate(R.layout.call_log_details_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static CallLogDetailsScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.call_log_details_screen_recycler_view;
      RecyclerView callLogDetailsScreenRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (callLogDetailsScreenRecyclerView == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after the child has
      // already been found.
      return new CallLogDetailsScreenBinding((FrameLayout) rootView, callLogDetailsScreenRecyclerView);
    }
    // With a single lookup, reaching this line means the exception names
    // call_log_details_screen_recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
