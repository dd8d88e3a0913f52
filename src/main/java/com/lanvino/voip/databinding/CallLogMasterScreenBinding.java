/*
 * Binds a list screen whose root is a LinearLayout by resolving four required children by ID: a
 * TextView, a RecyclerView, a Material TabLayout and a CustomSearchView. The results are stored
 * with the root in final fields by a private constructor that only bind calls. Because both
 * inflate overloads go through bind, inflated and externally built trees are checked in the same
 * way.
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
import com.google.android.material.tabs.TabLayout;
import com.lanvino.common.uireusable.CustomSearchView;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.call_log_master_screen, looked up once at bind time.
 */
public final class CallLogMasterScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView callLogMasterScreenEmptyView;

  @NonNull
  public final RecyclerView callLogMasterScreenRecyclerView;

  @NonNull
  public final TabLayout callLogMasterScreenTabs;

  /**
   * Declared as CustomSearchView, so the view at R.id.search_view must be that class or a subclass
   * for the assignment in bind to succeed.
   */
  @NonNull
  public final CustomSearchView searchView;

  private CallLogMasterScreenBinding(@NonNull LinearLayout rootView, @NonNull TextView callLogMasterScreenEmptyView, @NonNull RecyclerView callLogMasterScreenRecyclerView, @NonNull TabLayout callLogMasterScreenTabs, @NonNull CustomSearchView searchView) {
    this.rootView = rootView;
    this.callLogMasterScreenEmptyView = callLogMasterScreenEmptyView;
    this.callLogMasterScreenRecyclerView = callLogMasterScreenRecyclerView;
    this.callLogMasterScreenTabs = callLogMasterScreenTabs;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallLogMasterScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallLogMasterScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view the screen root, which bind needs, while
    // the parent still supplies layout params.
    View root = inflater.inflate(R.layout.call_log_master_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static CallLogMasterScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked first. When several of the four children are missing, this order decides which ID
      // appears in the exception.
      id = R.id.call_log_master_screen_empty_view;
      TextView callLogMasterScreenEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (callLogMasterScreenEmptyView == null) {
        break missingId;
      }

      id = R.id.call_log_master_screen_recycler_view;
      RecyclerView callLogMasterScreenRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (callLogMasterScreenRecyclerView == null) {
        break missingId;
      }

      id = R.id.call_log_master_screen_tabs;
      TabLayout callLogMasterScreenTabs = ViewBindings.findChildViewById(rootView, id);
      if (callLogMasterScreenTabs == null) {
        break missingId;
      }

      id = R.id.search_view;
      CustomSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // Unlike the control-panel and title-bar bindings in this package, the root is not also
      // stored in a public field; getRoot() is the only way to reach it.
      return new CallLogMasterScreenBinding((LinearLayout) rootView, callLogMasterScreenEmptyView, callLogMasterScreenRecyclerView, callLogMasterScreenTabs, searchView);
    }
    // Example: with the tabs and search view both absent, the first two lookups pass and the break
    // happens at call_log_master_screen_tabs, so only that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
