/*
 * Gives typed access to a grouped call-log row whose root is a FrameLayout. It exposes the
 * account, info and display-name texts, the call button, two contact image views, presence and
 * record indicators, and two LinearLayout containers. inflate builds the tree and hands it to
 * bind. bind checks ten child ids in a fixed order, stops at the first one that is absent, and
 * throws with that id. The root is stored twice, as the private rootView returned by getRoot and
 * as the public card field, so both refer to one view. Instances are immutable holders with no
 * shared state.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.calllog_list_item_group, looked up once at bind time.
 */
public final class CalllogListItemGroupBinding implements ViewBinding {
  /**
   * The same object as calllogListItemGroupCard. getRoot returns it with the FrameLayout type.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Its id carries the content-layout prefix, yet bind finds it among this group layout's
   * children, because the lookup is by id beneath this root only.
   */
  @NonNull
  public final TextView calllogListItemContentCallAccount;

  @NonNull
  public final ImageView calllogListItemGroupCallButton;

  @NonNull
  public final TextView calllogListItemGroupCallInfo;

  @NonNull
  public final LinearLayout calllogListItemGroupCallTypeIcons;

  /**
   * Not found by id: it is the root view itself. Changing the root type in the layout means
   * changing this field's type as well.
   */
  @NonNull
  public final FrameLayout calllogListItemGroupCard;

  @NonNull
  public final ImageView calllogListItemGroupContactClassicImageView;

  @NonNull
  public final ImageView calllogListItemGroupContactPhotoCircle;

  @NonNull
  public final ImageView calllogListItemGroupContactPresence;

  @NonNull
  public final TextView calllogListItemGroupDisplayName;

  @NonNull
  public final LinearLayout calllogListItemGroupLinearLayout;

  @NonNull
  public final ImageView calllogListItemGroupRecordIndicator;

  /**
   * Private, so the only route to an instance is bind, which passes each reference after a null
   * check. The card comes from a cast and needs no check.
   */
  private CalllogListItemGroupBinding(@NonNull FrameLayout rootView, @NonNull TextView calllogListItemContentCallAccount, @NonNull ImageView calllogListItemGroupCallButton, @NonNull TextView calllogListItemGroupCallInfo, @NonNull LinearLayout calllogListItemGroupCallTypeIcons, @NonNull FrameLayout calllogListItemGroupCard, @NonNull ImageView calllogListItemGroupContactClassicImageView, @NonNull ImageView calllogListItemGroupContactPhotoCircle, @NonNull ImageView calllogListItemGroupContactPresence, @NonNull TextView calllogListItemGroupDisplayName, @NonNull LinearLayout calllogListItemGroupLinearLayout, @NonNull ImageView calllogListItemGroupRecordIndicator) {
    this.rootView = rootView;
    this.calllogListItemContentCallAccount = calllogListItemContentCallAccount;
    this.calllogListItemGroupCallButton = calllogListItemGroupCallButton;
    this.calllogListItemGroupCallInfo = calllogListItemGroupCallInfo;
    this.calllogListItemGroupCallTypeIcons = calllogListItemGroupCallTypeIcons;
    this.calllogListItemGroupCard = calllogListItemGroupCard;
    this.calllogListItemGroupContactClassicImageView = calllogListItemGroupContactClassicImageView;
    this.calllogListItemGroupContactPhotoCircle = calllogListItemGroupContactPhotoCircle;
    this.calllogListItemGroupContactPresence = calllogListItemGroupContactPresence;
    this.calllogListItemGroupDisplayName = calllogListItemGroupDisplayName;
    this.calllogListItemGroupLinearLayout = calllogListItemGroupLinearLayout;
    this.calllogListItemGroupRecordIndicator = calllogListItemGroupRecordIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalllogListItemGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout params must be set by whoever adds the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalllogListItemGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so the call returns this row's root, not the parent. Attaching,
    // when it is asked for, happens on the next lines.
    View root = inflater.inflate(R.layout.calllog_list_item_group, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static CalllogListItemGroupBinding bind(@NonNull View rootView) {
    // Holds the id being checked, so after a break the error message names the first missing view.
    int id;
    // The order of these checks decides which id is reported when several are absent. For example,
    // if both the call button and the record indicator are missing, only call_button appears in
    // the message.
    missingId: {
      id = R.id.calllog_list_item_content_call_account;
      TextView calllogListItemContentCallAccount = ViewBindings.findChildViewById(rootView, id);
      if (calllogListItemContentCallAccount == null) {
        break missingId;
      }

      id = R.id.calllog_list_item_group_call_button;
      ImageView calllogListItemGroupCallButton = ViewBindings.findChildViewById(rootView, id);
      if (calllogListItemGroupCallButton == null) {
        break missingId;
      }

      id = R.id.calllog_list_item_group_call_info;
      TextView calllogListItemGroupCallInfo = ViewBindings.findChildViewById(rootView, id);
      if (calllogListItemGroupCallInfo == null) {
        break missingId;
      }

      id = R.id.calllog_list_item_group_call_type_icons;
      LinearLayout calllogListItemGroupCallTypeIcons = ViewBindings.findChildViewById(rootView, id);
      if (calllogListItemGroupCallTypeIcons == null) {
        break missingId;
      }

      // ViewBindings.findChildViewById searches only beneath the root, so the card, being the
      // root, is taken by cast. A root that is not a FrameLayout fails here with
      // ClassCastException before the later lookups run.
      FrameLayout calllogListItemGroupCard = (FrameLayout) rootView;

      id = R.id.calllog_list_item_group_contact_classic_image_view;
      ImageView calllogListItemGroupContactClassicImageView = ViewBindings.findChildViewById(rootView, id);
      if (calllogListItemGroupContactClassicImageView == null) {
        break missingId;
      }

      id = R.id.calllog_list_item_group_contact_photo_circle;
      ImageView calllogListItemGroupContactPhotoCircle = ViewBindings.findChildViewById(rootView, id);
      if (calllogListItemGroupContactPhotoCircle == null) {
        break missingId;
      }

      id = R.id.calllog_list_item_group_contact_presence;
      ImageView calllogListItemGroupContactPresence = ViewBindings.findChildViewById(rootView, id);
      if (calllogListItemGroupContactPresence == null) {
        break missingId;
      }

      id = R.id.calllog_list_item_group_display_name;
      TextView calllogListItemGroupDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (calllogListItemGroupDisplayName == null) {
        break missingId;
      }

      id = R.id.calllog_list_item_group_linear_layout;
      LinearLayout calllogListItemGroupLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (calllogListItemGroupLinearLayout == null) {
        break missingId;
      }

      id = R.id.calllog_list_item_group_record_indicator;
      ImageView calllogListItemGroupRecordIndicator = ViewBindings.findChildViewById(rootView, id);
      if (calllogListItemGroupRecordIndicator == null) {
        break missingId;
      }

      // rootView is cast again for the private root field, so this field and the card field hold
      // the same object.
      return new CalllogListItemGroupBinding((FrameLayout) rootView, calllogListItemContentCallAccount, calllogListItemGroupCallButton, calllogListItemGroupCallInfo, calllogListItemGroupCallTypeIcons, calllogListItemGroupCard, calllogListItemGroupContactClassicImageView, calllogListItemGroupContactPhotoCircle, calllogListItemGroupContactPresence, calllogListItemGroupDisplayName, calllogListItemGroupLinearLayout, calllogListItemGroupRecordIndicator);
    }
    // The resource name gives the full package:type/name form of the missing id, which is easier
    // to find in the layout than the bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
