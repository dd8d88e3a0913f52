/*
 * Binds the phone_call_title_bar layout's views to typed fields. Inflate creates the layout and
 * hands its root to bind. Bind looks up the seven required children by id and stores them with the
 * root in one immutable instance. The root is cast to RelativeLayout and serves both as getRoot's
 * result and as phoneCallScreenTopBarLayout. If any child id is not found, bind stops at the first
 * one and throws NullPointerException with that id's resource name.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvino.voip.R;

public final class PhoneCallTitleBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView callScreenCallState;

  @NonNull
  public final TextView callScreenConfParticipants;

  @NonNull
  public final ImageView callScreenContactButton;

  @NonNull
  public final TextView callScreenDisplayName;

  @NonNull
  public final TextView callScreenTimer;

  @NonNull
  public final LinearLayout callScreenTopBarLeftContainer;

  @NonNull
  public final TextView callScreenViaName;

  /**
   * Same object as rootView; bind passes the cast root for both fields.
   */
  @NonNull
  public final RelativeLayout phoneCallScreenTopBarLayout;

  /**
   * Called only from bind, once every lookup has returned non-null.
   */
  private PhoneCallTitleBarBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView callScreenCallState, @NonNull TextView callScreenConfParticipants,
      @NonNull ImageView callScreenContactButton, @NonNull TextView callScreenDisplayName,
      @NonNull TextView callScreenTimer, @NonNull LinearLayout callScreenTopBarLeftContainer,
      @NonNull TextView callScreenViaName,
      @NonNull RelativeLayout phoneCallScreenTopBarLayout) {
    this.rootView = rootView;
    this.callScreenCallState = callScreenCallState;
    this.callScreenConfParticipants = callScreenConfParticipants;
    this.callScreenContactButton = callScreenContactButton;
    this.callScreenDisplayName = callScreenDisplayName;
    this.callScreenTimer = callScreenTimer;
    this.callScreenTopBarLeftContainer = callScreenTopBarLeftContainer;
    this.callScreenViaName = callScreenViaName;
    this.phoneCallScreenTopBarLayout = phoneCallScreenTopBarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoneCallTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not derived from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoneCallTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is false in this call so inflate returns the layout root, which bind needs;
    // attaching, when asked for, happens below and requires a non-null parent.
    View root = inflater.inflate(R.layout.phone_call_title_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoneCallTitleBarBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on a missing view so its id can be reported below.
    int id;
    // id tracks the lookup in progress, and a break leaves it on the missing view. For example, if
    // only the timer is absent, the first four lookups succeed, id ends as R.id.call_screen_timer,
    // and the message names that entry.
    missingId: {
      id = R.id.call_screen_call_state;
      TextView callScreenCallState = ViewBindings.findChildViewById(rootView, id);
      if (callScreenCallState == null) {
        break missingId;
      }

      id = R.id.call_screen_conf_participants;
      TextView callScreenConfParticipants = ViewBindings.findChildViewById(rootView, id);
      if (callScreenConfParticipants == null) {
        break missingId;
      }

      id = R.id.call_screen_contact_button;
      // Held as ImageView, so the layout entry must be that class or a subclass, or this
      // assignment throws ClassCastException.
      ImageView callScreenContactButton = ViewBindings.findChildViewById(rootView, id);
      if (callScreenContactButton == null) {
        break missingId;
      }

      id = R.id.call_screen_display_name;
      TextView callScreenDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (callScreenDisplayName == null) {
        break missingId;
      }

      id = R.id.call_screen_timer;
      TextView callScreenTimer = ViewBindings.findChildViewById(rootView, id);
      if (callScreenTimer == null) {
        break missingId;
      }

      id = R.id.call_screen_top_bar_left_container;
      LinearLayout callScreenTopBarLeftContainer = ViewBindings.findChildViewById(rootView, id);
      if (callScreenTopBarLeftContainer == null) {
        break missingId;
      }

      id = R.id.call_screen_via_name;
      TextView callScreenViaName = ViewBindings.findChildViewById(rootView, id);
      if (callScreenViaName == null) {
        break missingId;
      }

      // The root view carries this id, so it is cast rather than searched for among the children;
      // a root of another type throws ClassCastException.
      RelativeLayout phoneCallScreenTopBarLayout = (RelativeLayout) rootView;

      return new PhoneCallTitleBarBinding((RelativeLayout) rootView, callScreenCallState,
          callScreenConfParticipants, callScreenContactButton, callScreenDisplayName, callScreenTimer,
          callScreenTopBarLeftContainer, callScreenViaName, phoneCallScreenTopBarLayout);
    }
    // Reached only by a break; converts the numeric id to its resource name so the error points at
    // the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
