/*
 * Gives callers one participant row as fields: avatar, name, label, talking and mute images, an
 * actions LinearLayout, and chat, presenter, video-floor and remove icons. inflate builds the row
 * from R.layout.vccs_participant_list_item and passes it to bind. bind looks up the ten child
 * views in a fixed order and stops at the first absent one. All fields are final, so one holder
 * keeps pointing at the same views for as long as the row exists.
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
 * Holds the views of vccs_participant_list_item. Every field is set once by bind and none is null.
 */
public final class VccsParticipantListItemBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView vccsParticipantAvatar;

  @NonNull
  public final TextView vccsParticipantName;

  @NonNull
  public final TextView vccsParticipantLabel;

  @NonNull
  public final ImageView vccsParticipantTalking;

  @NonNull
  public final ImageView vccsParticipantMute;

  /**
   * The chat, presenter, video-floor and remove icons below are looked up from the row root, not
   * from inside this layout. Their lookups succeed wherever those views sit under the root.
   */
  @NonNull
  public final LinearLayout vccsParticipantActions;

  @NonNull
  public final ImageView vccsParticipantChat;

  @NonNull
  public final ImageView vccsParticipantPresenter;

  @NonNull
  public final ImageView vccsParticipantVideoFloor;

  @NonNull
  public final ImageView vccsParticipantRemove;

  /**
   * Private, so the only instances are those bind creates once all ten views have been found.
   */
  private VccsParticipantListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView vccsParticipantAvatar, @NonNull TextView vccsParticipantName, @NonNull TextView vccsParticipantLabel, @NonNull ImageView vccsParticipantTalking, @NonNull ImageView vccsParticipantMute, @NonNull LinearLayout vccsParticipantActions, @NonNull ImageView vccsParticipantChat, @NonNull ImageView vccsParticipantPresenter, @NonNull ImageView vccsParticipantVideoFloor, @NonNull ImageView vccsParticipantRemove) {
    this.rootView = rootView;
    this.vccsParticipantAvatar = vccsParticipantAvatar;
    this.vccsParticipantName = vccsParticipantName;
    this.vccsParticipantLabel = vccsParticipantLabel;
    this.vccsParticipantTalking = vccsParticipantTalking;
    this.vccsParticipantMute = vccsParticipantMute;
    this.vccsParticipantActions = vccsParticipantActions;
    this.vccsParticipantChat = vccsParticipantChat;
    this.vccsParticipantPresenter = vccsParticipantPresenter;
    this.vccsParticipantVideoFloor = vccsParticipantVideoFloor;
    this.vccsParticipantRemove = vccsParticipantRemove;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VccsParticipantListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the row without a parent, so no layout params are derived and the caller must attach
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VccsParticipantListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent just to build layout params. The manual addView below needs parent
    // to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.vccs_participant_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VccsParticipantListItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block turns each null check into a jump to the shared error path. Because id is
    // reassigned before every lookup, it names the first missing view. For example, it names the
    // mute icon when avatar, name, label and talking were all found.
    missingId: {
      id = R.id.vccs_participant_avatar;
      // findChildViewById searches the root's descendants, not the root itself. Its generic result
      // is cast to the declared type, so a view with this id but another class throws
      // ClassCastException here instead of reaching the null check.
      ImageView vccsParticipantAvatar = ViewBindings.findChildViewById(rootView, id);
      if (vccsParticipantAvatar == null) {
        break missingId;
      }

      id = R.id.vccs_participant_name;
      TextView vccsParticipantName = ViewBindings.findChildViewById(rootView, id);
      if (vccsParticipantName == null) {
        break missingId;
      }

      id = R.id.vccs_participant_label;
      TextView vccsParticipantLabel = ViewBindings.findChildViewById(rootView, id);
      if (vccsParticipantLabel == null) {
        break missingId;
      }

      id = R.id.vccs_participant_talking;
      ImageView vccsParticipantTalking = ViewBindings.findChildViewById(rootView, id);
      if (vccsParticipantTalking == null) {
        break missingId;
      }

      id = R.id.vccs_participant_mute;
      ImageView vccsParticipantMute = ViewBindings.findChildViewById(rootView, id);
      if (vccsParticipantMute == null) {
        break missingId;
      }

      id = R.id.vccs_participant_actions;
      LinearLayout vccsParticipantActions = ViewBindings.findChildViewById(rootView, id);
      if (vccsParticipantActions == null) {
        break missingId;
      }

      id = R.id.vccs_participant_chat;
      ImageView vccsParticipantChat = ViewBindings.findChildViewById(rootView, id);
      if (vccsParticipantChat == null) {
        break missingId;
      }

      id = R.id.vccs_participant_presenter;
      ImageView vccsParticipantPresenter = ViewBindings.findChildViewById(rootView, id);
      if (vccsParticipantPresenter == null) {
        break missingId;
      }

      id = R.id.vccs_participant_video_floor;
      ImageView vccsParticipantVideoFloor = ViewBindings.findChildViewById(rootView, id);
      if (vccsParticipantVideoFloor == null) {
        break missingId;
      }

      id = R.id.vccs_participant_remove;
      ImageView vccsParticipantRemove = ViewBindings.findChildViewById(rootView, id);
      if (vccsParticipantRemove == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every lookup succeeds. A root of another type
      // therefore fails with ClassCastException, not with the missing-id message.
      return new VccsParticipantListItemBinding((LinearLayout) rootView, vccsParticipantAvatar, vccsParticipantName, vccsParticipantLabel, vccsParticipantTalking, vccsParticipantMute, vccsParticipantActions, vccsParticipantChat, vccsParticipantPresenter, vccsParticipantVideoFloor, vccsParticipantRemove);
    }
    // getResourceName yields the package:type/entry form, so the message reads like Missing
    // required view with ID: package:id/vccs_participant_mute.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
