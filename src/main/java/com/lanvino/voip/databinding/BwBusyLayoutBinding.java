/*
 * Inflates R.layout.bw_busy_layout and binds four views under its LinearLayout root: two
 * LinearLayout containers, a SwitchCompat and a TextView. Control runs from an inflate overload
 * into bind, which confirms each ID in turn and builds the binding only when none is missing.
 * Every field is final and set in the private constructor, so a binding keeps the same views for
 * its whole life.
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
 * Holds direct references to the views of R.layout.bw_busy_layout, looked up once at bind time.
 */
public final class BwBusyLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bwBusyActivContainetId;

  @NonNull
  public final SwitchCompat bwBusyActivSwitchId;

  @NonNull
  public final LinearLayout bwBusyPhoneNumberContainerId;

  @NonNull
  public final TextView bwBusyPhoneNumberDesc;

  /**
   * Stores the views without checks; bind has already ensured each is non-null.
   */
  private BwBusyLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bwBusyActivContainetId, @NonNull SwitchCompat bwBusyActivSwitchId, @NonNull LinearLayout bwBusyPhoneNumberContainerId, @NonNull TextView bwBusyPhoneNumberDesc) {
    this.rootView = rootView;
    this.bwBusyActivContainetId = bwBusyActivContainetId;
    this.bwBusyActivSwitchId = bwBusyActivSwitchId;
    this.bwBusyPhoneNumberContainerId = bwBusyPhoneNumberContainerId;
    this.bwBusyPhoneNumberDesc = bwBusyPhoneNumberDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BwBusyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A one-argument entry point: there is no parent, so the view is neither attached nor given
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BwBusyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bw_busy_layout, parent, false);
    // parent is @Nullable but is dereferenced whenever attachToParent is true, so that combination
    // requires a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static BwBusyLayoutBinding bind(@NonNull View rootView) {
    int id;
    // If bw_busy_activ_containet_id is found but bw_busy_activ_switch_id is not, the break leaves
    // id on the switch ID and the two later lookups never run.
    missingId: {
      id = R.id.bw_busy_activ_containet_id;
      LinearLayout bwBusyActivContainetId = ViewBindings.findChildViewById(rootView, id);
      if (bwBusyActivContainetId == null) {
        break missingId;
      }

      id = R.id.bw_busy_activ_switch_id;
      SwitchCompat bwBusyActivSwitchId = ViewBindings.findChildViewById(rootView, id);
      if (bwBusyActivSwitchId == null) {
        break missingId;
      }

      id = R.id.bw_busy_phone_number_container_id;
      LinearLayout bwBusyPhoneNumberContainerId = ViewBindings.findChildViewById(rootView, id);
      if (bwBusyPhoneNumberContainerId == null) {
        break missingId;
      }

      id = R.id.bw_busy_phone_number_desc;
      TextView bwBusyPhoneNumberDesc = ViewBindings.findChildViewById(rootView, id);
      if (bwBusyPhoneNumberDesc == null) {
        break missingId;
      }

      // Passing rootView through the LinearLayout cast ties getRoot's return type to this layout's
      // root.
      return new BwBusyLayoutBinding((LinearLayout) rootView, bwBusyActivContainetId, bwBusyActivSwitchId, bwBusyPhoneNumberContainerId, bwBusyPhoneNumberDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
