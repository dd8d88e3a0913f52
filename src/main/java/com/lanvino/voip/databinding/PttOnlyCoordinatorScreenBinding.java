/*
 * Binds the ptt_only_coordinator_screen layout, whose root is a DrawerLayout, exposing that root
 * as a named field and the FrameLayout found beneath it. Both inflate overloads end in bind. Bind
 * first casts the root, then looks up the frame by id, and throws NullPointerException naming the
 * id if the frame is absent.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.ptt_only_coordinator_screen, looked up once at bind time.
 */
public final class PttOnlyCoordinatorScreenBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Holds the same DrawerLayout as rootView; bind passes the one root object for both.
   */
  @NonNull
  public final DrawerLayout pttOnlyCoordinatorRoot;

  @NonNull
  public final FrameLayout pttOnlyCoordinatorFrame;

  private PttOnlyCoordinatorScreenBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout pttOnlyCoordinatorRoot, @NonNull FrameLayout pttOnlyCoordinatorFrame) {
    this.rootView = rootView;
    this.pttOnlyCoordinatorRoot = pttOnlyCoordinatorRoot;
    this.pttOnlyCoordinatorFrame = pttOnlyCoordinatorFrame;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PttOnlyCoordinatorScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PttOnlyCoordinatorScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is done by hand below so bind receives the drawer root, not the parent container.
    View root = inflater.inflate(R.layout.ptt_only_coordinator_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static PttOnlyCoordinatorScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root cannot be found by findChildViewById, which looks only beneath it, so it is cast
      // directly; a root that is not a DrawerLayout fails here with ClassCastException before the
      // frame is looked up.
      DrawerLayout pttOnlyCoordinatorRoot = (DrawerLayout) rootView;

      // The frame is the only view that can be missing, so any NullPointerException from this bind
      // names ptt_only_coordinator_frame.
      id = R.id.ptt_only_coordinator_frame;
      FrameLayout pttOnlyCoordinatorFrame = ViewBindings.findChildViewById(rootView, id);
      if (pttOnlyCoordinatorFrame == null) {
        break missingId;
      }

      return new PttOnlyCoordinatorScreenBinding((DrawerLayout) rootView, pttOnlyCoordinatorRoot, pttOnlyCoordinatorFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
