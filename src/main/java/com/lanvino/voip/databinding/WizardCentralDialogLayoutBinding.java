/*
 * Gives typed access to the recycler and right button of the wizard_central_dialog_layout layout.
 * The inflate overloads inflate the layout, attach it to the parent only when attachToParent is
 * true, and pass the root to bind. bind resolves the recycler first and the button second, so when
 * both are absent the error names the recycler.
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
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.wizard_central_dialog_layout, looked up once at bind time.
 */
public final class WizardCentralDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView wizardCentralDialogRecycler;

  @NonNull
  public final TextView wizardCentralDialogRightButton;

  private WizardCentralDialogLayoutBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView wizardCentralDialogRecycler, @NonNull TextView wizardCentralDialogRightButton) {
    this.rootView = rootView;
    this.wizardCentralDialogRecycler = wizardCentralDialogRecycler;
    this.wizardCentralDialogRightButton = wizardCentralDialogRightButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WizardCentralDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WizardCentralDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it after inflation.
    View root = inflater.inflate(R.layout.wizard_central_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static WizardCentralDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.wizard_central_dialog_recycler;
      // findChildViewById is generic, so the type is checked only at this assignment; a view with
      // this id that is not a RecyclerView fails with ClassCastException.
      RecyclerView wizardCentralDialogRecycler = ViewBindings.findChildViewById(rootView, id);
      if (wizardCentralDialogRecycler == null) {
        break missingId;
      }

      id = R.id.wizard_central_dialog_right_button;
      TextView wizardCentralDialogRightButton = ViewBindings.findChildViewById(rootView, id);
      if (wizardCentralDialogRightButton == null) {
        break missingId;
      }

      // Only reached when both lookups succeeded, so neither field is null.
      return new WizardCentralDialogLayoutBinding((LinearLayout) rootView, wizardCentralDialogRecycler, wizardCentralDialogRightButton);
    }
    // getResourceName turns the numeric id of the failed lookup back into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
