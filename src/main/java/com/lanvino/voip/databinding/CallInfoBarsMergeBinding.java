/*
 * Binds the views of call_info_bars_merge: a ConstraintLayout holding an account bar text, a
 * call-quality icon and text in a LinearLayout, an encryption image, a no-network icon and text in
 * another LinearLayout, and a recording indicator built from a BlinkImageView and an outer
 * ImageView inside a FrameLayout. inflate builds the view tree and hands it to bind; bind resolves
 * the eleven child ids in a fixed order and builds the object only when none is missing. Callers
 * can therefore read every public field without null checks.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvino.common.customelements.internal.views.BlinkImageView;
import com.lanvino.voip.R;

public final class CallInfoBarsMergeBinding implements ViewBinding {

  /**
   * Private and final; getRoot returns it typed as ConstraintLayout, matching the cast made in
   * bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView callScreenAccountBar;

  @NonNull
  public final ImageView callScreenCallQualityIcon;

  /**
   * The quality icon and text are bound separately from this container, so each of the three ids
   * must exist in the layout on its own.
   */
  @NonNull
  public final LinearLayout callScreenCallQualityLayout;

  @NonNull
  public final TextView callScreenCallQualityText;

  @NonNull
  public final ImageView callScreenEncryptedImg;

  @NonNull
  public final ImageView callScreenNoNetworkIcon;

  @NonNull
  public final LinearLayout callScreenNoNetworkLayout;

  @NonNull
  public final TextView callScreenNoNetworkText;

  /**
   * Its type comes from the common customelements package; if the view under this id is of another
   * class, the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final BlinkImageView callScreenRecordingIcon;

  /**
   * This container, the blinking icon and the outer icon are three separate required ids, so
   * dropping any one from the layout makes bind throw.
   */
  @NonNull
  public final FrameLayout callScreenRecordingIconLayout;

  @NonNull
  public final ImageView callScreenRecordingIconOuter;

  /**
   * Private, so the only way to get an instance is bind, which calls this after every lookup has
   * returned a view.
   */
  private CallInfoBarsMergeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView callScreenAccountBar, @NonNull ImageView callScreenCallQualityIcon,
      @NonNull LinearLayout callScreenCallQualityLayout,
      @NonNull TextView callScreenCallQualityText, @NonNull ImageView callScreenEncryptedImg,
      @NonNull ImageView callScreenNoNetworkIcon,
      @NonNull LinearLayout callScreenNoNetworkLayout, @NonNull TextView callScreenNoNetworkText,
      @NonNull BlinkImageView callScreenRecordingIcon,
      @NonNull FrameLayout callScreenRecordingIconLayout,
      @NonNull ImageView callScreenRecordingIconOuter) {
    this.rootView = rootView;
    this.callScreenAccountBar = callScreenAccountBar;
    this.callScreenCallQualityIcon = callScreenCallQualityIcon;
    this.callScreenCallQualityLayout = callScreenCallQualityLayout;
    this.callScreenCallQualityText = callScreenCallQualityText;
    this.callScreenEncryptedImg = callScreenEncryptedImg;
    this.callScreenNoNetworkIcon = callScreenNoNetworkIcon;
    this.callScreenNoNetworkLayout = callScreenNoNetworkLayout;
    this.callScreenNoNetworkText = callScreenNoNetworkText;
    this.callScreenRecordingIcon = callScreenRecordingIcon;
    this.callScreenRecordingIconLayout = callScreenRecordingIconLayout;
    this.callScreenRecordingIconOuter = callScreenRecordingIconOuter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent: the root is neither given container layout params nor
   * attached.
   */
  @NonNull
  public static CallInfoBarsMergeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallInfoBarsMergeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here, never for attaching; the manual addView
    // below does that, so with attachToParent true the parent must be non-null.
    View root = inflater.inflate(R.layout.call_info_bars_merge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both paths end in bind, so an inflated layout missing a view fails here just as a root
    // passed straight to bind would.
    return bind(root);
  }

  /**
   * Fails fast with NullPointerException on the first missing child, or with ClassCastException if
   * rootView is not a ConstraintLayout.
   */
  @NonNull
  public static CallInfoBarsMergeBinding bind(@NonNull View rootView) {
    // Set right before each lookup, so it is the id that caused the break when control leaves the
    // block early.
    int id;
    // Lookups run in field order and the first null ends the block. Example: if only
    // call_screen_no_network_text were missing, the first seven lookups succeed, the eighth sets
    // id to R.id.call_screen_no_network_text and breaks, and the last three are never looked up.
    missingId: {
      id = R.id.call_screen_account_bar;
      TextView callScreenAccountBar = ViewBindings.findChildViewById(rootView, id);
      if (callScreenAccountBar == null) {
        break missingId;
      }

      id = R.id.call_screen_call_quality_icon;
      ImageView callScreenCallQualityIcon = ViewBindings.findChildViewById(rootView, id);
      if (callScreenCallQualityIcon == null) {
        break missingId;
      }

      id = R.id.call_screen_call_quality_layout;
      LinearLayout callScreenCallQualityLayout = ViewBindings.findChildViewById(rootView, id);
      if (callScreenCallQualityLayout == null) {
        break missingId;
      }

      id = R.id.call_screen_call_quality_text;
      TextView callScreenCallQualityText = ViewBindings.findChildViewById(rootView, id);
      if (callScreenCallQualityText == null) {
        break missingId;
      }

      id = R.id.call_screen_encrypted_img;
      ImageView callScreenEncryptedImg = ViewBindings.findChildViewById(rootView, id);
      if (callScreenEncryptedImg == null) {
        break missingId;
      }

      id = R.id.call_screen_no_network_icon;
      ImageView callScreenNoNetworkIcon = ViewBindings.findChildViewById(rootView, id);
      if (callScreenNoNetworkIcon == null) {
        break missingId;
      }

      id = R.id.call_screen_no_network_layout;
      LinearLayout callScreenNoNetworkLayout = ViewBindings.findChildViewById(rootView, id);
      if (callScreenNoNetworkLayout == null) {
        break missingId;
      }

      id = R.id.call_screen_no_network_text;
      TextView callScreenNoNetworkText = ViewBindings.findChildViewById(rootView, id);
      if (callScreenNoNetworkText == null) {
        break missingId;
      }

      id = R.id.call_screen_recording_icon;
      BlinkImageView callScreenRecordingIcon = ViewBindings.findChildViewById(rootView, id);
      if (callScreenRecordingIcon == null) {
        break missingId;
      }

      id = R.id.call_screen_recording_icon_layout;
      FrameLayout callScreenRecordingIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (callScreenRecordingIconLayout == null) {
        break missingId;
      }

      id = R.id.call_screen_recording_icon_outer;
      ImageView callScreenRecordingIconOuter = ViewBindings.findChildViewById(rootView, id);
      if (callScreenRecordingIconOuter == null) {
        break missingId;
      }

      // Only reached with all eleven views found, which is why every field can be marked @NonNull.
      return new CallInfoBarsMergeBinding((ConstraintLayout) rootView, callScreenAccountBar,
          callScreenCallQualityIcon, callScreenCallQualityLayout, callScreenCallQualityText,
          callScreenEncryptedImg, callScreenNoNetworkIcon, callScreenNoNetworkLayout,
          callScreenNoNetworkText, callScreenRecordingIcon, callScreenRecordingIconLayout,
          callScreenRecordingIconOuter);
    }
    // The numeric id is turned into its resource name so the exception message identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
