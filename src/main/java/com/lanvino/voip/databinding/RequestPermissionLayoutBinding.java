/*
 * Binds the request_permission_layout tree, exposing an explanatory text view and a button under a
 * LinearLayout root. Both inflate overloads run bind on the freshly inflated root. Bind looks up
 * the text first and the button second and constructs the binding only when both are present;
 * otherwise NullPointerException names the id that failed.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.request_permission_layout, whose root must be a LinearLayout.
 */
public final class RequestPermissionLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView requestPermissionLayoutText;

  @NonNull
  public final Button requestPermissionLayoutButton;

  private RequestPermissionLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView requestPermissionLayoutText, @NonNull Button requestPermissionLayoutButton) {
    this.rootView = rootView;
    this.requestPermissionLayoutText = requestPermissionLayoutText;
    this.requestPermissionLayoutButton = requestPermissionLayoutButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RequestPermissionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RequestPermissionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then attaches manually when asked, so bind gets the layout root;
    // a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.request_permission_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static RequestPermissionLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Text before button: with both ids absent, the error names request_permission_layout_text.
      id = R.id.request_permission_layout_text;
      TextView requestPermissionLayoutText = ViewBindings.findChildViewById(rootView, id);
      if (requestPermissionLayoutText == null) {
        break missingId;
      }

      id = R.id.request_permission_layout_button;
      // The view with this id must be a Button or a subclass of it; findChildViewById returns it
      // typed by the assignment, so another type fails with ClassCastException here.
      Button requestPermissionLayoutButton = ViewBindings.findChildViewById(rootView, id);
      if (requestPermissionLayoutButton == null) {
        break missingId;
      }

      // The root cast happens last, after both lookups, so a wrong root type surfaces as
      // ClassCastException rather than as a missing-view message.
      return new RequestPermissionLayoutBinding((LinearLayout) rootView, requestPermissionLayoutText, requestPermissionLayoutButton);
    }
    // Gives the package:type/name form, for example
    // com.lanvino.voip:id/request_permission_layout_button when only the button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
