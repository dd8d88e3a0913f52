/*
 * Inflates or wraps ptt_coordinator_mic_container and keeps its FrameLayout root and two
 * ImageViews. Both inflate overloads hand the tree to bind, which finds the two images by id and
 * throws if either is missing. The screen-level binding calls this bind on the view it finds for
 * its mic include.
 */
package com.lanvino.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.common.R;

/**
 * Holds direct references to the views of R.layout.ptt_coordinator_mic_container, looked up once at bind time.
 */
public final class PttCoordinatorMicContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView pttCoordinatorMicHalo;

  @NonNull
  public final ImageView pttCoordinatorMicButton;

  private PttCoordinatorMicContainerBinding(@NonNull FrameLayout rootView, @NonNull ImageView pttCoordinatorMicHalo, @NonNull ImageView pttCoordinatorMicButton) {
    this.rootView = rootView;
    this.pttCoordinatorMicHalo = pttCoordinatorMicHalo;
    this.pttCoordinatorMicButton = pttCoordinatorMicButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PttCoordinatorMicContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_* attributes are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PttCoordinatorMicContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for LayoutParams and the add happens below, so attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.ptt_coordinator_mic_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static PttCoordinatorMicContainerBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the image that was not found.
    missingId: {
      id = R.id.ptt_coordinator_mic_halo;
      ImageView pttCoordinatorMicHalo = ViewBindings.findChildViewById(rootView, id);
      if (pttCoordinatorMicHalo == null) {
        break missingId;
      }

      id = R.id.ptt_coordinator_mic_button;
      ImageView pttCoordinatorMicButton = ViewBindings.findChildViewById(rootView, id);
      if (pttCoordinatorMicButton == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast throws ClassCastException.
      return new PttCoordinatorMicContainerBinding((FrameLayout) rootView, pttCoordinatorMicHalo, pttCoordinatorMicButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
