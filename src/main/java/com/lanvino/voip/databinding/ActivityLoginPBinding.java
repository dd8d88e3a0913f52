/*
 * Wraps a layout whose only exposed view is its FrameLayout root; no children are looked up, so
 * bind just checks and casts the root.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.lanvino.voip.R;

/**
 * Holds the views of activity_login_p: its root holds the login screens.
 */
public final class ActivityLoginPBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  private ActivityLoginPBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginPBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginPBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; attachment, if asked for, happens on the next lines and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_login_p, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginPBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this explicit check is the only guard; a null root raises
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the root is not a FrameLayout.
    return new ActivityLoginPBinding((FrameLayout) rootView);
  }
}
