/*
 * Binds the views of the contact_display_quick_access layout, whose root is a LinearLayout, to
 * typed fields. There are three FrameLayout containers, each paired with an ImageView for call,
 * video and IM, plus a history ImageView with no container field. The inflate overloads inflate
 * the layout and pass its root to bind. bind looks up all seven views by id in a fixed order and
 * builds an instance only when every one is found.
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
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.contact_display_quick_access, whose root must be a LinearLayout.
 */
public final class ContactDisplayQuickAccessBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given view to LinearLayout once all seven lookups succeed,
   * so a root of another type throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Held separately from quickAccessCall. bind finds each by its own id starting at the root, so
   * it does not check that the image sits inside this container.
   */
  @NonNull
  public final FrameLayout quickAccessCallContainer;

  @NonNull
  public final ImageView quickAccessCall;

  @NonNull
  public final FrameLayout quickAccessVideoContainer;

  @NonNull
  public final ImageView quickAccessVideo;

  @NonNull
  public final FrameLayout quickAccessImContainer;

  @NonNull
  public final ImageView quickAccessIm;

  /**
   * Unlike the other three images, this one has no matching container field, so only the image
   * itself is required by bind.
   */
  @NonNull
  public final ImageView quickAccessHistory;

  /**
   * Private, so instances come only from bind, which calls it after all seven views are found.
   */
  private ContactDisplayQuickAccessBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout quickAccessCallContainer, @NonNull ImageView quickAccessCall, @NonNull FrameLayout quickAccessVideoContainer, @NonNull ImageView quickAccessVideo, @NonNull FrameLayout quickAccessImContainer, @NonNull ImageView quickAccessIm, @NonNull ImageView quickAccessHistory) {
    this.rootView = rootView;
    this.quickAccessCallContainer = quickAccessCallContainer;
    this.quickAccessCall = quickAccessCall;
    this.quickAccessVideoContainer = quickAccessVideoContainer;
    this.quickAccessVideo = quickAccessVideo;
    this.quickAccessImContainer = quickAccessImContainer;
    this.quickAccessIm = quickAccessIm;
    this.quickAccessHistory = quickAccessHistory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactDisplayQuickAccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactDisplayQuickAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters. The addView call below attaches the root
    // and throws NullPointerException if attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.contact_display_quick_access, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static ContactDisplayQuickAccessBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so the thrown message names the first missing view in the
    // order container, image, and then the next pair.
    int id;
    missingId: {
      id = R.id.quick_access_call_container;
      // findChildViewById searches the descendants of rootView, not rootView itself. A match that
      // is not a FrameLayout throws ClassCastException on assignment.
      FrameLayout quickAccessCallContainer = ViewBindings.findChildViewById(rootView, id);
      if (quickAccessCallContainer == null) {
        break missingId;
      }

      id = R.id.quick_access_call;
      ImageView quickAccessCall = ViewBindings.findChildViewById(rootView, id);
      if (quickAccessCall == null) {
        break missingId;
      }

      id = R.id.quick_access_video_container;
      FrameLayout quickAccessVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (quickAccessVideoContainer == null) {
        break missingId;
      }

      id = R.id.quick_access_video;
      ImageView quickAccessVideo = ViewBindings.findChildViewById(rootView, id);
      if (quickAccessVideo == null) {
        break missingId;
      }

      // For example, if quick_access_im_container is absent, the four call and video views have
      // been found, quick_access_im and quick_access_history are never looked up, and the message
      // names quick_access_im_container.
      id = R.id.quick_access_im_container;
      FrameLayout quickAccessImContainer = ViewBindings.findChildViewById(rootView, id);
      if (quickAccessImContainer == null) {
        break missingId;
      }

      id = R.id.quick_access_im;
      ImageView quickAccessIm = ViewBindings.findChildViewById(rootView, id);
      if (quickAccessIm == null) {
        break missingId;
      }

      id = R.id.quick_access_history;
      ImageView quickAccessHistory = ViewBindings.findChildViewById(rootView, id);
      if (quickAccessHistory == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned views, so every field of the new instance is
      // non-null.
      return new ContactDisplayQuickAccessBinding((LinearLayout) rootView, quickAccessCallContainer, quickAccessCall, quickAccessVideoContainer, quickAccessVideo, quickAccessImContainer, quickAccessIm, quickAccessHistory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
