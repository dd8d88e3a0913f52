/*
 * Binds a LinearLayout form with two EditText fields and a ProgressBar, each kept as a final
 * field. inflate inflates unattached, optionally adds the root to parent and then calls bind. bind
 * checks the three ids in order and either builds the binding or throws.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.add_xmpp_buddy_screen_p, whose root must be a LinearLayout.
 */
public final class AddXmppBuddyScreenPBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText addXmppBuddyUsernameField;

  @NonNull
  public final EditText addXmppBuddyDisplaynameField;

  @NonNull
  public final ProgressBar addXmppBuddyProgress;

  /**
   * Only bind calls this, so every argument has already been checked for null.
   */
  private AddXmppBuddyScreenPBinding(@NonNull LinearLayout rootView, @NonNull EditText addXmppBuddyUsernameField, @NonNull EditText addXmppBuddyDisplaynameField, @NonNull ProgressBar addXmppBuddyProgress) {
    this.rootView = rootView;
    this.addXmppBuddyUsernameField = addXmppBuddyUsernameField;
    this.addXmppBuddyDisplaynameField = addXmppBuddyDisplaynameField;
    this.addXmppBuddyProgress = addXmppBuddyProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddXmppBuddyScreenPBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddXmppBuddyScreenPBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is handled below so it happens once
    // at most.
    View root = inflater.inflate(R.layout.add_xmpp_buddy_screen_p, parent, false);
    // When true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static AddXmppBuddyScreenPBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so the block either returns a complete binding or
    // breaks with id set to the failed lookup; if the username field exists but the display name
    // field does not, id equals add_xmpp_buddy_displayname_field at the throw.
    missingId: {
      id = R.id.add_xmpp_buddy_username_field;
      EditText addXmppBuddyUsernameField = ViewBindings.findChildViewById(rootView, id);
      if (addXmppBuddyUsernameField == null) {
        break missingId;
      }

      id = R.id.add_xmpp_buddy_displayname_field;
      EditText addXmppBuddyDisplaynameField = ViewBindings.findChildViewById(rootView, id);
      if (addXmppBuddyDisplaynameField == null) {
        break missingId;
      }

      id = R.id.add_xmpp_buddy_progress;
      ProgressBar addXmppBuddyProgress = ViewBindings.findChildViewById(rootView, id);
      if (addXmppBuddyProgress == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null; the cast comes last, so a wrong
      // root type shows up as ClassCastException, not as the missing-view message.
      return new AddXmppBuddyScreenPBinding((LinearLayout) rootView, addXmppBuddyUsernameField, addXmppBuddyDisplaynameField, addXmppBuddyProgress);
    }
    // The resource name, not the integer id, goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
