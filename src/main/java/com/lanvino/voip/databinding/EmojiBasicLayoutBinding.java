/*
 * Binds a layout that holds one RecyclerView, reaction_recycler_view, under a LinearLayout root.
 * bind fails if that view is absent or if the root is not a LinearLayout.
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
 * Holds direct references to the views of R.layout.emoji_basic_layout.
 */
public final class EmojiBasicLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Required; bind throws instead of storing null, so callers can use this field without a null
   * check.
   */
  @NonNull
  public final RecyclerView reactionRecyclerView;

  private EmojiBasicLayoutBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView reactionRecyclerView) {
    this.rootView = rootView;
    this.reactionRecyclerView = reactionRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmojiBasicLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmojiBasicLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the view to parent by hand; attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.emoji_basic_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static EmojiBasicLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.reaction_recycler_view;
      // The search covers every descendant of the root's children, so the list can be nested at
      // any depth, but the root itself is never matched.
      RecyclerView reactionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (reactionRecyclerView == null) {
        break missingId;
      }

      // The root cast comes last, so a wrong root type fails with ClassCastException only after
      // the lookup has already succeeded.
      return new EmojiBasicLayoutBinding((LinearLayout) rootView, reactionRecyclerView);
    }
    // Only one id is ever assigned, so this message always names reaction_recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
