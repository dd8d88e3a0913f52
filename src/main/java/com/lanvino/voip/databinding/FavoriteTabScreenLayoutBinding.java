/*
 * Binds a layout with a FrameLayout root that holds a nested permission-state sub-layout, a
 * no-data text view, a FastScrollerRecyclerView list and a floating add button. bind first finds
 * the sub-layout container and binds it through MissingPermissionErrorStateBinding.bind. It then
 * looks up the other three views in order and builds the binding only when all of them exist. Any
 * missing id ends in a NullPointerException that names it.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanvino.common.customelements.internal.views.indexer.FastScrollerRecyclerView;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.favorite_tab_screen_layout, whose root must be a FrameLayout.
 */
public final class FavoriteTabScreenLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A nested binding, not a plain View, so the sub-layout's own fields can be reached through this
   * object.
   */
  @NonNull
  public final MissingPermissionErrorStateBinding favoriteMissingPermissionContainer;

  @NonNull
  public final TextView favoriteNoDataTextView;

  /**
   * Typed as FastScrollerRecyclerView, so the layout must declare that exact class or a subclass
   * under favorite_recycler.
   */
  @NonNull
  public final FastScrollerRecyclerView favoriteRecycler;

  @NonNull
  public final FloatingActionButton favoriteListAddButton;

  private FavoriteTabScreenLayoutBinding(@NonNull FrameLayout rootView, @NonNull MissingPermissionErrorStateBinding favoriteMissingPermissionContainer, @NonNull TextView favoriteNoDataTextView, @NonNull FastScrollerRecyclerView favoriteRecycler, @NonNull FloatingActionButton favoriteListAddButton) {
    this.rootView = rootView;
    this.favoriteMissingPermissionContainer = favoriteMissingPermissionContainer;
    this.favoriteNoDataTextView = favoriteNoDataTextView;
    this.favoriteRecycler = favoriteRecycler;
    this.favoriteListAddButton = favoriteListAddButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoriteTabScreenLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavoriteTabScreenLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and attaches by hand; a null parent combined with attachToParent
    // true throws at addView.
    View root = inflater.inflate(R.layout.favorite_tab_screen_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static FavoriteTabScreenLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.favorite_missing_permission_container;
      // Typed as View because the nested binding performs its own checks and casts on this
      // container.
      View favoriteMissingPermissionContainer = ViewBindings.findChildViewById(rootView, id);
      if (favoriteMissingPermissionContainer == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, and anything it throws passes through
      // this method unchanged, not through the missingId path.
      MissingPermissionErrorStateBinding binding_favoriteMissingPermissionContainer = MissingPermissionErrorStateBinding.bind(favoriteMissingPermissionContainer);

      id = R.id.favorite_no_data_text_view;
      TextView favoriteNoDataTextView = ViewBindings.findChildViewById(rootView, id);
      if (favoriteNoDataTextView == null) {
        break missingId;
      }

      id = R.id.favorite_recycler;
      // Generic lookup: a view with this id but of another class throws ClassCastException at this
      // assignment.
      FastScrollerRecyclerView favoriteRecycler = ViewBindings.findChildViewById(rootView, id);
      if (favoriteRecycler == null) {
        break missingId;
      }

      id = R.id.favorite_list_add_button;
      FloatingActionButton favoriteListAddButton = ViewBindings.findChildViewById(rootView, id);
      if (favoriteListAddButton == null) {
        break missingId;
      }

      // The FrameLayout cast is applied to the root only here, once every child lookup has passed.
      return new FavoriteTabScreenLayoutBinding((FrameLayout) rootView, binding_favoriteMissingPermissionContainer, favoriteNoDataTextView, favoriteRecycler, favoriteListAddButton);
    }
    // Example: without favorite_list_add_button, id still holds that id, and the message ends with
    // package:id/favorite_list_add_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
