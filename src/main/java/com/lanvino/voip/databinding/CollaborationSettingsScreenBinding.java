/*
 * Binds the fourteen views of the collaboration_settings_screen layout, whose root is a
 * FrameLayout, to typed fields: one progress bar, four LinearLayout containers, six TextViews and
 * three CheckBoxes. The inflate overloads inflate the layout and hand its root to bind. bind looks
 * each view up by id in a fixed order, stops at the first miss and throws, and builds the instance
 * only when all fourteen are found. Nothing here reads or changes the state of the views.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds the views of collaboration_settings_screen. Every field is set once by bind and none is null.
 */
public final class CollaborationSettingsScreenBinding implements ViewBinding {

  /**
   * Returned by getRoot. bind casts the given view to FrameLayout only after all fourteen lookups
   * succeed, so a root of another type throws ClassCastException at that last step.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar collabSettingsProgressBar;

  /**
   * Typed as LinearLayout, so the view with this id must be a LinearLayout or a subclass, or the
   * assignment in bind throws ClassCastException. The same holds for every field and its declared
   * type.
   */
  @NonNull
  public final LinearLayout collabSettingsMainContainer;

  @NonNull
  public final TextView collabSettingsRequirePinLabel;

  /**
   * Held apart from collabSettingsRequirePinLabel. bind fetches each by its own id, so both must
   * exist even though they are separate views.
   */
  @NonNull
  public final CheckBox collabSettingsRequirePinCheckbox;

  /**
   * Held independently of collabSettingsPinEntryText. bind finds both starting from the root, so
   * whether the text sits inside this container is not checked here.
   */
  @NonNull
  public final LinearLayout collabSettingsPinEntryContainer;

  @NonNull
  public final TextView collabSettingsPinEntryText;

  @NonNull
  public final LinearLayout collabSettingsConferenceModeration;

  @NonNull
  public final TextView collabSettingsConferenceModerationText;

  /**
   * Like the other containers, this is found from the root rather than through
   * collabSettingsMainContainer, so its position in the layout tree does not matter to bind.
   */
  @NonNull
  public final LinearLayout collabSettingsOverrunTime;

  @NonNull
  public final TextView collabSettingsOverrunMinutes;

  @NonNull
  public final TextView collabSettingsMuteMicTxt;

  @NonNull
  public final CheckBox collabSettingsMuteMicCheckbox;

  @NonNull
  public final TextView collabSettingsMuteSpeakerTxt;

  @NonNull
  public final CheckBox collabSettingsMuteSpeakerCheckbox;

  /**
   * Private, so bind is the only way to build an instance, and it calls this only after every
   * lookup has succeeded.
   */
  private CollaborationSettingsScreenBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar collabSettingsProgressBar, @NonNull LinearLayout collabSettingsMainContainer, @NonNull TextView collabSettingsRequirePinLabel, @NonNull CheckBox collabSettingsRequirePinCheckbox, @NonNull LinearLayout collabSettingsPinEntryContainer, @NonNull TextView collabSettingsPinEntryText, @NonNull LinearLayout collabSettingsConferenceModeration, @NonNull TextView collabSettingsConferenceModerationText, @NonNull LinearLayout collabSettingsOverrunTime, @NonNull TextView collabSettingsOverrunMinutes, @NonNull TextView collabSettingsMuteMicTxt, @NonNull CheckBox collabSettingsMuteMicCheckbox, @NonNull TextView collabSettingsMuteSpeakerTxt, @NonNull CheckBox collabSettingsMuteSpeakerCheckbox) {
    this.rootView = rootView;
    this.collabSettingsProgressBar = collabSettingsProgressBar;
    this.collabSettingsMainContainer = collabSettingsMainContainer;
    this.collabSettingsRequirePinLabel = collabSettingsRequirePinLabel;
    this.collabSettingsRequirePinCheckbox = collabSettingsRequirePinCheckbox;
    this.collabSettingsPinEntryContainer = collabSettingsPinEntryContainer;
    this.collabSettingsPinEntryText = collabSettingsPinEntryText;
    this.collabSettingsConferenceModeration = collabSettingsConferenceModeration;
    this.collabSettingsConferenceModerationText = collabSettingsConferenceModerationText;
    this.collabSettingsOverrunTime = collabSettingsOverrunTime;
    this.collabSettingsOverrunMinutes = collabSettingsOverrunMinutes;
    this.collabSettingsMuteMicTxt = collabSettingsMuteMicTxt;
    this.collabSettingsMuteMicCheckbox = collabSettingsMuteMicCheckbox;
    this.collabSettingsMuteSpeakerTxt = collabSettingsMuteSpeakerTxt;
    this.collabSettingsMuteSpeakerCheckbox = collabSettingsMuteSpeakerCheckbox;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollaborationSettingsScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CollaborationSettingsScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout parameters for the root; attaching is done by
    // addView below. attachToParent true with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.collaboration_settings_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollaborationSettingsScreenBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it identifies the view that was missing rather
    // than one found earlier.
    int id;
    missingId: {
      id = R.id.collab_settings_progress_bar;
      // findChildViewById searches the children of rootView and their descendants depth first, not
      // rootView itself. If two views shared this id, the one in the earliest child subtree would
      // be returned.
      ProgressBar collabSettingsProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (collabSettingsProgressBar == null) {
        break missingId;
      }

      // Each lookup starts again from rootView instead of from the container found just before, so
      // the order of these steps only decides which missing id is reported first.
      id = R.id.collab_settings_main_container;
      LinearLayout collabSettingsMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (collabSettingsMainContainer == null) {
        break missingId;
      }

      id = R.id.collab_settings_require_pin_label;
      TextView collabSettingsRequirePinLabel = ViewBindings.findChildViewById(rootView, id);
      if (collabSettingsRequirePinLabel == null) {
        break missingId;
      }

      id = R.id.collab_settings_require_pin_checkbox;
      CheckBox collabSettingsRequirePinCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (collabSettingsRequirePinCheckbox == null) {
        break missingId;
      }

      id = R.id.collab_settings_pin_entry_container;
      LinearLayout collabSettingsPinEntryContainer = ViewBindings.findChildViewById(rootView, id);
      if (collabSettingsPinEntryContainer == null) {
        break missingId;
      }

      id = R.id.collab_settings_pin_entry_text;
      TextView collabSettingsPinEntryText = ViewBindings.findChildViewById(rootView, id);
      if (collabSettingsPinEntryText == null) {
        break missingId;
      }

      id = R.id.collab_settings_conference_moderation;
      LinearLayout collabSettingsConferenceModeration = ViewBindings.findChildViewById(rootView, id);
      if (collabSettingsConferenceModeration == null) {
        break missingId;
      }

      id = R.id.collab_settings_conference_moderation_text;
      TextView collabSettingsConferenceModerationText = ViewBindings.findChildViewById(rootView, id);
      if (collabSettingsConferenceModerationText == null) {
        break missingId;
      }

      // For example, if collab_settings_overrun_time is absent, the nine lookups before it have
      // succeeded, the five after it never run, and the message names
      // collab_settings_overrun_time.
      id = R.id.collab_settings_overrun_time;
      LinearLayout collabSettingsOverrunTime = ViewBindings.findChildViewById(rootView, id);
      if (collabSettingsOverrunTime == null) {
        break missingId;
      }

      id = R.id.collab_settings_overrun_minutes;
      TextView collabSettingsOverrunMinutes = ViewBindings.findChildViewById(rootView, id);
      if (collabSettingsOverrunMinutes == null) {
        break missingId;
      }

      id = R.id.collab_settings_mute_mic_txt;
      TextView collabSettingsMuteMicTxt = ViewBindings.findChildViewById(rootView, id);
      if (collabSettingsMuteMicTxt == null) {
        break missingId;
      }

      id = R.id.collab_settings_mute_mic_checkbox;
      CheckBox collabSettingsMuteMicCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (collabSettingsMuteMicCheckbox == null) {
        break missingId;
      }

      id = R.id.collab_settings_mute_speaker_txt;
      TextView collabSettingsMuteSpeakerTxt = ViewBindings.findChildViewById(rootView, id);
      if (collabSettingsMuteSpeakerTxt == null) {
        break missingId;
      }

      id = R.id.collab_settings_mute_speaker_checkbox;
      CheckBox collabSettingsMuteSpeakerCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (collabSettingsMuteSpeakerCheckbox == null) {
        break missingId;
      }

      // All fourteen locals are non-null here, since each null check above would have left the
      // block.
      return new CollaborationSettingsScreenBinding((FrameLayout) rootView, collabSettingsProgressBar, collabSettingsMainContainer, collabSettingsRequirePinLabel, collabSettingsRequirePinCheckbox, collabSettingsPinEntryContainer, collabSettingsPinEntryText, collabSettingsConferenceModeration, collabSettingsConferenceModerationText, collabSettingsOverrunTime, collabSettingsOverrunMinutes, collabSettingsMuteMicTxt, collabSettingsMuteMicCheckbox, collabSettingsMuteSpeakerTxt, collabSettingsMuteSpeakerCheckbox);
    }
    // getResourceName converts the numeric id into its full resource name so the exception message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
