/*
 * Wraps the settings_viewer_screen layout. inflate builds the view tree and hands its root to
 * bind, which finds the single ComposeView child and stores it beside the FrameLayout root.
 * Callers then reach the ComposeView through the field without searching the tree again.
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
 * Holds the views of settings_viewer_screen. Every field is set once by bind and none is null.
 */
public final class SettingsViewerScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ComposeView settingsViewerScreenComposeView;

  private SettingsViewerScreenBinding(@NonNull FrameLayout rootView, @NonNull ComposeView settingsViewerScreenComposeView) {
    this.rootView = rootView;
    this.settingsViewerScreenComposeView = settingsViewerScreenComposeView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsViewerScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsViewerScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false lets the parent supply layout params
    // without adding the view. Attachment, when asked for, happens on the next line, and then
    // parent must not be null.
    View root = inflater.inflate(R.layout.settings_viewer_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsViewerScreenBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still holding the id that was not found, so
    // the lines after the block can name it in the exception.
    missingId: {
      id = R.id.settings_viewer_screen_compose_view;
      ComposeView settingsViewerScreenComposeView = ViewBindings.findChildViewById(rootView, id);
      if (settingsViewerScreenComposeView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new SettingsViewerScreenBinding((FrameLayout) rootView, settingsViewerScreenComposeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
