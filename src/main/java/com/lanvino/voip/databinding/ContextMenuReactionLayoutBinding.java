/*
 * Binds the reaction context menu: a RelativeLayout under context_menu_reaction_back_container and
 * a RecyclerView under context_menu_root_recycler, inside a LinearLayout root. inflate builds the
 * layout and hands its root to bind. bind checks the two ids in that order, reports the first
 * absent one, and builds an instance only when both are found.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.context_menu_reaction_layout.
 */
public final class ContextMenuReactionLayoutBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so a layout with any other root class fails there with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout contextMenuReactionBackContainer;

  @NonNull
  public final RecyclerView contextMenuRootRecycler;

  private ContextMenuReactionLayoutBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout contextMenuReactionBackContainer, @NonNull RecyclerView contextMenuRootRecycler) {
    this.rootView = rootView;
    this.contextMenuReactionBackContainer = contextMenuReactionBackContainer;
    this.contextMenuRootRecycler = contextMenuRootRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContextMenuReactionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContextMenuReactionLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root is returned rather than parent because attachToRoot is false; attaching
    // happens below only when asked, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.context_menu_reaction_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static ContextMenuReactionLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.context_menu_reaction_back_container;
      // If the view under this id is not a RelativeLayout, the typed assignment throws
      // ClassCastException.
      RelativeLayout contextMenuReactionBackContainer = ViewBindings.findChildViewById(rootView, id);
      if (contextMenuReactionBackContainer == null) {
        break missingId;
      }

      id = R.id.context_menu_root_recycler;
      RecyclerView contextMenuRootRecycler = ViewBindings.findChildViewById(rootView, id);
      if (contextMenuRootRecycler == null) {
        break missingId;
      }

      // The cast and the argument order both follow the constructor, which takes the back
      // container before the recycler.
      return new ContextMenuReactionLayoutBinding((LinearLayout) rootView, contextMenuReactionBackContainer, contextMenuRootRecycler);
    }
    // For example, if both ids are absent, the break happens at the first lookup, so only
    // context_menu_reaction_back_container is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
