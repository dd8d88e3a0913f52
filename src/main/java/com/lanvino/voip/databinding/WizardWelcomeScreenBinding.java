/*
 * Gives typed access to the tweak text, app name, description, get-started button and bottom
 * description of the wizard_welcome_screen layout. inflate creates the layout, optionally adds it
 * to a parent, and hands the root to bind. bind looks up the five ids one after another, stops at
 * the first absent one with a NullPointerException naming it, and otherwise wraps them with the
 * LinearLayout root.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.wizard_welcome_screen, looked up once at bind time.
 */
public final class WizardWelcomeScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView wizardTweak;

  @NonNull
  public final TextView welcomeAppName;

  @NonNull
  public final TextView welcomeDescription;

  @NonNull
  public final Button getStarted;

  @NonNull
  public final TextView welcomeBottomDescription;

  private WizardWelcomeScreenBinding(@NonNull LinearLayout rootView, @NonNull TextView wizardTweak, @NonNull TextView welcomeAppName, @NonNull TextView welcomeDescription, @NonNull Button getStarted, @NonNull TextView welcomeBottomDescription) {
    this.rootView = rootView;
    this.wizardTweak = wizardTweak;
    this.welcomeAppName = welcomeAppName;
    this.welcomeDescription = welcomeDescription;
    this.getStarted = getStarted;
    this.welcomeBottomDescription = welcomeBottomDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WizardWelcomeScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is not attached and its layout_ attributes get no container
    // to build params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WizardWelcomeScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. The view is added to it afterwards so the binding
    // keeps the inflated root, not the parent that inflate returns when attaching.
    View root = inflater.inflate(R.layout.wizard_welcome_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static WizardWelcomeScreenBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so that, on a break, it names the view that failed. For
    // example, when only welcome_bottom_description is absent, four lookups pass and the message
    // names it.
    missingId: {
      id = R.id.wizard_tweak;
      TextView wizardTweak = ViewBindings.findChildViewById(rootView, id);
      if (wizardTweak == null) {
        break missingId;
      }

      id = R.id.welcome_app_name;
      TextView welcomeAppName = ViewBindings.findChildViewById(rootView, id);
      if (welcomeAppName == null) {
        break missingId;
      }

      id = R.id.welcome_description;
      TextView welcomeDescription = ViewBindings.findChildViewById(rootView, id);
      if (welcomeDescription == null) {
        break missingId;
      }

      // The get_started view must be a Button; any other view type with this id fails at this
      // assignment with ClassCastException.
      id = R.id.get_started;
      Button getStarted = ViewBindings.findChildViewById(rootView, id);
      if (getStarted == null) {
        break missingId;
      }

      id = R.id.welcome_bottom_description;
      TextView welcomeBottomDescription = ViewBindings.findChildViewById(rootView, id);
      if (welcomeBottomDescription == null) {
        break missingId;
      }

      return new WizardWelcomeScreenBinding((LinearLayout) rootView, wizardTweak, welcomeAppName, welcomeDescription, getStarted, welcomeBottomDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
