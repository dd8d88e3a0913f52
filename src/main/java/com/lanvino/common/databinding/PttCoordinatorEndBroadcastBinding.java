/*
 * Inflates or wraps ptt_coordinator_end_broadcast, whose root is itself a Button. bind takes that
 * root as the only view, so getRoot and pttCoordinatorEndBroadcast return the same object.
 */
package com.lanvino.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.common.R;

/**
 * Holds direct references to the views of R.layout.ptt_coordinator_end_broadcast, looked up once at bind time.
 */
public final class PttCoordinatorEndBroadcastBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button pttCoordinatorEndBroadcast;

  private PttCoordinatorEndBroadcastBinding(@NonNull Button rootView, @NonNull Button pttCoordinatorEndBroadcast) {
    this.rootView = rootView;
    this.pttCoordinatorEndBroadcast = pttCoordinatorEndBroadcast;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static PttCoordinatorEndBroadcastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PttCoordinatorEndBroadcastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams; attachToParent true needs a non-null parent for the
    // add below.
    View root = inflater.inflate(R.layout.ptt_coordinator_end_broadcast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PttCoordinatorEndBroadcastBinding bind(@NonNull View rootView) {
    // bind does no id lookup here, so this explicit check is the only failure for a null root; a
    // root that is not a Button throws ClassCastException below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The root is the button, so no child search is needed.
    Button pttCoordinatorEndBroadcast = (Button) rootView;
    return new PttCoordinatorEndBroadcastBinding((Button) rootView, pttCoordinatorEndBroadcast);
  }
}
