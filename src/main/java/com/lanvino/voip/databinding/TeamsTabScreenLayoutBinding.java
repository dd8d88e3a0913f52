/*
 * Binds teams_tab_screen_layout: a FrameLayout root with a RecyclerView and a no-results TextView.
 * inflate creates the tree and passes it to bind, which finds the recycler first and then the text
 * view. The binding is built only if both are found.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.teams_tab_screen_layout, whose root must be a FrameLayout.
 */
public final class TeamsTabScreenLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView teamsTabRecycler;

  @NonNull
  public final TextView teamsTabNoResults;

  private TeamsTabScreenLayoutBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView teamsTabRecycler, @NonNull TextView teamsTabNoResults) {
    this.rootView = rootView;
    this.teamsTabRecycler = teamsTabRecycler;
    this.teamsTabNoResults = teamsTabNoResults;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TeamsTabScreenLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TeamsTabScreenLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params while attach is false. The root is added on the next
    // lines, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.teams_tab_screen_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static TeamsTabScreenLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves this block with id set to the missing view. For example, if only the
    // text view is absent, id is teams_tab_no_results when the exception is built.
    missingId: {
      id = R.id.teams_tab_recycler;
      RecyclerView teamsTabRecycler = ViewBindings.findChildViewById(rootView, id);
      if (teamsTabRecycler == null) {
        break missingId;
      }

      id = R.id.teams_tab_no_results;
      TextView teamsTabNoResults = ViewBindings.findChildViewById(rootView, id);
      if (teamsTabNoResults == null) {
        break missingId;
      }

      // The cast enforces the FrameLayout root; any other root type throws ClassCastException.
      return new TeamsTabScreenLayoutBinding((FrameLayout) rootView, teamsTabRecycler, teamsTabNoResults);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
