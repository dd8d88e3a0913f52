/*
 * Binds the contacts root layout, which has two required children: a TabsLayout and a ViewPager.
 * inflate creates the layout and passes its root to bind. bind checks the two ids in that order
 * before building an instance. The binding only hands out the references; it does not connect the
 * tabs to the pager.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.lanvino.common.customelements.internal.views.tabs.TabsLayout;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.contact_root_screen, whose root must be a LinearLayout.
 */
public final class ContactRootScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabsLayout contactRootTabs;

  @NonNull
  public final ViewPager contactRootPager;

  private ContactRootScreenBinding(@NonNull LinearLayout rootView, @NonNull TabsLayout contactRootTabs, @NonNull ViewPager contactRootPager) {
    this.rootView = rootView;
    this.contactRootTabs = contactRootTabs;
    this.contactRootPager = contactRootPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactRootScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactRootScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root is returned; with attachToParent true, parent
    // must be non-null for the addView below.
    View root = inflater.inflate(R.layout.contact_root_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static ContactRootScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.contact_root_tabs;
      // A view under contact_root_tabs that is not a TabsLayout throws ClassCastException at this
      // assignment.
      TabsLayout contactRootTabs = ViewBindings.findChildViewById(rootView, id);
      if (contactRootTabs == null) {
        break missingId;
      }

      id = R.id.contact_root_pager;
      ViewPager contactRootPager = ViewBindings.findChildViewById(rootView, id);
      if (contactRootPager == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ContactRootScreenBinding((LinearLayout) rootView, contactRootTabs, contactRootPager);
    }
    // If the tabs lookup fails, id still holds contact_root_tabs, the pager is never searched, and
    // only the tabs id is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
