/*
 * Wraps an inflated settings layout whose root is a single ImageView and which has no child views
 * to look up. Both inflate overloads build the view and pass it to bind, which only checks for
 * null and casts.
 */
package com.lanvino.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.common.R;

/**
 * Holds direct references to the views of R.layout.ptt_coordinator_settings, looked up once at bind time.
 */
public final class PttCoordinatorSettingsBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private PttCoordinatorSettingsBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static PttCoordinatorSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PttCoordinatorSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lets the inflater build layout params here. The root is attached in the next
    // step only when attachToParent is true, and that step needs a non-null parent.
    View root = inflater.inflate(R.layout.ptt_coordinator_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PttCoordinatorSettingsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root that is not an ImageView throws ClassCastException here.
    return new PttCoordinatorSettingsBinding((ImageView) rootView);
  }
}
