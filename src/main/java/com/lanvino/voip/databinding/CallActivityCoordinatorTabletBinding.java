/*
 * Wraps the call_activity_coordinator_tablet view tree, rooted in a DrawerLayout, in a typed
 * object holding the minibar parts, the navigation and main containers, the incoming-call popup,
 * the footer controls and an included header that has its own binding. inflate builds the tree and
 * delegates to bind. bind walks the required ids in a fixed order and constructs the instance only
 * after every lookup has succeeded. The drawer itself is not looked up: bind casts the root and
 * stores that same object in both rootView and callActivityDrawer. A missing child ends the walk
 * and is reported by resource name.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.common.customelements.internal.views.BlinkImageView;
import com.lanvino.common.customelements.internal.views.buttons.TwoStateImageView;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.call_activity_coordinator_tablet, looked up once at bind time.
 */
public final class CallActivityCoordinatorTabletBinding implements ViewBinding {
  /**
   * Same object as callActivityDrawer; getRoot returns it under the ViewBinding contract, while
   * the public field gives callers the drawer under a layout-specific name.
   */
  @NonNull
  private final DrawerLayout rootView;

  /**
   * The activity_vccs_minibar_part fields come from five separate id lookups; bind checks only
   * that each id is found from the root, not how those views are nested in the layout.
   */
  @NonNull
  public final FrameLayout activityVccsMinibarPartContainer;

  @NonNull
  public final ImageView activityVccsMinibarPartIcon;

  /**
   * BlinkImageView comes from the shared customelements package; this class only stores the
   * reference and never calls into it.
   */
  @NonNull
  public final BlinkImageView activityVccsMinibarPartRecording;

  @NonNull
  public final ImageView activityVccsMinibarPartRecordingIconOuter;

  @NonNull
  public final ImageView activityVccsMinibarPartSelection;

  /**
   * Never looked up by id: bind fills it by casting the root, so it is always identical to what
   * getRoot returns.
   */
  @NonNull
  public final DrawerLayout callActivityDrawer;

  /**
   * The main and navigation containers are plain FrameLayouts found by id; bind only resolves them
   * and puts no content in them.
   */
  @NonNull
  public final FrameLayout callActivityMainContainer;

  @NonNull
  public final LinearLayout callActivityMinibar;

  @NonNull
  public final FrameLayout callActivityMinibarImContainer;

  @NonNull
  public final ImageView callActivityMinibarImIcon;

  @NonNull
  public final ImageView callActivityMinibarImSelection;

  /**
   * Typed as TextView, so the view declared for this id must be a TextView or a subclass of it;
   * bind sets no text.
   */
  @NonNull
  public final TextView callActivityMinibarNewImCount;

  @NonNull
  public final LinearLayout callActivityMinibarTogglesContainer;

  @NonNull
  public final FrameLayout callActivityNavigationContainer;

  @NonNull
  public final LinearLayout callScreenFooterContainer;

  @NonNull
  public final ImageView callScreenHangup;

  /**
   * Binding of an included header layout rather than a View; the header's children are reached
   * through that binding's own fields.
   */
  @NonNull
  public final CallScreenHeaderTabletBinding callScreenHeader;

  @NonNull
  public final ImageView callScreenIncomingAvatar;

  @NonNull
  public final ImageView callScreenIncomingCollapse;

  /**
   * Each incoming-call popup field is resolved by id on its own, so moving one of them elsewhere
   * in the layout keeps bind working as long as the id stays and the class matches.
   */
  @NonNull
  public final FrameLayout callScreenIncomingContainer;

  @NonNull
  public final LinearLayout callScreenIncomingContentWrapper;

  @NonNull
  public final TextView callScreenIncomingDisplayName;

  @NonNull
  public final ImageView callScreenIncomingPopupAnswer;

  @NonNull
  public final ImageView callScreenIncomingPopupDecline;

  @NonNull
  public final TextView callScreenIncomingStatusAccount;

  /**
   * The TwoStateImageView fields come from the shared customelements buttons package; the binding
   * holds only the references and leaves their state to callers.
   */
  @NonNull
  public final TwoStateImageView callScreenLocalVideoToggle;

  @NonNull
  public final ImageView callScreenQuickResponse;

  @NonNull
  public final TwoStateImageView callScreenRemoteVideoToggle;

  @NonNull
  public final TwoStateImageView callScreenScreenshareToggle;

  @NonNull
  public final ImageView callScreenSwap;

  /**
   * Merge and split are the last two lookups, so a layout missing both reports only
   * merge_call_button, the earlier of the two.
   */
  @NonNull
  public final ImageView mergeCallButton;

  @NonNull
  public final ImageView splitCallButton;

  /**
   * Private, so an instance exists only through bind, after every argument has been found or
   * derived from the root.
   */
  private CallActivityCoordinatorTabletBinding(@NonNull DrawerLayout rootView, @NonNull FrameLayout activityVccsMinibarPartContainer, @NonNull ImageView activityVccsMinibarPartIcon, @NonNull BlinkImageView activityVccsMinibarPartRecording, @NonNull ImageView activityVccsMinibarPartRecordingIconOuter, @NonNull ImageView activityVccsMinibarPartSelection, @NonNull DrawerLayout callActivityDrawer, @NonNull FrameLayout callActivityMainContainer, @NonNull LinearLayout callActivityMinibar, @NonNull FrameLayout callActivityMinibarImContainer, @NonNull ImageView callActivityMinibarImIcon, @NonNull ImageView callActivityMinibarImSelection, @NonNull TextView callActivityMinibarNewImCount, @NonNull LinearLayout callActivityMinibarTogglesContainer, @NonNull FrameLayout callActivityNavigationContainer, @NonNull LinearLayout callScreenFooterContainer, @NonNull ImageView callScreenHangup, @NonNull CallScreenHeaderTabletBinding callScreenHeader, @NonNull ImageView callScreenIncomingAvatar, @NonNull ImageView callScreenIncomingCollapse, @NonNull FrameLayout callScreenIncomingContainer, @NonNull LinearLayout callScreenIncomingContentWrapper, @NonNull TextView callScreenIncomingDisplayName, @NonNull ImageView callScreenIncomingPopupAnswer, @NonNull ImageView callScreenIncomingPopupDecline, @NonNull TextView callScreenIncomingStatusAccount, @NonNull TwoStateImageView callScreenLocalVideoToggle, @NonNull ImageView callScreenQuickResponse, @NonNull TwoStateImageView callScreenRemoteVideoToggle, @NonNull TwoStateImageView callScreenScreenshareToggle, @NonNull ImageView callScreenSwap, @NonNull ImageView mergeCallButton, @NonNull ImageView splitCallButton) {
    this.rootView = rootView;
    this.activityVccsMinibarPartContainer = activityVccsMinibarPartContainer;
    this.activityVccsMinibarPartIcon = activityVccsMinibarPartIcon;
    this.activityVccsMinibarPartRecording = activityVccsMinibarPartRecording;
    this.activityVccsMinibarPartRecordingIconOuter = activityVccsMinibarPartRecordingIconOuter;
    this.activityVccsMinibarPartSelection = activityVccsMinibarPartSelection;
    this.callActivityDrawer = callActivityDrawer;
    this.callActivityMainContainer = callActivityMainContainer;
    this.callActivityMinibar = callActivityMinibar;
    this.callActivityMinibarImContainer = callActivityMinibarImContainer;
    this.callActivityMinibarImIcon = callActivityMinibarImIcon;
    this.callActivityMinibarImSelection = callActivityMinibarImSelection;
    this.callActivityMinibarNewImCount = callActivityMinibarNewImCount;
    this.callActivityMinibarTogglesContainer = callActivityMinibarTogglesContainer;
    this.callActivityNavigationContainer = callActivityNavigationContainer;
    this.callScreenFooterContainer = callScreenFooterContainer;
    this.callScreenHangup = callScreenHangup;
    this.callScreenHeader = callScreenHeader;
    this.callScreenIncomingAvatar = callScreenIncomingAvatar;
    this.callScreenIncomingCollapse = callScreenIncomingCollapse;
    this.callScreenIncomingContainer = callScreenIncomingContainer;
    this.callScreenIncomingContentWrapper = callScreenIncomingContentWrapper;
    this.callScreenIncomingDisplayName = callScreenIncomingDisplayName;
    this.callScreenIncomingPopupAnswer = callScreenIncomingPopupAnswer;
    this.callScreenIncomingPopupDecline = callScreenIncomingPopupDecline;
    this.callScreenIncomingStatusAccount = callScreenIncomingStatusAccount;
    this.callScreenLocalVideoToggle = callScreenLocalVideoToggle;
    this.callScreenQuickResponse = callScreenQuickResponse;
    this.callScreenRemoteVideoToggle = callScreenRemoteVideoToggle;
    this.callScreenScreenshareToggle = callScreenScreenshareToggle;
    this.callScreenSwap = callScreenSwap;
    this.mergeCallButton = mergeCallButton;
    this.splitCallButton = splitCallButton;
  }

  /**
   * Returns the root typed as DrawerLayout through a covariant override, so callers can use drawer
   * methods without a cast.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the result is detached and its root has no layout params from a container.
   */
  @NonNull
  public static CallActivityCoordinatorTabletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallActivityCoordinatorTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to generate layout params; attaching happens in the addView below,
    // so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.call_activity_coordinator_tablet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static CallActivityCoordinatorTabletBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single exit: each step records id before searching, any null
    // result breaks to the code after the block, which reports that id, and the steps after the
    // failing one never run.
    missingId: {
      id = R.id.activity_vccs_minibar_part_container;
      FrameLayout activityVccsMinibarPartContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityVccsMinibarPartContainer == null) {
        break missingId;
      }

      id = R.id.activity_vccs_minibar_part_icon;
      ImageView activityVccsMinibarPartIcon = ViewBindings.findChildViewById(rootView, id);
      if (activityVccsMinibarPartIcon == null) {
        break missingId;
      }

      id = R.id.activity_vccs_minibar_part_recording;
      BlinkImageView activityVccsMinibarPartRecording = ViewBindings.findChildViewById(rootView, id);
      if (activityVccsMinibarPartRecording == null) {
        break missingId;
      }

      id = R.id.activity_vccs_minibar_part_recording_icon_outer;
      ImageView activityVccsMinibarPartRecordingIconOuter = ViewBindings.findChildViewById(rootView, id);
      if (activityVccsMinibarPartRecordingIconOuter == null) {
        break missingId;
      }

      id = R.id.activity_vccs_minibar_part_selection;
      ImageView activityVccsMinibarPartSelection = ViewBindings.findChildViewById(rootView, id);
      if (activityVccsMinibarPartSelection == null) {
        break missingId;
      }

      // The cast comes after the five minibar lookups and before the rest, so a root that is not a
      // DrawerLayout fails here with ClassCastException, but only if those five views were found,
      // and the remaining ids are never checked.
      DrawerLayout callActivityDrawer = (DrawerLayout) rootView;

      // Worked case: if call_activity_main_container is absent, id equals that resource when the
      // break fires, and the message names it even though the minibar parts checked earlier were
      // all present.
      id = R.id.call_activity_main_container;
      FrameLayout callActivityMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (callActivityMainContainer == null) {
        break missingId;
      }

      id = R.id.call_activity_minibar;
      LinearLayout callActivityMinibar = ViewBindings.findChildViewById(rootView, id);
      if (callActivityMinibar == null) {
        break missingId;
      }

      id = R.id.call_activity_minibar_im_container;
      FrameLayout callActivityMinibarImContainer = ViewBindings.findChildViewById(rootView, id);
      if (callActivityMinibarImContainer == null) {
        break missingId;
      }

      // If both im_icon and new_im_count are missing, only im_icon is reported, because the walk
      // stops at the first break.
      id = R.id.call_activity_minibar_im_icon;
      ImageView callActivityMinibarImIcon = ViewBindings.findChildViewById(rootView, id);
      if (callActivityMinibarImIcon == null) {
        break missingId;
      }

      id = R.id.call_activity_minibar_im_selection;
      ImageView callActivityMinibarImSelection = ViewBindings.findChildViewById(rootView, id);
      if (callActivityMinibarImSelection == null) {
        break missingId;
      }

      id = R.id.call_activity_minibar_new_im_count;
      TextView callActivityMinibarNewImCount = ViewBindings.findChildViewById(rootView, id);
      if (callActivityMinibarNewImCount == null) {
        break missingId;
      }

      id = R.id.call_activity_minibar_toggles_container;
      LinearLayout callActivityMinibarTogglesContainer = ViewBindings.findChildViewById(rootView, id);
      if (callActivityMinibarTogglesContainer == null) {
        break missingId;
      }

      id = R.id.call_activity_navigation_container;
      FrameLayout callActivityNavigationContainer = ViewBindings.findChildViewById(rootView, id);
      if (callActivityNavigationContainer == null) {
        break missingId;
      }

      id = R.id.call_screen_footer_container;
      LinearLayout callScreenFooterContainer = ViewBindings.findChildViewById(rootView, id);
      if (callScreenFooterContainer == null) {
        break missingId;
      }

      id = R.id.call_screen_hangup;
      ImageView callScreenHangup = ViewBindings.findChildViewById(rootView, id);
      if (callScreenHangup == null) {
        break missingId;
      }

      // The header is found as a plain View and then wrapped; its binding's bind runs before the
      // incoming-call views are checked, so an exception from it leaves this method first.
      id = R.id.call_screen_header;
      View callScreenHeader = ViewBindings.findChildViewById(rootView, id);
      if (callScreenHeader == null) {
        break missingId;
      }
      CallScreenHeaderTabletBinding binding_callScreenHeader = CallScreenHeaderTabletBinding.bind(callScreenHeader);

      id = R.id.call_screen_incoming_avatar;
      ImageView callScreenIncomingAvatar = ViewBindings.findChildViewById(rootView, id);
      if (callScreenIncomingAvatar == null) {
        break missingId;
      }

      id = R.id.call_screen_incoming_collapse;
      ImageView callScreenIncomingCollapse = ViewBindings.findChildViewById(rootView, id);
      if (callScreenIncomingCollapse == null) {
        break missingId;
      }

      // The incoming container, content wrapper and popup controls are all required, so this
      // layout must carry the incoming-call popup views for bind to succeed at all.
      id = R.id.call_screen_incoming_container;
      FrameLayout callScreenIncomingContainer = ViewBindings.findChildViewById(rootView, id);
      if (callScreenIncomingContainer == null) {
        break missingId;
      }

      id = R.id.call_screen_incoming_content_wrapper;
      LinearLayout callScreenIncomingContentWrapper = ViewBindings.findChildViewById(rootView, id);
      if (callScreenIncomingContentWrapper == null) {
        break missingId;
      }

      // The display name and status account are fixed TextView references taken at bind time; bind
      // itself sets no text on them.
      id = R.id.call_screen_incoming_display_name;
      TextView callScreenIncomingDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (callScreenIncomingDisplayName == null) {
        break missingId;
      }

      id = R.id.call_screen_incoming_popup_answer;
      ImageView callScreenIncomingPopupAnswer = ViewBindings.findChildViewById(rootView, id);
      if (callScreenIncomingPopupAnswer == null) {
        break missingId;
      }

      id = R.id.call_screen_incoming_popup_decline;
      ImageView callScreenIncomingPopupDecline = ViewBindings.findChildViewById(rootView, id);
      if (callScreenIncomingPopupDecline == null) {
        break missingId;
      }

      id = R.id.call_screen_incoming_status_account;
      TextView callScreenIncomingStatusAccount = ViewBindings.findChildViewById(rootView, id);
      if (callScreenIncomingStatusAccount == null) {
        break missingId;
      }

      // The generic lookup casts to TwoStateImageView at this assignment, so an id bound to
      // another view class fails here with ClassCastException instead of reaching the null check.
      id = R.id.call_screen_local_video_toggle;
      TwoStateImageView callScreenLocalVideoToggle = ViewBindings.findChildViewById(rootView, id);
      if (callScreenLocalVideoToggle == null) {
        break missingId;
      }

      id = R.id.call_screen_quick_response;
      ImageView callScreenQuickResponse = ViewBindings.findChildViewById(rootView, id);
      if (callScreenQuickResponse == null) {
        break missingId;
      }

      id = R.id.call_screen_remote_video_toggle;
      TwoStateImageView callScreenRemoteVideoToggle = ViewBindings.findChildViewById(rootView, id);
      if (callScreenRemoteVideoToggle == null) {
        break missingId;
      }

      // The screenshare toggle follows the local and remote video toggles; all three must be
      // TwoStateImageView instances for bind to succeed.
      id = R.id.call_screen_screenshare_toggle;
      TwoStateImageView callScreenScreenshareToggle = ViewBindings.findChildViewById(rootView, id);
      if (callScreenScreenshareToggle == null) {
        break missingId;
      }

      id = R.id.call_screen_swap;
      ImageView callScreenSwap = ViewBindings.findChildViewById(rootView, id);
      if (callScreenSwap == null) {
        break missingId;
      }

      id = R.id.merge_call_button;
      ImageView mergeCallButton = ViewBindings.findChildViewById(rootView, id);
      if (mergeCallButton == null) {
        break missingId;
      }

      id = R.id.split_call_button;
      ImageView splitCallButton = ViewBindings.findChildViewById(rootView, id);
      if (splitCallButton == null) {
        break missingId;
      }

      // Reached only when every lookup has returned a view; the root is cast again for the
      // rootView argument, the same object already held in callActivityDrawer.
      return new CallActivityCoordinatorTabletBinding((DrawerLayout) rootView, activityVccsMinibarPartContainer, activityVccsMinibarPartIcon, activityVccsMinibarPartRecording, activityVccsMinibarPartRecordingIconOuter, activityVccsMinibarPartSelection, callActivityDrawer, callActivityMainContainer, callActivityMinibar, callActivityMinibarImContainer, callActivityMinibarImIcon, callActivityMinibarImSelection, callActivityMinibarNewImCount, callActivityMinibarTogglesContainer, callActivityNavigationContainer, callScreenFooterContainer, callScreenHangup, binding_callScreenHeader, callScreenIncomingAvatar, callScreenIncomingCollapse, callScreenIncomingContainer, callScreenIncomingContentWrapper, callScreenIncomingDisplayName, callScreenIncomingPopupAnswer, callScreenIncomingPopupDecline, callScreenIncomingStatusAccount, callScreenLocalVideoToggle, callScreenQuickResponse, callScreenRemoteVideoToggle, callScreenScreenshareToggle, callScreenSwap, mergeCallButton, splitCallButton);
    }
    // id is left at the value set just before the failing lookup, because no step after a break
    // assigns it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
