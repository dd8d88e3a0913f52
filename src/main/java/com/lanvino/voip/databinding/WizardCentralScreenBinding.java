/*
 * Gives typed access to the app-name and description text views of the wizard_central_screen
 * layout. The inflate overloads create the layout and delegate to bind. bind checks the app name
 * first and then the description, and returns a binding around the LinearLayout root only when
 * both exist.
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
 * Holds direct references to the views of R.layout.wizard_central_screen, looked up once at bind time.
 */
public final class WizardCentralScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView wizardCentralAppName;

  @NonNull
  public final TextView wizardCentralDescription;

  private WizardCentralScreenBinding(@NonNull LinearLayout rootView, @NonNull TextView wizardCentralAppName, @NonNull TextView wizardCentralDescription) {
    this.rootView = rootView;
    this.wizardCentralAppName = wizardCentralAppName;
    this.wizardCentralDescription = wizardCentralDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WizardCentralScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes have nothing to build params against until
    // the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WizardCentralScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wizard_central_screen, parent, false);
    // The parent is added to only here, after inflation, so the binding wraps the inflated root
    // rather than the parent that inflate would return with attachToRoot true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static WizardCentralScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.wizard_central_app_name;
      TextView wizardCentralAppName = ViewBindings.findChildViewById(rootView, id);
      if (wizardCentralAppName == null) {
        break missingId;
      }

      id = R.id.wizard_central_description;
      TextView wizardCentralDescription = ViewBindings.findChildViewById(rootView, id);
      if (wizardCentralDescription == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout; any other root type fails this cast with
      // ClassCastException.
      return new WizardCentralScreenBinding((LinearLayout) rootView, wizardCentralAppName, wizardCentralDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
