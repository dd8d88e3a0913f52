/*
 * Binds a title bar whose root is a LinearLayout by resolving six required children by ID (two
 * ImageViews, three TextViews and one untyped View) and storing them with the root. It is used
 * standalone through inflate, or nested through CallScreenHeaderTabletBinding, which passes the
 * included bar's root to bind. The root is exposed both through getRoot() and through a public
 * field holding the same object.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.call_title_bar_tablet, looked up once at bind time.
 */
public final class CallTitleBarTabletBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView callScreenArrowUp;

  /**
   * Kept as a plain View, so any view class at this ID satisfies the lookup; callers needing a
   * specific subtype must cast.
   */
  @NonNull
  public final View callScreenArrowUpIndicator;

  @NonNull
  public final TextView callScreenCallState;

  @NonNull
  public final ImageView callScreenContactButton;

  @NonNull
  public final TextView callScreenDisplayName;

  @NonNull
  public final TextView callScreenTimer;

  @NonNull
  public final LinearLayout callTitleBarTablet;

  private CallTitleBarTabletBinding(@NonNull LinearLayout rootView, @NonNull ImageView callScreenArrowUp, @NonNull View callScreenArrowUpIndicator, @NonNull TextView callScreenCallState, @NonNull ImageView callScreenContactButton, @NonNull TextView callScreenDisplayName, @NonNull TextView callScreenTimer, @NonNull LinearLayout callTitleBarTablet) {
    this.rootView = rootView;
    this.callScreenArrowUp = callScreenArrowUp;
    this.callScreenArrowUpIndicator = callScreenArrowUpIndicator;
    this.callScreenCallState = callScreenCallState;
    this.callScreenContactButton = callScreenContactButton;
    this.callScreenDisplayName = callScreenDisplayName;
    this.callScreenTimer = callScreenTimer;
    this.callTitleBarTablet = callTitleBarTablet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallTitleBarTabletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallTitleBarTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root, not the parent, is what bind receives, because attachToRoot is false and
    // any attaching happens separately.
    View root = inflater.inflate(R.layout.call_title_bar_tablet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static CallTitleBarTabletBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order of these six checks sets which ID a failure reports. Reordering them changes the
      // message but not which layouts are accepted.
      id = R.id.call_screen_arrow_up;
      ImageView callScreenArrowUp = ViewBindings.findChildViewById(rootView, id);
      if (callScreenArrowUp == null) {
        break missingId;
      }

      id = R.id.call_screen_arrow_up_indicator;
      View callScreenArrowUpIndicator = ViewBindings.findChildViewById(rootView, id);
      if (callScreenArrowUpIndicator == null) {
        break missingId;
      }

      id = R.id.call_screen_call_state;
      TextView callScreenCallState = ViewBindings.findChildViewById(rootView, id);
      if (callScreenCallState == null) {
        break missingId;
      }

      id = R.id.call_screen_contact_button;
      ImageView callScreenContactButton = ViewBindings.findChildViewById(rootView, id);
      if (callScreenContactButton == null) {
        break missingId;
      }

      id = R.id.call_screen_display_name;
      TextView callScreenDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (callScreenDisplayName == null) {
        break missingId;
      }

      id = R.id.call_screen_timer;
      TextView callScreenTimer = ViewBindings.findChildViewById(rootView, id);
      if (callScreenTimer == null) {
        break missingId;
      }

      // The root cast comes after the six lookups, so a root of the wrong type fails with
      // ClassCastException only after all six children were found.
      LinearLayout callTitleBarTablet = (LinearLayout) rootView;

      // rootView and callTitleBarTablet receive the same LinearLayout from two identical casts.
      return new CallTitleBarTabletBinding((LinearLayout) rootView, callScreenArrowUp, callScreenArrowUpIndicator, callScreenCallState, callScreenContactButton, callScreenDisplayName, callScreenTimer, callTitleBarTablet);
    }
    // Example: a layout lacking call_screen_timer passes the first five checks and leaves id at
    // the timer's ID, so the exception message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
