/*
 * Inflates R.layout.bw_anywhere_layout and binds a LinearLayout container, a SwitchCompat, a
 * Button and a RecyclerView found under its LinearLayout root. The inflate overloads produce the
 * root and hand it to bind. bind requires all four views and otherwise throws before any binding
 * exists.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.bw_anywhere_layout, looked up once at bind time.
 */
public final class BwAnywhereLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bwAnywhereEnabledContainer;

  @NonNull
  public final SwitchCompat bwAnywhereSwitchId;

  @NonNull
  public final Button bwAnywhereAddButton;

  /**
   * Bound as found; no adapter or layout manager is set on it here.
   */
  @NonNull
  public final RecyclerView bwAnywhereRecycler;

  private BwAnywhereLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bwAnywhereEnabledContainer, @NonNull SwitchCompat bwAnywhereSwitchId, @NonNull Button bwAnywhereAddButton, @NonNull RecyclerView bwAnywhereRecycler) {
    this.rootView = rootView;
    this.bwAnywhereEnabledContainer = bwAnywhereEnabledContainer;
    this.bwAnywhereSwitchId = bwAnywhereSwitchId;
    this.bwAnywhereAddButton = bwAnywhereAddButton;
    this.bwAnywhereRecycler = bwAnywhereRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BwAnywhereLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so attachToParent is false and parent.addView is never
    // reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BwAnywhereLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the inflated root itself, which bind can cast;
    // true would return the parent instead.
    View root = inflater.inflate(R.layout.bw_anywhere_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static BwAnywhereLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Four lookups run in declared order; the first one that returns null breaks out with id still
    // set to its ID.
    missingId: {
      id = R.id.bw_anywhere_enabled_container;
      LinearLayout bwAnywhereEnabledContainer = ViewBindings.findChildViewById(rootView, id);
      if (bwAnywhereEnabledContainer == null) {
        break missingId;
      }

      id = R.id.bw_anywhere_switch_id;
      SwitchCompat bwAnywhereSwitchId = ViewBindings.findChildViewById(rootView, id);
      if (bwAnywhereSwitchId == null) {
        break missingId;
      }

      id = R.id.bw_anywhere_add_button;
      Button bwAnywhereAddButton = ViewBindings.findChildViewById(rootView, id);
      if (bwAnywhereAddButton == null) {
        break missingId;
      }

      id = R.id.bw_anywhere_recycler;
      // The RecyclerView is looked up like any other view; a different widget type under this ID
      // throws ClassCastException on assignment.
      RecyclerView bwAnywhereRecycler = ViewBindings.findChildViewById(rootView, id);
      if (bwAnywhereRecycler == null) {
        break missingId;
      }

      return new BwAnywhereLayoutBinding((LinearLayout) rootView, bwAnywhereEnabledContainer, bwAnywhereSwitchId, bwAnywhereAddButton, bwAnywhereRecycler);
    }
    // Resolved through the root's Resources, so the message shows the ID's full resource name
    // instead of its int value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
