/*
 * Binds the quick_start layout, exposing a nested binding for its included title, the RecyclerView
 * list and the LinearLayout root. Both inflate overloads end in bind. Bind finds the title view by
 * id, hands it to DialogScreenTitleBinding.bind, then looks up the list. A missing title or list
 * raises NullPointerException naming that id.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.quick_start, looked up once at bind time.
 */
public final class QuickStartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding rather than a single view, built by DialogScreenTitleBinding.bind from the
   * view that carries the title id.
   */
  @NonNull
  public final DialogScreenTitleBinding title;

  @NonNull
  public final RecyclerView quickStartList;

  private QuickStartBinding(@NonNull LinearLayout rootView, @NonNull DialogScreenTitleBinding title, @NonNull RecyclerView quickStartList) {
    this.rootView = rootView;
    this.title = title;
    this.quickStartList = quickStartList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuickStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuickStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.quick_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static QuickStartBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title;
      // Fetched as a plain View because it is only passed on to the nested bind, not stored
      // itself.
      View title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      // Runs before the list is looked up, so anything thrown while binding the title propagates
      // before quick_start_list is checked.
      DialogScreenTitleBinding binding_title = DialogScreenTitleBinding.bind(title);

      id = R.id.quick_start_list;
      RecyclerView quickStartList = ViewBindings.findChildViewById(rootView, id);
      if (quickStartList == null) {
        break missingId;
      }

      // A root other than LinearLayout fails this cast after both lookups have succeeded.
      return new QuickStartBinding((LinearLayout) rootView, binding_title, quickStartList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
