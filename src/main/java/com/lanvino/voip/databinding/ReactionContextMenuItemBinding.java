/*
 * Binds the reaction_context_menu_item layout's seven child views to typed fields, including a
 * CircleImageView, a RecyclerView and a plain View divider. Inflate creates the layout and gives
 * its root to bind. Bind looks each child up by id in field order and returns one immutable
 * instance, or throws NullPointerException naming the first id not found. The root is cast to
 * RelativeLayout.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvino.voip.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ReactionContextMenuItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as CircleImageView, so the layout entry must be that class or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final RelativeLayout contextMenuReactionBackContainer;

  @NonNull
  public final RelativeLayout contextMenuReactionContentContainer;

  @NonNull
  public final RecyclerView contextMenuReactionRecyclerView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView messageTime;

  /**
   * Called only from bind, once every lookup has returned non-null.
   */
  private ReactionContextMenuItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView avatar, @NonNull TextView contactName,
      @NonNull RelativeLayout contextMenuReactionBackContainer,
      @NonNull RelativeLayout contextMenuReactionContentContainer,
      @NonNull RecyclerView contextMenuReactionRecyclerView, @NonNull View divider,
      @NonNull TextView messageTime) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.contactName = contactName;
    this.contextMenuReactionBackContainer = contextMenuReactionBackContainer;
    this.contextMenuReactionContentContainer = contextMenuReactionContentContainer;
    this.contextMenuReactionRecyclerView = contextMenuReactionRecyclerView;
    this.divider = divider;
    this.messageTime = messageTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReactionContextMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not derived from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReactionContextMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is false here so inflate returns the layout root, which bind needs, rather than
    // the parent.
    View root = inflater.inflate(R.layout.reaction_context_menu_item, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReactionContextMenuItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on a missing view so its id can be reported below.
    int id;
    // id holds the lookup in progress, so a break leaves it on the missing view. For example, if
    // only messageTime is missing, six lookups succeed before the break, and the error names
    // messageTime.
    missingId: {
      id = R.id.avatar;
      CircleImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.contactName;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.context_menu_reaction_back_container;
      RelativeLayout contextMenuReactionBackContainer = ViewBindings.findChildViewById(rootView, id);
      if (contextMenuReactionBackContainer == null) {
        break missingId;
      }

      id = R.id.context_menu_reaction_content_container;
      RelativeLayout contextMenuReactionContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contextMenuReactionContentContainer == null) {
        break missingId;
      }

      id = R.id.context_menu_reactionRecyclerView;
      RecyclerView contextMenuReactionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (contextMenuReactionRecyclerView == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.messageTime;
      TextView messageTime = ViewBindings.findChildViewById(rootView, id);
      if (messageTime == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new ReactionContextMenuItemBinding((RelativeLayout) rootView, avatar, contactName,
          contextMenuReactionBackContainer, contextMenuReactionContentContainer,
          contextMenuReactionRecyclerView, divider, messageTime);
    }
    // Reached only by a break; converts the numeric id to its resource name so the error
    // identifies the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
