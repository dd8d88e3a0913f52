/*
 * Gives typed access to the views of the chat-room configuration form, rooted at a LinearLayout.
 * The form has a progress bar, an initials label, a type switch with its description, a members
 * add button, and text fields for name, owner, members, description and topic. The name, members,
 * description and topic fields are each bound twice, as the TextInputLayout container and as the
 * TextInputEditText inside it. Text is read from the edit text, while the container handles hint
 * and error display. inflate builds the tree and calls bind, which checks fourteen ids in order
 * and throws at the first one that is absent. ChatRoomConfScreenBinding calls this bind on its
 * included content view, so the same checks also run when that screen is bound.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.chat_room_conf_content.
 */
public final class ChatRoomConfContentBinding implements ViewBinding {
  /**
   * The LinearLayout that bind received. It is returned by getRoot and is the same view that a
   * parent screen binding locates as its included content.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar chatRoomConfProgressBar;

  @NonNull
  public final TextView chatRoomConfInitials;

  /**
   * Typed as the platform Switch. If the layout declares a different switch class, the generic
   * lookup's assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final Switch chatRoomConfType;

  @NonNull
  public final TextView chatRoomConfTypeDesc;

  /**
   * The container that wraps chatRoomConfName. Hint and error state are set here, and the typed
   * text is read from the edit text.
   */
  @NonNull
  public final TextInputLayout chatRoomConfNameContainer;

  @NonNull
  public final TextInputEditText chatRoomConfName;

  /**
   * Unlike name, members, description and topic, the owner field has no TextInputLayout container
   * bound, so only the edit text is reachable.
   */
  @NonNull
  public final TextInputEditText chatRoomConfOwner;

  /**
   * The container that wraps chatRoomConfMembers. The separate add button is a sibling field, not
   * part of this container.
   */
  @NonNull
  public final TextInputLayout chatRoomConfMembersContainer;

  @NonNull
  public final TextInputEditText chatRoomConfMembers;

  @NonNull
  public final ImageButton chatRoomConfMembersAdd;

  @NonNull
  public final TextInputLayout chatRoomConfDescriptionContainer;

  @NonNull
  public final TextInputEditText chatRoomConfDescription;

  @NonNull
  public final TextInputLayout chatRoomConfTopicContainer;

  @NonNull
  public final TextInputEditText chatRoomConfTopic;

  /**
   * Private, so each instance comes from bind with all fourteen child references already checked
   * for null.
   */
  private ChatRoomConfContentBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar chatRoomConfProgressBar, @NonNull TextView chatRoomConfInitials, @NonNull Switch chatRoomConfType, @NonNull TextView chatRoomConfTypeDesc, @NonNull TextInputLayout chatRoomConfNameContainer, @NonNull TextInputEditText chatRoomConfName, @NonNull TextInputEditText chatRoomConfOwner, @NonNull TextInputLayout chatRoomConfMembersContainer, @NonNull TextInputEditText chatRoomConfMembers, @NonNull ImageButton chatRoomConfMembersAdd, @NonNull TextInputLayout chatRoomConfDescriptionContainer, @NonNull TextInputEditText chatRoomConfDescription, @NonNull TextInputLayout chatRoomConfTopicContainer, @NonNull TextInputEditText chatRoomConfTopic) {
    this.rootView = rootView;
    this.chatRoomConfProgressBar = chatRoomConfProgressBar;
    this.chatRoomConfInitials = chatRoomConfInitials;
    this.chatRoomConfType = chatRoomConfType;
    this.chatRoomConfTypeDesc = chatRoomConfTypeDesc;
    this.chatRoomConfNameContainer = chatRoomConfNameContainer;
    this.chatRoomConfName = chatRoomConfName;
    this.chatRoomConfOwner = chatRoomConfOwner;
    this.chatRoomConfMembersContainer = chatRoomConfMembersContainer;
    this.chatRoomConfMembers = chatRoomConfMembers;
    this.chatRoomConfMembersAdd = chatRoomConfMembersAdd;
    this.chatRoomConfDescriptionContainer = chatRoomConfDescriptionContainer;
    this.chatRoomConfDescription = chatRoomConfDescription;
    this.chatRoomConfTopicContainer = chatRoomConfTopicContainer;
    this.chatRoomConfTopic = chatRoomConfTopic;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatRoomConfContentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container, and the caller must provide
    // them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRoomConfContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the form's own root rather than the parent. This
    // also lets bind receive the root directly.
    View root = inflater.inflate(R.layout.chat_room_conf_content, parent, false);
    // A true flag with a null parent fails at addView, so callers that attach must pass a
    // container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static ChatRoomConfContentBinding bind(@NonNull View rootView) {
    // Tracks the id currently being checked, so the id is still known after the block is left.
    int id;
    // Breaking out of this label skips the return and falls through to the exception. For example,
    // if the topic container and the topic field are both missing, the container check comes
    // first, so only chat_room_conf_topic_container is reported.
    missingId: {
      id = R.id.chat_room_conf_progress_bar;
      ProgressBar chatRoomConfProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (chatRoomConfProgressBar == null) {
        break missingId;
      }

      id = R.id.chat_room_conf_initials;
      TextView chatRoomConfInitials = ViewBindings.findChildViewById(rootView, id);
      if (chatRoomConfInitials == null) {
        break missingId;
      }

      id = R.id.chat_room_conf_type;
      Switch chatRoomConfType = ViewBindings.findChildViewById(rootView, id);
      if (chatRoomConfType == null) {
        break missingId;
      }

      id = R.id.chat_room_conf_type_desc;
      TextView chatRoomConfTypeDesc = ViewBindings.findChildViewById(rootView, id);
      if (chatRoomConfTypeDesc == null) {
        break missingId;
      }

      id = R.id.chat_room_conf_name_container;
      TextInputLayout chatRoomConfNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatRoomConfNameContainer == null) {
        break missingId;
      }

      id = R.id.chat_room_conf_name;
      TextInputEditText chatRoomConfName = ViewBindings.findChildViewById(rootView, id);
      if (chatRoomConfName == null) {
        break missingId;
      }

      id = R.id.chat_room_conf_owner;
      TextInputEditText chatRoomConfOwner = ViewBindings.findChildViewById(rootView, id);
      if (chatRoomConfOwner == null) {
        break missingId;
      }

      id = R.id.chat_room_conf_members_container;
      TextInputLayout chatRoomConfMembersContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatRoomConfMembersContainer == null) {
        break missingId;
      }

      id = R.id.chat_room_conf_members;
      TextInputEditText chatRoomConfMembers = ViewBindings.findChildViewById(rootView, id);
      if (chatRoomConfMembers == null) {
        break missingId;
      }

      id = R.id.chat_room_conf_members_add;
      ImageButton chatRoomConfMembersAdd = ViewBindings.findChildViewById(rootView, id);
      if (chatRoomConfMembersAdd == null) {
        break missingId;
      }

      id = R.id.chat_room_conf_description_container;
      TextInputLayout chatRoomConfDescriptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatRoomConfDescriptionContainer == null) {
        break missingId;
      }

      id = R.id.chat_room_conf_description;
      TextInputEditText chatRoomConfDescription = ViewBindings.findChildViewById(rootView, id);
      if (chatRoomConfDescription == null) {
        break missingId;
      }

      id = R.id.chat_room_conf_topic_container;
      TextInputLayout chatRoomConfTopicContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatRoomConfTopicContainer == null) {
        break missingId;
      }

      id = R.id.chat_room_conf_topic;
      TextInputEditText chatRoomConfTopic = ViewBindings.findChildViewById(rootView, id);
      if (chatRoomConfTopic == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the layout's root is another
      // type, even after every child was found.
      return new ChatRoomConfContentBinding((LinearLayout) rootView, chatRoomConfProgressBar, chatRoomConfInitials, chatRoomConfType, chatRoomConfTypeDesc, chatRoomConfNameContainer, chatRoomConfName, chatRoomConfOwner, chatRoomConfMembersContainer, chatRoomConfMembers, chatRoomConfMembersAdd, chatRoomConfDescriptionContainer, chatRoomConfDescription, chatRoomConfTopicContainer, chatRoomConfTopic);
    }
    // Converts the stored id to its package:type/name string so the failure names the view as it
    // appears in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
