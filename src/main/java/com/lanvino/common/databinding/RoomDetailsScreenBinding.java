/*
 * Binds a room details screen: a left toolbar, the room's name, creation and owner lines, an edit
 * button, description and topic values, and rows for adding members, listing members,
 * notifications and leaving the room. inflate builds the layout detached, optionally attaches it,
 * and passes the root to bind. bind looks up fourteen views in a fixed order and builds the
 * binding only when every one is found; otherwise it throws, naming the first absent id. The
 * toolbar is held as its own ToolbarLeftBinding rather than as a bare view.
 */
package com.lanvino.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.common.R;
import com.lanvino.common.databinding.ToolbarLeftBinding;

/**
 * Holds direct references to the views of R.layout.room_details_screen.
 */
public final class RoomDetailsScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Binding of the included toolbar layout; its root is the view found under the id toolbar_left.
   */
  @NonNull
  public final ToolbarLeftBinding toolbarLeft;

  @NonNull
  public final TextView roomDetailsRoomName;

  @NonNull
  public final TextView roomDetailsRoomCreationInfo;

  @NonNull
  public final TextView roomDetailsRoomOwnerInfo;

  @NonNull
  public final Button roomDetailsEdit;

  @NonNull
  public final TextView roomDetailsRoomDescriptionValue;

  @NonNull
  public final TextView roomDetailsRoomTopicValue;

  @NonNull
  public final LinearLayout roomDetailsAddMembersContainer;

  @NonNull
  public final TextView roomDetailsAddMembersText;

  /**
   * Only the container is bound; no view inside it is a field of this binding.
   */
  @NonNull
  public final LinearLayout roomDetailsMembersContainer;

  @NonNull
  public final LinearLayout roomDetailsNotificationsContainer;

  @NonNull
  public final TextView roomDetailsNotificationsValue;

  @NonNull
  public final LinearLayout roomDetailsLeaveRoomContainer;

  @NonNull
  public final TextView roomDetailsLeaveRoomText;

  private RoomDetailsScreenBinding(@NonNull LinearLayout rootView, @NonNull ToolbarLeftBinding toolbarLeft, @NonNull TextView roomDetailsRoomName, @NonNull TextView roomDetailsRoomCreationInfo, @NonNull TextView roomDetailsRoomOwnerInfo, @NonNull Button roomDetailsEdit, @NonNull TextView roomDetailsRoomDescriptionValue, @NonNull TextView roomDetailsRoomTopicValue, @NonNull LinearLayout roomDetailsAddMembersContainer, @NonNull TextView roomDetailsAddMembersText, @NonNull LinearLayout roomDetailsMembersContainer, @NonNull LinearLayout roomDetailsNotificationsContainer, @NonNull TextView roomDetailsNotificationsValue, @NonNull LinearLayout roomDetailsLeaveRoomContainer, @NonNull TextView roomDetailsLeaveRoomText) {
    this.rootView = rootView;
    this.toolbarLeft = toolbarLeft;
    this.roomDetailsRoomName = roomDetailsRoomName;
    this.roomDetailsRoomCreationInfo = roomDetailsRoomCreationInfo;
    this.roomDetailsRoomOwnerInfo = roomDetailsRoomOwnerInfo;
    this.roomDetailsEdit = roomDetailsEdit;
    this.roomDetailsRoomDescriptionValue = roomDetailsRoomDescriptionValue;
    this.roomDetailsRoomTopicValue = roomDetailsRoomTopicValue;
    this.roomDetailsAddMembersContainer = roomDetailsAddMembersContainer;
    this.roomDetailsAddMembersText = roomDetailsAddMembersText;
    this.roomDetailsMembersContainer = roomDetailsMembersContainer;
    this.roomDetailsNotificationsContainer = roomDetailsNotificationsContainer;
    this.roomDetailsNotificationsValue = roomDetailsNotificationsValue;
    this.roomDetailsLeaveRoomContainer = roomDetailsLeaveRoomContainer;
    this.roomDetailsLeaveRoomText = roomDetailsLeaveRoomText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomDetailsScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomDetailsScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attaching deferred, parent only shapes the layout params. A true attachToParent adds
    // the root in the next step and requires parent to be non-null.
    View root = inflater.inflate(R.layout.room_details_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static RoomDetailsScreenBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup below sets id before searching, so a break out of this block leaves id naming
    // the view that was not found. Views are checked in field order and the first miss wins, even
    // if later views are also absent.
    missingId: {
      id = R.id.toolbar_left;
      // Looked up as a plain View because this id marks an included layout that gets its own
      // binding class.
      View toolbarLeftView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLeftView == null) {
        break missingId;
      }
      // ToolbarLeftBinding.bind casts this view to Toolbar, so a toolbar_left view of another type
      // throws ClassCastException here rather than the missing-view NullPointerException.
      ToolbarLeftBinding toolbarLeft = ToolbarLeftBinding.bind(toolbarLeftView);

      id = R.id.room_details_room_name;
      // findChildViewById is generic, so assigning its result to TextView casts implicitly. A view
      // with this id but a different class fails with ClassCastException instead of reaching the
      // null check.
      TextView roomDetailsRoomName = ViewBindings.findChildViewById(rootView, id);
      if (roomDetailsRoomName == null) {
        break missingId;
      }

      id = R.id.room_details_room_creation_info;
      TextView roomDetailsRoomCreationInfo = ViewBindings.findChildViewById(rootView, id);
      if (roomDetailsRoomCreationInfo == null) {
        break missingId;
      }

      id = R.id.room_details_room_owner_info;
      TextView roomDetailsRoomOwnerInfo = ViewBindings.findChildViewById(rootView, id);
      if (roomDetailsRoomOwnerInfo == null) {
        break missingId;
      }

      id = R.id.room_details_edit;
      // The edit control is the only Button in this binding; the other rows are bound as
      // LinearLayout containers.
      Button roomDetailsEdit = ViewBindings.findChildViewById(rootView, id);
      if (roomDetailsEdit == null) {
        break missingId;
      }

      id = R.id.room_details_room_description_value;
      TextView roomDetailsRoomDescriptionValue = ViewBindings.findChildViewById(rootView, id);
      if (roomDetailsRoomDescriptionValue == null) {
        break missingId;
      }

      id = R.id.room_details_room_topic_value;
      TextView roomDetailsRoomTopicValue = ViewBindings.findChildViewById(rootView, id);
      if (roomDetailsRoomTopicValue == null) {
        break missingId;
      }

      id = R.id.room_details_add_members_container;
      LinearLayout roomDetailsAddMembersContainer = ViewBindings.findChildViewById(rootView, id);
      if (roomDetailsAddMembersContainer == null) {
        break missingId;
      }

      id = R.id.room_details_add_members_text;
      TextView roomDetailsAddMembersText = ViewBindings.findChildViewById(rootView, id);
      if (roomDetailsAddMembersText == null) {
        break missingId;
      }

      id = R.id.room_details_members_container;
      LinearLayout roomDetailsMembersContainer = ViewBindings.findChildViewById(rootView, id);
      if (roomDetailsMembersContainer == null) {
        break missingId;
      }

      id = R.id.room_details_notifications_container;
      LinearLayout roomDetailsNotificationsContainer = ViewBindings.findChildViewById(rootView, id);
      if (roomDetailsNotificationsContainer == null) {
        break missingId;
      }

      id = R.id.room_details_notifications_value;
      TextView roomDetailsNotificationsValue = ViewBindings.findChildViewById(rootView, id);
      if (roomDetailsNotificationsValue == null) {
        break missingId;
      }

      id = R.id.room_details_leave_room_container;
      LinearLayout roomDetailsLeaveRoomContainer = ViewBindings.findChildViewById(rootView, id);
      if (roomDetailsLeaveRoomContainer == null) {
        break missingId;
      }

      id = R.id.room_details_leave_room_text;
      TextView roomDetailsLeaveRoomText = ViewBindings.findChildViewById(rootView, id);
      if (roomDetailsLeaveRoomText == null) {
        break missingId;
      }

      // Reached only when all fourteen views were found; the cast of rootView requires the
      // layout's root to be a LinearLayout.
      return new RoomDetailsScreenBinding((LinearLayout) rootView, toolbarLeft, roomDetailsRoomName, roomDetailsRoomCreationInfo, roomDetailsRoomOwnerInfo, roomDetailsEdit, roomDetailsRoomDescriptionValue, roomDetailsRoomTopicValue, roomDetailsAddMembersContainer, roomDetailsAddMembersText, roomDetailsMembersContainer, roomDetailsNotificationsContainer, roomDetailsNotificationsValue, roomDetailsLeaveRoomContainer, roomDetailsLeaveRoomText);
    }
    // Example: if room_details_notifications_value is absent, id still holds
    // R.id.room_details_notifications_value, and the message ends with a name of the form
    // package:id/room_details_notifications_value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
