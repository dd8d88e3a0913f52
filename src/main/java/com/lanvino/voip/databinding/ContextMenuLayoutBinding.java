/*
 * Binds the context menu layout, whose single bound child is a RecyclerView under
 * context_menu_recycler_view. inflate builds the layout and passes its root to bind. bind throws
 * if the id is absent and otherwise wraps the root and the recycler.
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
 * Holds direct references to the views of R.layout.context_menu_layout.
 */
public final class ContextMenuLayoutBinding implements ViewBinding {
  /**
   * The root must be a LinearLayout, because bind casts it to one and throws ClassCastException
   * for any other class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView contextMenuRecyclerView;

  private ContextMenuLayoutBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView contextMenuRecyclerView) {
    this.rootView = rootView;
    this.contextMenuRecyclerView = contextMenuRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContextMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContextMenuLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the layout root. If attachToParent is true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.context_menu_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static ContextMenuLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.context_menu_recycler_view;
      // A view of another class under this id throws ClassCastException here rather than breaking
      // to the error path.
      RecyclerView contextMenuRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (contextMenuRecyclerView == null) {
        break missingId;
      }

      return new ContextMenuLayoutBinding((LinearLayout) rootView, contextMenuRecyclerView);
    }
    // With only one lookup, id here can only be context_menu_recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
