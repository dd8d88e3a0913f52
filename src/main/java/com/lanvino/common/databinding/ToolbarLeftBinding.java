/*
 * bind takes the root view, checks it for null and casts it to Toolbar, with no child lookup.
 * RoomDetailsScreenBinding also calls this bind on its included toolbar.
 */
package com.lanvino.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import com.lanvino.common.R;

/**
 * Holds the views of R.layout.toolbar_left: a screen's own toolbar, its title to the left. The
 * root is the toolbar itself (screenToolbarLeft).
 */
public final class ToolbarLeftBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar screenToolbarLeft;

  private ToolbarLeftBinding(@NonNull Toolbar rootView, @NonNull Toolbar screenToolbarLeft) {
    this.rootView = rootView;
    this.screenToolbarLeft = screenToolbarLeft;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarLeftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarLeftBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only gives layout params; attaching is the next step and needs a non-null parent.
    View root = inflater.inflate(R.layout.toolbar_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarLeftBinding bind(@NonNull View rootView) {
    // A null root fails here, before any cast, with a NullPointerException whose message is just
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The cast throws ClassCastException if the view is not an androidx Toolbar. The same object
    // then fills both fields, so getRoot() and screenToolbarLeft are identical.
    Toolbar screenToolbarLeft = (Toolbar) rootView;
    return new ToolbarLeftBinding((Toolbar) rootView, screenToolbarLeft);
  }
}
