/*
 * Binds a list-item layout whose root is a FrameLayout. bind resolves seven required children by
 * ID (three ImageViews, two TextViews and two LinearLayouts), then records the root under a second
 * public name. Both inflate overloads build the tree and pass it to bind, and the three-argument
 * form can also attach it to a parent.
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
 * Holds direct references to the views of R.layout.calllog_list_item_conf_group, looked up once at bind time.
 */
public final class CalllogListItemConfGroupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView callLogCollaborationGroupCallButton;

  /**
   * Typed as LinearLayout. bind only checks that it exists; what it contains is left to code
   * holding this binding.
   */
  @NonNull
  public final LinearLayout callLogCollaborationGroupCallTypeIcons;

  @NonNull
  public final TextView callLogCollaborationGroupDisplayName;

  @NonNull
  public final TextView callLogCollaborationGroupElapsedTime;

  @NonNull
  public final ImageView callLogCollaborationGroupIcon;

  @NonNull
  public final ImageView callLogRecordIndicatorIcon;

  /**
   * Required like the other children. bind does not check how it nests under the root.
   */
  @NonNull
  public final LinearLayout groupCardLinearLayout;

  /**
   * Not a lookup result: bind casts the root into this field, so it is always the same object as
   * getRoot().
   */
  @NonNull
  public final FrameLayout groupCardView;

  private CalllogListItemConfGroupBinding(@NonNull FrameLayout rootView, @NonNull ImageView callLogCollaborationGroupCallButton, @NonNull LinearLayout callLogCollaborationGroupCallTypeIcons, @NonNull TextView callLogCollaborationGroupDisplayName, @NonNull TextView callLogCollaborationGroupElapsedTime, @NonNull ImageView callLogCollaborationGroupIcon, @NonNull ImageView callLogRecordIndicatorIcon, @NonNull LinearLayout groupCardLinearLayout, @NonNull FrameLayout groupCardView) {
    this.rootView = rootView;
    this.callLogCollaborationGroupCallButton = callLogCollaborationGroupCallButton;
    this.callLogCollaborationGroupCallTypeIcons = callLogCollaborationGroupCallTypeIcons;
    this.callLogCollaborationGroupDisplayName = callLogCollaborationGroupDisplayName;
    this.callLogCollaborationGroupElapsedTime = callLogCollaborationGroupElapsedTime;
    this.callLogCollaborationGroupIcon = callLogCollaborationGroupIcon;
    this.callLogRecordIndicatorIcon = callLogRecordIndicatorIcon;
    this.groupCardLinearLayout = groupCardLinearLayout;
    this.groupCardView = groupCardView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalllogListItemConfGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the item root without layout params taken from its XML layout_
    // attributes, which matters when the item goes into a container that reads them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalllogListItemConfGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Adding the view manually instead of passing true keeps the inflater's return value as the
    // item root rather than the parent, which is what bind must receive.
    View root = inflater.inflate(R.layout.calllog_list_item_conf_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static CalllogListItemConfGroupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Seven lookups run in this fixed order; the first null breaks out and the rest are skipped.
      id = R.id.call_log_collaboration_group_call_button;
      ImageView callLogCollaborationGroupCallButton = ViewBindings.findChildViewById(rootView, id);
      if (callLogCollaborationGroupCallButton == null) {
        break missingId;
      }

      id = R.id.call_log_collaboration_group_call_type_icons;
      LinearLayout callLogCollaborationGroupCallTypeIcons = ViewBindings.findChildViewById(rootView, id);
      if (callLogCollaborationGroupCallTypeIcons == null) {
        break missingId;
      }

      id = R.id.call_log_collaboration_group_display_name;
      TextView callLogCollaborationGroupDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (callLogCollaborationGroupDisplayName == null) {
        break missingId;
      }

      id = R.id.call_log_collaboration_group_elapsed_time;
      TextView callLogCollaborationGroupElapsedTime = ViewBindings.findChildViewById(rootView, id);
      if (callLogCollaborationGroupElapsedTime == null) {
        break missingId;
      }

      id = R.id.call_log_collaboration_group_icon;
      ImageView callLogCollaborationGroupIcon = ViewBindings.findChildViewById(rootView, id);
      if (callLogCollaborationGroupIcon == null) {
        break missingId;
      }

      id = R.id.call_log_record_indicator_icon;
      ImageView callLogRecordIndicatorIcon = ViewBindings.findChildViewById(rootView, id);
      if (callLogRecordIndicatorIcon == null) {
        break missingId;
      }

      id = R.id.group_card_linear_layout;
      LinearLayout groupCardLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupCardLinearLayout == null) {
        break missingId;
      }

      // Cast only after all seven children are found; a root that is not a FrameLayout throws
      // ClassCastException here.
      FrameLayout groupCardView = (FrameLayout) rootView;

      // The same root object is passed twice, as rootView and as groupCardView.
      return new CalllogListItemConfGroupBinding((FrameLayout) rootView, callLogCollaborationGroupCallButton, callLogCollaborationGroupCallTypeIcons, callLogCollaborationGroupDisplayName, callLogCollaborationGroupElapsedTime, callLogCollaborationGroupIcon, callLogRecordIndicatorIcon, groupCardLinearLayout, groupCardView);
    }
    // Example: if call_log_record_indicator_icon is missing, the five lookups before it pass, the
    // sixth breaks with id set to that icon's ID, and group_card_linear_layout is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
