/*
 * Wraps the dialer screen layout and resolves its views into final fields once. Both inflate
 * overloads end in bind, which checks the required ids in a fixed order. It either builds the
 * binding through the private constructor or throws for the first id that fails. The action bar
 * and the grid panel are included sub-layouts, so bind passes each container it finds to that
 * layout's own binding before it continues. The root must be a RelativeLayout and is stored twice,
 * as rootView and as dialerRoot.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.dialer_screen, looked up once at bind time.
 */
public final class DialerScreenBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as dialerRoot, because bind passes the one cast
   * root for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A nested binding, not a plain View, so the included layout's children can be reached through
   * this object.
   */
  @NonNull
  public final DialerActionBarBinding dialerActionBar;

  @NonNull
  public final FloatingActionButton dialerFab;

  @NonNull
  public final DialerGridPanelBinding dialerGridPanel;

  @NonNull
  public final RelativeLayout dialerRoot;

  @NonNull
  public final RecyclerView dialerScreenRecycler;

  @NonNull
  public final ImageView dialerSuggestionBackground;

  private DialerScreenBinding(@NonNull RelativeLayout rootView, @NonNull DialerActionBarBinding dialerActionBar, @NonNull FloatingActionButton dialerFab, @NonNull DialerGridPanelBinding dialerGridPanel, @NonNull RelativeLayout dialerRoot, @NonNull RecyclerView dialerScreenRecycler, @NonNull ImageView dialerSuggestionBackground) {
    this.rootView = rootView;
    this.dialerActionBar = dialerActionBar;
    this.dialerFab = dialerFab;
    this.dialerGridPanel = dialerGridPanel;
    this.dialerRoot = dialerRoot;
    this.dialerScreenRecycler = dialerScreenRecycler;
    this.dialerSuggestionBackground = dialerSuggestionBackground;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialerScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialerScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and then adds the view by hand below; passing
    // parent still lets the inflater build layout params from it. When attachToParent is true,
    // parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialer_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static DialerScreenBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so a break out of this labeled block leaves id holding the
    // missing view's id for the message after the block.
    missingId: {
      id = R.id.dialer_action_bar;
      View dialerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (dialerActionBar == null) {
        break missingId;
      }
      // Bound at once, before the later lookups; any exception from this nested bind is not caught
      // here and propagates to the caller.
      DialerActionBarBinding binding_dialerActionBar = DialerActionBarBinding.bind(dialerActionBar);

      id = R.id.dialer_fab;
      // findChildViewById is generic, so a view that has this id but another class fails here with
      // ClassCastException, not NullPointerException.
      FloatingActionButton dialerFab = ViewBindings.findChildViewById(rootView, id);
      if (dialerFab == null) {
        break missingId;
      }

      id = R.id.dialer_grid_panel;
      View dialerGridPanel = ViewBindings.findChildViewById(rootView, id);
      if (dialerGridPanel == null) {
        break missingId;
      }
      DialerGridPanelBinding binding_dialerGridPanel = DialerGridPanelBinding.bind(dialerGridPanel);

      // The root is cast, not looked up, because findChildViewById searches only below rootView
      // and never matches rootView itself.
      RelativeLayout dialerRoot = (RelativeLayout) rootView;

      id = R.id.dialer_screen_recycler;
      RecyclerView dialerScreenRecycler = ViewBindings.findChildViewById(rootView, id);
      if (dialerScreenRecycler == null) {
        break missingId;
      }

      id = R.id.dialer_suggestion_background;
      ImageView dialerSuggestionBackground = ViewBindings.findChildViewById(rootView, id);
      if (dialerSuggestionBackground == null) {
        break missingId;
      }

      return new DialerScreenBinding((RelativeLayout) rootView, binding_dialerActionBar, dialerFab, binding_dialerGridPanel, dialerRoot, dialerScreenRecycler, dialerSuggestionBackground);
    }
    // Example: if dialer_fab is absent, id still holds R.id.dialer_fab, and getResourceName gives
    // a name of the form package:id/dialer_fab for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
