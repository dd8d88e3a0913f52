/*
 * Wraps one inflated developer_settings_screen layout: inflate builds the view tree and passes its
 * root to bind, which looks up the single ComposeView child by ID and stores it together with the
 * root.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds the views of developer_settings_screen. Every field is set once by bind and none is null.
 */
public final class DeveloperSettingsScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ComposeView developerSettingsScreenComposeView;

  private DeveloperSettingsScreenBinding(@NonNull FrameLayout rootView, @NonNull ComposeView developerSettingsScreenComposeView) {
    this.rootView = rootView;
    this.developerSettingsScreenComposeView = developerSettingsScreenComposeView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeveloperSettingsScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root receives no layout params from one and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeveloperSettingsScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is always detached, and only the addView below attaches the root. Passing parent
    // still lets the inflater give the root layout params built by that parent. If attachToParent
    // is true, parent must be non-null.
    View root = inflater.inflate(R.layout.developer_settings_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeveloperSettingsScreenBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block reaches the throw below with id still holding the lookup that
    // failed.
    missingId: {
      id = R.id.developer_settings_screen_compose_view;
      ComposeView developerSettingsScreenComposeView = ViewBindings.findChildViewById(rootView, id);
      if (developerSettingsScreenComposeView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a FrameLayout.
      return new DeveloperSettingsScreenBinding((FrameLayout) rootView, developerSettingsScreenComposeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
