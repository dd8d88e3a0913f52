/*
 * Binds subscription_screen: a LinearLayout root with an info TextView and two LinearLayout
 * buttons, monthly and yearly, each paired with its own price TextView. inflate creates the tree
 * and hands it to bind, which fetches the five children in a fixed order and stops at the first
 * absent one. Each button container and its price label are separate fields, so text can be set on
 * the label without going through the container.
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
 * Holds direct references to the views of R.layout.subscription_screen, looked up once at bind time.
 */
public final class SubscriptionScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView subscriptionInfoPart1;

  /**
   * Typed as LinearLayout, so the view with this id must be one, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout subscriptionButtonMonthly;

  @NonNull
  public final TextView subscriptionButtonMonthlyPrice;

  @NonNull
  public final LinearLayout subscriptionButtonYearly;

  @NonNull
  public final TextView subscriptionButtonYearlyPrice;

  private SubscriptionScreenBinding(@NonNull LinearLayout rootView, @NonNull TextView subscriptionInfoPart1, @NonNull LinearLayout subscriptionButtonMonthly, @NonNull TextView subscriptionButtonMonthlyPrice, @NonNull LinearLayout subscriptionButtonYearly, @NonNull TextView subscriptionButtonYearlyPrice) {
    this.rootView = rootView;
    this.subscriptionInfoPart1 = subscriptionInfoPart1;
    this.subscriptionButtonMonthly = subscriptionButtonMonthly;
    this.subscriptionButtonMonthlyPrice = subscriptionButtonMonthlyPrice;
    this.subscriptionButtonYearly = subscriptionButtonYearly;
    this.subscriptionButtonYearlyPrice = subscriptionButtonYearlyPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params, with attach set to false. When attachToParent
    // is true the root is added below, and parent must then be non-null.
    View root = inflater.inflate(R.layout.subscription_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static SubscriptionScreenBinding bind(@NonNull View rootView) {
    int id;
    // Example: if only the yearly price label is absent, the first four lookups pass, id is left
    // at subscription_button_yearly_price, and the code after the block reports that name.
    missingId: {
      id = R.id.subscription_info_part1;
      TextView subscriptionInfoPart1 = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionInfoPart1 == null) {
        break missingId;
      }

      id = R.id.subscription_button_monthly;
      LinearLayout subscriptionButtonMonthly = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionButtonMonthly == null) {
        break missingId;
      }

      id = R.id.subscription_button_monthly_price;
      TextView subscriptionButtonMonthlyPrice = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionButtonMonthlyPrice == null) {
        break missingId;
      }

      id = R.id.subscription_button_yearly;
      LinearLayout subscriptionButtonYearly = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionButtonYearly == null) {
        break missingId;
      }

      id = R.id.subscription_button_yearly_price;
      TextView subscriptionButtonYearlyPrice = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionButtonYearlyPrice == null) {
        break missingId;
      }

      // All five children were found by this point. The cast requires the layout root to be a
      // LinearLayout.
      return new SubscriptionScreenBinding((LinearLayout) rootView, subscriptionInfoPart1, subscriptionButtonMonthly, subscriptionButtonMonthlyPrice, subscriptionButtonYearly, subscriptionButtonYearlyPrice);
    }
    // getResourceName maps the numeric id to its package:type/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
