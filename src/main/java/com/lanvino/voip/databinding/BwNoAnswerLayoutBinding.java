/*
 * Inflates R.layout.bw_no_answer_layout and binds six views beneath its LinearLayout root: three
 * LinearLayout containers, one SwitchCompat and two TextViews. bind is the single place where
 * views are found and checked, and both inflate overloads end there after producing the root.
 * Every field is final and filled once, so binding a view again means calling bind again and
 * getting a new object.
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
 * Holds direct references to the views of R.layout.bw_no_answer_layout, looked up once at bind time.
 */
public final class BwNoAnswerLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bwNoAnswerActivContainerId;

  @NonNull
  public final SwitchCompat bwNoAnswerActivSwitchId;

  @NonNull
  public final LinearLayout bwNoAnswerPhoneNumberContainerId;

  @NonNull
  public final TextView bwNoAnswerPhoneNumberDesc;

  @NonNull
  public final LinearLayout bwNoAnswerRingContainerId;

  @NonNull
  public final TextView bwNoAnswerRingDesc;

  /**
   * Callers cannot construct this directly; bind is the only caller, so the non-null annotations
   * hold.
   */
  private BwNoAnswerLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bwNoAnswerActivContainerId, @NonNull SwitchCompat bwNoAnswerActivSwitchId, @NonNull LinearLayout bwNoAnswerPhoneNumberContainerId, @NonNull TextView bwNoAnswerPhoneNumberDesc, @NonNull LinearLayout bwNoAnswerRingContainerId, @NonNull TextView bwNoAnswerRingDesc) {
    this.rootView = rootView;
    this.bwNoAnswerActivContainerId = bwNoAnswerActivContainerId;
    this.bwNoAnswerActivSwitchId = bwNoAnswerActivSwitchId;
    this.bwNoAnswerPhoneNumberContainerId = bwNoAnswerPhoneNumberContainerId;
    this.bwNoAnswerPhoneNumberDesc = bwNoAnswerPhoneNumberDesc;
    this.bwNoAnswerRingContainerId = bwNoAnswerRingContainerId;
    this.bwNoAnswerRingDesc = bwNoAnswerRingDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BwNoAnswerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no parent layout params apply and attachToParent is false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BwNoAnswerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent only to compute layout params. The following addView attaches the root
    // when asked, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.bw_no_answer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static BwNoAnswerLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step overwrites id before its lookup, so the value at a break is always the ID that
    // returned null.
    missingId: {
      id = R.id.bw_no_answer_activ_container_id;
      LinearLayout bwNoAnswerActivContainerId = ViewBindings.findChildViewById(rootView, id);
      if (bwNoAnswerActivContainerId == null) {
        break missingId;
      }

      id = R.id.bw_no_answer_activ_switch_id;
      SwitchCompat bwNoAnswerActivSwitchId = ViewBindings.findChildViewById(rootView, id);
      if (bwNoAnswerActivSwitchId == null) {
        break missingId;
      }

      id = R.id.bw_no_answer_phone_number_container_id;
      LinearLayout bwNoAnswerPhoneNumberContainerId = ViewBindings.findChildViewById(rootView, id);
      if (bwNoAnswerPhoneNumberContainerId == null) {
        break missingId;
      }

      id = R.id.bw_no_answer_phone_number_desc;
      TextView bwNoAnswerPhoneNumberDesc = ViewBindings.findChildViewById(rootView, id);
      if (bwNoAnswerPhoneNumberDesc == null) {
        break missingId;
      }

      id = R.id.bw_no_answer_ring_container_id;
      // Fifth of six lookups; reaching it means the first container, the switch, the number
      // container and its TextView were all found.
      LinearLayout bwNoAnswerRingContainerId = ViewBindings.findChildViewById(rootView, id);
      if (bwNoAnswerRingContainerId == null) {
        break missingId;
      }

      id = R.id.bw_no_answer_ring_desc;
      TextView bwNoAnswerRingDesc = ViewBindings.findChildViewById(rootView, id);
      if (bwNoAnswerRingDesc == null) {
        break missingId;
      }

      // The cast to LinearLayout is the only type check on the root itself.
      return new BwNoAnswerLayoutBinding((LinearLayout) rootView, bwNoAnswerActivContainerId, bwNoAnswerActivSwitchId, bwNoAnswerPhoneNumberContainerId, bwNoAnswerPhoneNumberDesc, bwNoAnswerRingContainerId, bwNoAnswerRingDesc);
    }
    // Example: a layout lacking only bw_no_answer_ring_desc passes five lookups and produces a
    // message ending in that ID's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
