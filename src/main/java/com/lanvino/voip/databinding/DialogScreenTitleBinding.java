/*
 * Wraps the dialog title layout and exposes its one required text view together with the
 * LinearLayout root. Both inflate overloads end in bind, which casts the root and then looks up
 * only dialog_screen_title.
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
 * Holds direct references to the views of R.layout.dialog_screen_title, whose root must be a LinearLayout.
 */
public final class DialogScreenTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, because bind casts the root for both fields instead of searching
   * for it by id.
   */
  @NonNull
  public final LinearLayout dialogScreenTitleContainer;

  @NonNull
  public final TextView dialogScreenTitle;

  private DialogScreenTitleBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialogScreenTitleContainer, @NonNull TextView dialogScreenTitle) {
    this.rootView = rootView;
    this.dialogScreenTitleContainer = dialogScreenTitleContainer;
    this.dialogScreenTitle = dialogScreenTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogScreenTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScreenTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params; with attachToParent true it must be non-null, or
    // the addView call throws.
    View root = inflater.inflate(R.layout.dialog_screen_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static DialogScreenTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before the lookup, so a root of another type fails with ClassCastException
      // even when the title view exists.
      LinearLayout dialogScreenTitleContainer = (LinearLayout) rootView;
      id = R.id.dialog_screen_title;
      TextView dialogScreenTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogScreenTitle == null) {
        break missingId;
      }

      return new DialogScreenTitleBinding((LinearLayout) rootView, dialogScreenTitleContainer, dialogScreenTitle);
    }
    // R.id.dialog_screen_title is the only value ever assigned to id, so this message can only
    // name that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
