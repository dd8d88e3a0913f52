/*
 * Binds the views of the emoji_root_layout resource to typed fields, so callers reach them without
 * repeated lookups. The inflate methods inflate that layout and pass its root to bind. Bind looks
 * up each required child by id, wraps four included sub-layouts in their own binding classes, and
 * builds one immutable instance. A missing child stops bind at the first absent id and raises
 * NullPointerException naming it, so a layout edit that drops or renames an id fails at bind time
 * rather than later. The root must be a RelativeLayout, because bind casts it.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvino.common.customelements.internal.views.buttons.EmojiBackgroundBluredView;
import com.lanvino.voip.R;

public final class EmojiRootLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EmojiBackgroundBluredView blurOverlay;

  @NonNull
  public final RelativeLayout contextMenuContainer;

  /**
   * Wraps the included context-menu view; its inner views are reached through this nested binding.
   */
  @NonNull
  public final ContextMenuLayoutBinding contextMenuLayoutId;

  @NonNull
  public final RelativeLayout dynamicMessageContainer;

  @NonNull
  public final RelativeLayout emojiRootId;

  @NonNull
  public final LinearLayout mainContentWrapper;

  @NonNull
  public final RelativeLayout messageContainer;

  @NonNull
  public final NestedScrollView messageScrollView;

  @NonNull
  public final EmojiBasicLayoutBinding reactionBasicLayout;

  @NonNull
  public final RelativeLayout reactionContainer;

  @NonNull
  public final EmojiExtendedItemLayoutRootBinding reactionExtendedLayout;

  @NonNull
  public final ContextMenuReactionLayoutBinding reactionLayoutId;

  /**
   * Only bind calls this, after every lookup has returned non-null, so each field is set once and
   * never reassigned.
   */
  private EmojiRootLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull EmojiBackgroundBluredView blurOverlay,
      @NonNull RelativeLayout contextMenuContainer,
      @NonNull ContextMenuLayoutBinding contextMenuLayoutId,
      @NonNull RelativeLayout dynamicMessageContainer, @NonNull RelativeLayout emojiRootId,
      @NonNull LinearLayout mainContentWrapper, @NonNull RelativeLayout messageContainer,
      @NonNull NestedScrollView messageScrollView,
      @NonNull EmojiBasicLayoutBinding reactionBasicLayout,
      @NonNull RelativeLayout reactionContainer,
      @NonNull EmojiExtendedItemLayoutRootBinding reactionExtendedLayout,
      @NonNull ContextMenuReactionLayoutBinding reactionLayoutId) {
    this.rootView = rootView;
    this.blurOverlay = blurOverlay;
    this.contextMenuContainer = contextMenuContainer;
    this.contextMenuLayoutId = contextMenuLayoutId;
    this.dynamicMessageContainer = dynamicMessageContainer;
    this.emojiRootId = emojiRootId;
    this.mainContentWrapper = mainContentWrapper;
    this.messageContainer = messageContainer;
    this.messageScrollView = messageScrollView;
    this.reactionBasicLayout = reactionBasicLayout;
    this.reactionContainer = reactionContainer;
    this.reactionExtendedLayout = reactionExtendedLayout;
    this.reactionLayoutId = reactionLayoutId;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmojiRootLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmojiRootLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so its layout params apply, but attaching is kept false so inflate
    // returns the layout root rather than the parent, which is what bind expects.
    View root = inflater.inflate(R.layout.emoji_root_layout, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmojiRootLayoutBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on a missing view so its id can be reported below.
    int id;
    // id always holds the last id tried, so after a break it names the first view not found.
    // Lookups run in field order: if blurOverlay is found but contextMenuContainer is not, the
    // error names contextMenuContainer and the later lookups are skipped.
    missingId: {
      id = R.id.blurOverlay;
      EmojiBackgroundBluredView blurOverlay = ViewBindings.findChildViewById(rootView, id);
      if (blurOverlay == null) {
        break missingId;
      }

      id = R.id.contextMenuContainer;
      RelativeLayout contextMenuContainer = ViewBindings.findChildViewById(rootView, id);
      if (contextMenuContainer == null) {
        break missingId;
      }

      id = R.id.contextMenuLayoutId;
      View contextMenuLayoutId = ViewBindings.findChildViewById(rootView, id);
      if (contextMenuLayoutId == null) {
        break missingId;
      }
      // The included layout's root view is handed to its own binding class, which exposes the
      // views inside it.
      ContextMenuLayoutBinding binding_contextMenuLayoutId = ContextMenuLayoutBinding.bind(contextMenuLayoutId);

      id = R.id.dynamicMessageContainer;
      RelativeLayout dynamicMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (dynamicMessageContainer == null) {
        break missingId;
      }

      // The root itself carries this id, so it is cast instead of searched for among the children;
      // a root of another type throws ClassCastException here.
      RelativeLayout emojiRootId = (RelativeLayout) rootView;

      id = R.id.mainContentWrapper;
      LinearLayout mainContentWrapper = ViewBindings.findChildViewById(rootView, id);
      if (mainContentWrapper == null) {
        break missingId;
      }

      id = R.id.messageContainer;
      RelativeLayout messageContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageContainer == null) {
        break missingId;
      }

      id = R.id.messageScrollView;
      NestedScrollView messageScrollView = ViewBindings.findChildViewById(rootView, id);
      if (messageScrollView == null) {
        break missingId;
      }

      id = R.id.reaction_basic_layout;
      View reactionBasicLayout = ViewBindings.findChildViewById(rootView, id);
      if (reactionBasicLayout == null) {
        break missingId;
      }
      // Like the other included layouts, the found view is only wrapped after its null check, so
      // bind is never called with null.
      EmojiBasicLayoutBinding binding_reactionBasicLayout = EmojiBasicLayoutBinding.bind(reactionBasicLayout);

      id = R.id.reaction_container;
      RelativeLayout reactionContainer = ViewBindings.findChildViewById(rootView, id);
      if (reactionContainer == null) {
        break missingId;
      }

      id = R.id.reaction_extended_layout;
      View reactionExtendedLayout = ViewBindings.findChildViewById(rootView, id);
      if (reactionExtendedLayout == null) {
        break missingId;
      }
      EmojiExtendedItemLayoutRootBinding binding_reactionExtendedLayout = EmojiExtendedItemLayoutRootBinding.bind(reactionExtendedLayout);

      id = R.id.reactionLayoutId;
      View reactionLayoutId = ViewBindings.findChildViewById(rootView, id);
      if (reactionLayoutId == null) {
        break missingId;
      }
      ContextMenuReactionLayoutBinding binding_reactionLayoutId = ContextMenuReactionLayoutBinding.bind(reactionLayoutId);

      // Reached only when all lookups succeeded; the root cast repeats the one used for
      // emojiRootId.
      return new EmojiRootLayoutBinding((RelativeLayout) rootView, blurOverlay, contextMenuContainer,
          binding_contextMenuLayoutId, dynamicMessageContainer, emojiRootId, mainContentWrapper,
          messageContainer, messageScrollView, binding_reactionBasicLayout, reactionContainer,
          binding_reactionExtendedLayout, binding_reactionLayoutId);
    }
    // Reached only by a break; getResourceName turns the numeric id into its package:type/entry
    // name so the message points at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
