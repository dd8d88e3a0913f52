package com.lanvino.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanvino.common.R;
import com.lanvino.common.customelements.internal.views.indexer.FastScrollerRecyclerView;

/**
 * Holds direct references to the views of R.layout.buddy_tab_screen_layout, whose root must be a RelativeLayout.
 */
public final class BuddyTabScreenLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buddyRequestRootContainer;

  @NonNull
  public final RecyclerView buddyRequestRecycler;

  @NonNull
  public final LinearLayout buddyRequestsButtonContainer;

  @NonNull
  public final Button buddyRequestsButtonDeclineAll;

  @NonNull
  public final Button buddyRequestsButtonAcceptAll;

  @NonNull
  public final FastScrollerRecyclerView buddyTabScreenLayoutRecycler;

  @NonNull
  public final FloatingActionButton buddyListAddButton;

  private BuddyTabScreenLayoutBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout buddyRequestRootContainer, @NonNull RecyclerView buddyRequestRecycler, @NonNull LinearLayout buddyRequestsButtonContainer, @NonNull Button buddyRequestsButtonDeclineAll, @NonNull Button buddyRequestsButtonAcceptAll, @NonNull FastScrollerRecyclerView buddyTabScreenLayoutRecycler, @NonNull FloatingActionButton buddyListAddButton) {
    this.rootView = rootView;
    this.buddyRequestRootContainer = buddyRequestRootContainer;
    this.buddyRequestRecycler = buddyRequestRecycler;
    this.buddyRequestsButtonContainer = buddyRequestsButtonContainer;
    this.buddyRequestsButtonDeclineAll = buddyRequestsButtonDeclineAll;
    this.buddyRequestsButtonAcceptAll = buddyRequestsButtonAcceptAll;
    this.buddyTabScreenLayoutRecycler = buddyTabScreenLayoutRecycler;
    this.buddyListAddButton = buddyListAddButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates or wraps buddy_tab_screen_layout and keeps its RelativeLayout root plus seven views:
   * two LinearLayouts, a RecyclerView, two Buttons, a FastScrollerRecyclerView and a
   * FloatingActionButton. The inflate overloads only create the view tree and hand it to bind,
   * which finds each view by id once, in a fixed order, and stores it in a final field. Any absent
   * view makes bind throw, so an instance always has every field set.
   */
  @NonNull
  public static BuddyTabScreenLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_* attributes are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BuddyTabScreenLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here even when the caller asks for attaching; the parent only
    // supplies LayoutParams and the view is added below, so a true flag with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.buddy_tab_screen_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static BuddyTabScreenLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so a break out of this labelled block leaves id naming the
    // view that was missing; the label and the later String share a name but Java keeps labels and
    // variables apart.
    missingId: {
      id = R.id.buddy_request_root_container;
      // findChildViewById searches the root's children and their descendants, not the root itself,
      // so nesting depth in the layout does not matter.
      LinearLayout buddyRequestRootContainer = ViewBindings.findChildViewById(rootView, id);
      if (buddyRequestRootContainer == null) {
        break missingId;
      }

      id = R.id.buddy_request_recycler;
      RecyclerView buddyRequestRecycler = ViewBindings.findChildViewById(rootView, id);
      if (buddyRequestRecycler == null) {
        break missingId;
      }

      id = R.id.buddy_requests_button_container;
      LinearLayout buddyRequestsButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buddyRequestsButtonContainer == null) {
        break missingId;
      }

      id = R.id.buddy_requests_button_decline_all;
      Button buddyRequestsButtonDeclineAll = ViewBindings.findChildViewById(rootView, id);
      if (buddyRequestsButtonDeclineAll == null) {
        break missingId;
      }

      // Lookups run in field order; if both the decline-all and accept-all buttons are missing,
      // only the decline-all id appears in the message.
      id = R.id.buddy_requests_button_accept_all;
      Button buddyRequestsButtonAcceptAll = ViewBindings.findChildViewById(rootView, id);
      if (buddyRequestsButtonAcceptAll == null) {
        break missingId;
      }

      id = R.id.buddy_tab_screen_layout_recycler;
      // The found view is cast to the declared type on assignment, so a view with this id of
      // another class throws ClassCastException rather than breaking out.
      FastScrollerRecyclerView buddyTabScreenLayoutRecycler = ViewBindings.findChildViewById(rootView, id);
      if (buddyTabScreenLayoutRecycler == null) {
        break missingId;
      }

      id = R.id.buddy_list_add_button;
      FloatingActionButton buddyListAddButton = ViewBindings.findChildViewById(rootView, id);
      if (buddyListAddButton == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root class throws ClassCastException here.
      return new BuddyTabScreenLayoutBinding((RelativeLayout) rootView, buddyRequestRootContainer, buddyRequestRecycler, buddyRequestsButtonContainer, buddyRequestsButtonDeclineAll, buddyRequestsButtonAcceptAll, buddyTabScreenLayoutRecycler, buddyListAddButton);
    }
    // getResourceName gives the package:type/entry form, so the message reads like "Missing
    // required view with ID: <package>:id/buddy_list_add_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
