/*
 * Binds missing_permission_error_state to its message text and request button. Both inflate
 * overloads inflate the layout and pass the root to bind. bind requires both ids to exist under
 * the root before it casts the root and builds the binding.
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
 * Holds direct references to the views of R.layout.missing_permission_error_state, whose root must be a LinearLayout.
 */
public final class MissingPermissionErrorStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView missingPermissionErrorStateTextView;

  @NonNull
  public final Button missingPermissionErrorStateRequestButton;

  private MissingPermissionErrorStateBinding(@NonNull LinearLayout rootView, @NonNull TextView missingPermissionErrorStateTextView, @NonNull Button missingPermissionErrorStateRequestButton) {
    this.rootView = rootView;
    this.missingPermissionErrorStateTextView = missingPermissionErrorStateTextView;
    this.missingPermissionErrorStateRequestButton = missingPermissionErrorStateRequestButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MissingPermissionErrorStateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nothing, leaving placement of the returned root to the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MissingPermissionErrorStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Each call inflates the layout anew, so each binding owns a fresh view tree. Attaching is
    // left to addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.missing_permission_error_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static MissingPermissionErrorStateBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run text view first, then button. When both are absent, the message names only the
    // text view id, because the first break ends the block.
    missingId: {
      id = R.id.missing_permission_error_state_text_view;
      TextView missingPermissionErrorStateTextView = ViewBindings.findChildViewById(rootView, id);
      if (missingPermissionErrorStateTextView == null) {
        break missingId;
      }

      id = R.id.missing_permission_error_state_request_button;
      Button missingPermissionErrorStateRequestButton = ViewBindings.findChildViewById(rootView, id);
      if (missingPermissionErrorStateRequestButton == null) {
        break missingId;
      }

      return new MissingPermissionErrorStateBinding((LinearLayout) rootView, missingPermissionErrorStateTextView, missingPermissionErrorStateRequestButton);
    }
    // Built only on the break path, from whichever id was assigned last before it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
