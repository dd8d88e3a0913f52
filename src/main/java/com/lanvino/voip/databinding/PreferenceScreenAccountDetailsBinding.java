/*
 * Binds the preference_screen_account_details tree to typed fields for its toolbar and for the
 * frame that holds the preference content. Both inflate overloads and a direct bind call end in
 * bind. Bind looks up the toolbar first and then the frame, and builds the binding only when both
 * are found; otherwise it throws NullPointerException naming the id that failed.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds the views of preference_screen_account_details. Every field is set once by bind and none is null.
 */
public final class PreferenceScreenAccountDetailsBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar screenToolbarLeft;

  @NonNull
  public final FrameLayout preferenceScreenContainer;

  private PreferenceScreenAccountDetailsBinding(@NonNull LinearLayout rootView, @NonNull Toolbar screenToolbarLeft, @NonNull FrameLayout preferenceScreenContainer) {
    this.rootView = rootView;
    this.screenToolbarLeft = screenToolbarLeft;
    this.preferenceScreenContainer = preferenceScreenContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceScreenAccountDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceScreenAccountDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attachment is wanted, so the view returned is the
    // layout root and not the parent, and bind searches the right tree.
    View root = inflater.inflate(R.layout.preference_screen_account_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceScreenAccountDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The toolbar is checked first, so if both views are missing the error names
      // screen_toolbar_left rather than the container.
      id = R.id.screen_toolbar_left;
      Toolbar screenToolbarLeft = ViewBindings.findChildViewById(rootView, id);
      if (screenToolbarLeft == null) {
        break missingId;
      }

      id = R.id.preference_screen_container;
      FrameLayout preferenceScreenContainer = ViewBindings.findChildViewById(rootView, id);
      if (preferenceScreenContainer == null) {
        break missingId;
      }

      // Any root type other than LinearLayout fails this cast with ClassCastException, even though
      // both lookups succeeded.
      return new PreferenceScreenAccountDetailsBinding((LinearLayout) rootView, screenToolbarLeft, preferenceScreenContainer);
    }
    // getResourceName gives the package:type/name form, for example
    // com.lanvino.voip:id/preference_screen_container when the frame is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
