/*
 * Binds the nine views of the confirmation_branded_dialog_layout layout, whose root is a
 * LinearLayout, to typed fields: a title and description, a two-button group with left and right
 * buttons and their texts, and a one-button group with its text. The inflate overloads inflate the
 * layout and pass its root to bind. bind looks each view up by id in a fixed order and builds an
 * instance only if all nine are found.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.confirmation_branded_dialog_layout.
 */
public final class ConfirmationBrandedDialogLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given view to LinearLayout after every lookup succeeds, so
   * a root of another type throws ClassCastException there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView confirmationDialogTitle;

  @NonNull
  public final TextView confirmationDialogDesc;

  /**
   * bind requires both this group and singleButtonRoot to exist in the same layout. This class
   * holds both and does not choose between them.
   */
  @NonNull
  public final LinearLayout doubleButtonRoot;

  /**
   * Typed as LinearLayout rather than a button widget, so the view with this id must be a
   * LinearLayout or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout confirmationButtonLeft;

  @NonNull
  public final TextView confirmationLeftTv;

  @NonNull
  public final LinearLayout confirmationButtonRight;

  @NonNull
  public final TextView confirmationDialogRightTv;

  @NonNull
  public final LinearLayout singleButtonRoot;

  @NonNull
  public final TextView singleButtonConfirmationTv;

  /**
   * Private, so instances come only from bind, after all nine lookups have returned non-null
   * views.
   */
  private ConfirmationBrandedDialogLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView confirmationDialogTitle, @NonNull TextView confirmationDialogDesc, @NonNull LinearLayout doubleButtonRoot, @NonNull LinearLayout confirmationButtonLeft, @NonNull TextView confirmationLeftTv, @NonNull LinearLayout confirmationButtonRight, @NonNull TextView confirmationDialogRightTv, @NonNull LinearLayout singleButtonRoot, @NonNull TextView singleButtonConfirmationTv) {
    this.rootView = rootView;
    this.confirmationDialogTitle = confirmationDialogTitle;
    this.confirmationDialogDesc = confirmationDialogDesc;
    this.doubleButtonRoot = doubleButtonRoot;
    this.confirmationButtonLeft = confirmationButtonLeft;
    this.confirmationLeftTv = confirmationLeftTv;
    this.confirmationButtonRight = confirmationButtonRight;
    this.confirmationDialogRightTv = confirmationDialogRightTv;
    this.singleButtonRoot = singleButtonRoot;
    this.singleButtonConfirmationTv = singleButtonConfirmationTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmationBrandedDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmationBrandedDialogLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout parameters. The separate addView below
    // throws NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.confirmation_branded_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static ConfirmationBrandedDialogLayoutBinding bind(@NonNull View rootView) {
    // Set before each lookup, so the exception message names the first id that failed rather than
    // the last one in the list.
    int id;
    missingId: {
      id = R.id.confirmation_dialog_title;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when nothing matches. That null leads to the break below.
      TextView confirmationDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (confirmationDialogTitle == null) {
        break missingId;
      }

      id = R.id.confirmation_dialog_desc;
      TextView confirmationDialogDesc = ViewBindings.findChildViewById(rootView, id);
      if (confirmationDialogDesc == null) {
        break missingId;
      }

      id = R.id.double_button_root;
      LinearLayout doubleButtonRoot = ViewBindings.findChildViewById(rootView, id);
      if (doubleButtonRoot == null) {
        break missingId;
      }

      // Each lookup begins at rootView, not at doubleButtonRoot, so bind does not check that the
      // buttons sit inside their group.
      id = R.id.confirmation_button_left;
      LinearLayout confirmationButtonLeft = ViewBindings.findChildViewById(rootView, id);
      if (confirmationButtonLeft == null) {
        break missingId;
      }

      id = R.id.confirmation_left_tv;
      TextView confirmationLeftTv = ViewBindings.findChildViewById(rootView, id);
      if (confirmationLeftTv == null) {
        break missingId;
      }

      id = R.id.confirmation_button_right;
      LinearLayout confirmationButtonRight = ViewBindings.findChildViewById(rootView, id);
      if (confirmationButtonRight == null) {
        break missingId;
      }

      id = R.id.confirmation_dialog_right_tv;
      TextView confirmationDialogRightTv = ViewBindings.findChildViewById(rootView, id);
      if (confirmationDialogRightTv == null) {
        break missingId;
      }

      id = R.id.single_button_root;
      LinearLayout singleButtonRoot = ViewBindings.findChildViewById(rootView, id);
      if (singleButtonRoot == null) {
        break missingId;
      }

      id = R.id.single_button_confirmation_tv;
      TextView singleButtonConfirmationTv = ViewBindings.findChildViewById(rootView, id);
      if (singleButtonConfirmationTv == null) {
        break missingId;
      }

      // For example, if single_button_root is missing, the seven earlier views have been found,
      // single_button_confirmation_tv is never looked up, and this line is not reached.
      return new ConfirmationBrandedDialogLayoutBinding((LinearLayout) rootView, confirmationDialogTitle, confirmationDialogDesc, doubleButtonRoot, confirmationButtonLeft, confirmationLeftTv, confirmationButtonRight, confirmationDialogRightTv, singleButtonRoot, singleButtonConfirmationTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
