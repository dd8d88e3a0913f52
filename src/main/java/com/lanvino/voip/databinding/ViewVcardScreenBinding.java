/*
 * Gives callers the views of the view_vcard_screen layout as fields: avatar and presence image,
 * display name, name info, company, username and its title, and a re-request presence
 * authorization text. It also holds a phones container and divider, title/button/divider groups
 * for softphone, send IM, PTT one-at-one, vccs and URL, and an email title and container. bind
 * casts the root to ScrollView first, then looks up 27 children in screen order and throws on the
 * first absent one. The resulting holder has 29 references, two of which point at the same
 * ScrollView.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.view_vcard_screen, whose root must be a ScrollView.
 */
public final class ViewVcardScreenBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Same ScrollView as rootView. bind fills it by casting the root, not by looking up an id.
   */
  @NonNull
  public final ScrollView viewVcardContainer;

  @NonNull
  public final ImageView viewVcardAvatar;

  @NonNull
  public final ImageView viewVcardIvPresenceImage;

  /**
   * Declared as TextView. The view under this id must be a TextView or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TextView viewVcardEtDisplayName;

  @NonNull
  public final TextView viewVcardTvContactNameInfo;

  @NonNull
  public final TextView viewVcardTvContactCompany;

  @NonNull
  public final TextView viewVcardTvUsernameTitle;

  @NonNull
  public final TextView viewVcardTvUsername;

  @NonNull
  public final TextView viewVcardScreenReRequestPresenceAuthorization;

  /**
   * Typed LinearLayout, so the layout must use LinearLayout or a subclass under this id for bind
   * to succeed.
   */
  @NonNull
  public final LinearLayout viewVcardPhonesContainer;

  /**
   * Divider fields are plain View, so any view class under their ids satisfies the lookup; only
   * absence can fail it.
   */
  @NonNull
  public final View viewVcardPhonesDivider;

  /**
   * Softphone, send IM, PTT one-at-one, vccs and URL each follow the same title, button and
   * divider pattern, and bind requires every one of those views.
   */
  @NonNull
  public final TextView viewVcardSoftphoneTitle;

  @NonNull
  public final TextView viewVcardSoftphoneButton;

  @NonNull
  public final View viewVcardSoftphoneDivider;

  @NonNull
  public final TextView viewVcardSendImTitle;

  @NonNull
  public final TextView viewVcardSendImButton;

  @NonNull
  public final View viewVcardSendImDivider;

  /**
   * This group's first view is named Label rather than Title, but bind treats it exactly like the
   * other group titles.
   */
  @NonNull
  public final TextView viewVcardPttOneAtOneLabel;

  @NonNull
  public final TextView viewVcardPttOneAtOneButton;

  @NonNull
  public final View viewVcardPttOneAtOneDivider;

  @NonNull
  public final TextView viewVcardVccsTitle;

  @NonNull
  public final TextView viewVcardVccsButton;

  @NonNull
  public final View viewVcardVccsDivider;

  @NonNull
  public final TextView viewVcardUrlTitle;

  @NonNull
  public final TextView viewVcardUrlButton;

  @NonNull
  public final View viewVcardUrlDivider;

  @NonNull
  public final TextView viewVcardScreenEmailTitle;

  @NonNull
  public final LinearLayout viewVcardScreenEmailContainer;

  /**
   * Private constructor with 29 parameters. Argument order must match the call at the end of bind:
   * many neighbouring parameters share a type, so a swap would still compile and silently wire the
   * wrong views.
   */
  private ViewVcardScreenBinding(@NonNull ScrollView rootView, @NonNull ScrollView viewVcardContainer, @NonNull ImageView viewVcardAvatar, @NonNull ImageView viewVcardIvPresenceImage, @NonNull TextView viewVcardEtDisplayName, @NonNull TextView viewVcardTvContactNameInfo, @NonNull TextView viewVcardTvContactCompany, @NonNull TextView viewVcardTvUsernameTitle, @NonNull TextView viewVcardTvUsername, @NonNull TextView viewVcardScreenReRequestPresenceAuthorization, @NonNull LinearLayout viewVcardPhonesContainer, @NonNull View viewVcardPhonesDivider, @NonNull TextView viewVcardSoftphoneTitle, @NonNull TextView viewVcardSoftphoneButton, @NonNull View viewVcardSoftphoneDivider, @NonNull TextView viewVcardSendImTitle, @NonNull TextView viewVcardSendImButton, @NonNull View viewVcardSendImDivider, @NonNull TextView viewVcardPttOneAtOneLabel, @NonNull TextView viewVcardPttOneAtOneButton, @NonNull View viewVcardPttOneAtOneDivider, @NonNull TextView viewVcardVccsTitle, @NonNull TextView viewVcardVccsButton, @NonNull View viewVcardVccsDivider, @NonNull TextView viewVcardUrlTitle, @NonNull TextView viewVcardUrlButton, @NonNull View viewVcardUrlDivider, @NonNull TextView viewVcardScreenEmailTitle, @NonNull LinearLayout viewVcardScreenEmailContainer) {
    this.rootView = rootView;
    this.viewVcardContainer = viewVcardContainer;
    this.viewVcardAvatar = viewVcardAvatar;
    this.viewVcardIvPresenceImage = viewVcardIvPresenceImage;
    this.viewVcardEtDisplayName = viewVcardEtDisplayName;
    this.viewVcardTvContactNameInfo = viewVcardTvContactNameInfo;
    this.viewVcardTvContactCompany = viewVcardTvContactCompany;
    this.viewVcardTvUsernameTitle = viewVcardTvUsernameTitle;
    this.viewVcardTvUsername = viewVcardTvUsername;
    this.viewVcardScreenReRequestPresenceAuthorization = viewVcardScreenReRequestPresenceAuthorization;
    this.viewVcardPhonesContainer = viewVcardPhonesContainer;
    this.viewVcardPhonesDivider = viewVcardPhonesDivider;
    this.viewVcardSoftphoneTitle = viewVcardSoftphoneTitle;
    this.viewVcardSoftphoneButton = viewVcardSoftphoneButton;
    this.viewVcardSoftphoneDivider = viewVcardSoftphoneDivider;
    this.viewVcardSendImTitle = viewVcardSendImTitle;
    this.viewVcardSendImButton = viewVcardSendImButton;
    this.viewVcardSendImDivider = viewVcardSendImDivider;
    this.viewVcardPttOneAtOneLabel = viewVcardPttOneAtOneLabel;
    this.viewVcardPttOneAtOneButton = viewVcardPttOneAtOneButton;
    this.viewVcardPttOneAtOneDivider = viewVcardPttOneAtOneDivider;
    this.viewVcardVccsTitle = viewVcardVccsTitle;
    this.viewVcardVccsButton = viewVcardVccsButton;
    this.viewVcardVccsDivider = viewVcardVccsDivider;
    this.viewVcardUrlTitle = viewVcardUrlTitle;
    this.viewVcardUrlButton = viewVcardUrlButton;
    this.viewVcardUrlDivider = viewVcardUrlDivider;
    this.viewVcardScreenEmailTitle = viewVcardScreenEmailTitle;
    this.viewVcardScreenEmailContainer = viewVcardScreenEmailContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVcardScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached ScrollView with no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVcardScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent serves only for layout params here. With attachToParent true, parent must be non-null
    // for the addView below.
    View root = inflater.inflate(R.layout.view_vcard_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static ViewVcardScreenBinding bind(@NonNull View rootView) {
    // Definitely assigned wherever the error path reads it, because every break in the block
    // follows an assignment to id.
    int id;
    missingId: {
      // Casting first means a root that is not a ScrollView throws ClassCastException before any
      // id is checked, instead of ending in the missing-id message.
      ScrollView viewVcardContainer = (ScrollView) rootView;
      // From here on, each id is saved before its lookup, so a break leaves id holding the first
      // absent view. With the avatar present but view_vcard_iv_presence_image missing, the message
      // names the presence image.
      id = R.id.view_vcard_avatar;
      ImageView viewVcardAvatar = ViewBindings.findChildViewById(rootView, id);
      if (viewVcardAvatar == null) {
        break missingId;
      }

      id = R.id.view_vcard_iv_presence_image;
      ImageView viewVcardIvPresenceImage = ViewBindings.findChildViewById(rootView, id);
      if (viewVcardIvPresenceImage == null) {
        break missingId;
      }

      id = R.id.view_vcard_et_display_name;
      TextView viewVcardEtDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (viewVcardEtDisplayName == null) {
        break missingId;
      }

      id = R.id.view_vcard_tv_contact_name_info;
      TextView viewVcardTvContactNameInfo = ViewBindings.findChildViewById(rootView, id);
      if (viewVcardTvContactNameInfo == null) {
        break missingId;
      }

      id = R.id.view_vcard_tv_contact_company;
      TextView viewVcardTvContactCompany = ViewBindings.findChildViewById(rootView, id);
      if (viewVcardTvContactCompany == null) {
        break missingId;
      }

      id = R.id.view_vcard_tv_username_title;
      TextView viewVcardTvUsernameTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewVcardTvUsernameTitle == null) {
        break missingId;
      }

      id = R.id.view_vcard_tv_username;
      TextView viewVcardTvUsername = ViewBindings.findChildViewById(rootView, id);
      if (viewVcardTvUsername == null) {
        break missingId;
      }

      id = R.id.view_vcard_screen_re_request_presence_authorization;
      TextView viewVcardScreenReRequestPresenceAuthorization = ViewBindings.findChildViewById(rootView, id);
      if (viewVcardScreenReRequestPresenceAuthorization == null) {
        break missingId;
      }

      // Looked up as LinearLayout. A view of another class under this id throws ClassCastException
      // on assignment and never reaches the null check.
      id = R.id.view_vcard_phones_container;
      LinearLayout viewVcardPhonesContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewVcardPhonesContainer == null) {
        break missingId;
      }

      id = R.id.view_vcard_phones_divider;
      // Fetched as View, so this lookup cannot fail on type, only on absence.
      View viewVcardPhonesDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewVcardPhonesDivider == null) {
        break missingId;
      }

      // The five title/button/divider groups from here on are all mandatory. Removing any of their
      // views from the layout makes bind throw, even if the screen never shows that group.
      id = R.id.view_vcard_softphone_title;
      TextView viewVcardSoftphoneTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewVcardSoftphoneTitle == null) {
        break missingId;
      }

      id = R.id.view_vcard_softphone_button;
      TextView viewVcardSoftphoneButton = ViewBindings.findChildViewById(rootView, id);
      if (viewVcardSoftphoneButton == null) {
        break missingId;
      }

      id = R.id.view_vcard_softphone_divider;
      View viewVcardSoftphoneDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewVcardSoftphoneDivider == null) {
        break missingId;
      }

      id = R.id.view_vcard_send_im_title;
      TextView viewVcardSendImTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewVcardSendImTitle == null) {
        break missingId;
      }

      id = R.id.view_vcard_send_im_button;
      TextView viewVcardSendImButton = ViewBindings.findChildViewById(rootView, id);
      if (viewVcardSendImButton == null) {
        break missingId;
      }

      id = R.id.view_vcard_send_im_divider;
      View viewVcardSendImDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewVcardSendImDivider == null) {
        break missingId;
      }

      id = R.id.view_vcard_ptt_one_at_one_label;
      TextView viewVcardPttOneAtOneLabel = ViewBindings.findChildViewById(rootView, id);
      if (viewVcardPttOneAtOneLabel == null) {
        break missingId;
      }

      id = R.id.view_vcard_ptt_one_at_one_button;
      TextView viewVcardPttOneAtOneButton = ViewBindings.findChildViewById(rootView, id);
      if (viewVcardPttOneAtOneButton == null) {
        break missingId;
      }

      id = R.id.view_vcard_ptt_one_at_one_divider;
      View viewVcardPttOneAtOneDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewVcardPttOneAtOneDivider == null) {
        break missingId;
      }

      id = R.id.view_vcard_vccs_title;
      TextView viewVcardVccsTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewVcardVccsTitle == null) {
        break missingId;
      }

      id = R.id.view_vcard_vccs_button;
      TextView viewVcardVccsButton = ViewBindings.findChildViewById(rootView, id);
      if (viewVcardVccsButton == null) {
        break missingId;
      }

      id = R.id.view_vcard_vccs_divider;
      View viewVcardVccsDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewVcardVccsDivider == null) {
        break missingId;
      }

      id = R.id.view_vcard_url_title;
      TextView viewVcardUrlTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewVcardUrlTitle == null) {
        break missingId;
      }

      id = R.id.view_vcard_url_button;
      TextView viewVcardUrlButton = ViewBindings.findChildViewById(rootView, id);
      if (viewVcardUrlButton == null) {
        break missingId;
      }

      id = R.id.view_vcard_url_divider;
      View viewVcardUrlDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewVcardUrlDivider == null) {
        break missingId;
      }

      id = R.id.view_vcard_screen_email_title;
      TextView viewVcardScreenEmailTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewVcardScreenEmailTitle == null) {
        break missingId;
      }

      // Last lookup. Only after it succeeds does bind construct the holder.
      id = R.id.view_vcard_screen_email_container;
      LinearLayout viewVcardScreenEmailContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewVcardScreenEmailContainer == null) {
        break missingId;
      }

      // rootView is cast again here and passed alongside viewVcardContainer, so both fields refer
      // to the same ScrollView.
      return new ViewVcardScreenBinding((ScrollView) rootView, viewVcardContainer, viewVcardAvatar, viewVcardIvPresenceImage, viewVcardEtDisplayName, viewVcardTvContactNameInfo, viewVcardTvContactCompany, viewVcardTvUsernameTitle, viewVcardTvUsername, viewVcardScreenReRequestPresenceAuthorization, viewVcardPhonesContainer, viewVcardPhonesDivider, viewVcardSoftphoneTitle, viewVcardSoftphoneButton, viewVcardSoftphoneDivider, viewVcardSendImTitle, viewVcardSendImButton, viewVcardSendImDivider, viewVcardPttOneAtOneLabel, viewVcardPttOneAtOneButton, viewVcardPttOneAtOneDivider, viewVcardVccsTitle, viewVcardVccsButton, viewVcardVccsDivider, viewVcardUrlTitle, viewVcardUrlButton, viewVcardUrlDivider, viewVcardScreenEmailTitle, viewVcardScreenEmailContainer);
    }
    // Turns the saved id into package:type/entry form for the message. If only the URL button is
    // absent, the text ends in id/view_vcard_url_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
