/*
 * Binds the contact detail layout to typed fields, so callers reach its fifteen child views
 * without doing their own lookups. Callers get an instance from inflate, which builds the layout
 * and passes its root to bind, or they call bind directly on a root they already hold. bind
 * resolves each id in a fixed order and wraps the info and quick access subtrees in their own
 * binding types. Only after every id has resolved does it run the private constructor, so every
 * field of a returned instance is set. An instance holds nothing beyond these final references.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.contact_display_screen, whose root must be a FrameLayout.
 */
public final class ContactDisplayScreenBinding implements ViewBinding {
  /**
   * Reached only through getRoot, and held as a FrameLayout so callers can use it as one without a
   * cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NestedScrollView contactDisplayScreenScrollView;

  /**
   * Holds the subtree found under info_container as a ContactDisplayInfoBinding rather than as a
   * bare view, so its children are reached through that object.
   */
  @NonNull
  public final ContactDisplayInfoBinding infoContainer;

  @NonNull
  public final LinearLayout quickAccessContainer;

  /**
   * Wraps the subtree found under quick_access_id in the same way infoContainer wraps its subtree.
   */
  @NonNull
  public final ContactDisplayQuickAccessBinding quickAccessId;

  @NonNull
  public final LinearLayout contactDisplayScreenPhonesFakeList;

  @NonNull
  public final LinearLayout emailContainer;

  @NonNull
  public final LinearLayout emailItemsContainer;

  @NonNull
  public final RelativeLayout conferenceContainer;

  @NonNull
  public final TextView meetingId;

  @NonNull
  public final TextView conferenceLink;

  @NonNull
  public final LinearLayout webContainer;

  @NonNull
  public final TextView webUrl;

  @NonNull
  public final RelativeLayout requestAuthContainer;

  @NonNull
  public final LinearLayout communicationContainer;

  @NonNull
  public final RecyclerView communicationRecycler;

  /**
   * Private, so bind is the only way to build an instance and every argument has passed its null
   * check first. Several parameters share a type, such as the LinearLayouts and the TextViews, so
   * swapping two of them at the call in bind would still compile but bind the wrong views.
   */
  private ContactDisplayScreenBinding(@NonNull FrameLayout rootView, @NonNull NestedScrollView contactDisplayScreenScrollView, @NonNull ContactDisplayInfoBinding infoContainer, @NonNull LinearLayout quickAccessContainer, @NonNull ContactDisplayQuickAccessBinding quickAccessId, @NonNull LinearLayout contactDisplayScreenPhonesFakeList, @NonNull LinearLayout emailContainer, @NonNull LinearLayout emailItemsContainer, @NonNull RelativeLayout conferenceContainer, @NonNull TextView meetingId, @NonNull TextView conferenceLink, @NonNull LinearLayout webContainer, @NonNull TextView webUrl, @NonNull RelativeLayout requestAuthContainer, @NonNull LinearLayout communicationContainer, @NonNull RecyclerView communicationRecycler) {
    this.rootView = rootView;
    this.contactDisplayScreenScrollView = contactDisplayScreenScrollView;
    this.infoContainer = infoContainer;
    this.quickAccessContainer = quickAccessContainer;
    this.quickAccessId = quickAccessId;
    this.contactDisplayScreenPhonesFakeList = contactDisplayScreenPhonesFakeList;
    this.emailContainer = emailContainer;
    this.emailItemsContainer = emailItemsContainer;
    this.conferenceContainer = conferenceContainer;
    this.meetingId = meetingId;
    this.conferenceLink = conferenceLink;
    this.webContainer = webContainer;
    this.webUrl = webUrl;
    this.requestAuthContainer = requestAuthContainer;
    this.communicationContainer = communicationContainer;
    this.communicationRecycler = communicationRecycler;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactDisplayScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // nowhere; the caller must add getRoot to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactDisplayScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot forced to false lets the inflater build layout params for
    // the root from parent. It also makes the call return the layout root rather than parent,
    // which is the view bind expects.
    View root = inflater.inflate(R.layout.contact_display_screen, parent, false);
    // When attachToParent is true, parent must be non-null because it is dereferenced here. Adding
    // the view after inflation keeps the bound root the layout's own root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static ContactDisplayScreenBinding bind(@NonNull View rootView) {
    // Each step writes the id it is about to search before searching. After a break, id therefore
    // still names the view that was not found.
    int id;
    // Any failed lookup breaks out of this labelled block to the error path below; the return
    // inside is reached only when all fifteen ids resolve.
    missingId: {
      id = R.id.contact_display_screen_scroll_view;
      // The search runs below rootView, not on rootView itself. If two views share an id,
      // whichever the search reaches first is taken. A view of another class under this id makes
      // the typed assignment throw ClassCastException before the null check is reached.
      NestedScrollView contactDisplayScreenScrollView = ViewBindings.findChildViewById(rootView, id);
      if (contactDisplayScreenScrollView == null) {
        break missingId;
      }

      id = R.id.info_container;
      View infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }
      // The view found under info_container becomes the root of the nested binding; anything that
      // bind throws leaves this method at once, before any later id is checked.
      ContactDisplayInfoBinding binding_infoContainer = ContactDisplayInfoBinding.bind(infoContainer);

      id = R.id.quick_access_container;
      LinearLayout quickAccessContainer = ViewBindings.findChildViewById(rootView, id);
      if (quickAccessContainer == null) {
        break missingId;
      }

      id = R.id.quick_access_id;
      View quickAccessId = ViewBindings.findChildViewById(rootView, id);
      if (quickAccessId == null) {
        break missingId;
      }
      // Same nesting as for info_container, applied to the view found under quick_access_id.
      ContactDisplayQuickAccessBinding binding_quickAccessId = ContactDisplayQuickAccessBinding.bind(quickAccessId);

      id = R.id.contact_display_screen_phones_fake_list;
      LinearLayout contactDisplayScreenPhonesFakeList = ViewBindings.findChildViewById(rootView, id);
      if (contactDisplayScreenPhonesFakeList == null) {
        break missingId;
      }

      id = R.id.email_container;
      LinearLayout emailContainer = ViewBindings.findChildViewById(rootView, id);
      if (emailContainer == null) {
        break missingId;
      }

      id = R.id.email_items_container;
      LinearLayout emailItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (emailItemsContainer == null) {
        break missingId;
      }

      id = R.id.conference_container;
      RelativeLayout conferenceContainer = ViewBindings.findChildViewById(rootView, id);
      if (conferenceContainer == null) {
        break missingId;
      }

      id = R.id.meeting_id;
      TextView meetingId = ViewBindings.findChildViewById(rootView, id);
      if (meetingId == null) {
        break missingId;
      }

      id = R.id.conference_link;
      TextView conferenceLink = ViewBindings.findChildViewById(rootView, id);
      if (conferenceLink == null) {
        break missingId;
      }

      id = R.id.web_container;
      LinearLayout webContainer = ViewBindings.findChildViewById(rootView, id);
      if (webContainer == null) {
        break missingId;
      }

      id = R.id.web_url;
      TextView webUrl = ViewBindings.findChildViewById(rootView, id);
      if (webUrl == null) {
        break missingId;
      }

      id = R.id.request_auth_container;
      RelativeLayout requestAuthContainer = ViewBindings.findChildViewById(rootView, id);
      if (requestAuthContainer == null) {
        break missingId;
      }

      id = R.id.communication_container;
      LinearLayout communicationContainer = ViewBindings.findChildViewById(rootView, id);
      if (communicationContainer == null) {
        break missingId;
      }

      id = R.id.communication_recycler;
      RecyclerView communicationRecycler = ViewBindings.findChildViewById(rootView, id);
      if (communicationRecycler == null) {
        break missingId;
      }

      // The cast requires rootView to be a FrameLayout; any other root class throws
      // ClassCastException here, and only after all lookups have succeeded.
      return new ContactDisplayScreenBinding((FrameLayout) rootView, contactDisplayScreenScrollView, binding_infoContainer, quickAccessContainer, binding_quickAccessId, contactDisplayScreenPhonesFakeList, emailContainer, emailItemsContainer, conferenceContainer, meetingId, conferenceLink, webContainer, webUrl, requestAuthContainer, communicationContainer, communicationRecycler);
    }
    // getResourceName gives the id in package:type/entry form; for example, if the meeting_id
    // lookup is the one that broke out, the name ends in id/meeting_id.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here reports a layout without a required id at bind time instead of leaving a null
    // field for later; a partly filled binding is never returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
