/*
 * Gives typed access to the display-name EditText of the xmpp_buddy_edit_display_name layout.
 * XmppEditDisplayNameBinding also calls bind on an included view, so the same checks apply there:
 * the included root must be a LinearLayout holding a display_name EditText.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.xmpp_buddy_edit_display_name, whose root must be a LinearLayout.
 */
public final class XmppBuddyEditDisplayNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText displayName;

  private XmppBuddyEditDisplayNameBinding(@NonNull LinearLayout rootView, @NonNull EditText displayName) {
    this.rootView = rootView;
    this.displayName = displayName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static XmppBuddyEditDisplayNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static XmppBuddyEditDisplayNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView after inflation so that bind receives the layout's own root; a
    // parent is needed when attachToParent is true.
    View root = inflater.inflate(R.layout.xmpp_buddy_edit_display_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static XmppBuddyEditDisplayNameBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the only id the error can name is display_name.
    missingId: {
      id = R.id.display_name;
      EditText displayName = ViewBindings.findChildViewById(rootView, id);
      if (displayName == null) {
        break missingId;
      }

      // Reached only when display_name was found; a root that is not a LinearLayout fails the
      // cast.
      return new XmppBuddyEditDisplayNameBinding((LinearLayout) rootView, displayName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
