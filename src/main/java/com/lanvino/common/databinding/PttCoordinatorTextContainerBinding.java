/*
 * Gives typed access to a LinearLayout that holds two text views, a main text and a status line.
 * Either inflate path creates the views and then calls bind. bind finds both children by id once
 * and keeps them in final fields, so callers never search the tree again.
 */
package com.lanvino.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.common.R;

/**
 * Holds direct references to the views of R.layout.ptt_coordinator_text_container, looked up once at bind time.
 */
public final class PttCoordinatorTextContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView pttCoordinatorMainText;

  @NonNull
  public final TextView pttCoordinatorStatus;

  private PttCoordinatorTextContainerBinding(@NonNull LinearLayout rootView, @NonNull TextView pttCoordinatorMainText, @NonNull TextView pttCoordinatorStatus) {
    this.rootView = rootView;
    this.pttCoordinatorMainText = pttCoordinatorMainText;
    this.pttCoordinatorStatus = pttCoordinatorStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PttCoordinatorTextContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PttCoordinatorTextContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. The root is added in the next step when attachToParent
    // is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.ptt_coordinator_text_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static PttCoordinatorTextContainerBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block with id still set to the view it was
    // looking for, so the code after the block knows which view is missing. The block returns only
    // when both views are found.
    missingId: {
      id = R.id.ptt_coordinator_main_text;
      TextView pttCoordinatorMainText = ViewBindings.findChildViewById(rootView, id);
      if (pttCoordinatorMainText == null) {
        break missingId;
      }

      id = R.id.ptt_coordinator_status;
      TextView pttCoordinatorStatus = ViewBindings.findChildViewById(rootView, id);
      if (pttCoordinatorStatus == null) {
        break missingId;
      }

      return new PttCoordinatorTextContainerBinding((LinearLayout) rootView, pttCoordinatorMainText, pttCoordinatorStatus);
    }
    // Turns the numeric id into its resource name; for example, a name of the form
    // package:id/ptt_coordinator_status when only the status view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
