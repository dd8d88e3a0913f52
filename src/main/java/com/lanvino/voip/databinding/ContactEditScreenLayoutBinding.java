/*
 * Wraps the contact edit layout, whose only bound child is a nested ContactEditScreenPBinding
 * found under contact_edit_screen_content_layout. inflate builds the layout and hands its root to
 * bind. bind looks up the one id, binds the nested layout, and then builds the instance through
 * the private constructor.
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
 * Holds direct references to the views of R.layout.contact_edit_screen_layout, whose root must be a LinearLayout.
 */
public final class ContactEditScreenLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ContactEditScreenPBinding contactEditScreenContentLayout;

  private ContactEditScreenLayoutBinding(@NonNull LinearLayout rootView, @NonNull ContactEditScreenPBinding contactEditScreenContentLayout) {
    this.rootView = rootView;
    this.contactEditScreenContentLayout = contactEditScreenContentLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactEditScreenLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactEditScreenLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root. When attachToParent is
    // true, the next step adds it, and parent must then be non-null.
    View root = inflater.inflate(R.layout.contact_edit_screen_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static ContactEditScreenLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.contact_edit_screen_content_layout;
      View contactEditScreenContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactEditScreenContentLayout == null) {
        break missingId;
      }
      // The nested bind checks twelve more ids in contact_edit_screen_p and requires its found
      // view to be a LinearLayout. A failure can therefore name an id from that layout rather than
      // contact_edit_screen_content_layout.
      ContactEditScreenPBinding binding_contactEditScreenContentLayout = ContactEditScreenPBinding.bind(contactEditScreenContentLayout);

      return new ContactEditScreenLayoutBinding((LinearLayout) rootView, binding_contactEditScreenContentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
