/*
 * Binds the tablet variant of the call control layout. bind resolves fourteen child views by ID,
 * takes the LinearLayout root as a fifteenth reference, and hands them all to a private
 * constructor that keeps them in final fields. CallScreenHeaderTabletBinding calls bind on a view
 * found inside its own layout, so this class serves nested use, while the inflate overloads serve
 * standalone use. Compared with CallControlPanelBinding, it adds record, camera and video views
 * and has no merge or split views, so code shared between the two bindings can only touch views
 * both declare.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.common.customelements.internal.views.BlinkImageView;
import com.lanvino.common.customelements.internal.views.buttons.TwoStateImageView;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.call_control_panel_tablet, looked up once at bind time.
 */
public final class CallControlPanelTabletBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addCallButton;

  /**
   * The record container, inner and outer views are three separate required lookups. bind does not
   * check how they nest in the layout.
   */
  @NonNull
  public final FrameLayout buttonCallRecordVccsContainer;

  /**
   * Typed as BlinkImageView, so the layout must use that class at this ID. Otherwise bind fails
   * with ClassCastException when the lookup result is assigned.
   */
  @NonNull
  public final BlinkImageView buttonCallRecordVccsInner;

  @NonNull
  public final ImageView buttonCallRecordVccsOuter;

  @NonNull
  public final TwoStateImageView buttonHold;

  @NonNull
  public final TwoStateImageView buttonMute;

  @NonNull
  public final ImageView buttonMuteVccs;

  @NonNull
  public final FrameLayout buttonMuteVccsContainer;

  /**
   * Same instance as rootView, assigned by casting the root rather than by lookup.
   */
  @NonNull
  public final LinearLayout callControlPanelTabletLayout;

  @NonNull
  public final ImageView callScreenCameraFrontBack;

  @NonNull
  public final TwoStateImageView callScreenSendVideoToggle;

  @NonNull
  public final ImageView dtmfButton;

  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final TwoStateImageView outputButton;

  @NonNull
  public final ImageView padlockButton;

  private CallControlPanelTabletBinding(@NonNull LinearLayout rootView, @NonNull ImageView addCallButton, @NonNull FrameLayout buttonCallRecordVccsContainer, @NonNull BlinkImageView buttonCallRecordVccsInner, @NonNull ImageView buttonCallRecordVccsOuter, @NonNull TwoStateImageView buttonHold, @NonNull TwoStateImageView buttonMute, @NonNull ImageView buttonMuteVccs, @NonNull FrameLayout buttonMuteVccsContainer, @NonNull LinearLayout callControlPanelTabletLayout, @NonNull ImageView callScreenCameraFrontBack, @NonNull TwoStateImageView callScreenSendVideoToggle, @NonNull ImageView dtmfButton, @NonNull ImageView menuButton, @NonNull TwoStateImageView outputButton, @NonNull ImageView padlockButton) {
    this.rootView = rootView;
    this.addCallButton = addCallButton;
    this.buttonCallRecordVccsContainer = buttonCallRecordVccsContainer;
    this.buttonCallRecordVccsInner = buttonCallRecordVccsInner;
    this.buttonCallRecordVccsOuter = buttonCallRecordVccsOuter;
    this.buttonHold = buttonHold;
    this.buttonMute = buttonMute;
    this.buttonMuteVccs = buttonMuteVccs;
    this.buttonMuteVccsContainer = buttonMuteVccsContainer;
    this.callControlPanelTabletLayout = callControlPanelTabletLayout;
    this.callScreenCameraFrontBack = callScreenCameraFrontBack;
    this.callScreenSendVideoToggle = callScreenSendVideoToggle;
    this.dtmfButton = dtmfButton;
    this.menuButton = menuButton;
    this.outputButton = outputButton;
    this.padlockButton = padlockButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallControlPanelTabletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallControlPanelTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only so the inflater can produce layout params; attaching is left to the
    // explicit addView below.
    View root = inflater.inflate(R.layout.call_control_panel_tablet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding right after inflation means a layout missing any of the fourteen IDs fails here, at
    // inflation time, rather than when a field is first used.
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static CallControlPanelTabletBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.add_call_button;
      ImageView addCallButton = ViewBindings.findChildViewById(rootView, id);
      if (addCallButton == null) {
        break missingId;
      }

      // findChildViewById searches the root's children, so an ID carried only by the root itself
      // would not satisfy any of these lookups.
      id = R.id.button_call_record_vccs_container;
      FrameLayout buttonCallRecordVccsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonCallRecordVccsContainer == null) {
        break missingId;
      }

      id = R.id.button_call_record_vccs_inner;
      BlinkImageView buttonCallRecordVccsInner = ViewBindings.findChildViewById(rootView, id);
      if (buttonCallRecordVccsInner == null) {
        break missingId;
      }

      id = R.id.button_call_record_vccs_outer;
      ImageView buttonCallRecordVccsOuter = ViewBindings.findChildViewById(rootView, id);
      if (buttonCallRecordVccsOuter == null) {
        break missingId;
      }

      id = R.id.button_hold;
      TwoStateImageView buttonHold = ViewBindings.findChildViewById(rootView, id);
      if (buttonHold == null) {
        break missingId;
      }

      id = R.id.button_mute;
      TwoStateImageView buttonMute = ViewBindings.findChildViewById(rootView, id);
      if (buttonMute == null) {
        break missingId;
      }

      id = R.id.button_mute_vccs;
      ImageView buttonMuteVccs = ViewBindings.findChildViewById(rootView, id);
      if (buttonMuteVccs == null) {
        break missingId;
      }

      id = R.id.button_mute_vccs_container;
      FrameLayout buttonMuteVccsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonMuteVccsContainer == null) {
        break missingId;
      }

      // This cast runs only after eight successful lookups. If one of those views is missing, the
      // missing-view exception is thrown instead of a ClassCastException.
      LinearLayout callControlPanelTabletLayout = (LinearLayout) rootView;

      id = R.id.call_screen_camera_front_back;
      ImageView callScreenCameraFrontBack = ViewBindings.findChildViewById(rootView, id);
      if (callScreenCameraFrontBack == null) {
        break missingId;
      }

      id = R.id.call_screen_send_video_toggle;
      TwoStateImageView callScreenSendVideoToggle = ViewBindings.findChildViewById(rootView, id);
      if (callScreenSendVideoToggle == null) {
        break missingId;
      }

      id = R.id.dtmf_button;
      ImageView dtmfButton = ViewBindings.findChildViewById(rootView, id);
      if (dtmfButton == null) {
        break missingId;
      }

      id = R.id.menu_button;
      ImageView menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.output_button;
      TwoStateImageView outputButton = ViewBindings.findChildViewById(rootView, id);
      if (outputButton == null) {
        break missingId;
      }

      id = R.id.padlock_button;
      ImageView padlockButton = ViewBindings.findChildViewById(rootView, id);
      if (padlockButton == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView parameter; both casts yield the same
      // object.
      return new CallControlPanelTabletBinding((LinearLayout) rootView, addCallButton, buttonCallRecordVccsContainer, buttonCallRecordVccsInner, buttonCallRecordVccsOuter, buttonHold, buttonMute, buttonMuteVccs, buttonMuteVccsContainer, callControlPanelTabletLayout, callScreenCameraFrontBack, callScreenSendVideoToggle, dtmfButton, menuButton, outputButton, padlockButton);
    }
    // Example: if button_call_record_vccs_inner is absent, the container check has already passed
    // and id holds the inner view's ID. getResourceName turns that ID into the full resource name
    // placed after the fixed message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
