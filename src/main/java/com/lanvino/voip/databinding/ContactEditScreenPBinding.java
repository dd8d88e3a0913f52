/*
 * Binds the contact editing form to typed fields: a contact ImageView, six EditTexts for the name
 * parts and company, and for both phones and emails a LinearLayout plus a TextView, with one more
 * TextView named for the presence extension. bind looks up twelve ids in declaration order and
 * stops at the first one that is absent. Only when all twelve are found does it run the private
 * constructor. ContactEditScreenLayoutBinding also calls this bind on the view it finds under
 * contact_edit_screen_content_layout, so this class serves both standalone and nested.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.contact_edit_screen_p, whose root must be a LinearLayout.
 */
public final class ContactEditScreenPBinding implements ViewBinding {
  /**
   * Private and typed as LinearLayout; getRoot is its only accessor.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView contactEditPContactImage;

  /**
   * The EditText references are final, so the same view objects are returned for the life of the
   * binding. Any typed text lives in those views, not in this class.
   */
  @NonNull
  public final EditText contactEditPPrefixName;

  @NonNull
  public final EditText contactEditPName;

  @NonNull
  public final EditText contactEditMiddleName;

  @NonNull
  public final EditText contactEditPLastName;

  @NonNull
  public final EditText contactEditPSuffixName;

  @NonNull
  public final EditText contactEditPCompany;

  /**
   * The binding only holds this container; adding or removing its children is left to callers.
   */
  @NonNull
  public final LinearLayout contactEditPPhonesContainer;

  @NonNull
  public final TextView contactEditPPhoneAdd;

  @NonNull
  public final TextView contactEditPPresenceExtension;

  @NonNull
  public final LinearLayout contactEditEmailContainer;

  @NonNull
  public final TextView contactEditEmailAdd;

  /**
   * Private, so instances come only from bind, after each argument has passed its null check. Many
   * parameters are EditText or TextView, so reordering same-typed arguments would compile but bind
   * the wrong fields.
   */
  private ContactEditScreenPBinding(@NonNull LinearLayout rootView, @NonNull ImageView contactEditPContactImage, @NonNull EditText contactEditPPrefixName, @NonNull EditText contactEditPName, @NonNull EditText contactEditMiddleName, @NonNull EditText contactEditPLastName, @NonNull EditText contactEditPSuffixName, @NonNull EditText contactEditPCompany, @NonNull LinearLayout contactEditPPhonesContainer, @NonNull TextView contactEditPPhoneAdd, @NonNull TextView contactEditPPresenceExtension, @NonNull LinearLayout contactEditEmailContainer, @NonNull TextView contactEditEmailAdd) {
    this.rootView = rootView;
    this.contactEditPContactImage = contactEditPContactImage;
    this.contactEditPPrefixName = contactEditPPrefixName;
    this.contactEditPName = contactEditPName;
    this.contactEditMiddleName = contactEditMiddleName;
    this.contactEditPLastName = contactEditPLastName;
    this.contactEditPSuffixName = contactEditPSuffixName;
    this.contactEditPCompany = contactEditPCompany;
    this.contactEditPPhonesContainer = contactEditPPhonesContainer;
    this.contactEditPPhoneAdd = contactEditPPhoneAdd;
    this.contactEditPPresenceExtension = contactEditPPresenceExtension;
    this.contactEditEmailContainer = contactEditEmailContainer;
    this.contactEditEmailAdd = contactEditEmailAdd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactEditScreenPBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent with no attachment; the caller must place getRoot into a view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactEditScreenPBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when a parent is given, so the call returns the layout root
    // and parent is used only for layout params.
    View root = inflater.inflate(R.layout.contact_edit_screen_p, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static ContactEditScreenPBinding bind(@NonNull View rootView) {
    // Written before every lookup, so the error path below always knows which id failed.
    int id;
    // A break from any lookup skips the constructor call; the block completes normally only when
    // all twelve ids resolve.
    missingId: {
      id = R.id.contact_edit_p_contact_image;
      // If the view under this id is not an ImageView, the typed assignment throws
      // ClassCastException instead of the lookup returning null. On duplicate ids, the first match
      // the search reaches is taken.
      ImageView contactEditPContactImage = ViewBindings.findChildViewById(rootView, id);
      if (contactEditPContactImage == null) {
        break missingId;
      }

      id = R.id.contact_edit_p_prefix_name;
      EditText contactEditPPrefixName = ViewBindings.findChildViewById(rootView, id);
      if (contactEditPPrefixName == null) {
        break missingId;
      }

      id = R.id.contact_edit_p_name;
      EditText contactEditPName = ViewBindings.findChildViewById(rootView, id);
      if (contactEditPName == null) {
        break missingId;
      }

      id = R.id.contact_edit_middle_name;
      EditText contactEditMiddleName = ViewBindings.findChildViewById(rootView, id);
      if (contactEditMiddleName == null) {
        break missingId;
      }

      id = R.id.contact_edit_p_last_name;
      EditText contactEditPLastName = ViewBindings.findChildViewById(rootView, id);
      if (contactEditPLastName == null) {
        break missingId;
      }

      id = R.id.contact_edit_p_suffix_name;
      EditText contactEditPSuffixName = ViewBindings.findChildViewById(rootView, id);
      if (contactEditPSuffixName == null) {
        break missingId;
      }

      id = R.id.contact_edit_p_company;
      EditText contactEditPCompany = ViewBindings.findChildViewById(rootView, id);
      if (contactEditPCompany == null) {
        break missingId;
      }

      id = R.id.contact_edit_p_phones_container;
      LinearLayout contactEditPPhonesContainer = ViewBindings.findChildViewById(rootView, id);
      if (contactEditPPhonesContainer == null) {
        break missingId;
      }

      id = R.id.contact_edit_p_phone_add;
      TextView contactEditPPhoneAdd = ViewBindings.findChildViewById(rootView, id);
      if (contactEditPPhoneAdd == null) {
        break missingId;
      }

      id = R.id.contact_edit_p_presence_extension;
      TextView contactEditPPresenceExtension = ViewBindings.findChildViewById(rootView, id);
      if (contactEditPPresenceExtension == null) {
        break missingId;
      }

      id = R.id.contact_edit_email_container;
      LinearLayout contactEditEmailContainer = ViewBindings.findChildViewById(rootView, id);
      if (contactEditEmailContainer == null) {
        break missingId;
      }

      id = R.id.contact_edit_email_add;
      TextView contactEditEmailAdd = ViewBindings.findChildViewById(rootView, id);
      if (contactEditEmailAdd == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other class throws ClassCastException
      // here.
      return new ContactEditScreenPBinding((LinearLayout) rootView, contactEditPContactImage, contactEditPPrefixName, contactEditPName, contactEditMiddleName, contactEditPLastName, contactEditPSuffixName, contactEditPCompany, contactEditPPhonesContainer, contactEditPPhoneAdd, contactEditPPresenceExtension, contactEditEmailContainer, contactEditEmailAdd);
    }
    // For example, if only the last lookup fails, id still holds contact_edit_email_add, and the
    // resolved name ends in id/contact_edit_email_add.
    String missingId = rootView.getResources().getResourceName(id);
    // Surfacing the absent id as an exception means no binding with a null field ever leaves this
    // method.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
