/*
 * Gives typed access to the gallery, camera and file views of the web_view_chooser_screen layout.
 * The inflate overloads create the layout and pass its root to bind. bind looks up each child id
 * in turn and builds the binding only when all three are found; otherwise it throws a
 * NullPointerException naming the id that failed. getRoot returns the LinearLayout root, which the
 * caller adds to a window or parent.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds the views of web_view_chooser_screen. Every field is set once by bind and none is null.
 */
public final class WebViewChooserScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView webViewChooserGallery;

  @NonNull
  public final TextView webViewChooserCamera;

  @NonNull
  public final TextView webViewChooserFile;

  private WebViewChooserScreenBinding(@NonNull LinearLayout rootView, @NonNull TextView webViewChooserGallery, @NonNull TextView webViewChooserCamera, @NonNull TextView webViewChooserFile) {
    this.rootView = rootView;
    this.webViewChooserGallery = webViewChooserGallery;
    this.webViewChooserCamera = webViewChooserCamera;
    this.webViewChooserFile = webViewChooserFile;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewChooserScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes have no container to build layout params
    // from until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebViewChooserScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, because inflate with attachToRoot true would return the
    // parent instead of the layout's own root. The parent still supplies layout params for the
    // root.
    View root = inflater.inflate(R.layout.web_view_chooser_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewChooserScreenBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to that view, so the message
    // below names the first missing one. For example, if the gallery is found but the camera is
    // absent, the message names web_view_chooser_camera.
    missingId: {
      id = R.id.web_view_chooser_gallery;
      TextView webViewChooserGallery = ViewBindings.findChildViewById(rootView, id);
      if (webViewChooserGallery == null) {
        break missingId;
      }

      id = R.id.web_view_chooser_camera;
      TextView webViewChooserCamera = ViewBindings.findChildViewById(rootView, id);
      if (webViewChooserCamera == null) {
        break missingId;
      }

      id = R.id.web_view_chooser_file;
      TextView webViewChooserFile = ViewBindings.findChildViewById(rootView, id);
      if (webViewChooserFile == null) {
        break missingId;
      }

      return new WebViewChooserScreenBinding((LinearLayout) rootView, webViewChooserGallery, webViewChooserCamera, webViewChooserFile);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
