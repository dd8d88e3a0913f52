/*
 * Inflates R.layout.bw_account_layout and binds six views beneath its LinearLayout root: three
 * LinearLayout containers, each paired with a TextView. inflate builds the hierarchy and passes
 * its root to bind. bind checks the children one by one and constructs the binding only when all
 * six are present. The public fields are final, so a binding always points at the views of the
 * single hierarchy it was built from.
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
 * Holds direct references to the views of R.layout.bw_account_layout, looked up once at bind time.
 */
public final class BwAccountLayoutBinding implements ViewBinding {
  /**
   * Same object bind received; getRoot exposes it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bwAccountContainter;

  @NonNull
  public final TextView bwChooseDesc;

  @NonNull
  public final LinearLayout bwAccountUsernameContainter;

  @NonNull
  public final TextView bwUsernameDesc;

  @NonNull
  public final LinearLayout bwAccountPasswordContainter;

  @NonNull
  public final TextView bwPasswordDesc;

  private BwAccountLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bwAccountContainter, @NonNull TextView bwChooseDesc, @NonNull LinearLayout bwAccountUsernameContainter, @NonNull TextView bwUsernameDesc, @NonNull LinearLayout bwAccountPasswordContainter, @NonNull TextView bwPasswordDesc) {
    this.rootView = rootView;
    this.bwAccountContainter = bwAccountContainter;
    this.bwChooseDesc = bwChooseDesc;
    this.bwAccountUsernameContainter = bwAccountUsernameContainter;
    this.bwUsernameDesc = bwUsernameDesc;
    this.bwAccountPasswordContainter = bwAccountPasswordContainter;
    this.bwPasswordDesc = bwPasswordDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BwAccountLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a parent and is left detached, for
    // the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BwAccountLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes layout params here. Attaching happens below so that the
    // inflater's return value is the inflated root, not the parent.
    View root = inflater.inflate(R.layout.bw_account_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static BwAccountLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declared order: container, description, container, description. So when
    // several views are missing, the first one in that order is the one reported.
    missingId: {
      id = R.id.bw_account_containter;
      LinearLayout bwAccountContainter = ViewBindings.findChildViewById(rootView, id);
      if (bwAccountContainter == null) {
        break missingId;
      }

      id = R.id.bw_choose_desc;
      TextView bwChooseDesc = ViewBindings.findChildViewById(rootView, id);
      if (bwChooseDesc == null) {
        break missingId;
      }

      id = R.id.bw_account_username_containter;
      LinearLayout bwAccountUsernameContainter = ViewBindings.findChildViewById(rootView, id);
      if (bwAccountUsernameContainter == null) {
        break missingId;
      }

      id = R.id.bw_username_desc;
      TextView bwUsernameDesc = ViewBindings.findChildViewById(rootView, id);
      if (bwUsernameDesc == null) {
        break missingId;
      }

      id = R.id.bw_account_password_containter;
      LinearLayout bwAccountPasswordContainter = ViewBindings.findChildViewById(rootView, id);
      if (bwAccountPasswordContainter == null) {
        break missingId;
      }

      id = R.id.bw_password_desc;
      TextView bwPasswordDesc = ViewBindings.findChildViewById(rootView, id);
      if (bwPasswordDesc == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException, even though every
      // child was found.
      return new BwAccountLayoutBinding((LinearLayout) rootView, bwAccountContainter, bwChooseDesc, bwAccountUsernameContainter, bwUsernameDesc, bwAccountPasswordContainter, bwPasswordDesc);
    }
    // getResourceName turns the int ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
