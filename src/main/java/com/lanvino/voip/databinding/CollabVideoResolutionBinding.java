/*
 * Binds the three check boxes of the collab_video_resolution layout to typed fields. Either
 * inflate overload inflates the layout and passes its root to bind. bind looks up each check box
 * by id in a fixed order and builds an instance only when all three are found; otherwise it
 * throws.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds the views of collab_video_resolution. Every field is set once by bind and none is null.
 */
public final class CollabVideoResolutionBinding implements ViewBinding {

  /**
   * Returned by getRoot. bind casts the view it is given to LinearLayout, so a root of any other
   * type throws ClassCastException there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox ckVideoResolution854x480;

  @NonNull
  public final CheckBox ckVideoResolution1280x720;

  @NonNull
  public final CheckBox ckVideoResolution1920x1080;

  private CollabVideoResolutionBinding(@NonNull LinearLayout rootView, @NonNull CheckBox ckVideoResolution854x480, @NonNull CheckBox ckVideoResolution1280x720, @NonNull CheckBox ckVideoResolution1920x1080) {
    this.rootView = rootView;
    this.ckVideoResolution854x480 = ckVideoResolution854x480;
    this.ckVideoResolution1280x720 = ckVideoResolution1280x720;
    this.ckVideoResolution1920x1080 = ckVideoResolution1920x1080;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and stays
   * unattached.
   */
  @NonNull
  public static CollabVideoResolutionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CollabVideoResolutionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root, while
    // attaching happens separately below. attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.collab_video_resolution, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollabVideoResolutionBinding bind(@NonNull View rootView) {
    // id always holds the last id looked up, so after a break it names the view that was missing.
    // For example, if ck_video_resolution_1280x720 is absent, the ck_video_resolution_1920x1080
    // lookup never runs and the message names ck_video_resolution_1280x720.
    int id;
    missingId: {
      id = R.id.ck_video_resolution_854x480;
      CheckBox ckVideoResolution854x480 = ViewBindings.findChildViewById(rootView, id);
      if (ckVideoResolution854x480 == null) {
        break missingId;
      }

      id = R.id.ck_video_resolution_1280x720;
      CheckBox ckVideoResolution1280x720 = ViewBindings.findChildViewById(rootView, id);
      if (ckVideoResolution1280x720 == null) {
        break missingId;
      }

      id = R.id.ck_video_resolution_1920x1080;
      CheckBox ckVideoResolution1920x1080 = ViewBindings.findChildViewById(rootView, id);
      if (ckVideoResolution1920x1080 == null) {
        break missingId;
      }

      return new CollabVideoResolutionBinding((LinearLayout) rootView, ckVideoResolution854x480, ckVideoResolution1280x720, ckVideoResolution1920x1080);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
