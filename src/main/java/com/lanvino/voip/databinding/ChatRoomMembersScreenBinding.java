/*
 * Gives typed access to the chat-room members screen, rooted at a LinearLayout. The screen holds a
 * search field, a RecyclerView list, an empty-state label, a progress bar and an action button.
 * inflate builds the tree and passes it to bind, which checks five ids in a fixed order. bind
 * builds the holder only when all of them are present and otherwise throws naming the first one
 * that is absent.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.chat_room_members_screen.
 */
public final class ChatRoomMembersScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText chatRoomMembersSearch;

  /**
   * Nothing here sets an adapter or layout manager. The list stays empty until the caller attaches
   * them.
   */
  @NonNull
  public final RecyclerView chatRoomMembersList;

  /**
   * Bound alongside the list and the progress bar. Their visibility is whatever the layout
   * declares until the caller changes it.
   */
  @NonNull
  public final TextView chatRoomMembersEmpty;

  @NonNull
  public final ProgressBar chatRoomMembersProgress;

  @NonNull
  public final Button chatRoomMembersAction;

  /**
   * Private, so instances come only from bind after each of the five children has been found.
   */
  private ChatRoomMembersScreenBinding(@NonNull LinearLayout rootView, @NonNull EditText chatRoomMembersSearch, @NonNull RecyclerView chatRoomMembersList, @NonNull TextView chatRoomMembersEmpty, @NonNull ProgressBar chatRoomMembersProgress, @NonNull Button chatRoomMembersAction) {
    this.rootView = rootView;
    this.chatRoomMembersSearch = chatRoomMembersSearch;
    this.chatRoomMembersList = chatRoomMembersList;
    this.chatRoomMembersEmpty = chatRoomMembersEmpty;
    this.chatRoomMembersProgress = chatRoomMembersProgress;
    this.chatRoomMembersAction = chatRoomMembersAction;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatRoomMembersScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root has no layout params from a container, and the caller must set them
    // when adding it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRoomMembersScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the screen's own root, not the parent.
    View root = inflater.inflate(R.layout.chat_room_members_screen, parent, false);
    // With attachToParent true, parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static ChatRoomMembersScreenBinding bind(@NonNull View rootView) {
    // Remembers which id is being checked, so the message below can name it after a break.
    int id;
    // Check order decides the reported id. For example, if both the list and the action button are
    // missing, the list check breaks first and only chat_room_members_list is named.
    missingId: {
      id = R.id.chat_room_members_search;
      EditText chatRoomMembersSearch = ViewBindings.findChildViewById(rootView, id);
      if (chatRoomMembersSearch == null) {
        break missingId;
      }

      id = R.id.chat_room_members_list;
      RecyclerView chatRoomMembersList = ViewBindings.findChildViewById(rootView, id);
      if (chatRoomMembersList == null) {
        break missingId;
      }

      id = R.id.chat_room_members_empty;
      TextView chatRoomMembersEmpty = ViewBindings.findChildViewById(rootView, id);
      if (chatRoomMembersEmpty == null) {
        break missingId;
      }

      id = R.id.chat_room_members_progress;
      ProgressBar chatRoomMembersProgress = ViewBindings.findChildViewById(rootView, id);
      if (chatRoomMembersProgress == null) {
        break missingId;
      }

      id = R.id.chat_room_members_action;
      Button chatRoomMembersAction = ViewBindings.findChildViewById(rootView, id);
      if (chatRoomMembersAction == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all lookups
      // have passed.
      return new ChatRoomMembersScreenBinding((LinearLayout) rootView, chatRoomMembersSearch, chatRoomMembersList, chatRoomMembersEmpty, chatRoomMembersProgress, chatRoomMembersAction);
    }
    // getResourceName gives the id's package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
