/*
 * Binds a ScrollView layout to the one LinearLayout inside it. bind makes a single id lookup; on
 * success it casts the root to ScrollView and returns, otherwise it throws naming
 * buddy_number_chooser_linear_layout, the only id that can be missing.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.buddy_number_chooser, whose root must be a ScrollView.
 */
public final class BuddyNumberChooserBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The one child view this binding exposes; the ScrollView itself is reached through getRoot.
   */
  @NonNull
  public final LinearLayout buddyNumberChooserLinearLayout;

  private BuddyNumberChooserBinding(@NonNull ScrollView rootView, @NonNull LinearLayout buddyNumberChooserLinearLayout) {
    this.rootView = rootView;
    this.buddyNumberChooserLinearLayout = buddyNumberChooserLinearLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static BuddyNumberChooserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BuddyNumberChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the view is attached at most once, on the next
    // lines.
    View root = inflater.inflate(R.layout.buddy_number_chooser, parent, false);
    // Attaching requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static BuddyNumberChooserBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buddy_number_chooser_linear_layout;
      LinearLayout buddyNumberChooserLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (buddyNumberChooserLinearLayout == null) {
        break missingId;
      }

      // The cast requires the inflated or passed root to be a ScrollView.
      return new BuddyNumberChooserBinding((ScrollView) rootView, buddyNumberChooserLinearLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
