/*
 * Binds the views of one call-log record item, calllog_list_item_content_record: call date,
 * duration, info and type icon, file info with its container, an indicator image, and play, share
 * and delete controls with a delete label inside an actions container. inflate creates the layout
 * and passes its root to bind, which resolves all twelve child ids before calling the private
 * constructor. The object holds no state beyond these final references, so a caller can bind once
 * and reuse the fields for as long as the root view lives.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvino.voip.R;

public final class CalllogListItemContentRecordBinding implements ViewBinding {

  /**
   * Private; exposed through getRoot typed as ConstraintLayout, because bind casts the root to
   * that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout calllogListItemContentRecordActionsContainer;

  @NonNull
  public final TextView calllogListItemContentRecordCallDate;

  @NonNull
  public final TextView calllogListItemContentRecordCallDuration;

  @NonNull
  public final TextView calllogListItemContentRecordCallInfo;

  @NonNull
  public final ImageView calllogListItemContentRecordCallTypeIcon;

  /**
   * The play, share and delete controls are plain ImageViews, so click handling is set on these
   * image fields rather than on buttons.
   */
  @NonNull
  public final ImageView calllogListItemContentRecordDeleteButton;

  @NonNull
  public final TextView calllogListItemContentRecordDeleteText;

  @NonNull
  public final TextView calllogListItemContentRecordFileInfo;

  /**
   * The file info text and its container are separate required ids, so each must be present in the
   * layout.
   */
  @NonNull
  public final LinearLayout calllogListItemContentRecordFileInfoContainer;

  @NonNull
  public final ImageView calllogListItemContentRecordIndicator;

  @NonNull
  public final ImageView calllogListItemContentRecordPlayButton;

  @NonNull
  public final ImageView calllogListItemContentRecordShareButton;

  /**
   * Private, so instances exist only after bind has found all twelve views; the arguments are
   * stored as given.
   */
  private CalllogListItemContentRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout calllogListItemContentRecordActionsContainer,
      @NonNull TextView calllogListItemContentRecordCallDate,
      @NonNull TextView calllogListItemContentRecordCallDuration,
      @NonNull TextView calllogListItemContentRecordCallInfo,
      @NonNull ImageView calllogListItemContentRecordCallTypeIcon,
      @NonNull ImageView calllogListItemContentRecordDeleteButton,
      @NonNull TextView calllogListItemContentRecordDeleteText,
      @NonNull TextView calllogListItemContentRecordFileInfo,
      @NonNull LinearLayout calllogListItemContentRecordFileInfoContainer,
      @NonNull ImageView calllogListItemContentRecordIndicator,
      @NonNull ImageView calllogListItemContentRecordPlayButton,
      @NonNull ImageView calllogListItemContentRecordShareButton) {
    this.rootView = rootView;
    this.calllogListItemContentRecordActionsContainer = calllogListItemContentRecordActionsContainer;
    this.calllogListItemContentRecordCallDate = calllogListItemContentRecordCallDate;
    this.calllogListItemContentRecordCallDuration = calllogListItemContentRecordCallDuration;
    this.calllogListItemContentRecordCallInfo = calllogListItemContentRecordCallInfo;
    this.calllogListItemContentRecordCallTypeIcon = calllogListItemContentRecordCallTypeIcon;
    this.calllogListItemContentRecordDeleteButton = calllogListItemContentRecordDeleteButton;
    this.calllogListItemContentRecordDeleteText = calllogListItemContentRecordDeleteText;
    this.calllogListItemContentRecordFileInfo = calllogListItemContentRecordFileInfo;
    this.calllogListItemContentRecordFileInfoContainer = calllogListItemContentRecordFileInfoContainer;
    this.calllogListItemContentRecordIndicator = calllogListItemContentRecordIndicator;
    this.calllogListItemContentRecordPlayButton = calllogListItemContentRecordPlayButton;
    this.calllogListItemContentRecordShareButton = calllogListItemContentRecordShareButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent: the root is neither attached nor given container layout params.
   */
  @NonNull
  public static CalllogListItemContentRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalllogListItemContentRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params to the inflater; attaching happens through the manual
    // addView below, so a null parent with attachToParent true is not allowed.
    View root = inflater.inflate(R.layout.calllog_list_item_content_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The same bind used by callers with a ready-made root checks the freshly inflated tree.
    return bind(root);
  }

  /**
   * Throws rather than returning a partial binding: NullPointerException for a missing child,
   * ClassCastException if rootView is not a ConstraintLayout.
   */
  @NonNull
  public static CalllogListItemContentRecordBinding bind(@NonNull View rootView) {
    // Assigned before every lookup, so after an early break it holds the id of the first missing
    // view.
    int id;
    // Each null lookup breaks out of this labeled block, skipping all later lookups and the
    // constructor call.
    missingId: {
      id = R.id.calllog_list_item_content_record_actions_container;
      // ViewBindings.findChildViewById searches below rootView and returns null when nothing has
      // that id, so an id placed on the root itself counts as missing.
      LinearLayout calllogListItemContentRecordActionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (calllogListItemContentRecordActionsContainer == null) {
        break missingId;
      }

      id = R.id.calllog_list_item_content_record_call_date;
      TextView calllogListItemContentRecordCallDate = ViewBindings.findChildViewById(rootView, id);
      if (calllogListItemContentRecordCallDate == null) {
        break missingId;
      }

      id = R.id.calllog_list_item_content_record_call_duration;
      TextView calllogListItemContentRecordCallDuration = ViewBindings.findChildViewById(rootView, id);
      if (calllogListItemContentRecordCallDuration == null) {
        break missingId;
      }

      id = R.id.calllog_list_item_content_record_call_info;
      TextView calllogListItemContentRecordCallInfo = ViewBindings.findChildViewById(rootView, id);
      if (calllogListItemContentRecordCallInfo == null) {
        break missingId;
      }

      id = R.id.calllog_list_item_content_record_call_type_icon;
      ImageView calllogListItemContentRecordCallTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (calllogListItemContentRecordCallTypeIcon == null) {
        break missingId;
      }

      id = R.id.calllog_list_item_content_record_delete_button;
      ImageView calllogListItemContentRecordDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (calllogListItemContentRecordDeleteButton == null) {
        break missingId;
      }

      id = R.id.calllog_list_item_content_record_delete_text;
      TextView calllogListItemContentRecordDeleteText = ViewBindings.findChildViewById(rootView, id);
      if (calllogListItemContentRecordDeleteText == null) {
        break missingId;
      }

      id = R.id.calllog_list_item_content_record_file_info;
      TextView calllogListItemContentRecordFileInfo = ViewBindings.findChildViewById(rootView, id);
      if (calllogListItemContentRecordFileInfo == null) {
        break missingId;
      }

      id = R.id.calllog_list_item_content_record_file_info_container;
      LinearLayout calllogListItemContentRecordFileInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (calllogListItemContentRecordFileInfoContainer == null) {
        break missingId;
      }

      id = R.id.calllog_list_item_content_record_indicator;
      ImageView calllogListItemContentRecordIndicator = ViewBindings.findChildViewById(rootView, id);
      if (calllogListItemContentRecordIndicator == null) {
        break missingId;
      }

      id = R.id.calllog_list_item_content_record_play_button;
      ImageView calllogListItemContentRecordPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (calllogListItemContentRecordPlayButton == null) {
        break missingId;
      }

      id = R.id.calllog_list_item_content_record_share_button;
      ImageView calllogListItemContentRecordShareButton = ViewBindings.findChildViewById(rootView, id);
      // Last of twelve checks. Example: if only the share button were absent, eleven lookups
      // succeed, id is left at R.id.calllog_list_item_content_record_share_button, and the message
      // names it; with two views missing only the earlier one is reported, and the other shows up
      // once the first is restored.
      if (calllogListItemContentRecordShareButton == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view, which is what makes each field safe to
      // declare @NonNull.
      return new CalllogListItemContentRecordBinding((ConstraintLayout) rootView,
          calllogListItemContentRecordActionsContainer, calllogListItemContentRecordCallDate,
          calllogListItemContentRecordCallDuration, calllogListItemContentRecordCallInfo,
          calllogListItemContentRecordCallTypeIcon, calllogListItemContentRecordDeleteButton,
          calllogListItemContentRecordDeleteText, calllogListItemContentRecordFileInfo,
          calllogListItemContentRecordFileInfoContainer, calllogListItemContentRecordIndicator,
          calllogListItemContentRecordPlayButton, calllogListItemContentRecordShareButton);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
