/*
 * Gives typed access to the account list screen: a RecyclerView, a TextView and a
 * FloatingActionButton under a FrameLayout root. inflate builds the tree unattached, optionally
 * adds it to parent, then calls bind, which checks the three children in order and constructs the
 * binding only if all are present.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanvino.voip.R;

/**
 * Holds the views of account_list_screen. Every field is set once by bind and none is null.
 */
public final class AccountListScreenBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView accountListAccounts;

  @NonNull
  public final TextView accountListNoAccounts;

  @NonNull
  public final FloatingActionButton accountListAddAccount;

  /**
   * Only bind calls this, after every argument has been checked for null.
   */
  private AccountListScreenBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView accountListAccounts, @NonNull TextView accountListNoAccounts, @NonNull FloatingActionButton accountListAddAccount) {
    this.rootView = rootView;
    this.accountListAccounts = accountListAccounts;
    this.accountListNoAccounts = accountListNoAccounts;
    this.accountListAddAccount = accountListAddAccount;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountListScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountListScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so only the next lines decide whether the view is added to
    // parent, and it is added once.
    View root = inflater.inflate(R.layout.account_list_screen, parent, false);
    // A true flag requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountListScreenBinding bind(@NonNull View rootView) {
    int id;
    // The three lookups run in field order; a break exits with id still set to the missing child,
    // for example account_list_no_accounts when the recycler is found but that text view is not,
    // and later lookups are skipped.
    missingId: {
      id = R.id.account_list_accounts;
      RecyclerView accountListAccounts = ViewBindings.findChildViewById(rootView, id);
      if (accountListAccounts == null) {
        break missingId;
      }

      id = R.id.account_list_no_accounts;
      TextView accountListNoAccounts = ViewBindings.findChildViewById(rootView, id);
      if (accountListNoAccounts == null) {
        break missingId;
      }

      id = R.id.account_list_add_account;
      FloatingActionButton accountListAddAccount = ViewBindings.findChildViewById(rootView, id);
      if (accountListAddAccount == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new AccountListScreenBinding((FrameLayout) rootView, accountListAccounts, accountListNoAccounts, accountListAddAccount);
    }
    // Converts the missing numeric id to its resource name so the exception message says which
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
