/*
 * Inflates or wraps ptt_coordinator_controls_container and keeps its LinearLayout root and three
 * ImageViews. Both inflate overloads end in bind, which finds each image by id in a fixed order
 * and throws if one is missing. The screen-level binding for ptt_coordinator_screen_layout also
 * calls bind on the view it finds for its controls include, so this class serves both as a
 * standalone binding and as a nested one.
 */
package com.lanvino.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.common.R;

/**
 * Holds direct references to the views of R.layout.ptt_coordinator_controls_container, looked up once at bind time.
 */
public final class PttCoordinatorControlsContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView pttCoordinatorMute;

  @NonNull
  public final ImageView pttCoordinatorCallHead;

  @NonNull
  public final ImageView pttCoordinatorTwoWayCall;

  private PttCoordinatorControlsContainerBinding(@NonNull LinearLayout rootView, @NonNull ImageView pttCoordinatorMute, @NonNull ImageView pttCoordinatorCallHead, @NonNull ImageView pttCoordinatorTwoWayCall) {
    this.rootView = rootView;
    this.pttCoordinatorMute = pttCoordinatorMute;
    this.pttCoordinatorCallHead = pttCoordinatorCallHead;
    this.pttCoordinatorTwoWayCall = pttCoordinatorTwoWayCall;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PttCoordinatorControlsContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_* attributes are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PttCoordinatorControlsContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams; the view is added below, so attachToParent true with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.ptt_coordinator_controls_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static PttCoordinatorControlsContainerBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so if the mute image and the two-way image are both absent,
    // the message names only the mute image.
    missingId: {
      id = R.id.ptt_coordinator_mute;
      ImageView pttCoordinatorMute = ViewBindings.findChildViewById(rootView, id);
      if (pttCoordinatorMute == null) {
        break missingId;
      }

      id = R.id.ptt_coordinator_call_head;
      ImageView pttCoordinatorCallHead = ViewBindings.findChildViewById(rootView, id);
      if (pttCoordinatorCallHead == null) {
        break missingId;
      }

      id = R.id.ptt_coordinator_two_way_call;
      ImageView pttCoordinatorTwoWayCall = ViewBindings.findChildViewById(rootView, id);
      if (pttCoordinatorTwoWayCall == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new PttCoordinatorControlsContainerBinding((LinearLayout) rootView, pttCoordinatorMute, pttCoordinatorCallHead, pttCoordinatorTwoWayCall);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
