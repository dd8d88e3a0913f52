/*
 * Inflates or wraps call_reminder_delay_layout and keeps its LinearLayout root, a RadioGroup and a
 * TextView. Both inflate overloads pass the new tree to bind, which looks both views up by id once
 * and throws if either is absent.
 */
package com.lanvino.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.common.R;

/**
 * Holds the views of call_reminder_delay_layout. Every field is set once by bind and none is null.
 */
public final class CallReminderDelayLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup radioGroupId;

  @NonNull
  public final TextView reminderCancelId;

  private CallReminderDelayLayoutBinding(@NonNull LinearLayout rootView, @NonNull RadioGroup radioGroupId, @NonNull TextView reminderCancelId) {
    this.rootView = rootView;
    this.radioGroupId = radioGroupId;
    this.reminderCancelId = reminderCancelId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallReminderDelayLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallReminderDelayLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here; adding happens below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.call_reminder_delay_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallReminderDelayLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so leaving the block by break keeps the id of the first
    // missing view for the message.
    missingId: {
      id = R.id.radio_group_id;
      RadioGroup radioGroupId = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupId == null) {
        break missingId;
      }

      id = R.id.reminder_cancel_id;
      TextView reminderCancelId = ViewBindings.findChildViewById(rootView, id);
      if (reminderCancelId == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new CallReminderDelayLayoutBinding((LinearLayout) rootView, radioGroupId, reminderCancelId);
    }
    // The resource name, such as <package>:id/reminder_cancel_id, is appended to the message so
    // the missing view is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
