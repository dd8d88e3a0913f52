/*
 * Binds the xmpp_edit_display_name layout, whose children with ids info_container and
 * xmpp_buddy_edit_id are themselves bound as nested bindings. bind finds each child by id, hands
 * it to that child binding's own bind, and keeps the resulting bindings rather than the raw views.
 * A missing child id throws here, while a problem inside a child is left to that child's bind.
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
 * Holds direct references to the views of R.layout.xmpp_edit_display_name, whose root must be a LinearLayout.
 */
public final class XmppEditDisplayNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ContactDisplayInfoBinding infoContainer;

  @NonNull
  public final XmppBuddyEditDisplayNameBinding xmppBuddyEditId;

  private XmppEditDisplayNameBinding(@NonNull LinearLayout rootView, @NonNull ContactDisplayInfoBinding infoContainer, @NonNull XmppBuddyEditDisplayNameBinding xmppBuddyEditId) {
    this.rootView = rootView;
    this.infoContainer = infoContainer;
    this.xmppBuddyEditId = xmppBuddyEditId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static XmppEditDisplayNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static XmppEditDisplayNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.xmpp_edit_display_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static XmppEditDisplayNameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.info_container;
      View infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }
      // The info container is bound before xmpp_buddy_edit_id is looked up, so an exception from
      // ContactDisplayInfoBinding.bind comes before this layout's second id is checked.
      ContactDisplayInfoBinding binding_infoContainer = ContactDisplayInfoBinding.bind(infoContainer);

      id = R.id.xmpp_buddy_edit_id;
      View xmppBuddyEditId = ViewBindings.findChildViewById(rootView, id);
      if (xmppBuddyEditId == null) {
        break missingId;
      }
      // XmppBuddyEditDisplayNameBinding.bind requires this view to be a LinearLayout containing
      // display_name. If display_name is absent, its message names display_name, not
      // xmpp_buddy_edit_id.
      XmppBuddyEditDisplayNameBinding binding_xmppBuddyEditId = XmppBuddyEditDisplayNameBinding.bind(xmppBuddyEditId);

      return new XmppEditDisplayNameBinding((LinearLayout) rootView, binding_infoContainer, binding_xmppBuddyEditId);
    }
    // Reached only on a break, so the id named is one of this layout's own two ids, never an id
    // inside a nested binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
