/*
 * Binds a layout with a search EditText, two TextView buttons and two RecyclerViews under a
 * LinearLayout root. bind looks them up in the order search_emojis, clear_button, cancel_button,
 * categories_recycler_view, emojis_recycler_view and stops at the first one missing. The root is
 * cast only when the binding is built.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.emoji_extended_item_layout_root.
 */
public final class EmojiExtendedItemLayoutRootBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText searchEmojis;

  /**
   * Typed TextView, as is cancelButton; the layout may use any TextView subclass under these ids,
   * but a view outside that type fails bind with ClassCastException.
   */
  @NonNull
  public final TextView clearButton;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final RecyclerView categoriesRecyclerView;

  @NonNull
  public final RecyclerView emojisRecyclerView;

  private EmojiExtendedItemLayoutRootBinding(@NonNull LinearLayout rootView, @NonNull EditText searchEmojis, @NonNull TextView clearButton, @NonNull TextView cancelButton, @NonNull RecyclerView categoriesRecyclerView, @NonNull RecyclerView emojisRecyclerView) {
    this.rootView = rootView;
    this.searchEmojis = searchEmojis;
    this.clearButton = clearButton;
    this.cancelButton = cancelButton;
    this.categoriesRecyclerView = categoriesRecyclerView;
    this.emojisRecyclerView = emojisRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmojiExtendedItemLayoutRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmojiExtendedItemLayoutRootBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaches by hand after inflating unattached; when attachToParent is true, parent must not be
    // null.
    View root = inflater.inflate(R.layout.emoji_extended_item_layout_root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static EmojiExtendedItemLayoutRootBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order of these five checks decides which id is reported. If clear_button and
      // emojis_recycler_view are both absent, only clear_button is named.
      id = R.id.search_emojis;
      EditText searchEmojis = ViewBindings.findChildViewById(rootView, id);
      if (searchEmojis == null) {
        break missingId;
      }

      id = R.id.clear_button;
      TextView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.categories_recycler_view;
      RecyclerView categoriesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (categoriesRecyclerView == null) {
        break missingId;
      }

      id = R.id.emojis_recycler_view;
      // The last required lookup; reaching the return below means all five views were found.
      RecyclerView emojisRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (emojisRecyclerView == null) {
        break missingId;
      }

      // The cast to LinearLayout runs here, after all lookups, so a root of the wrong type is
      // detected last.
      return new EmojiExtendedItemLayoutRootBinding((LinearLayout) rootView, searchEmojis, clearButton, cancelButton, categoriesRecyclerView, emojisRecyclerView);
    }
    // Example: if categories_recycler_view is absent, id holds its value at the break, and the
    // message ends with package:id/categories_recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
