/*
 * Composes two other bindings. bind finds the roots of two included layouts by ID and hands each
 * to the matching child binding's bind, so one call checks the whole header tree. The outer holder
 * keeps the two child bindings plus the LinearLayout root. Callers reach nested views through the
 * child bindings, for example callControlPanelTablet.dtmfButton.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.call_screen_header_tablet, looked up once at bind time.
 */
public final class CallScreenHeaderTabletBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CallControlPanelTabletBinding callControlPanelTablet;

  @NonNull
  public final LinearLayout callScreenHeaderTablet;

  @NonNull
  public final CallTitleBarTabletBinding callTitleBar;

  private CallScreenHeaderTabletBinding(@NonNull LinearLayout rootView, @NonNull CallControlPanelTabletBinding callControlPanelTablet, @NonNull LinearLayout callScreenHeaderTablet, @NonNull CallTitleBarTabletBinding callTitleBar) {
    this.rootView = rootView;
    this.callControlPanelTablet = callControlPanelTablet;
    this.callScreenHeaderTablet = callScreenHeaderTablet;
    this.callTitleBar = callTitleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallScreenHeaderTabletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallScreenHeaderTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.call_screen_header_tablet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static CallScreenHeaderTabletBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.call_control_panel_tablet;
      // Found as a plain View; its concrete type is checked only inside the child bind, which
      // casts it to LinearLayout.
      View callControlPanelTablet = ViewBindings.findChildViewById(rootView, id);
      if (callControlPanelTablet == null) {
        break missingId;
      }
      // A view missing inside the included layout makes the child bind throw its own exception,
      // naming that inner ID, before the title bar is looked up. This method's break path covers
      // only the two include IDs.
      CallControlPanelTabletBinding binding_callControlPanelTablet = CallControlPanelTabletBinding.bind(callControlPanelTablet);

      LinearLayout callScreenHeaderTablet = (LinearLayout) rootView;

      id = R.id.call_title_bar;
      View callTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (callTitleBar == null) {
        break missingId;
      }
      // Binding each included root separately limits its lookups to its own subtree, so the two
      // included layouts can reuse IDs without one binding picking up the other's views.
      CallTitleBarTabletBinding binding_callTitleBar = CallTitleBarTabletBinding.bind(callTitleBar);

      return new CallScreenHeaderTabletBinding((LinearLayout) rootView, binding_callControlPanelTablet, callScreenHeaderTablet, binding_callTitleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
