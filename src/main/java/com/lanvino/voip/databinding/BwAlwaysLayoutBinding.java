/*
 * Inflates R.layout.bw_always_layout and binds six descendants of its LinearLayout root: three
 * LinearLayout containers, two SwitchCompat widgets and one TextView. Callers get the binding
 * through an inflate overload or, for an already inflated view, by calling bind directly. Both
 * routes perform the same ID checks before the private constructor stores the views. Nothing is
 * looked up lazily, so after construction the fields never change.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.bw_always_layout, looked up once at bind time.
 */
public final class BwAlwaysLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bwAlwaysActivContainetId;

  @NonNull
  public final SwitchCompat bwActivSwitchId;

  @NonNull
  public final LinearLayout bwAlwaysPhoneNumberContainerId;

  @NonNull
  public final TextView bwAlwaysPhoneNumberDesc;

  @NonNull
  public final LinearLayout bwAlwaysPhoneRingSplashContainterId;

  @NonNull
  public final SwitchCompat bwAlwaysRingSplashSwitchId;

  private BwAlwaysLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bwAlwaysActivContainetId, @NonNull SwitchCompat bwActivSwitchId, @NonNull LinearLayout bwAlwaysPhoneNumberContainerId, @NonNull TextView bwAlwaysPhoneNumberDesc, @NonNull LinearLayout bwAlwaysPhoneRingSplashContainterId, @NonNull SwitchCompat bwAlwaysRingSplashSwitchId) {
    this.rootView = rootView;
    this.bwAlwaysActivContainetId = bwAlwaysActivContainetId;
    this.bwActivSwitchId = bwActivSwitchId;
    this.bwAlwaysPhoneNumberContainerId = bwAlwaysPhoneNumberContainerId;
    this.bwAlwaysPhoneNumberDesc = bwAlwaysPhoneNumberDesc;
    this.bwAlwaysPhoneRingSplashContainterId = bwAlwaysPhoneRingSplashContainterId;
    this.bwAlwaysRingSplashSwitchId = bwAlwaysRingSplashSwitchId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BwAlwaysLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching, for callers that place getRoot()
    // themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BwAlwaysLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bw_always_layout, parent, false);
    // Adding the root by hand keeps the parent's layout params from inflation, while the local
    // root variable still refers to the inflated layout.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static BwAlwaysLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error code below, with id set
    // to that lookup's ID. Success never falls through, because the block ends in a return.
    missingId: {
      id = R.id.bw_always_activ_containet_id;
      LinearLayout bwAlwaysActivContainetId = ViewBindings.findChildViewById(rootView, id);
      if (bwAlwaysActivContainetId == null) {
        break missingId;
      }

      id = R.id.bw_activ_switch_id;
      // findChildViewById is generic, so a view that carries this ID but is not a SwitchCompat
      // throws ClassCastException here instead of yielding null.
      SwitchCompat bwActivSwitchId = ViewBindings.findChildViewById(rootView, id);
      if (bwActivSwitchId == null) {
        break missingId;
      }

      id = R.id.bw_always_phone_number_container_id;
      LinearLayout bwAlwaysPhoneNumberContainerId = ViewBindings.findChildViewById(rootView, id);
      if (bwAlwaysPhoneNumberContainerId == null) {
        break missingId;
      }

      id = R.id.bw_always_phone_number_desc;
      TextView bwAlwaysPhoneNumberDesc = ViewBindings.findChildViewById(rootView, id);
      if (bwAlwaysPhoneNumberDesc == null) {
        break missingId;
      }

      id = R.id.bw_always_phone_ring_splash_containter_id;
      LinearLayout bwAlwaysPhoneRingSplashContainterId = ViewBindings.findChildViewById(rootView, id);
      if (bwAlwaysPhoneRingSplashContainterId == null) {
        break missingId;
      }

      id = R.id.bw_always_ring_splash_switch_id;
      SwitchCompat bwAlwaysRingSplashSwitchId = ViewBindings.findChildViewById(rootView, id);
      if (bwAlwaysRingSplashSwitchId == null) {
        break missingId;
      }

      // Reached only when all six lookups returned views; the root is cast to LinearLayout.
      return new BwAlwaysLayoutBinding((LinearLayout) rootView, bwAlwaysActivContainetId, bwActivSwitchId, bwAlwaysPhoneNumberContainerId, bwAlwaysPhoneNumberDesc, bwAlwaysPhoneRingSplashContainterId, bwAlwaysRingSplashSwitchId);
    }
    // Example: if only bw_always_ring_splash_switch_id is absent, the five earlier lookups pass
    // and the message ends with that ID's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
