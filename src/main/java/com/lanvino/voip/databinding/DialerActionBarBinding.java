/*
 * Gives typed access to the dialer action bar views. inflate creates the dialer_action_bar layout
 * and passes its root to bind, which resolves eleven child views by ID in a fixed order and builds
 * the binding in one constructor call. bind can also wrap a tree inflated elsewhere, as long as
 * its root is a RelativeLayout and every ID is present. The root is reachable twice: through
 * getRoot and as the dialerActionBar field.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.dialer_action_bar, looked up once at bind time.
 */
public final class DialerActionBarBinding implements ViewBinding {
  /**
   * This is the same object as dialerActionBar. It stays private and is exposed through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout accountStatusContainer;

  @NonNull
  public final TextView dialerAccountBalance;

  @NonNull
  public final ImageView dialerAccountGcmIcon;

  @NonNull
  public final FrameLayout dialerAccountIconContainer;

  @NonNull
  public final ImageView dialerAccountMainIcon;

  @NonNull
  public final TextView dialerAccountName;

  @NonNull
  public final TextView dialerAccountStatus;

  @NonNull
  public final ImageView dialerAccountSyncIcon;

  /**
   * This field is not found by ID: bind assigns the root view itself, so it and getRoot always
   * return the same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout dialerActionBar;

  @NonNull
  public final ImageView dialerMenuIcon;

  @NonNull
  public final ImageView dialerOverflow;

  /**
   * Typed as plain View, so the layout may use any view class under this ID without bind failing.
   */
  @NonNull
  public final View dialerOverflowAnchor;

  private DialerActionBarBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout accountStatusContainer, @NonNull TextView dialerAccountBalance, @NonNull ImageView dialerAccountGcmIcon, @NonNull FrameLayout dialerAccountIconContainer, @NonNull ImageView dialerAccountMainIcon, @NonNull TextView dialerAccountName, @NonNull TextView dialerAccountStatus, @NonNull ImageView dialerAccountSyncIcon, @NonNull RelativeLayout dialerActionBar, @NonNull ImageView dialerMenuIcon, @NonNull ImageView dialerOverflow, @NonNull View dialerOverflowAnchor) {
    this.rootView = rootView;
    this.accountStatusContainer = accountStatusContainer;
    this.dialerAccountBalance = dialerAccountBalance;
    this.dialerAccountGcmIcon = dialerAccountGcmIcon;
    this.dialerAccountIconContainer = dialerAccountIconContainer;
    this.dialerAccountMainIcon = dialerAccountMainIcon;
    this.dialerAccountName = dialerAccountName;
    this.dialerAccountStatus = dialerAccountStatus;
    this.dialerAccountSyncIcon = dialerAccountSyncIcon;
    this.dialerActionBar = dialerActionBar;
    this.dialerMenuIcon = dialerMenuIcon;
    this.dialerOverflow = dialerOverflow;
    this.dialerOverflowAnchor = dialerOverflowAnchor;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialerActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root receives no layout params from one and is returned
    // unattached to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialerActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is always detached, and attachment happens only in the addView below. Passing
    // parent still gives the root layout params built by that parent. If attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.dialer_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static DialerActionBarBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id holding the ID that failed. When
    // several views are missing, only the first in this sequence is reported: with
    // dialer_account_name and dialer_overflow both absent, the message names dialer_account_name
    // and dialer_overflow is never looked up.
    missingId: {
      id = R.id.account_status_container;
      LinearLayout accountStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (accountStatusContainer == null) {
        break missingId;
      }

      id = R.id.dialer_account_balance;
      TextView dialerAccountBalance = ViewBindings.findChildViewById(rootView, id);
      if (dialerAccountBalance == null) {
        break missingId;
      }

      id = R.id.dialer_account_gcm_icon;
      ImageView dialerAccountGcmIcon = ViewBindings.findChildViewById(rootView, id);
      if (dialerAccountGcmIcon == null) {
        break missingId;
      }

      id = R.id.dialer_account_icon_container;
      FrameLayout dialerAccountIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialerAccountIconContainer == null) {
        break missingId;
      }

      id = R.id.dialer_account_main_icon;
      ImageView dialerAccountMainIcon = ViewBindings.findChildViewById(rootView, id);
      if (dialerAccountMainIcon == null) {
        break missingId;
      }

      id = R.id.dialer_account_name;
      TextView dialerAccountName = ViewBindings.findChildViewById(rootView, id);
      if (dialerAccountName == null) {
        break missingId;
      }

      id = R.id.dialer_account_status;
      TextView dialerAccountStatus = ViewBindings.findChildViewById(rootView, id);
      if (dialerAccountStatus == null) {
        break missingId;
      }

      id = R.id.dialer_account_sync_icon;
      ImageView dialerAccountSyncIcon = ViewBindings.findChildViewById(rootView, id);
      if (dialerAccountSyncIcon == null) {
        break missingId;
      }

      // This step takes the root instead of looking up an ID, so it never breaks out. A root that
      // is not a RelativeLayout fails here with ClassCastException, before the last three lookups
      // run.
      RelativeLayout dialerActionBar = (RelativeLayout) rootView;

      id = R.id.dialer_menu_icon;
      ImageView dialerMenuIcon = ViewBindings.findChildViewById(rootView, id);
      if (dialerMenuIcon == null) {
        break missingId;
      }

      id = R.id.dialer_overflow;
      ImageView dialerOverflow = ViewBindings.findChildViewById(rootView, id);
      if (dialerOverflow == null) {
        break missingId;
      }

      id = R.id.dialer_overflow_anchor;
      View dialerOverflowAnchor = ViewBindings.findChildViewById(rootView, id);
      if (dialerOverflowAnchor == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter list exactly. Several neighbours
      // share a type, such as dialerAccountName and dialerAccountStatus (both TextView) or
      // dialerMenuIcon and dialerOverflow (both ImageView), so a swap would still compile.
      return new DialerActionBarBinding((RelativeLayout) rootView, accountStatusContainer, dialerAccountBalance, dialerAccountGcmIcon, dialerAccountIconContainer, dialerAccountMainIcon, dialerAccountName, dialerAccountStatus, dialerAccountSyncIcon, dialerActionBar, dialerMenuIcon, dialerOverflow, dialerOverflowAnchor);
    }
    // getResourceName returns the ID in package:type/entry form, for example ending in
    // id/dialer_overflow_anchor when only the last lookup failed. That name is appended to the
    // fixed message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
