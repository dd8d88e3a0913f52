/*
 * Gives callers the footer bar of the video screen as fields: the video mute toggle and its
 * container, the camera front/back image, the local-video and send-video toggles, and the hangup
 * image. inflate turns R.layout.video_screen_footer into views, and bind resolves each required
 * child. Three controls are TwoStateImageView, so the layout must declare those ids with that
 * class or a subclass for the typed assignments in bind to succeed.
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
 * Holds direct references to the views of R.layout.video_screen_footer, looked up once at bind time.
 */
public final class VideoScreenFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TwoStateImageView buttonVideoMute;

  @NonNull
  public final FrameLayout buttonVideoMuteVccsContainer;

  @NonNull
  public final ImageView callScreenCameraFrontBack;

  @NonNull
  public final TwoStateImageView callScreenLocalVideoToggle;

  @NonNull
  public final TwoStateImageView callScreenSendVideoToggle;

  /**
   * Same object as rootView, reached by casting the root rather than by looking up an id.
   */
  @NonNull
  public final LinearLayout videoScreenFooter;

  @NonNull
  public final ImageView videoScreenHangup;

  /**
   * Private. bind passes the root twice, once as rootView and once as videoScreenFooter.
   */
  private VideoScreenFooterBinding(@NonNull LinearLayout rootView, @NonNull TwoStateImageView buttonVideoMute, @NonNull FrameLayout buttonVideoMuteVccsContainer, @NonNull ImageView callScreenCameraFrontBack, @NonNull TwoStateImageView callScreenLocalVideoToggle, @NonNull TwoStateImageView callScreenSendVideoToggle, @NonNull LinearLayout videoScreenFooter, @NonNull ImageView videoScreenHangup) {
    this.rootView = rootView;
    this.buttonVideoMute = buttonVideoMute;
    this.buttonVideoMuteVccsContainer = buttonVideoMuteVccsContainer;
    this.callScreenCameraFrontBack = callScreenCameraFrontBack;
    this.callScreenLocalVideoToggle = callScreenLocalVideoToggle;
    this.callScreenSendVideoToggle = callScreenSendVideoToggle;
    this.videoScreenFooter = videoScreenFooter;
    this.videoScreenHangup = videoScreenHangup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoScreenFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached footer: there is no parent, so no layout params are derived from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoScreenFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent only for layout params. The addView below requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.video_screen_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static VideoScreenFooterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each id is set before its lookup, so after a break id holds the absent view. If everything
      // except the hangup image is present, the message names video_screen_hangup.
      id = R.id.button_video_mute;
      // findChildViewById searches the root's children, and its generic result is cast to
      // TwoStateImageView. A plain ImageView under this id therefore throws ClassCastException
      // instead of reaching the null check.
      TwoStateImageView buttonVideoMute = ViewBindings.findChildViewById(rootView, id);
      if (buttonVideoMute == null) {
        break missingId;
      }

      id = R.id.button_video_mute_vccs_container;
      FrameLayout buttonVideoMuteVccsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonVideoMuteVccsContainer == null) {
        break missingId;
      }

      id = R.id.call_screen_camera_front_back;
      ImageView callScreenCameraFrontBack = ViewBindings.findChildViewById(rootView, id);
      if (callScreenCameraFrontBack == null) {
        break missingId;
      }

      id = R.id.call_screen_local_video_toggle;
      TwoStateImageView callScreenLocalVideoToggle = ViewBindings.findChildViewById(rootView, id);
      if (callScreenLocalVideoToggle == null) {
        break missingId;
      }

      id = R.id.call_screen_send_video_toggle;
      TwoStateImageView callScreenSendVideoToggle = ViewBindings.findChildViewById(rootView, id);
      if (callScreenSendVideoToggle == null) {
        break missingId;
      }

      // This cast runs before the hangup lookup. A root that is not a LinearLayout throws
      // ClassCastException even when video_screen_hangup is also missing.
      LinearLayout videoScreenFooter = (LinearLayout) rootView;

      id = R.id.video_screen_hangup;
      ImageView videoScreenHangup = ViewBindings.findChildViewById(rootView, id);
      if (videoScreenHangup == null) {
        break missingId;
      }

      // rootView is cast a second time here, so the root and videoScreenFooter arguments are the
      // same LinearLayout.
      return new VideoScreenFooterBinding((LinearLayout) rootView, buttonVideoMute, buttonVideoMuteVccsContainer, callScreenCameraFrontBack, callScreenLocalVideoToggle, callScreenSendVideoToggle, videoScreenFooter, videoScreenHangup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
