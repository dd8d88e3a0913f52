/*
 * Binds the tablet call video layout, a FrameLayout holding three DragDropFrameLayout areas for
 * remote video, local video and screenshare, a LinearLayout of bars, three status TextViews and an
 * info-bars section. bind looks up the children one by one, wraps the info-bars view in its own
 * CallInfoBarsMergeBinding, and builds the binding only when every lookup succeeds. The root is
 * exposed twice, through getRoot and as videoScreenContainer, and both refer to the same
 * FrameLayout.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.common.uireusable.DragDropFrameLayout;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.tablet_call_activity_video_screen, looked up once at bind time.
 */
public final class TabletCallActivityVideoScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds the nested CallInfoBarsMergeBinding built from the info-bars view, not the raw view
   * itself.
   */
  @NonNull
  public final CallInfoBarsMergeBinding callInfoBarsMerge;

  @NonNull
  public final DragDropFrameLayout callScreenRemoteVideoContainer;

  @NonNull
  public final LinearLayout videoScreenBarsContainer;

  @NonNull
  public final DragDropFrameLayout videoScreenLocalContainer;

  @NonNull
  public final DragDropFrameLayout videoScreenScreenshareContainer;

  /**
   * The same object as rootView, taken from the root rather than found by id.
   */
  @NonNull
  public final FrameLayout videoScreenContainer;

  @NonNull
  public final TextView callScreenConfParticipants;

  @NonNull
  public final TextView callScreenWaitingVideoBar;

  @NonNull
  public final TextView callScreenNotSendingVideoBar;

  private TabletCallActivityVideoScreenBinding(@NonNull FrameLayout rootView, @NonNull CallInfoBarsMergeBinding callInfoBarsMerge, @NonNull DragDropFrameLayout callScreenRemoteVideoContainer, @NonNull LinearLayout videoScreenBarsContainer, @NonNull DragDropFrameLayout videoScreenLocalContainer, @NonNull DragDropFrameLayout videoScreenScreenshareContainer, @NonNull FrameLayout videoScreenContainer, @NonNull TextView callScreenConfParticipants, @NonNull TextView callScreenWaitingVideoBar, @NonNull TextView callScreenNotSendingVideoBar) {
    this.rootView = rootView;
    this.callInfoBarsMerge = callInfoBarsMerge;
    this.callScreenRemoteVideoContainer = callScreenRemoteVideoContainer;
    this.videoScreenBarsContainer = videoScreenBarsContainer;
    this.videoScreenLocalContainer = videoScreenLocalContainer;
    this.videoScreenScreenshareContainer = videoScreenScreenshareContainer;
    this.videoScreenContainer = videoScreenContainer;
    this.callScreenConfParticipants = callScreenConfParticipants;
    this.callScreenWaitingVideoBar = callScreenWaitingVideoBar;
    this.callScreenNotSendingVideoBar = callScreenNotSendingVideoBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabletCallActivityVideoScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabletCallActivityVideoScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets parent provide layout params only. Adding to parent
    // is done on the next lines, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.tablet_call_activity_video_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static TabletCallActivityVideoScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.call_info_bars_merge;
      // This view is looked up first and bound at once, so anything thrown by
      // CallInfoBarsMergeBinding.bind surfaces before any later id is checked.
      View callInfoBarsMerge = ViewBindings.findChildViewById(rootView, id);
      if (callInfoBarsMerge == null) {
        break missingId;
      }
      CallInfoBarsMergeBinding binding_callInfoBarsMerge = CallInfoBarsMergeBinding.bind(callInfoBarsMerge);

      id = R.id.call_screen_remote_video_container;
      DragDropFrameLayout callScreenRemoteVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (callScreenRemoteVideoContainer == null) {
        break missingId;
      }

      id = R.id.video_screen_bars_container;
      LinearLayout videoScreenBarsContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoScreenBarsContainer == null) {
        break missingId;
      }

      id = R.id.video_screen_local_container;
      DragDropFrameLayout videoScreenLocalContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoScreenLocalContainer == null) {
        break missingId;
      }

      id = R.id.video_screen_screenshare_container;
      DragDropFrameLayout videoScreenScreenshareContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoScreenScreenshareContainer == null) {
        break missingId;
      }

      // The container is the root itself, so it has no lookup and no missing-id case. A root that
      // is not a FrameLayout fails with ClassCastException here, before the remaining lookups run.
      FrameLayout videoScreenContainer = (FrameLayout) rootView;

      id = R.id.call_screen_conf_participants;
      TextView callScreenConfParticipants = ViewBindings.findChildViewById(rootView, id);
      if (callScreenConfParticipants == null) {
        break missingId;
      }

      // The waiting and not-sending bars are separate required TextViews; a layout missing either
      // one fails bind even if every other view is present.
      id = R.id.call_screen_waiting_video_bar;
      TextView callScreenWaitingVideoBar = ViewBindings.findChildViewById(rootView, id);
      if (callScreenWaitingVideoBar == null) {
        break missingId;
      }

      id = R.id.call_screen_not_sending_video_bar;
      TextView callScreenNotSendingVideoBar = ViewBindings.findChildViewById(rootView, id);
      if (callScreenNotSendingVideoBar == null) {
        break missingId;
      }

      // The cast repeats the one already made for videoScreenContainer, so rootView and
      // videoScreenContainer end up as the same object.
      return new TabletCallActivityVideoScreenBinding((FrameLayout) rootView, binding_callInfoBarsMerge, callScreenRemoteVideoContainer, videoScreenBarsContainer, videoScreenLocalContainer, videoScreenScreenshareContainer, videoScreenContainer, callScreenConfParticipants, callScreenWaitingVideoBar, callScreenNotSendingVideoBar);
    }
    // Reached only through a break; id then holds the lookup that returned null, which
    // getResourceName turns into readable text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
