/*
 * Inflates a layout whose root is a FrameLayout, or accepts one already inflated, then finds three
 * child views by ID and keeps them with the root in final fields. Both inflate overloads end in
 * bind, so every instance passes the same checks. Callers either inflate here or bind a view tree
 * built elsewhere.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.call_activity_pip_coordinator, looked up once at bind time.
 */
public final class CallActivityPipCoordinatorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView. bind casts the root into this field instead of searching for it, so
   * this reference can never be the missing one.
   */
  @NonNull
  public final FrameLayout callActivityPipRoot;

  @NonNull
  public final ImageView callScreenAvatar;

  @NonNull
  public final FrameLayout callScreenRemoteVideoContainer;

  @NonNull
  public final FrameLayout pipCallScreenShareContainer;

  private CallActivityPipCoordinatorBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout callActivityPipRoot, @NonNull ImageView callScreenAvatar, @NonNull FrameLayout callScreenRemoteVideoContainer, @NonNull FrameLayout pipCallScreenShareContainer) {
    this.rootView = rootView;
    this.callActivityPipRoot = callActivityPipRoot;
    this.callScreenAvatar = callScreenAvatar;
    this.callScreenRemoteVideoContainer = callScreenRemoteVideoContainer;
    this.pipCallScreenShareContainer = pipCallScreenShareContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallActivityPipCoordinatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallActivityPipCoordinatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without adding the view. The explicit addView below does the attaching, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.call_activity_pip_coordinator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static CallActivityPipCoordinatorBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup break out with id still holding the ID just tried.
    // Reaching the return means all three lookups found a view.
    missingId: {
      FrameLayout callActivityPipRoot = (FrameLayout) rootView;

      id = R.id.call_screen_avatar;
      ImageView callScreenAvatar = ViewBindings.findChildViewById(rootView, id);
      if (callScreenAvatar == null) {
        break missingId;
      }

      id = R.id.call_screen_remote_video_container;
      FrameLayout callScreenRemoteVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (callScreenRemoteVideoContainer == null) {
        break missingId;
      }

      id = R.id.pip_call_screen_share_container;
      FrameLayout pipCallScreenShareContainer = ViewBindings.findChildViewById(rootView, id);
      if (pipCallScreenShareContainer == null) {
        break missingId;
      }

      return new CallActivityPipCoordinatorBinding((FrameLayout) rootView, callActivityPipRoot, callScreenAvatar, callScreenRemoteVideoContainer, pipCallScreenShareContainer);
    }
    // Example: if only call_screen_remote_video_container is absent, the avatar check passes and
    // the break leaves id at that container's ID. getResourceName turns it into the name shown in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
