/*
 * Binds a screen made of two included layouts, a left toolbar and the chat-room configuration
 * content, under a LinearLayout root. bind finds each include's root by id and hands that view to
 * the matching child binding's bind. The screen's fields therefore expose nested binding objects
 * rather than raw views. A missing include root is reported by this method. If a view is missing
 * inside the content include, ChatRoomConfContentBinding.bind throws with that inner id.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.common.databinding.ToolbarLeftBinding;
import com.lanvino.voip.R;
import com.lanvino.voip.databinding.ChatRoomConfContentBinding;

/**
 * Holds direct references to the views of R.layout.chat_room_conf_screen.
 */
public final class ChatRoomConfScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A binding from another package. Views of the toolbar are reached through this object's own
   * fields.
   */
  @NonNull
  public final ToolbarLeftBinding toolbarLeft;

  /**
   * The nested content binding. Its getRoot is the view found here under chat_room_conf_content.
   */
  @NonNull
  public final ChatRoomConfContentBinding chatRoomConfContent;

  private ChatRoomConfScreenBinding(@NonNull LinearLayout rootView, @NonNull ToolbarLeftBinding toolbarLeft, @NonNull ChatRoomConfContentBinding chatRoomConfContent) {
    this.rootView = rootView;
    this.toolbarLeft = toolbarLeft;
    this.chatRoomConfContent = chatRoomConfContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatRoomConfScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRoomConfScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the screen root. Attaching is done by hand
    // below when it is requested.
    View root = inflater.inflate(R.layout.chat_room_conf_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static ChatRoomConfScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar_left;
      // Located as a plain View, because the child binding, not this method, decides the concrete
      // types inside the include.
      View toolbarLeftView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLeftView == null) {
        break missingId;
      }
      // The child bind runs at once, so any failure inside it surfaces before the content include
      // is looked up.
      ToolbarLeftBinding toolbarLeft = ToolbarLeftBinding.bind(toolbarLeftView);

      id = R.id.chat_room_conf_content;
      View chatRoomConfContentView = ViewBindings.findChildViewById(rootView, id);
      if (chatRoomConfContentView == null) {
        break missingId;
      }
      // Throws from ChatRoomConfContentBinding.bind, naming the inner id, if any of its fourteen
      // required views is absent.
      ChatRoomConfContentBinding chatRoomConfContent = ChatRoomConfContentBinding.bind(chatRoomConfContentView);

      return new ChatRoomConfScreenBinding((LinearLayout) rootView, toolbarLeft, chatRoomConfContent);
    }
    // Only reached for the two include ids checked in this method. Errors from the child bind
    // propagate without passing here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
