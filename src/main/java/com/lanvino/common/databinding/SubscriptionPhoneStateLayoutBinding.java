/*
 * Binds a wizard-style page inside a RelativeLayout root: a logo, a title and a description, a
 * button container, and left and right buttons. inflate creates the layout, and bind looks up the
 * six children in order. The binding is built only if every one of them is present.
 */
package com.lanvino.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.common.R;

/**
 * Holds direct references to the views of R.layout.subscription_phone_state_layout, looked up once at bind time.
 */
public final class SubscriptionPhoneStateLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView wizardLogo;

  @NonNull
  public final TextView wizardTitle;

  @NonNull
  public final TextView wizardDesc;

  @NonNull
  public final RelativeLayout wizardButtonContainer;

  @NonNull
  public final Button wizardButtonLeft;

  @NonNull
  public final Button wizardButtonRight;

  private SubscriptionPhoneStateLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView wizardLogo, @NonNull TextView wizardTitle, @NonNull TextView wizardDesc, @NonNull RelativeLayout wizardButtonContainer, @NonNull Button wizardButtonLeft, @NonNull Button wizardButtonRight) {
    this.rootView = rootView;
    this.wizardLogo = wizardLogo;
    this.wizardTitle = wizardTitle;
    this.wizardDesc = wizardDesc;
    this.wizardButtonContainer = wizardButtonContainer;
    this.wizardButtonLeft = wizardButtonLeft;
    this.wizardButtonRight = wizardButtonRight;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionPhoneStateLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionPhoneStateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. When attachToParent is true the root is added next,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.subscription_phone_state_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static SubscriptionPhoneStateLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still naming the missing view, so order matters: if
    // wizard_title and wizard_desc are both absent, only wizard_title is reported.
    missingId: {
      id = R.id.wizard_logo;
      ImageView wizardLogo = ViewBindings.findChildViewById(rootView, id);
      if (wizardLogo == null) {
        break missingId;
      }

      id = R.id.wizard_title;
      TextView wizardTitle = ViewBindings.findChildViewById(rootView, id);
      if (wizardTitle == null) {
        break missingId;
      }

      id = R.id.wizard_desc;
      TextView wizardDesc = ViewBindings.findChildViewById(rootView, id);
      if (wizardDesc == null) {
        break missingId;
      }

      id = R.id.wizard_button_container;
      // Typed as RelativeLayout. A view with this id but another class fails with
      // ClassCastException from the generic lookup, not with the missing-view error.
      RelativeLayout wizardButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (wizardButtonContainer == null) {
        break missingId;
      }

      id = R.id.wizard_button_left;
      // The left and right buttons are separate required lookups; neither is optional.
      Button wizardButtonLeft = ViewBindings.findChildViewById(rootView, id);
      if (wizardButtonLeft == null) {
        break missingId;
      }

      id = R.id.wizard_button_right;
      Button wizardButtonRight = ViewBindings.findChildViewById(rootView, id);
      if (wizardButtonRight == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the cast requires the layout root to be a
      // RelativeLayout.
      return new SubscriptionPhoneStateLayoutBinding((RelativeLayout) rootView, wizardLogo, wizardTitle, wizardDesc, wizardButtonContainer, wizardButtonLeft, wizardButtonRight);
    }
    // getResourceName yields a name of the form package:id/wizard_button_right, which is appended
    // to the fixed message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
