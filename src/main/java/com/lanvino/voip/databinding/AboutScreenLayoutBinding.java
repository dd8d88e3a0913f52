/*
 * Inflates about_screen_layout and holds its root and three required children. inflate always goes
 * through bind. bind checks each child by id in turn and throws on the first one missing, so a
 * binding exists only when the layout has all three.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds the views of about_screen_layout. Every field is set once by bind and none is null.
 */
public final class AboutScreenLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout aboutRoot;

  @NonNull
  public final ImageView aboutScreenCompanyLogo;

  @NonNull
  public final ImageView aboutScreenCoBrandLogo;

  @NonNull
  public final RecyclerView aboutScreenRecycler;

  private AboutScreenLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout aboutRoot, @NonNull ImageView aboutScreenCompanyLogo, @NonNull ImageView aboutScreenCoBrandLogo, @NonNull RecyclerView aboutScreenRecycler) {
    this.rootView = rootView;
    this.aboutRoot = aboutRoot;
    this.aboutScreenCompanyLogo = aboutScreenCompanyLogo;
    this.aboutScreenCoBrandLogo = aboutScreenCoBrandLogo;
    this.aboutScreenRecycler = aboutScreenRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutScreenLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutScreenLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets its layout params, and attaching is done by hand.
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.about_screen_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutScreenLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding that view's id, so the
    // exception below names the first missing view. For example, if the company logo is found but
    // the co-brand logo is not, the message names about_screen_co_brand_logo.
    missingId: {
      // The root itself is the aboutRoot field. A root that is not a LinearLayout fails here with
      // ClassCastException.
      LinearLayout aboutRoot = (LinearLayout) rootView;

      id = R.id.about_screen_company_logo;
      ImageView aboutScreenCompanyLogo = ViewBindings.findChildViewById(rootView, id);
      if (aboutScreenCompanyLogo == null) {
        break missingId;
      }

      id = R.id.about_screen_co_brand_logo;
      ImageView aboutScreenCoBrandLogo = ViewBindings.findChildViewById(rootView, id);
      if (aboutScreenCoBrandLogo == null) {
        break missingId;
      }

      id = R.id.about_screen_recycler;
      RecyclerView aboutScreenRecycler = ViewBindings.findChildViewById(rootView, id);
      if (aboutScreenRecycler == null) {
        break missingId;
      }

      // rootView is passed in twice, so getRoot and aboutRoot return the same view.
      return new AboutScreenLayoutBinding((LinearLayout) rootView, aboutRoot, aboutScreenCompanyLogo, aboutScreenCoBrandLogo, aboutScreenRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
