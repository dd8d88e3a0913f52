/*
 * Wraps the call_activity_coordinator view tree, rooted in a FrameLayout, in a typed object
 * holding the avatar, page indicator, remote-video container, touch-interceptor view, view pager,
 * and the screenshare and media-switch controls. inflate creates the tree and delegates to bind,
 * and bind can also be called directly on a tree inflated elsewhere. bind walks the required ids
 * in one fixed order and returns a complete instance only when every view is present; otherwise it
 * throws with the name of the first one absent. All fields are final, so the references are fixed
 * once bind returns.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.lanvino.common.uireusable.DragDropFrameLayout;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.call_activity_coordinator, looked up once at bind time.
 */
public final class CallActivityCoordinatorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView callScreenAvatar;

  @NonNull
  public final ImageView callScreenPageIndicator;

  @NonNull
  public final FrameLayout callScreenRemoteVideoContainer;

  /**
   * Typed as a plain View, so any view class may carry this id; the binding places no further type
   * demand on it.
   */
  @NonNull
  public final View callScreenTouchInterceptor;

  @NonNull
  public final ViewPager callScreenViewPager;

  @NonNull
  public final RelativeLayout videoScreenScreenshareContainer;

  @NonNull
  public final FrameLayout videoScreenScreenshareZoomSwitch;

  @NonNull
  public final ImageView videoScreenScreenshareZoomSwitchImage;

  /**
   * DragDropFrameLayout comes from the shared uireusable package; the view declared for this id
   * must be of that class, or the assignment in bind fails.
   */
  @NonNull
  public final DragDropFrameLayout videoScreenVccsMediaSwitch;

  @NonNull
  public final ImageView videoScreenVccsMediaSwitchImage;

  private CallActivityCoordinatorBinding(@NonNull FrameLayout rootView, @NonNull ImageView callScreenAvatar, @NonNull ImageView callScreenPageIndicator, @NonNull FrameLayout callScreenRemoteVideoContainer, @NonNull View callScreenTouchInterceptor, @NonNull ViewPager callScreenViewPager, @NonNull RelativeLayout videoScreenScreenshareContainer, @NonNull FrameLayout videoScreenScreenshareZoomSwitch, @NonNull ImageView videoScreenScreenshareZoomSwitchImage, @NonNull DragDropFrameLayout videoScreenVccsMediaSwitch, @NonNull ImageView videoScreenVccsMediaSwitchImage) {
    this.rootView = rootView;
    this.callScreenAvatar = callScreenAvatar;
    this.callScreenPageIndicator = callScreenPageIndicator;
    this.callScreenRemoteVideoContainer = callScreenRemoteVideoContainer;
    this.callScreenTouchInterceptor = callScreenTouchInterceptor;
    this.callScreenViewPager = callScreenViewPager;
    this.videoScreenScreenshareContainer = videoScreenScreenshareContainer;
    this.videoScreenScreenshareZoomSwitch = videoScreenScreenshareZoomSwitch;
    this.videoScreenScreenshareZoomSwitchImage = videoScreenScreenshareZoomSwitchImage;
    this.videoScreenVccsMediaSwitch = videoScreenVccsMediaSwitch;
    this.videoScreenVccsMediaSwitchImage = videoScreenVccsMediaSwitchImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallActivityCoordinatorBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form for callers with no container: the tree comes back detached and without
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallActivityCoordinatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still uses parent for layout params, and the explicit
    // addView then does the attaching, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.call_activity_coordinator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static CallActivityCoordinatorBinding bind(@NonNull View rootView) {
    int id;
    // The generic lookup casts each result to the local's declared type, so an id whose view has a
    // different class fails with ClassCastException at that step, not with the missing-view
    // message.
    missingId: {
      id = R.id.call_screen_avatar;
      ImageView callScreenAvatar = ViewBindings.findChildViewById(rootView, id);
      if (callScreenAvatar == null) {
        break missingId;
      }

      id = R.id.call_screen_page_indicator;
      ImageView callScreenPageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (callScreenPageIndicator == null) {
        break missingId;
      }

      // Worked case: if the avatar and page indicator are found but the remote video container is
      // not, id holds R.id.call_screen_remote_video_container when the break leaves the block, and
      // that name ends up in the exception.
      id = R.id.call_screen_remote_video_container;
      FrameLayout callScreenRemoteVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (callScreenRemoteVideoContainer == null) {
        break missingId;
      }

      id = R.id.call_screen_touch_interceptor;
      View callScreenTouchInterceptor = ViewBindings.findChildViewById(rootView, id);
      if (callScreenTouchInterceptor == null) {
        break missingId;
      }

      id = R.id.call_screen_view_pager;
      ViewPager callScreenViewPager = ViewBindings.findChildViewById(rootView, id);
      if (callScreenViewPager == null) {
        break missingId;
      }

      id = R.id.video_screen_screenshare_container;
      RelativeLayout videoScreenScreenshareContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoScreenScreenshareContainer == null) {
        break missingId;
      }

      id = R.id.video_screen_screenshare_zoom_switch;
      FrameLayout videoScreenScreenshareZoomSwitch = ViewBindings.findChildViewById(rootView, id);
      if (videoScreenScreenshareZoomSwitch == null) {
        break missingId;
      }

      id = R.id.video_screen_screenshare_zoom_switch_image;
      ImageView videoScreenScreenshareZoomSwitchImage = ViewBindings.findChildViewById(rootView, id);
      if (videoScreenScreenshareZoomSwitchImage == null) {
        break missingId;
      }

      id = R.id.video_screen_vccs_media_switch;
      DragDropFrameLayout videoScreenVccsMediaSwitch = ViewBindings.findChildViewById(rootView, id);
      if (videoScreenVccsMediaSwitch == null) {
        break missingId;
      }

      id = R.id.video_screen_vccs_media_switch_image;
      ImageView videoScreenVccsMediaSwitchImage = ViewBindings.findChildViewById(rootView, id);
      if (videoScreenVccsMediaSwitchImage == null) {
        break missingId;
      }

      // Reached only when all ten lookups have succeeded; the root cast comes last and requires
      // the passed root to be a FrameLayout.
      return new CallActivityCoordinatorBinding((FrameLayout) rootView, callScreenAvatar, callScreenPageIndicator, callScreenRemoteVideoContainer, callScreenTouchInterceptor, callScreenViewPager, videoScreenScreenshareContainer, videoScreenScreenshareZoomSwitch, videoScreenScreenshareZoomSwitchImage, videoScreenVccsMediaSwitch, videoScreenVccsMediaSwitchImage);
    }
    // id still holds the value set just before the failed lookup, because nothing reassigns it
    // after the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
