/*
 * Binds one vccs_invited_participant_item row: a LinearLayout root with a name TextView and a
 * message ImageView. inflate creates the row and passes it to bind, which finds both children in
 * order and builds the binding only if both exist.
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
 * Holds the views of vccs_invited_participant_item. Every field is set once by bind and none is null.
 */
public final class VccsInvitedParticipantItemBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView vccsInvitedName;

  @NonNull
  public final ImageView vccsInvitedMessage;

  private VccsInvitedParticipantItemBinding(@NonNull LinearLayout rootView, @NonNull TextView vccsInvitedName, @NonNull ImageView vccsInvitedMessage) {
    this.rootView = rootView;
    this.vccsInvitedName = vccsInvitedName;
    this.vccsInvitedMessage = vccsInvitedMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VccsInvitedParticipantItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VccsInvitedParticipantItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the parent gives only layout params. Adding happens explicitly below and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.vccs_invited_participant_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VccsInvitedParticipantItemBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id still set. Example: a row lacking the image leaves id at
    // vccs_invited_message, and that name goes into the exception.
    missingId: {
      id = R.id.vccs_invited_name;
      TextView vccsInvitedName = ViewBindings.findChildViewById(rootView, id);
      if (vccsInvitedName == null) {
        break missingId;
      }

      id = R.id.vccs_invited_message;
      ImageView vccsInvitedMessage = ViewBindings.findChildViewById(rootView, id);
      if (vccsInvitedMessage == null) {
        break missingId;
      }

      // Reached only when both children were found. The cast requires the row's root to be a
      // LinearLayout.
      return new VccsInvitedParticipantItemBinding((LinearLayout) rootView, vccsInvitedName, vccsInvitedMessage);
    }
    // getResourceName maps the failed numeric id to readable package:type/name text for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
