/*
 * Binds a web page screen under a ConstraintLayout root: a BraceWebView, a progress bar, and a
 * no-connection view with an error description and a retry button. inflate creates the layout, and
 * bind finds the five children by id in order, failing on the first one that is absent.
 */
package com.lanvino.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.common.R;
import com.lanvino.common.ui.webview.BraceWebView;

/**
 * Holds the views of web_view_layout. Every field is set once by bind and none is null.
 */
public final class WebViewLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as BraceWebView, so the view under web_view must be an instance of it.
   */
  @NonNull
  public final BraceWebView webView;

  @NonNull
  public final ProgressBar webViewProgressBar;

  /**
   * LinearLayoutCompat from androidx appcompat, not the platform LinearLayout; the layout must use
   * that class for this id.
   */
  @NonNull
  public final LinearLayoutCompat noInternetConnectionView;

  @NonNull
  public final TextView webViewErrorDesc;

  @NonNull
  public final Button retryButton;

  private WebViewLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull BraceWebView webView, @NonNull ProgressBar webViewProgressBar, @NonNull LinearLayoutCompat noInternetConnectionView, @NonNull TextView webViewErrorDesc, @NonNull Button retryButton) {
    this.rootView = rootView;
    this.webView = webView;
    this.webViewProgressBar = webViewProgressBar;
    this.noInternetConnectionView = noInternetConnectionView;
    this.webViewErrorDesc = webViewErrorDesc;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; attaching comes next and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.web_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A miss breaks out of this block with id holding the absent view's id. For example, with no
    // retry_button the first four lookups succeed, id is R.id.retry_button, and the message names
    // package:id/retry_button.
    missingId: {
      id = R.id.web_view;
      BraceWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.web_view_progress_bar;
      ProgressBar webViewProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (webViewProgressBar == null) {
        break missingId;
      }

      id = R.id.no_internet_connection_view;
      LinearLayoutCompat noInternetConnectionView = ViewBindings.findChildViewById(rootView, id);
      if (noInternetConnectionView == null) {
        break missingId;
      }

      id = R.id.web_view_error_desc;
      TextView webViewErrorDesc = ViewBindings.findChildViewById(rootView, id);
      if (webViewErrorDesc == null) {
        break missingId;
      }

      id = R.id.retry_button;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // Reached only when all five views exist; the root cast requires a ConstraintLayout.
      return new WebViewLayoutBinding((ConstraintLayout) rootView, webView, webViewProgressBar, noInternetConnectionView, webViewErrorDesc, retryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
