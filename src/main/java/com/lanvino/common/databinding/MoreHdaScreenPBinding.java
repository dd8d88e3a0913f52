/*
 * Inflates or wraps more_hda_screen_p and keeps its LinearLayout root, a TextView, a Button and a
 * ProgressBar. The inflate overloads build the view tree and pass it to bind, which finds the
 * three views by id in a fixed order and stores them in final fields. If one is absent, bind
 * throws instead of returning, so a returned binding never holds a null view.
 */
package com.lanvino.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.common.R;

/**
 * Holds direct references to the views of R.layout.more_hda_screen_p, looked up once at bind time.
 */
public final class MoreHdaScreenPBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView moreHdaScreenStatusText;

  @NonNull
  public final Button moreHdaScreenConnectionButton;

  @NonNull
  public final ProgressBar moreHdaScreenProgressBar;

  private MoreHdaScreenPBinding(@NonNull LinearLayout rootView, @NonNull TextView moreHdaScreenStatusText, @NonNull Button moreHdaScreenConnectionButton, @NonNull ProgressBar moreHdaScreenProgressBar) {
    this.rootView = rootView;
    this.moreHdaScreenStatusText = moreHdaScreenStatusText;
    this.moreHdaScreenConnectionButton = moreHdaScreenConnectionButton;
    this.moreHdaScreenProgressBar = moreHdaScreenProgressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreHdaScreenPBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_* attributes are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoreHdaScreenPBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for LayoutParams and the add is done below, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.more_hda_screen_p, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static MoreHdaScreenPBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so a break out of this labelled block leaves it naming the
    // missing view.
    missingId: {
      id = R.id.more_hda_screen_status_text;
      TextView moreHdaScreenStatusText = ViewBindings.findChildViewById(rootView, id);
      if (moreHdaScreenStatusText == null) {
        break missingId;
      }

      id = R.id.more_hda_screen_connection_button;
      // The found view is cast to Button on assignment; a view of another class with this id
      // throws ClassCastException.
      Button moreHdaScreenConnectionButton = ViewBindings.findChildViewById(rootView, id);
      if (moreHdaScreenConnectionButton == null) {
        break missingId;
      }

      id = R.id.more_hda_screen_progress_bar;
      ProgressBar moreHdaScreenProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (moreHdaScreenProgressBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new MoreHdaScreenPBinding((LinearLayout) rootView, moreHdaScreenStatusText, moreHdaScreenConnectionButton, moreHdaScreenProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
