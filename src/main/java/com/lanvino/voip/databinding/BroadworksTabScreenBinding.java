/*
 * Binds a tab screen layout rooted in a FrameLayout that holds a RecyclerView, a ProgressBar and a
 * TextView. inflate inflates unattached, optionally adds the root to parent, then calls bind. bind
 * checks the three ids in order and either builds the binding or throws, naming the first absent
 * id.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.broadworks_tab_screen, whose root must be a FrameLayout.
 */
public final class BroadworksTabScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView broadworksTabLayoutRecycler;

  @NonNull
  public final ProgressBar broadworksTabScreenProgress;

  @NonNull
  public final TextView broadworksTabScreenDesc;

  /**
   * Private, so instances only come from bind with all views present.
   */
  private BroadworksTabScreenBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView broadworksTabLayoutRecycler, @NonNull ProgressBar broadworksTabScreenProgress, @NonNull TextView broadworksTabScreenDesc) {
    this.rootView = rootView;
    this.broadworksTabLayoutRecycler = broadworksTabLayoutRecycler;
    this.broadworksTabScreenProgress = broadworksTabScreenProgress;
    this.broadworksTabScreenDesc = broadworksTabScreenDesc;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BroadworksTabScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BroadworksTabScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is left to the next lines.
    View root = inflater.inflate(R.layout.broadworks_tab_screen, parent, false);
    // A true flag with a null parent would fail on addView, so callers pass a parent whenever they
    // ask to attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static BroadworksTabScreenBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup; if the recycler is found but the progress bar is not, the
    // break leaves id at broadworks_tab_screen_progress and the description lookup never runs.
    missingId: {
      id = R.id.broadworks_tab_layout_recycler;
      RecyclerView broadworksTabLayoutRecycler = ViewBindings.findChildViewById(rootView, id);
      if (broadworksTabLayoutRecycler == null) {
        break missingId;
      }

      id = R.id.broadworks_tab_screen_progress;
      ProgressBar broadworksTabScreenProgress = ViewBindings.findChildViewById(rootView, id);
      if (broadworksTabScreenProgress == null) {
        break missingId;
      }

      id = R.id.broadworks_tab_screen_desc;
      TextView broadworksTabScreenDesc = ViewBindings.findChildViewById(rootView, id);
      if (broadworksTabScreenDesc == null) {
        break missingId;
      }

      // All three lookups succeeded; the root must still be a FrameLayout for the cast.
      return new BroadworksTabScreenBinding((FrameLayout) rootView, broadworksTabLayoutRecycler, broadworksTabScreenProgress, broadworksTabScreenDesc);
    }
    // Reached only by a break, which puts the resource name of the missing id into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
