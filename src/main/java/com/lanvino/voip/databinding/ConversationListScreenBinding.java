/*
 * Binds the conversation list layout: a RecyclerView, an empty-state TextView and a Button on a
 * FrameLayout root. inflate builds the layout and passes its root to bind. bind checks the
 * recycler, then the empty text, then the button, and stops at the first absent id. All three
 * fields are set together in the private constructor, so a returned instance never has a null
 * reference.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.conversation_list_screen, whose root must be a FrameLayout.
 */
public final class ConversationListScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView convListRecycler;

  /**
   * Bound alongside the recycler; this class does not switch between them, so showing the empty
   * text when the list is empty is up to its users.
   */
  @NonNull
  public final TextView convListEmpty;

  /**
   * The view under conv_list_new_chat must be a Button or a subclass of it, or bind throws
   * ClassCastException.
   */
  @NonNull
  public final Button convListNewChat;

  private ConversationListScreenBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView convListRecycler,
      @NonNull TextView convListEmpty, @NonNull Button convListNewChat) {
    this.rootView = rootView;
    this.convListRecycler = convListRecycler;
    this.convListEmpty = convListEmpty;
    this.convListNewChat = convListNewChat;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConversationListScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment; the caller adds getRoot to a view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConversationListScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root; a true attachToParent then needs
    // a non-null parent for addView.
    View root = inflater.inflate(R.layout.conversation_list_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static ConversationListScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.conv_list_recycler;
      RecyclerView convListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (convListRecycler == null) {
        break missingId;
      }

      id = R.id.conv_list_empty;
      TextView convListEmpty = ViewBindings.findChildViewById(rootView, id);
      if (convListEmpty == null) {
        break missingId;
      }

      id = R.id.conv_list_new_chat;
      Button convListNewChat = ViewBindings.findChildViewById(rootView, id);
      if (convListNewChat == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new ConversationListScreenBinding((FrameLayout) rootView, convListRecycler, convListEmpty, convListNewChat);
    }
    // For example, if conv_list_empty is absent, id holds that id, the button is never searched,
    // and the message names conv_list_empty.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
