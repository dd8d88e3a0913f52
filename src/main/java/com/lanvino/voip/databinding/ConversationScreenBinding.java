/*
 * Binds the conversation screen to typed fields. It covers toolbar texts and icons, a multi-select
 * toolbar with a count and action icons, a search view, and a participants panel with condensed
 * and expanded rows. It also covers a swipe-refresh area with a recycler and a no-results text,
 * two status rows, a typing indicator and a compose view. bind looks up twenty-five ids in
 * declaration order and stops at the first absent one; only when all resolve does the private
 * constructor run. Three views use the app's own classes (CustomSearchView, TypingIndicator,
 * ComposeMessageView), so the views under those ids must be of those classes.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.common.uireusable.CustomSearchView;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.im.compoundviews.TypingIndicator;
import com.lanvino.voip.ui.main.im.compoundviews.compose.ComposeMessageView;

/**
 * Holds direct references to the views of R.layout.conversation_screen.
 */
public final class ConversationScreenBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so a layout with another root class fails there with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView convToolbarTvContactName;

  @NonNull
  public final TextView convToolbarSubtitle;

  /**
   * Both toolbar icons are typed as ImageView; any view under their ids that is not an ImageView
   * makes bind throw ClassCastException.
   */
  @NonNull
  public final ImageView convToolbarPrivateChatRoom;

  @NonNull
  public final ImageView convToolbarPresenceOrConversationTypeIcon;

  /**
   * Bound as its own field, separate from the multi-select icons and count below. Whether those
   * views sit inside this container is set by the layout, not by this class.
   */
  @NonNull
  public final LinearLayout convMselToolbar;

  @NonNull
  public final ImageView convMultiselectBack;

  @NonNull
  public final TextView convMselNumber;

  @NonNull
  public final ImageView convMultiselectCopy;

  @NonNull
  public final ImageView convMultiselectDelete;

  @NonNull
  public final ImageView convMultiselectForward;

  /**
   * Typed as the app's CustomSearchView, so the view under conv_search_view must be that class or
   * a subclass.
   */
  @NonNull
  public final CustomSearchView convSearchView;

  /**
   * The panel, its condensed row and its expanded row are each bound separately. This class does
   * not keep their visibility in step; that is left to callers.
   */
  @NonNull
  public final LinearLayout convParticipantsPanel;

  @NonNull
  public final LinearLayout convParticipantsPanelCondensedParticipants;

  @NonNull
  public final TextView convParticipantsPanelCondensedParticipantsText;

  @NonNull
  public final TextView convParticipantsPanelCondensedParticipantsButtonShow;

  @NonNull
  public final LinearLayout convParticipantsPanelExpandedParticipants;

  @NonNull
  public final TextView convParticipantsPanelExpandedParticipantsText;

  @NonNull
  public final TextView convParticipantsPanelExpandedParticipantsHideButton;

  /**
   * The SwipeRefreshLayout and the recycler are bound separately. Any refresh listener or adapter
   * must be attached by users of the binding.
   */
  @NonNull
  public final SwipeRefreshLayout convSwipeRefresh;

  @NonNull
  public final RecyclerView convRecyclerView;

  @NonNull
  public final TextView convFilterableNoResults;

  @NonNull
  public final LinearLayout convMoreMessagesContainer;

  @NonNull
  public final LinearLayout convConnectingStatusIndicator;

  /**
   * Typed as the app's TypingIndicator, so the view under conv_ll_typing_container must be that
   * class or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final TypingIndicator convLlTypingContainer;

  /**
   * Typed as the app's ComposeMessageView; the view under conv_compose_container has the same
   * class requirement.
   */
  @NonNull
  public final ComposeMessageView convComposeContainer;

  /**
   * Private, so instances come only from bind after every lookup has passed. Many parameters share
   * a type (TextView, ImageView, LinearLayout). Swapping two of the same type would compile but
   * silently bind views to the wrong fields.
   */
  private ConversationScreenBinding(@NonNull LinearLayout rootView, @NonNull TextView convToolbarTvContactName, @NonNull TextView convToolbarSubtitle, @NonNull ImageView convToolbarPrivateChatRoom, @NonNull ImageView convToolbarPresenceOrConversationTypeIcon, @NonNull LinearLayout convMselToolbar, @NonNull ImageView convMultiselectBack, @NonNull TextView convMselNumber, @NonNull ImageView convMultiselectCopy, @NonNull ImageView convMultiselectDelete, @NonNull ImageView convMultiselectForward, @NonNull CustomSearchView convSearchView, @NonNull LinearLayout convParticipantsPanel, @NonNull LinearLayout convParticipantsPanelCondensedParticipants, @NonNull TextView convParticipantsPanelCondensedParticipantsText, @NonNull TextView convParticipantsPanelCondensedParticipantsButtonShow, @NonNull LinearLayout convParticipantsPanelExpandedParticipants, @NonNull TextView convParticipantsPanelExpandedParticipantsText, @NonNull TextView convParticipantsPanelExpandedParticipantsHideButton, @NonNull SwipeRefreshLayout convSwipeRefresh, @NonNull RecyclerView convRecyclerView, @NonNull TextView convFilterableNoResults, @NonNull LinearLayout convMoreMessagesContainer, @NonNull LinearLayout convConnectingStatusIndicator, @NonNull TypingIndicator convLlTypingContainer, @NonNull ComposeMessageView convComposeContainer) {
    this.rootView = rootView;
    this.convToolbarTvContactName = convToolbarTvContactName;
    this.convToolbarSubtitle = convToolbarSubtitle;
    this.convToolbarPrivateChatRoom = convToolbarPrivateChatRoom;
    this.convToolbarPresenceOrConversationTypeIcon = convToolbarPresenceOrConversationTypeIcon;
    this.convMselToolbar = convMselToolbar;
    this.convMultiselectBack = convMultiselectBack;
    this.convMselNumber = convMselNumber;
    this.convMultiselectCopy = convMultiselectCopy;
    this.convMultiselectDelete = convMultiselectDelete;
    this.convMultiselectForward = convMultiselectForward;
    this.convSearchView = convSearchView;
    this.convParticipantsPanel = convParticipantsPanel;
    this.convParticipantsPanelCondensedParticipants = convParticipantsPanelCondensedParticipants;
    this.convParticipantsPanelCondensedParticipantsText = convParticipantsPanelCondensedParticipantsText;
    this.convParticipantsPanelCondensedParticipantsButtonShow = convParticipantsPanelCondensedParticipantsButtonShow;
    this.convParticipantsPanelExpandedParticipants = convParticipantsPanelExpandedParticipants;
    this.convParticipantsPanelExpandedParticipantsText = convParticipantsPanelExpandedParticipantsText;
    this.convParticipantsPanelExpandedParticipantsHideButton = convParticipantsPanelExpandedParticipantsHideButton;
    this.convSwipeRefresh = convSwipeRefresh;
    this.convRecyclerView = convRecyclerView;
    this.convFilterableNoResults = convFilterableNoResults;
    this.convMoreMessagesContainer = convMoreMessagesContainer;
    this.convConnectingStatusIndicator = convConnectingStatusIndicator;
    this.convLlTypingContainer = convLlTypingContainer;
    this.convComposeContainer = convComposeContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConversationScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attachment; the caller must add getRoot to a view tree
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConversationScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced to false so the call returns the layout root. The parent, when given,
    // only supplies layout params.
    View root = inflater.inflate(R.layout.conversation_screen, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static ConversationScreenBinding bind(@NonNull View rootView) {
    // Each step writes its id here before searching, so a break leaves the failing id in place for
    // the message below.
    int id;
    // Any lookup that finds nothing breaks to the error path; none of the twenty-five references
    // escapes until all are found.
    missingId: {
      id = R.id.conv_toolbar_tv_contact_name;
      // The search covers rootView's descendants, not rootView itself. If an id occurs twice, the
      // first match reached is used. A view of the wrong class throws ClassCastException at this
      // assignment instead of breaking.
      TextView convToolbarTvContactName = ViewBindings.findChildViewById(rootView, id);
      if (convToolbarTvContactName == null) {
        break missingId;
      }

      id = R.id.conv_toolbar_subtitle;
      TextView convToolbarSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (convToolbarSubtitle == null) {
        break missingId;
      }

      id = R.id.conv_toolbar_private_chat_room;
      ImageView convToolbarPrivateChatRoom = ViewBindings.findChildViewById(rootView, id);
      if (convToolbarPrivateChatRoom == null) {
        break missingId;
      }

      id = R.id.conv_toolbar_presence_or_conversation_type_icon;
      ImageView convToolbarPresenceOrConversationTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (convToolbarPresenceOrConversationTypeIcon == null) {
        break missingId;
      }

      id = R.id.conv_msel_toolbar;
      LinearLayout convMselToolbar = ViewBindings.findChildViewById(rootView, id);
      if (convMselToolbar == null) {
        break missingId;
      }

      id = R.id.conv_multiselect_back;
      ImageView convMultiselectBack = ViewBindings.findChildViewById(rootView, id);
      if (convMultiselectBack == null) {
        break missingId;
      }

      id = R.id.conv_msel_number;
      TextView convMselNumber = ViewBindings.findChildViewById(rootView, id);
      if (convMselNumber == null) {
        break missingId;
      }

      id = R.id.conv_multiselect_copy;
      ImageView convMultiselectCopy = ViewBindings.findChildViewById(rootView, id);
      if (convMultiselectCopy == null) {
        break missingId;
      }

      id = R.id.conv_multiselect_delete;
      ImageView convMultiselectDelete = ViewBindings.findChildViewById(rootView, id);
      if (convMultiselectDelete == null) {
        break missingId;
      }

      id = R.id.conv_multiselect_forward;
      ImageView convMultiselectForward = ViewBindings.findChildViewById(rootView, id);
      if (convMultiselectForward == null) {
        break missingId;
      }

      id = R.id.conv_search_view;
      // If the view under conv_search_view is a plain view of another class, this assignment
      // throws ClassCastException before the null check.
      CustomSearchView convSearchView = ViewBindings.findChildViewById(rootView, id);
      if (convSearchView == null) {
        break missingId;
      }

      id = R.id.conv_participants_panel;
      LinearLayout convParticipantsPanel = ViewBindings.findChildViewById(rootView, id);
      if (convParticipantsPanel == null) {
        break missingId;
      }

      id = R.id.conv_participants_panel_condensed_participants;
      LinearLayout convParticipantsPanelCondensedParticipants = ViewBindings.findChildViewById(rootView, id);
      if (convParticipantsPanelCondensedParticipants == null) {
        break missingId;
      }

      id = R.id.conv_participants_panel_condensed_participants_text;
      TextView convParticipantsPanelCondensedParticipantsText = ViewBindings.findChildViewById(rootView, id);
      if (convParticipantsPanelCondensedParticipantsText == null) {
        break missingId;
      }

      id = R.id.conv_participants_panel_condensed_participants_button_show;
      TextView convParticipantsPanelCondensedParticipantsButtonShow = ViewBindings.findChildViewById(rootView, id);
      if (convParticipantsPanelCondensedParticipantsButtonShow == null) {
        break missingId;
      }

      id = R.id.conv_participants_panel_expanded_participants;
      LinearLayout convParticipantsPanelExpandedParticipants = ViewBindings.findChildViewById(rootView, id);
      if (convParticipantsPanelExpandedParticipants == null) {
        break missingId;
      }

      id = R.id.conv_participants_panel_expanded_participants_text;
      TextView convParticipantsPanelExpandedParticipantsText = ViewBindings.findChildViewById(rootView, id);
      if (convParticipantsPanelExpandedParticipantsText == null) {
        break missingId;
      }

      id = R.id.conv_participants_panel_expanded_participants_hide_button;
      TextView convParticipantsPanelExpandedParticipantsHideButton = ViewBindings.findChildViewById(rootView, id);
      if (convParticipantsPanelExpandedParticipantsHideButton == null) {
        break missingId;
      }

      id = R.id.conv_swipe_refresh;
      // The view under conv_swipe_refresh must be a SwipeRefreshLayout or a subclass.
      SwipeRefreshLayout convSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (convSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.conv_recycler_view;
      RecyclerView convRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (convRecyclerView == null) {
        break missingId;
      }

      id = R.id.conv_filterable_no_results;
      TextView convFilterableNoResults = ViewBindings.findChildViewById(rootView, id);
      if (convFilterableNoResults == null) {
        break missingId;
      }

      id = R.id.conv_more_messages_container;
      LinearLayout convMoreMessagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (convMoreMessagesContainer == null) {
        break missingId;
      }

      id = R.id.conv_connecting_status_indicator;
      LinearLayout convConnectingStatusIndicator = ViewBindings.findChildViewById(rootView, id);
      if (convConnectingStatusIndicator == null) {
        break missingId;
      }

      id = R.id.conv_ll_typing_container;
      // This lookup and the compose lookup after it are the only ones typed as app-specific views,
      // so a mismatched layout fails here with ClassCastException rather than the missing-view
      // message.
      TypingIndicator convLlTypingContainer = ViewBindings.findChildViewById(rootView, id);
      if (convLlTypingContainer == null) {
        break missingId;
      }

      id = R.id.conv_compose_container;
      ComposeMessageView convComposeContainer = ViewBindings.findChildViewById(rootView, id);
      if (convComposeContainer == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root. The argument order must match the constructor's
      // parameter order exactly, because the compiler cannot catch swapped arguments of the same
      // type.
      return new ConversationScreenBinding((LinearLayout) rootView, convToolbarTvContactName, convToolbarSubtitle, convToolbarPrivateChatRoom, convToolbarPresenceOrConversationTypeIcon, convMselToolbar, convMultiselectBack, convMselNumber, convMultiselectCopy, convMultiselectDelete, convMultiselectForward, convSearchView, convParticipantsPanel, convParticipantsPanelCondensedParticipants, convParticipantsPanelCondensedParticipantsText, convParticipantsPanelCondensedParticipantsButtonShow, convParticipantsPanelExpandedParticipants, convParticipantsPanelExpandedParticipantsText, convParticipantsPanelExpandedParticipantsHideButton, convSwipeRefresh, convRecyclerView, convFilterableNoResults, convMoreMessagesContainer, convConnectingStatusIndicator, convLlTypingContainer, convComposeContainer);
    }
    // For example, if conv_search_view is absent, ten lookups have already succeeded. id holds
    // conv_search_view, the message names it, and the fourteen later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    // Raising here means a layout without any required id fails at bind time, and no binding with
    // a null field is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
