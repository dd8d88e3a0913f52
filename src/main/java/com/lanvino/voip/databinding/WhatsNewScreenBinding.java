/*
 * Gives typed access to the pager and the skip and next buttons of the whats_new_screen layout.
 * Either inflate overload inflates the layout, attaches it to a parent only when asked, and hands
 * the root to bind. bind resolves the three ids in the order pager, skip, next and wraps them with
 * the root.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.whats_new_screen, looked up once at bind time.
 */
public final class WhatsNewScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager whatsNewPager;

  @NonNull
  public final Button whatsNewSkip;

  @NonNull
  public final Button whatsNewNext;

  private WhatsNewScreenBinding(@NonNull LinearLayout rootView, @NonNull ViewPager whatsNewPager, @NonNull Button whatsNewSkip, @NonNull Button whatsNewNext) {
    this.rootView = rootView;
    this.whatsNewPager = whatsNewPager;
    this.whatsNewSkip = whatsNewSkip;
    this.whatsNewNext = whatsNewNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WhatsNewScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WhatsNewScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here. Attaching is done by addView so that the returned
    // binding wraps the layout's own root, which inflate with attachToRoot true would not return.
    View root = inflater.inflate(R.layout.whats_new_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static WhatsNewScreenBinding bind(@NonNull View rootView) {
    int id;
    // If the pager and skip button are found but the next button is not, the block is left with id
    // set to whats_new_next, and the exception names that id.
    missingId: {
      id = R.id.whats_new_pager;
      ViewPager whatsNewPager = ViewBindings.findChildViewById(rootView, id);
      if (whatsNewPager == null) {
        break missingId;
      }

      id = R.id.whats_new_skip;
      Button whatsNewSkip = ViewBindings.findChildViewById(rootView, id);
      if (whatsNewSkip == null) {
        break missingId;
      }

      id = R.id.whats_new_next;
      Button whatsNewNext = ViewBindings.findChildViewById(rootView, id);
      if (whatsNewNext == null) {
        break missingId;
      }

      // When the root is not a LinearLayout, this cast throws ClassCastException rather than the
      // NullPointerException below.
      return new WhatsNewScreenBinding((LinearLayout) rootView, whatsNewPager, whatsNewSkip, whatsNewNext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
