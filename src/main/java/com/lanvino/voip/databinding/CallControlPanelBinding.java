/*
 * Gives callers typed access to a control row whose root is a LinearLayout. bind looks up eleven
 * child views by ID in a fixed order, casts the root into a twelfth field, and stores all of them
 * with the root in a holder. The two inflate overloads build the tree from
 * R.layout.call_control_panel and then delegate to bind, so inflated trees and trees supplied from
 * elsewhere go through the same checks. Fields are set once in the private constructor and are
 * final, so a binding stays tied to the one view tree it was built from.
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
import com.lanvino.common.customelements.internal.views.buttons.TwoStateImageView;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.call_control_panel, looked up once at bind time.
 */
public final class CallControlPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addCallButton;

  /**
   * Typed as TwoStateImageView, so the view at this ID must be that class or a subclass. A plain
   * ImageView there makes the assignment in bind fail with ClassCastException.
   */
  @NonNull
  public final TwoStateImageView buttonHold;

  @NonNull
  public final TwoStateImageView buttonMute;

  @NonNull
  public final ImageView buttonMuteVccs;

  @NonNull
  public final FrameLayout buttonMuteVccsContainer;

  /**
   * Not a child lookup: bind assigns the root itself here, so this field and getRoot() return the
   * same LinearLayout.
   */
  @NonNull
  public final LinearLayout callControlPanelLayout;

  @NonNull
  public final ImageView dtmfButton;

  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final ImageView mergeCallButton;

  @NonNull
  public final TwoStateImageView outputButton;

  @NonNull
  public final ImageView padlockButton;

  @NonNull
  public final ImageView splitCallButton;

  private CallControlPanelBinding(@NonNull LinearLayout rootView, @NonNull ImageView addCallButton, @NonNull TwoStateImageView buttonHold, @NonNull TwoStateImageView buttonMute, @NonNull ImageView buttonMuteVccs, @NonNull FrameLayout buttonMuteVccsContainer, @NonNull LinearLayout callControlPanelLayout, @NonNull ImageView dtmfButton, @NonNull ImageView menuButton, @NonNull ImageView mergeCallButton, @NonNull TwoStateImageView outputButton, @NonNull ImageView padlockButton, @NonNull ImageView splitCallButton) {
    this.rootView = rootView;
    this.addCallButton = addCallButton;
    this.buttonHold = buttonHold;
    this.buttonMute = buttonMute;
    this.buttonMuteVccs = buttonMuteVccs;
    this.buttonMuteVccsContainer = buttonMuteVccsContainer;
    this.callControlPanelLayout = callControlPanelLayout;
    this.dtmfButton = dtmfButton;
    this.menuButton = menuButton;
    this.mergeCallButton = mergeCallButton;
    this.outputButton = outputButton;
    this.padlockButton = padlockButton;
    this.splitCallButton = splitCallButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallControlPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the XML are not turned into layout
    // params. Use the three-argument overload when those attributes matter.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallControlPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the new root rather than the parent.
    // That lets bind receive the panel itself even when attachToParent is true.
    View root = inflater.inflate(R.layout.call_control_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static CallControlPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first miss, so only the first absent ID is
      // ever reported.
      id = R.id.add_call_button;
      ImageView addCallButton = ViewBindings.findChildViewById(rootView, id);
      if (addCallButton == null) {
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

      // The root cast sits between lookups and runs only if the five earlier lookups succeeded. If
      // one of those is missing, the missing-view exception wins over any ClassCastException from
      // a non-LinearLayout root.
      LinearLayout callControlPanelLayout = (LinearLayout) rootView;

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

      id = R.id.merge_call_button;
      ImageView mergeCallButton = ViewBindings.findChildViewById(rootView, id);
      if (mergeCallButton == null) {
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

      id = R.id.split_call_button;
      ImageView splitCallButton = ViewBindings.findChildViewById(rootView, id);
      if (splitCallButton == null) {
        break missingId;
      }

      return new CallControlPanelBinding((LinearLayout) rootView, addCallButton, buttonHold, buttonMute, buttonMuteVccs, buttonMuteVccsContainer, callControlPanelLayout, dtmfButton, menuButton, mergeCallButton, outputButton, padlockButton, splitCallButton);
    }
    // Example: if both dtmf_button and menu_button are absent, the break fires at dtmf_button
    // first. id keeps that value, so the message names only dtmf_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
