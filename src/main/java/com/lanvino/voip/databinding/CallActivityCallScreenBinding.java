/*
 * Wraps the call_activity_call_screen view tree, whose root is a RelativeLayout, in a typed object
 * holding its answer view, its image buttons and three included sub-layouts that are themselves
 * wrapped in their own binding classes. inflate builds the tree and hands it to bind. bind looks
 * up each child by id in a fixed order, wraps the included sub-layouts as it reaches them, and
 * returns an instance only when every lookup succeeds. A missing child stops the sequence and is
 * reported by resource name.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.common.customelements.answer.AnswerView;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.call_activity_call_screen, looked up once at bind time.
 */
public final class CallActivityCallScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds another binding rather than a View: the included control-panel layout is found as a
   * plain View and passed to that binding's bind, so its children are reached through this field.
   */
  @NonNull
  public final CallControlPanelBinding callControlPanelLayout;

  @NonNull
  public final CallInfoBarsMergeBinding callInfoBarsMerge;

  /**
   * AnswerView comes from the shared customelements package; this class only stores the reference
   * and adds no behaviour to it.
   */
  @NonNull
  public final AnswerView callScreenAnswerView;

  @NonNull
  public final ImageView callScreenHangup;

  @NonNull
  public final ImageView callScreenSwap;

  @NonNull
  public final ImageView overlayButtonMuteVccs;

  @NonNull
  public final ImageView overlayOutputButton;

  @NonNull
  public final PhoneCallTitleBarBinding phoneCallScreenTopBarLayout;

  private CallActivityCallScreenBinding(@NonNull RelativeLayout rootView, @NonNull CallControlPanelBinding callControlPanelLayout, @NonNull CallInfoBarsMergeBinding callInfoBarsMerge, @NonNull AnswerView callScreenAnswerView, @NonNull ImageView callScreenHangup, @NonNull ImageView callScreenSwap, @NonNull ImageView overlayButtonMuteVccs, @NonNull ImageView overlayOutputButton, @NonNull PhoneCallTitleBarBinding phoneCallScreenTopBarLayout) {
    this.rootView = rootView;
    this.callControlPanelLayout = callControlPanelLayout;
    this.callInfoBarsMerge = callInfoBarsMerge;
    this.callScreenAnswerView = callScreenAnswerView;
    this.callScreenHangup = callScreenHangup;
    this.callScreenSwap = callScreenSwap;
    this.overlayButtonMuteVccs = overlayButtonMuteVccs;
    this.overlayOutputButton = overlayOutputButton;
    this.phoneCallScreenTopBarLayout = phoneCallScreenTopBarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallActivityCallScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallActivityCallScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can derive layout params; attaching is done
    // separately so one path serves both attachToParent values, and a true flag therefore needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.call_activity_call_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static CallActivityCallScreenBinding bind(@NonNull View rootView) {
    int id;
    // Every step assigns id before searching, so breaking out of this block leaves id naming the
    // first absent view in the listed order, and the code after the block turns it into the
    // exception message.
    missingId: {
      id = R.id.call_control_panel_layout;
      View callControlPanelLayout = ViewBindings.findChildViewById(rootView, id);
      if (callControlPanelLayout == null) {
        break missingId;
      }
      // The sub-layout binding is created as soon as its view is found, so if its bind throws,
      // that exception leaves this method before the remaining ids are checked.
      CallControlPanelBinding binding_callControlPanelLayout = CallControlPanelBinding.bind(callControlPanelLayout);

      id = R.id.call_info_bars_merge;
      View callInfoBarsMerge = ViewBindings.findChildViewById(rootView, id);
      if (callInfoBarsMerge == null) {
        break missingId;
      }
      CallInfoBarsMergeBinding binding_callInfoBarsMerge = CallInfoBarsMergeBinding.bind(callInfoBarsMerge);

      id = R.id.call_screen_answer_view;
      AnswerView callScreenAnswerView = ViewBindings.findChildViewById(rootView, id);
      if (callScreenAnswerView == null) {
        break missingId;
      }

      id = R.id.call_screen_hangup;
      ImageView callScreenHangup = ViewBindings.findChildViewById(rootView, id);
      if (callScreenHangup == null) {
        break missingId;
      }

      id = R.id.call_screen_swap;
      ImageView callScreenSwap = ViewBindings.findChildViewById(rootView, id);
      if (callScreenSwap == null) {
        break missingId;
      }

      id = R.id.overlay_button_mute_vccs;
      ImageView overlayButtonMuteVccs = ViewBindings.findChildViewById(rootView, id);
      if (overlayButtonMuteVccs == null) {
        break missingId;
      }

      id = R.id.overlay_output_button;
      ImageView overlayOutputButton = ViewBindings.findChildViewById(rootView, id);
      if (overlayOutputButton == null) {
        break missingId;
      }

      id = R.id.phone_call_screen_top_bar_layout;
      View phoneCallScreenTopBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneCallScreenTopBarLayout == null) {
        break missingId;
      }
      PhoneCallTitleBarBinding binding_phoneCallScreenTopBarLayout = PhoneCallTitleBarBinding.bind(phoneCallScreenTopBarLayout);

      // The root is cast to RelativeLayout only here, after all lookups, so a mismatched root type
      // surfaces as ClassCastException rather than as a missing view.
      return new CallActivityCallScreenBinding((RelativeLayout) rootView, binding_callControlPanelLayout, binding_callInfoBarsMerge, callScreenAnswerView, callScreenHangup, callScreenSwap, overlayButtonMuteVccs, overlayOutputButton, binding_phoneCallScreenTopBarLayout);
    }
    // getResourceName returns the full package:type/entry form, so a missing swap button is
    // reported with a name ending in id/call_screen_swap.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
