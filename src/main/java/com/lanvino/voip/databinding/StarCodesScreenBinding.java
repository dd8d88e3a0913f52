/*
 * Binds star_codes_screen, a LinearLayout with an empty-state TextView, a RecyclerView and a title
 * section. bind finds the three children in order and wraps the title view in its own
 * DialogScreenTitleBinding. Callers therefore reach the title's inner views through a nested
 * binding rather than through a raw View.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.star_codes_screen, looked up once at bind time.
 */
public final class StarCodesScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView starCodesEmpty;

  @NonNull
  public final RecyclerView starCodesList;

  @NonNull
  public final DialogScreenTitleBinding title;

  private StarCodesScreenBinding(@NonNull LinearLayout rootView, @NonNull TextView starCodesEmpty, @NonNull RecyclerView starCodesList, @NonNull DialogScreenTitleBinding title) {
    this.rootView = rootView;
    this.starCodesEmpty = starCodesEmpty;
    this.starCodesList = starCodesList;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StarCodesScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StarCodesScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so that the parent only supplies layout params. The optional
    // addView below is the single place the root joins parent, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.star_codes_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static StarCodesScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.star_codes_empty;
      TextView starCodesEmpty = ViewBindings.findChildViewById(rootView, id);
      if (starCodesEmpty == null) {
        break missingId;
      }

      id = R.id.star_codes_list;
      RecyclerView starCodesList = ViewBindings.findChildViewById(rootView, id);
      if (starCodesList == null) {
        break missingId;
      }

      id = R.id.title;
      // Fetched as a plain View because it is only handed to DialogScreenTitleBinding.bind; no
      // field keeps the raw view.
      View title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      // Runs only after all three ids were found. Nothing here catches, so any exception from the
      // nested bind leaves this method unchanged.
      DialogScreenTitleBinding binding_title = DialogScreenTitleBinding.bind(title);

      // The cast requires the layout root to be a LinearLayout.
      return new StarCodesScreenBinding((LinearLayout) rootView, starCodesEmpty, starCodesList, binding_title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
