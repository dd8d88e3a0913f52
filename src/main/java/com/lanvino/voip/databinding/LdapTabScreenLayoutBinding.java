/*
 * Binds ldap_tab_screen_layout to typed fields for a recycler, a progress bar and a description
 * text. Both inflate overloads build the tree and route it through bind. bind checks the three ids
 * in order and only then casts the root and calls the private constructor, so a returned binding
 * never holds a null view.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.ldap_tab_screen_layout, whose root must be a FrameLayout.
 */
public final class LdapTabScreenLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView ldapTabLayoutRecycler;

  @NonNull
  public final ProgressBar ldapTabScreenProgress;

  @NonNull
  public final TextView ldapTabScreenDesc;

  private LdapTabScreenLayoutBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView ldapTabLayoutRecycler, @NonNull ProgressBar ldapTabScreenProgress, @NonNull TextView ldapTabScreenDesc) {
    this.rootView = rootView;
    this.ldapTabLayoutRecycler = ldapTabLayoutRecycler;
    this.ldapTabScreenProgress = ldapTabScreenProgress;
    this.ldapTabScreenDesc = ldapTabScreenDesc;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LdapTabScreenLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LdapTabScreenLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater give the root layout params suited
    // to that parent. The explicit addView then attaches it, which requires a non-null parent.
    View root = inflater.inflate(R.layout.ldap_tab_screen_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static LdapTabScreenLayoutBinding bind(@NonNull View rootView) {
    int id;
    // findChildViewById searches only the root's descendants. A root that is not a ViewGroup
    // therefore makes the first lookup fail, and the message names ldap_tab_layout_recycler.
    missingId: {
      id = R.id.ldap_tab_layout_recycler;
      RecyclerView ldapTabLayoutRecycler = ViewBindings.findChildViewById(rootView, id);
      if (ldapTabLayoutRecycler == null) {
        break missingId;
      }

      id = R.id.ldap_tab_screen_progress;
      ProgressBar ldapTabScreenProgress = ViewBindings.findChildViewById(rootView, id);
      if (ldapTabScreenProgress == null) {
        break missingId;
      }

      id = R.id.ldap_tab_screen_desc;
      TextView ldapTabScreenDesc = ViewBindings.findChildViewById(rootView, id);
      if (ldapTabScreenDesc == null) {
        break missingId;
      }

      return new LdapTabScreenLayoutBinding((FrameLayout) rootView, ldapTabLayoutRecycler, ldapTabScreenProgress, ldapTabScreenDesc);
    }
    // getResourceName turns the last assigned id into its full resource name for the message. It
    // is reached only through a break, since the block otherwise returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
