/*
 * Inflates or wraps the bw_simultaneous_layout view tree and exposes its two switches with their
 * containers, its add button and its recycler as typed final fields. Callers either use inflate,
 * which builds the tree and then delegates to bind, or call bind on a tree they already have. bind
 * checks each required child in a fixed order and either returns a fully populated instance or
 * throws. The fields never change after construction, so one instance stays valid for as long as
 * the inflated views do.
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
 * Holds direct references to the views of R.layout.bw_simultaneous_layout, looked up once at bind time.
 */
public final class BwSimultaneousLayoutBinding implements ViewBinding {
  /**
   * Kept private and typed as the layout's root class; getRoot is its only accessor and satisfies
   * the ViewBinding contract.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bwSimultaneousEnabledContainer;

  @NonNull
  public final SwitchCompat bwSimultaneousSwitchId;

  @NonNull
  public final LinearLayout bwSimultaneousDoNotRingContainer;

  @NonNull
  public final SwitchCompat bwSimultaneousDoNotRingSwitchId;

  @NonNull
  public final Button bwSimultaneousAddButton;

  @NonNull
  public final RecyclerView bwSimultaneousRecycler;

  /**
   * Private, so instances come only from bind, which has confirmed every argument is non-null
   * before calling it.
   */
  private BwSimultaneousLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bwSimultaneousEnabledContainer, @NonNull SwitchCompat bwSimultaneousSwitchId, @NonNull LinearLayout bwSimultaneousDoNotRingContainer, @NonNull SwitchCompat bwSimultaneousDoNotRingSwitchId, @NonNull Button bwSimultaneousAddButton, @NonNull RecyclerView bwSimultaneousRecycler) {
    this.rootView = rootView;
    this.bwSimultaneousEnabledContainer = bwSimultaneousEnabledContainer;
    this.bwSimultaneousSwitchId = bwSimultaneousSwitchId;
    this.bwSimultaneousDoNotRingContainer = bwSimultaneousDoNotRingContainer;
    this.bwSimultaneousDoNotRingSwitchId = bwSimultaneousDoNotRingSwitchId;
    this.bwSimultaneousAddButton = bwSimultaneousAddButton;
    this.bwSimultaneousRecycler = bwSimultaneousRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BwSimultaneousLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no parent-generated layout params and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BwSimultaneousLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from parent
    // while the actual attach is left to the explicit addView below, so attachToParent true needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.bw_simultaneous_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static BwSimultaneousLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before looking it up, so a break carries the id of the first missing
    // view: if bw_simultaneous_switch_id is absent, the container check passes, id is set to the
    // switch id, the lookup returns null, and the throw below names that resource.
    missingId: {
      id = R.id.bw_simultaneous_enabled_container;
      LinearLayout bwSimultaneousEnabledContainer = ViewBindings.findChildViewById(rootView, id);
      if (bwSimultaneousEnabledContainer == null) {
        break missingId;
      }

      id = R.id.bw_simultaneous_switch_id;
      SwitchCompat bwSimultaneousSwitchId = ViewBindings.findChildViewById(rootView, id);
      if (bwSimultaneousSwitchId == null) {
        break missingId;
      }

      id = R.id.bw_simultaneous_do_not_ring_container;
      LinearLayout bwSimultaneousDoNotRingContainer = ViewBindings.findChildViewById(rootView, id);
      if (bwSimultaneousDoNotRingContainer == null) {
        break missingId;
      }

      id = R.id.bw_simultaneous_do_not_ring_switch_id;
      SwitchCompat bwSimultaneousDoNotRingSwitchId = ViewBindings.findChildViewById(rootView, id);
      if (bwSimultaneousDoNotRingSwitchId == null) {
        break missingId;
      }

      id = R.id.bw_simultaneous_add_button;
      Button bwSimultaneousAddButton = ViewBindings.findChildViewById(rootView, id);
      if (bwSimultaneousAddButton == null) {
        break missingId;
      }

      id = R.id.bw_simultaneous_recycler;
      RecyclerView bwSimultaneousRecycler = ViewBindings.findChildViewById(rootView, id);
      if (bwSimultaneousRecycler == null) {
        break missingId;
      }

      // The root cast happens only after every child is found, so a root that is not a
      // LinearLayout fails here with ClassCastException rather than with the missing-view message.
      return new BwSimultaneousLayoutBinding((LinearLayout) rootView, bwSimultaneousEnabledContainer, bwSimultaneousSwitchId, bwSimultaneousDoNotRingContainer, bwSimultaneousDoNotRingSwitchId, bwSimultaneousAddButton, bwSimultaneousRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
