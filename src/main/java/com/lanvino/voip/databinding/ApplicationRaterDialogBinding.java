/*
 * Binds a dialog layout with a group holding a logo, a text view and two buttons, plus an included
 * section bound through ApplicationRaterRateGroupBinding. bind checks the five direct views by id,
 * then finds the included section's root and delegates that section's checks to
 * ApplicationRaterRateGroupBinding.bind. A successful result therefore also holds a fully bound
 * child binding.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.application_rater_dialog, looked up once at bind time.
 */
public final class ApplicationRaterDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView areYouEnjoyingBria;

  @NonNull
  public final ImageView areYouEnjoyingLogo;

  @NonNull
  public final Button btnAreYouEnjoyingNo;

  @NonNull
  public final Button btnAreYouEnjoyingYesIAm;

  @NonNull
  public final LinearLayout groupAreYouEnjoying;

  /**
   * A nested binding, not a view: the included section's views are reached through groupRate's own
   * fields, and its root is the view found under R.id.group_rate.
   */
  @NonNull
  public final ApplicationRaterRateGroupBinding groupRate;

  /**
   * Only bind calls this, once every view and the nested binding exist.
   */
  private ApplicationRaterDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView areYouEnjoyingBria, @NonNull ImageView areYouEnjoyingLogo, @NonNull Button btnAreYouEnjoyingNo, @NonNull Button btnAreYouEnjoyingYesIAm, @NonNull LinearLayout groupAreYouEnjoying, @NonNull ApplicationRaterRateGroupBinding groupRate) {
    this.rootView = rootView;
    this.areYouEnjoyingBria = areYouEnjoyingBria;
    this.areYouEnjoyingLogo = areYouEnjoyingLogo;
    this.btnAreYouEnjoyingNo = btnAreYouEnjoyingNo;
    this.btnAreYouEnjoyingYesIAm = btnAreYouEnjoyingYesIAm;
    this.groupAreYouEnjoying = groupAreYouEnjoying;
    this.groupRate = groupRate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ApplicationRaterDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ApplicationRaterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; the next lines attach it once when asked, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.application_rater_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static ApplicationRaterDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and stop at the first null; because id is set before each
    // search, the break leaves it on the failed one, for example btn_are_you_enjoying_no when the
    // text view and logo were found.
    missingId: {
      id = R.id.are_you_enjoying_bria;
      TextView areYouEnjoyingBria = ViewBindings.findChildViewById(rootView, id);
      if (areYouEnjoyingBria == null) {
        break missingId;
      }

      id = R.id.are_you_enjoying_logo;
      ImageView areYouEnjoyingLogo = ViewBindings.findChildViewById(rootView, id);
      if (areYouEnjoyingLogo == null) {
        break missingId;
      }

      id = R.id.btn_are_you_enjoying_no;
      Button btnAreYouEnjoyingNo = ViewBindings.findChildViewById(rootView, id);
      if (btnAreYouEnjoyingNo == null) {
        break missingId;
      }

      id = R.id.btn_are_you_enjoying_yes_i_am;
      Button btnAreYouEnjoyingYesIAm = ViewBindings.findChildViewById(rootView, id);
      if (btnAreYouEnjoyingYesIAm == null) {
        break missingId;
      }

      id = R.id.group_are_you_enjoying;
      LinearLayout groupAreYouEnjoying = ViewBindings.findChildViewById(rootView, id);
      if (groupAreYouEnjoying == null) {
        break missingId;
      }

      id = R.id.group_rate;
      // Found as a plain View, because only its presence is checked here; its children are checked
      // by the nested bind.
      View groupRate = ViewBindings.findChildViewById(rootView, id);
      if (groupRate == null) {
        break missingId;
      }
      // If the included section lacks one of its own views, the nested bind throws its own
      // NullPointerException naming that view, and this method's message is never built.
      ApplicationRaterRateGroupBinding binding_groupRate = ApplicationRaterRateGroupBinding.bind(groupRate);

      // The cast to LinearLayout runs only after every lookup, including the nested bind, has
      // succeeded.
      return new ApplicationRaterDialogBinding((LinearLayout) rootView, areYouEnjoyingBria, areYouEnjoyingLogo, btnAreYouEnjoyingNo, btnAreYouEnjoyingYesIAm, groupAreYouEnjoying, binding_groupRate);
    }
    // Reached only by a break; getResourceName makes id readable for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
