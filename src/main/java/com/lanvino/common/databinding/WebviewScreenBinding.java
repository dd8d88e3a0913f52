/*
 * Binds the webview_screen layout: a WebView, an error description, a no-connection panel with a
 * retry button, and a left toolbar wrapped in its own ToolbarLeftBinding. inflate creates the tree
 * and hands it to bind, which resolves the children in field order and returns a binding only when
 * every lookup succeeds. Unlike the plain view fields, the toolbar field is a nested binding, so
 * its inner views are reached through that object rather than by id.
 */
package com.lanvino.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvino.common.R;

public final class WebviewScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat noInternetConnectionView;

  @NonNull
  public final Button retryButton;

  /**
   * A nested binding rather than a view; its root is the view found under screen_toolbar_left.
   */
  @NonNull
  public final ToolbarLeftBinding screenToolbarLeft;

  @NonNull
  public final TextView webViewErrorDesc;

  @NonNull
  public final WebView webviewScreenMainWebview;

  private WebviewScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat noInternetConnectionView, @NonNull Button retryButton,
      @NonNull ToolbarLeftBinding screenToolbarLeft, @NonNull TextView webViewErrorDesc,
      @NonNull WebView webviewScreenMainWebview) {
    this.rootView = rootView;
    this.noInternetConnectionView = noInternetConnectionView;
    this.retryButton = retryButton;
    this.screenToolbarLeft = screenToolbarLeft;
    this.webViewErrorDesc = webViewErrorDesc;
    this.webviewScreenMainWebview = webviewScreenMainWebview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebviewScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebviewScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done below by hand, not by the inflater. A true attachToParent with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.webview_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebviewScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.no_internet_connection_view;
      LinearLayoutCompat noInternetConnectionView = ViewBindings.findChildViewById(rootView, id);
      if (noInternetConnectionView == null) {
        break missingId;
      }

      id = R.id.retry_button;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.screen_toolbar_left;
      View screenToolbarLeft = ViewBindings.findChildViewById(rootView, id);
      if (screenToolbarLeft == null) {
        break missingId;
      }
      // The found toolbar view is handed to ToolbarLeftBinding.bind before the error description
      // and WebView are looked up. Anything that call throws propagates straight out of this
      // method instead of taking the break to the error path below.
      ToolbarLeftBinding binding_screenToolbarLeft = ToolbarLeftBinding.bind(screenToolbarLeft);

      id = R.id.web_view_error_desc;
      TextView webViewErrorDesc = ViewBindings.findChildViewById(rootView, id);
      if (webViewErrorDesc == null) {
        break missingId;
      }

      id = R.id.webview_screen_main_webview;
      WebView webviewScreenMainWebview = ViewBindings.findChildViewById(rootView, id);
      if (webviewScreenMainWebview == null) {
        break missingId;
      }

      return new WebviewScreenBinding((ConstraintLayout) rootView, noInternetConnectionView,
          retryButton, binding_screenToolbarLeft, webViewErrorDesc, webviewScreenMainWebview);
    }
    // id is the last one assigned, so the message names the first missing child of this layout in
    // lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
