/*
 * Binds the twelve child views of the quick_response_preference_layout resource to typed fields,
 * among them a SwitchCompat, a RecyclerView, a FrameLayout and two plain View dividers. Inflate
 * inflates the layout and passes its root to bind. Bind looks each child up by id in a fixed order
 * and, when all are found, builds one immutable instance holding them and the root. No field other
 * than rootView refers to the root view. The first id not found ends bind with a
 * NullPointerException naming it, and the root must be a RelativeLayout because it is cast.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvino.voip.R;

public final class QuickResponsePreferenceLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout callReminderContainter;

  @NonNull
  public final RelativeLayout callReminderContainterEnabled;

  @NonNull
  public final TextView callReminderDelayId;

  @NonNull
  public final TextView callReminderDelayLabel;

  @NonNull
  public final TextView callReminderId;

  /**
   * Held as SwitchCompat, so the layout entry must be that class or a subclass; otherwise the
   * assignment from findChildViewById throws ClassCastException.
   */
  @NonNull
  public final SwitchCompat callReminderSwitchId;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View quickDivider;

  @NonNull
  public final ImageView quickResponseAddButton;

  @NonNull
  public final View quickResponseDivider;

  @NonNull
  public final RecyclerView quickResponseRecycler;

  @NonNull
  public final FrameLayout recyclerContainer;

  @NonNull
  public final TextView reminderTextLayout;

  /**
   * Called only from bind after all twelve lookups returned non-null, so no field is ever null.
   */
  private QuickResponsePreferenceLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout callReminderContainter,
      @NonNull RelativeLayout callReminderContainterEnabled,
      @NonNull TextView callReminderDelayId, @NonNull TextView callReminderDelayLabel,
      @NonNull TextView callReminderId, @NonNull SwitchCompat callReminderSwitchId,
      @NonNull View quickDivider, @NonNull ImageView quickResponseAddButton,
      @NonNull View quickResponseDivider, @NonNull RecyclerView quickResponseRecycler,
      @NonNull FrameLayout recyclerContainer, @NonNull TextView reminderTextLayout) {
    this.rootView = rootView;
    this.callReminderContainter = callReminderContainter;
    this.callReminderContainterEnabled = callReminderContainterEnabled;
    this.callReminderDelayId = callReminderDelayId;
    this.callReminderDelayLabel = callReminderDelayLabel;
    this.callReminderId = callReminderId;
    this.callReminderSwitchId = callReminderSwitchId;
    this.quickDivider = quickDivider;
    this.quickResponseAddButton = quickResponseAddButton;
    this.quickResponseDivider = quickResponseDivider;
    this.quickResponseRecycler = quickResponseRecycler;
    this.recyclerContainer = recyclerContainer;
    this.reminderTextLayout = reminderTextLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root that bind received and cast; it is the only handle on the root this binding
    // keeps.
    return rootView;
  }

  @NonNull
  public static QuickResponsePreferenceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuickResponsePreferenceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept false so inflate returns the layout root instead of the parent; bind must
    // receive that root.
    View root = inflater.inflate(R.layout.quick_response_preference_layout, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickResponsePreferenceLayoutBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on a missing view so its id can be reported below.
    int id;
    // id always holds the lookup in progress, so after a break it names the first view not found.
    // For example, if every view before recycler_container is present but that one is absent, ten
    // lookups succeed, id ends as R.id.recycler_container, and reminder_text_layout is never
    // looked up.
    missingId: {
      id = R.id.call_reminder_containter;
      RelativeLayout callReminderContainter = ViewBindings.findChildViewById(rootView, id);
      if (callReminderContainter == null) {
        break missingId;
      }

      id = R.id.call_reminder_containter_enabled;
      RelativeLayout callReminderContainterEnabled = ViewBindings.findChildViewById(rootView, id);
      if (callReminderContainterEnabled == null) {
        break missingId;
      }

      id = R.id.call_reminder_delay_id;
      TextView callReminderDelayId = ViewBindings.findChildViewById(rootView, id);
      if (callReminderDelayId == null) {
        break missingId;
      }

      id = R.id.call_reminder_delay_label;
      TextView callReminderDelayLabel = ViewBindings.findChildViewById(rootView, id);
      if (callReminderDelayLabel == null) {
        break missingId;
      }

      id = R.id.call_reminder_id;
      TextView callReminderId = ViewBindings.findChildViewById(rootView, id);
      if (callReminderId == null) {
        break missingId;
      }

      id = R.id.call_reminder_switch_id;
      SwitchCompat callReminderSwitchId = ViewBindings.findChildViewById(rootView, id);
      if (callReminderSwitchId == null) {
        break missingId;
      }

      // The id spelled quick__divider is a separate entry from quick_response_divider below, and
      // both must be present.
      id = R.id.quick__divider;
      View quickDivider = ViewBindings.findChildViewById(rootView, id);
      if (quickDivider == null) {
        break missingId;
      }

      id = R.id.quick_response_add_button;
      ImageView quickResponseAddButton = ViewBindings.findChildViewById(rootView, id);
      if (quickResponseAddButton == null) {
        break missingId;
      }

      id = R.id.quick_response_divider;
      View quickResponseDivider = ViewBindings.findChildViewById(rootView, id);
      if (quickResponseDivider == null) {
        break missingId;
      }

      id = R.id.quick_response_recycler;
      // Only the view is bound here; nothing in this class sets an adapter on it.
      RecyclerView quickResponseRecycler = ViewBindings.findChildViewById(rootView, id);
      if (quickResponseRecycler == null) {
        break missingId;
      }

      id = R.id.recycler_container;
      FrameLayout recyclerContainer = ViewBindings.findChildViewById(rootView, id);
      if (recyclerContainer == null) {
        break missingId;
      }

      id = R.id.reminder_text_layout;
      TextView reminderTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (reminderTextLayout == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; a root that is not a RelativeLayout throws
      // ClassCastException at this cast.
      return new QuickResponsePreferenceLayoutBinding((RelativeLayout) rootView,
          callReminderContainter, callReminderContainterEnabled, callReminderDelayId,
          callReminderDelayLabel, callReminderId, callReminderSwitchId, quickDivider,
          quickResponseAddButton, quickResponseDivider, quickResponseRecycler, recyclerContainer,
          reminderTextLayout);
    }
    // Reached only by a break; getResourceName turns the numeric id into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
