/*
 * Binds phone_call_activity_video_screen to typed fields, including two nested bindings built from
 * included sub-layouts. inflate creates the tree and hands its root to bind. bind resolves ten
 * descendant ids in field order and wraps the call_info_bars_merge and
 * video_screen_footer_container views by calling the nested bindings' own bind. It also reuses the
 * root itself as videoScreenContainer, so the constructor receives the root object twice, as
 * rootView and as videoScreenContainer.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.common.customelements.internal.views.BlinkImageView;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.phone_call_activity_video_screen, looked up once at bind time.
 */
public final class PhoneCallActivityVideoScreenBinding implements ViewBinding {
  /**
   * Same object as videoScreenContainer; getRoot returns this reference as the ViewBinding root.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BlinkImageView activityVccsMinibarPartRecording;

  @NonNull
  public final TextView callActivityMinibarNewImCount;

  /**
   * A nested binding rather than a view; its inner views are reached through this object, which
   * bind built from the found view.
   */
  @NonNull
  public final CallInfoBarsMergeBinding callInfoBarsMerge;

  @NonNull
  public final TextView callScreenNotSendingVideoBar;

  @NonNull
  public final TextView callScreenWaitingVideoBar;

  @NonNull
  public final LinearLayout videoScreenBarsContainer;

  /**
   * Not looked up by id: bind assigns the cast root here, since findChildViewById searches only
   * descendants and would not match the root itself.
   */
  @NonNull
  public final FrameLayout videoScreenContainer;

  @NonNull
  public final VideoScreenFooterBinding videoScreenFooterContainer;

  @NonNull
  public final FrameLayout videoScreenLocalContainer;

  @NonNull
  public final Toolbar videoScreenToolbar;

  @NonNull
  public final LinearLayout videoScreenVccsToolbarContainer;

  private PhoneCallActivityVideoScreenBinding(@NonNull FrameLayout rootView, @NonNull BlinkImageView activityVccsMinibarPartRecording, @NonNull TextView callActivityMinibarNewImCount, @NonNull CallInfoBarsMergeBinding callInfoBarsMerge, @NonNull TextView callScreenNotSendingVideoBar, @NonNull TextView callScreenWaitingVideoBar, @NonNull LinearLayout videoScreenBarsContainer, @NonNull FrameLayout videoScreenContainer, @NonNull VideoScreenFooterBinding videoScreenFooterContainer, @NonNull FrameLayout videoScreenLocalContainer, @NonNull Toolbar videoScreenToolbar, @NonNull LinearLayout videoScreenVccsToolbarContainer) {
    this.rootView = rootView;
    this.activityVccsMinibarPartRecording = activityVccsMinibarPartRecording;
    this.callActivityMinibarNewImCount = callActivityMinibarNewImCount;
    this.callInfoBarsMerge = callInfoBarsMerge;
    this.callScreenNotSendingVideoBar = callScreenNotSendingVideoBar;
    this.callScreenWaitingVideoBar = callScreenWaitingVideoBar;
    this.videoScreenBarsContainer = videoScreenBarsContainer;
    this.videoScreenContainer = videoScreenContainer;
    this.videoScreenFooterContainer = videoScreenFooterContainer;
    this.videoScreenLocalContainer = videoScreenLocalContainer;
    this.videoScreenToolbar = videoScreenToolbar;
    this.videoScreenVccsToolbarContainer = videoScreenVccsToolbarContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoneCallActivityVideoScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoneCallActivityVideoScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so attaching happens only through addView below, which needs a
    // non-null parent when attachToParent is true. The parent still shapes the root's layout
    // params.
    View root = inflater.inflate(R.layout.phone_call_activity_video_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static PhoneCallActivityVideoScreenBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id at the lookup that failed, so the throw names that view. For example, a
    // tree without video_screen_toolbar passes eight earlier lookups and then reports that id.
    missingId: {
      id = R.id.activity_vccs_minibar_part_recording;
      BlinkImageView activityVccsMinibarPartRecording = ViewBindings.findChildViewById(rootView, id);
      if (activityVccsMinibarPartRecording == null) {
        break missingId;
      }

      id = R.id.call_activity_minibar_new_im_count;
      TextView callActivityMinibarNewImCount = ViewBindings.findChildViewById(rootView, id);
      if (callActivityMinibarNewImCount == null) {
        break missingId;
      }

      id = R.id.call_info_bars_merge;
      // Fetched as a plain View because the included layout is bound separately on the next step.
      View callInfoBarsMerge = ViewBindings.findChildViewById(rootView, id);
      if (callInfoBarsMerge == null) {
        break missingId;
      }
      // Called only after the null check above, so the nested bind never receives null.
      CallInfoBarsMergeBinding binding_callInfoBarsMerge = CallInfoBarsMergeBinding.bind(callInfoBarsMerge);

      id = R.id.call_screen_not_sending_video_bar;
      TextView callScreenNotSendingVideoBar = ViewBindings.findChildViewById(rootView, id);
      if (callScreenNotSendingVideoBar == null) {
        break missingId;
      }

      id = R.id.call_screen_waiting_video_bar;
      TextView callScreenWaitingVideoBar = ViewBindings.findChildViewById(rootView, id);
      if (callScreenWaitingVideoBar == null) {
        break missingId;
      }

      id = R.id.video_screen_bars_container;
      LinearLayout videoScreenBarsContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoScreenBarsContainer == null) {
        break missingId;
      }

      // No id is assigned for this one, so it cannot be the view named in the failure message. The
      // cast throws ClassCastException if the root is not a FrameLayout, before the remaining
      // lookups run.
      FrameLayout videoScreenContainer = (FrameLayout) rootView;

      id = R.id.video_screen_footer_container;
      View videoScreenFooterContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoScreenFooterContainer == null) {
        break missingId;
      }
      // Same pattern as the info bars: the found view is wrapped by the footer's own binding and
      // stored in place of the raw view.
      VideoScreenFooterBinding binding_videoScreenFooterContainer = VideoScreenFooterBinding.bind(videoScreenFooterContainer);

      id = R.id.video_screen_local_container;
      FrameLayout videoScreenLocalContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoScreenLocalContainer == null) {
        break missingId;
      }

      id = R.id.video_screen_toolbar;
      Toolbar videoScreenToolbar = ViewBindings.findChildViewById(rootView, id);
      if (videoScreenToolbar == null) {
        break missingId;
      }

      id = R.id.video_screen_vccs_toolbar_container;
      LinearLayout videoScreenVccsToolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoScreenVccsToolbarContainer == null) {
        break missingId;
      }

      // The nested bindings go in where the constructor expects them, in field order, alongside
      // the root, which is passed a second time as its own cast.
      return new PhoneCallActivityVideoScreenBinding((FrameLayout) rootView, activityVccsMinibarPartRecording, callActivityMinibarNewImCount, binding_callInfoBarsMerge, callScreenNotSendingVideoBar, callScreenWaitingVideoBar, videoScreenBarsContainer, videoScreenContainer, binding_videoScreenFooterContainer, videoScreenLocalContainer, videoScreenToolbar, videoScreenVccsToolbarContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
