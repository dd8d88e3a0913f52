/*
 * Binds the views of the contact_display_info layout, whose root is a LinearLayout, to typed
 * fields. It holds four TextViews and a nested ContactDisplayAvatarBinding for an embedded avatar
 * view. bind finds the embedded view, binds it through ContactDisplayAvatarBinding.bind, and then
 * looks up the text views in order. A failure at any step throws before an instance exists.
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
 * Holds direct references to the views of R.layout.contact_display_info, whose root must be a LinearLayout.
 */
public final class ContactDisplayInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A whole binding rather than a view. Its avatar and presence icon are reached through this
   * object, and its root is the embedded view found under contact_display_screen_contact_image.
   */
  @NonNull
  public final ContactDisplayAvatarBinding contactDisplayScreenContactImage;

  @NonNull
  public final TextView contactDisplayTitle;

  @NonNull
  public final TextView contactDisplayTitleDesc;

  @NonNull
  public final TextView contactDisplayTitleDesc1;

  @NonNull
  public final TextView contactDisplayTitleDesc2;

  /**
   * Private, so bind is the only caller, passing the nested binding and four text views that were
   * all found.
   */
  private ContactDisplayInfoBinding(@NonNull LinearLayout rootView, @NonNull ContactDisplayAvatarBinding contactDisplayScreenContactImage, @NonNull TextView contactDisplayTitle, @NonNull TextView contactDisplayTitleDesc, @NonNull TextView contactDisplayTitleDesc1, @NonNull TextView contactDisplayTitleDesc2) {
    this.rootView = rootView;
    this.contactDisplayScreenContactImage = contactDisplayScreenContactImage;
    this.contactDisplayTitle = contactDisplayTitle;
    this.contactDisplayTitleDesc = contactDisplayTitleDesc;
    this.contactDisplayTitleDesc1 = contactDisplayTitleDesc1;
    this.contactDisplayTitleDesc2 = contactDisplayTitleDesc2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactDisplayInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactDisplayInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters here. addView attaches the root when requested
    // and throws NullPointerException on a null parent.
    View root = inflater.inflate(R.layout.contact_display_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static ContactDisplayInfoBinding bind(@NonNull View rootView) {
    // Set before each lookup of this layout's own ids. A failure inside the nested bind is
    // reported by that method with its own id instead.
    int id;
    missingId: {
      id = R.id.contact_display_screen_contact_image;
      // Held as a plain View because it is only passed on to the nested bind, which checks its
      // type and contents.
      View contactDisplayScreenContactImage = ViewBindings.findChildViewById(rootView, id);
      if (contactDisplayScreenContactImage == null) {
        break missingId;
      }
      // Throws NullPointerException naming avatar or presence_icon if the embedded view lacks
      // them, or ClassCastException if it is not a FrameLayout. Either way the text view lookups
      // below never run.
      ContactDisplayAvatarBinding binding_contactDisplayScreenContactImage = ContactDisplayAvatarBinding.bind(contactDisplayScreenContactImage);

      // Searched from rootView, so this text view may be anywhere below the root, not only beside
      // the embedded avatar view.
      id = R.id.contact_display_title;
      TextView contactDisplayTitle = ViewBindings.findChildViewById(rootView, id);
      if (contactDisplayTitle == null) {
        break missingId;
      }

      id = R.id.contact_display_title_desc;
      TextView contactDisplayTitleDesc = ViewBindings.findChildViewById(rootView, id);
      if (contactDisplayTitleDesc == null) {
        break missingId;
      }

      id = R.id.contact_display_title_desc1;
      TextView contactDisplayTitleDesc1 = ViewBindings.findChildViewById(rootView, id);
      if (contactDisplayTitleDesc1 == null) {
        break missingId;
      }

      id = R.id.contact_display_title_desc2;
      TextView contactDisplayTitleDesc2 = ViewBindings.findChildViewById(rootView, id);
      if (contactDisplayTitleDesc2 == null) {
        break missingId;
      }

      // Passes the nested binding, not the raw view, so callers reach the embedded images through
      // contactDisplayScreenContactImage.
      return new ContactDisplayInfoBinding((LinearLayout) rootView, binding_contactDisplayScreenContactImage, contactDisplayTitle, contactDisplayTitleDesc, contactDisplayTitleDesc1, contactDisplayTitleDesc2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
