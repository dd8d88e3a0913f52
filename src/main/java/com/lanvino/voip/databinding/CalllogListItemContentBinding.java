/*
 * Gives typed access to the views of one call-log entry row whose root is a LinearLayout: four
 * text views for date, duration and forwarding details, a call info text and a call type icon.
 * Both inflate overloads build the view tree and pass it to bind. bind looks up the six required
 * children by id in a fixed order and constructs the holder only when every one is found. The
 * caller keeps the returned instance and reads its public final fields. Nothing in an instance
 * changes after construction, and instances share no state.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.calllog_list_item_content, looked up once at bind time.
 */
public final class CalllogListItemContentBinding implements ViewBinding {
  /**
   * The same object that bind received, narrowed to LinearLayout. getRoot returns it so the caller
   * can place the row in a list or container.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView calllogListItemContentCallDate;

  @NonNull
  public final TextView calllogListItemContentCallDuration;

  @NonNull
  public final TextView calllogListItemContentCallForwardedInfo;

  @NonNull
  public final TextView calllogListItemContentCallForwardingParty;

  @NonNull
  public final TextView calllogListItemContentCallInfo;

  @NonNull
  public final ImageView calllogListItemContentCallTypeIcon;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null
   * before this runs.
   */
  private CalllogListItemContentBinding(@NonNull LinearLayout rootView, @NonNull TextView calllogListItemContentCallDate, @NonNull TextView calllogListItemContentCallDuration, @NonNull TextView calllogListItemContentCallForwardedInfo, @NonNull TextView calllogListItemContentCallForwardingParty, @NonNull TextView calllogListItemContentCallInfo, @NonNull ImageView calllogListItemContentCallTypeIcon) {
    this.rootView = rootView;
    this.calllogListItemContentCallDate = calllogListItemContentCallDate;
    this.calllogListItemContentCallDuration = calllogListItemContentCallDuration;
    this.calllogListItemContentCallForwardedInfo = calllogListItemContentCallForwardedInfo;
    this.calllogListItemContentCallForwardingParty = calllogListItemContentCallForwardingParty;
    this.calllogListItemContentCallInfo = calllogListItemContentCallInfo;
    this.calllogListItemContentCallTypeIcon = calllogListItemContentCallTypeIcon;
  }

  /**
   * Narrows the interface's View return type to LinearLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalllogListItemContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container. The caller supplies
    // them when it adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalllogListItemContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout params are built from it. attachToRoot is false so
    // that inflate returns the row's own root instead of the parent.
    View root = inflater.inflate(R.layout.calllog_list_item_content, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static CalllogListItemContentBinding bind(@NonNull View rootView) {
    // Keeps the id most recently tried. After a break it still holds the missing id, which the
    // message below names.
    int id;
    // Breaking out of this labeled block is the only way to reach the exception, and reaching the
    // block's end returns a binding. For example, if both call_date and call_type_icon are absent,
    // the first check breaks and only call_date is reported.
    missingId: {
      id = R.id.calllog_list_item_content_call_date;
      TextView calllogListItemContentCallDate = ViewBindings.findChildViewById(rootView, id);
      if (calllogListItemContentCallDate == null) {
        break missingId;
      }

      id = R.id.calllog_list_item_content_call_duration;
      TextView calllogListItemContentCallDuration = ViewBindings.findChildViewById(rootView, id);
      if (calllogListItemContentCallDuration == null) {
        break missingId;
      }

      id = R.id.calllog_list_item_content_call_forwarded_info;
      TextView calllogListItemContentCallForwardedInfo = ViewBindings.findChildViewById(rootView, id);
      if (calllogListItemContentCallForwardedInfo == null) {
        break missingId;
      }

      id = R.id.calllog_list_item_content_call_forwarding_party;
      TextView calllogListItemContentCallForwardingParty = ViewBindings.findChildViewById(rootView, id);
      if (calllogListItemContentCallForwardingParty == null) {
        break missingId;
      }

      id = R.id.calllog_list_item_content_call_info;
      TextView calllogListItemContentCallInfo = ViewBindings.findChildViewById(rootView, id);
      if (calllogListItemContentCallInfo == null) {
        break missingId;
      }

      id = R.id.calllog_list_item_content_call_type_icon;
      ImageView calllogListItemContentCallTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (calllogListItemContentCallTypeIcon == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout, even when all six
      // children were found.
      return new CalllogListItemContentBinding((LinearLayout) rootView, calllogListItemContentCallDate, calllogListItemContentCallDuration, calllogListItemContentCallForwardedInfo, calllogListItemContentCallForwardingParty, calllogListItemContentCallInfo, calllogListItemContentCallTypeIcon);
    }
    // getResourceName turns the numeric id into its full package:type/name form for a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
