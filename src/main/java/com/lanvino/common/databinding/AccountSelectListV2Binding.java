/*
 * Inflates or wraps the account_select_list_v2 layout and keeps its LinearLayout root, the title
 * include's own binding and a RecyclerView. Both inflate overloads end in bind, which looks every
 * view up once so callers read fields instead of searching, and which throws at once if any
 * required view is absent.
 */
package com.lanvino.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.common.R;
import com.lanvino.voip.databinding.DialogScreenTitleBinding;

/**
 * Holds the views of account_select_list_v2: the dialog title (an include) and the account list.
 */
public final class AccountSelectListV2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DialogScreenTitleBinding dialogScreenTitleContainer;

  @NonNull
  public final RecyclerView accountSelectList;

  private AccountSelectListV2Binding(@NonNull LinearLayout rootView, @NonNull DialogScreenTitleBinding dialogScreenTitleContainer, @NonNull RecyclerView accountSelectList) {
    this.rootView = rootView;
    this.dialogScreenTitleContainer = dialogScreenTitleContainer;
    this.accountSelectList = accountSelectList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountSelectListV2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes have nothing to build LayoutParams from and
    // are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountSelectListV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build LayoutParams; the view is added by hand
    // below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.account_select_list_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountSelectListV2Binding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it still holds the view that was not found.
    missingId: {
      id = R.id.dialog_screen_title_container;
      View dialogScreenTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogScreenTitleContainer == null) {
        break missingId;
      }
      // The include's own bind checks its children now, so a missing child inside the title throws
      // from there before the list is looked up.
      DialogScreenTitleBinding binding_dialogScreenTitleContainer = DialogScreenTitleBinding.bind(dialogScreenTitleContainer);

      id = R.id.account_select_list;
      RecyclerView accountSelectList = ViewBindings.findChildViewById(rootView, id);
      if (accountSelectList == null) {
        break missingId;
      }

      return new AccountSelectListV2Binding((LinearLayout) rootView, binding_dialogScreenTitleContainer, accountSelectList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
