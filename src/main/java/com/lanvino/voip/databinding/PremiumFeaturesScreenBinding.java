/*
 * Binds the premium_features_screen layout, exposing its RecyclerView list and its FrameLayout
 * root as typed fields. Both inflate overloads end in bind, which does a single id lookup for the
 * list and either builds the binding or throws NullPointerException naming that id.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds the views of premium_features_screen. Every field is set once by bind and none is null.
 */
public final class PremiumFeaturesScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView premiumFeaturesList;

  private PremiumFeaturesScreenBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView premiumFeaturesList) {
    this.rootView = rootView;
    this.premiumFeaturesList = premiumFeaturesList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PremiumFeaturesScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PremiumFeaturesScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root by hand when asked, so bind always gets the inflated
    // root; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.premium_features_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PremiumFeaturesScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The list is searched for beneath the root only; a root that is itself the RecyclerView
      // would not match.
      id = R.id.premium_features_list;
      RecyclerView premiumFeaturesList = ViewBindings.findChildViewById(rootView, id);
      if (premiumFeaturesList == null) {
        break missingId;
      }

      // A root other than FrameLayout fails this cast with ClassCastException.
      return new PremiumFeaturesScreenBinding((FrameLayout) rootView, premiumFeaturesList);
    }
    // For a missing list this resolves to com.lanvino.voip:id/premium_features_list, which becomes
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
