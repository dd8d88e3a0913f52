/*
 * Binds login_screen, whose root must be a ScrollView, to the three text inputs, the error text,
 * the progress bar and the button it contains. inflate builds the tree and defers to bind. bind
 * resolves the six ids in the order the fields are declared and stops at the first one absent, so
 * nothing is constructed from a partial tree.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds the views of login_screen. Every field is set once by bind and none is null.
 */
public final class LoginScreenBinding implements ViewBinding {

  /**
   * Kept private and typed as ScrollView. Callers reach it through getRoot, which overrides the
   * ViewBinding method with this narrower return type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText loginUsername;

  @NonNull
  public final EditText loginPassword;

  @NonNull
  public final EditText loginServer;

  @NonNull
  public final TextView loginError;

  @NonNull
  public final ProgressBar loginProgress;

  @NonNull
  public final Button loginButton;

  private LoginScreenBinding(@NonNull ScrollView rootView, @NonNull EditText loginUsername, @NonNull EditText loginPassword, @NonNull EditText loginServer, @NonNull TextView loginError, @NonNull ProgressBar loginProgress, @NonNull Button loginButton) {
    this.rootView = rootView;
    this.loginUsername = loginUsername;
    this.loginPassword = loginPassword;
    this.loginServer = loginServer;
    this.loginError = loginError;
    this.loginProgress = loginProgress;
    this.loginButton = loginButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment, for callers that will place the
    // returned root themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the addView below is the only attach. The parent still
    // supplies layout params and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.login_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginScreenBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block gives a single failure exit. If login_password were absent, the break
    // would leave id at R.id.login_password, the later four lookups would be skipped and the throw
    // below would name that id.
    missingId: {
      id = R.id.login_username;
      EditText loginUsername = ViewBindings.findChildViewById(rootView, id);
      if (loginUsername == null) {
        break missingId;
      }

      id = R.id.login_password;
      EditText loginPassword = ViewBindings.findChildViewById(rootView, id);
      if (loginPassword == null) {
        break missingId;
      }

      id = R.id.login_server;
      EditText loginServer = ViewBindings.findChildViewById(rootView, id);
      if (loginServer == null) {
        break missingId;
      }

      id = R.id.login_error;
      TextView loginError = ViewBindings.findChildViewById(rootView, id);
      if (loginError == null) {
        break missingId;
      }

      id = R.id.login_progress;
      ProgressBar loginProgress = ViewBindings.findChildViewById(rootView, id);
      if (loginProgress == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      // The cast happens only after all six lookups pass. A root that is not a ScrollView fails
      // here with ClassCastException instead of the missing-view message.
      return new LoginScreenBinding((ScrollView) rootView, loginUsername, loginPassword, loginServer, loginError, loginProgress, loginButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
