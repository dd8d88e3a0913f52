/*
 * Inflates R.layout.bw_remote_layout and binds four views under its LinearLayout root. In lookup
 * order these are a LinearLayout container with a SwitchCompat, then a LinearLayout container with
 * a TextView. The inflate overloads and direct callers of bind share one path, in which each ID is
 * checked before the private constructor stores the views.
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
 * Holds direct references to the views of R.layout.bw_remote_layout, looked up once at bind time.
 */
public final class BwRemoteLayoutBinding implements ViewBinding {
  /**
   * Same instance bind was called with.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bwRemoteActivContainerId;

  @NonNull
  public final SwitchCompat bwRemoteActivSwitchId;

  @NonNull
  public final LinearLayout bwRemotePhoneNumberContainerId;

  @NonNull
  public final TextView bwRemotePhoneNumberDesc;

  private BwRemoteLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bwRemoteActivContainerId, @NonNull SwitchCompat bwRemoteActivSwitchId, @NonNull LinearLayout bwRemotePhoneNumberContainerId, @NonNull TextView bwRemotePhoneNumberDesc) {
    this.rootView = rootView;
    this.bwRemoteActivContainerId = bwRemoteActivContainerId;
    this.bwRemoteActivSwitchId = bwRemoteActivSwitchId;
    this.bwRemotePhoneNumberContainerId = bwRemotePhoneNumberContainerId;
    this.bwRemotePhoneNumberDesc = bwRemotePhoneNumberDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BwRemoteLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching; the caller decides where getRoot() goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BwRemoteLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the inflater returns the layout root. When attachToParent is
    // true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.bw_remote_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static BwRemoteLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Leaving the labeled block via break skips the return and lands on the error path, with id
    // holding the failing ID.
    missingId: {
      id = R.id.bw_remote_activ_container_id;
      LinearLayout bwRemoteActivContainerId = ViewBindings.findChildViewById(rootView, id);
      if (bwRemoteActivContainerId == null) {
        break missingId;
      }

      id = R.id.bw_remote_activ_switch_id;
      SwitchCompat bwRemoteActivSwitchId = ViewBindings.findChildViewById(rootView, id);
      if (bwRemoteActivSwitchId == null) {
        break missingId;
      }

      id = R.id.bw_remote_phone_number_container_id;
      LinearLayout bwRemotePhoneNumberContainerId = ViewBindings.findChildViewById(rootView, id);
      if (bwRemotePhoneNumberContainerId == null) {
        break missingId;
      }

      id = R.id.bw_remote_phone_number_desc;
      // This is the last lookup; if it fails, the message names bw_remote_phone_number_desc even
      // though the other three views exist.
      TextView bwRemotePhoneNumberDesc = ViewBindings.findChildViewById(rootView, id);
      if (bwRemotePhoneNumberDesc == null) {
        break missingId;
      }

      // All four views were found; the root is cast to LinearLayout and stored with them.
      return new BwRemoteLayoutBinding((LinearLayout) rootView, bwRemoteActivContainerId, bwRemoteActivSwitchId, bwRemotePhoneNumberContainerId, bwRemotePhoneNumberDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The thrown NullPointerException carries the full resource name, so the failing ID is
    // readable without looking up an int.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
