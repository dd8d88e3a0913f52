/*
 * Inflates or wraps ptt_coordinator_screen_layout and keeps its LinearLayout root, a
 * PttVolumeSlider and five nested bindings, one per included layout. bind finds each include's
 * root view by id and passes it at once to that layout's own bind, so lookups run depth-first in
 * field order. A missing include root breaks out here; a missing view inside an include throws
 * from the nested bind with that view's id. Either way no partial binding is returned.
 */
package com.lanvino.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.common.R;
import com.lanvino.common.databinding.PttCoordinatorControlsContainerBinding;
import com.lanvino.common.databinding.PttCoordinatorEndBroadcastBinding;
import com.lanvino.common.databinding.PttCoordinatorMicContainerBinding;
import com.lanvino.common.databinding.PttCoordinatorSettingsBinding;
import com.lanvino.common.databinding.PttCoordinatorTextContainerBinding;
import com.lanvino.common.pushtotalk.PttVolumeSlider;

/**
 * Holds direct references to the views of R.layout.ptt_coordinator_screen_layout, looked up once at bind time.
 */
public final class PttCoordinatorScreenLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PttCoordinatorSettingsBinding pttCoordinatorSettings;

  @NonNull
  public final PttCoordinatorTextContainerBinding pttCoordinatorTextContainer;

  @NonNull
  public final PttCoordinatorMicContainerBinding pttCoordinatorMicContainer;

  @NonNull
  public final PttVolumeSlider pttCoordinatorVolumeSlider;

  @NonNull
  public final PttCoordinatorControlsContainerBinding pttCoordinatorControlsContainer;

  @NonNull
  public final PttCoordinatorEndBroadcastBinding pttCoordinatorEndBroadcast;

  private PttCoordinatorScreenLayoutBinding(@NonNull LinearLayout rootView, @NonNull PttCoordinatorSettingsBinding pttCoordinatorSettings, @NonNull PttCoordinatorTextContainerBinding pttCoordinatorTextContainer, @NonNull PttCoordinatorMicContainerBinding pttCoordinatorMicContainer, @NonNull PttVolumeSlider pttCoordinatorVolumeSlider, @NonNull PttCoordinatorControlsContainerBinding pttCoordinatorControlsContainer, @NonNull PttCoordinatorEndBroadcastBinding pttCoordinatorEndBroadcast) {
    this.rootView = rootView;
    this.pttCoordinatorSettings = pttCoordinatorSettings;
    this.pttCoordinatorTextContainer = pttCoordinatorTextContainer;
    this.pttCoordinatorMicContainer = pttCoordinatorMicContainer;
    this.pttCoordinatorVolumeSlider = pttCoordinatorVolumeSlider;
    this.pttCoordinatorControlsContainer = pttCoordinatorControlsContainer;
    this.pttCoordinatorEndBroadcast = pttCoordinatorEndBroadcast;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PttCoordinatorScreenLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_* attributes are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PttCoordinatorScreenLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams; the add below is manual, so attachToParent true needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.ptt_coordinator_screen_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static PttCoordinatorScreenLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so a break leaves the id of the missing include root or slider.
    missingId: {
      id = R.id.ptt_coordinator_settings;
      View pttCoordinatorSettings = ViewBindings.findChildViewById(rootView, id);
      if (pttCoordinatorSettings == null) {
        break missingId;
      }
      // The settings include's bind runs before the text container is looked up, so a missing view
      // inside settings throws first even if later includes are also missing.
      PttCoordinatorSettingsBinding binding_pttCoordinatorSettings = PttCoordinatorSettingsBinding.bind(pttCoordinatorSettings);

      id = R.id.ptt_coordinator_text_container;
      View pttCoordinatorTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (pttCoordinatorTextContainer == null) {
        break missingId;
      }
      PttCoordinatorTextContainerBinding binding_pttCoordinatorTextContainer = PttCoordinatorTextContainerBinding.bind(pttCoordinatorTextContainer);

      id = R.id.ptt_coordinator_mic_container;
      View pttCoordinatorMicContainer = ViewBindings.findChildViewById(rootView, id);
      if (pttCoordinatorMicContainer == null) {
        break missingId;
      }
      PttCoordinatorMicContainerBinding binding_pttCoordinatorMicContainer = PttCoordinatorMicContainerBinding.bind(pttCoordinatorMicContainer);

      id = R.id.ptt_coordinator_volume_slider;
      // The slider is the only view here taken directly rather than wrapped in a nested binding; a
      // view of another class with this id throws ClassCastException on assignment.
      PttVolumeSlider pttCoordinatorVolumeSlider = ViewBindings.findChildViewById(rootView, id);
      if (pttCoordinatorVolumeSlider == null) {
        break missingId;
      }

      id = R.id.ptt_coordinator_controls_container;
      View pttCoordinatorControlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (pttCoordinatorControlsContainer == null) {
        break missingId;
      }
      PttCoordinatorControlsContainerBinding binding_pttCoordinatorControlsContainer = PttCoordinatorControlsContainerBinding.bind(pttCoordinatorControlsContainer);

      id = R.id.ptt_coordinator_end_broadcast;
      // The view found here is the include's root, which PttCoordinatorEndBroadcastBinding.bind
      // casts to Button, so it must be the button itself.
      View pttCoordinatorEndBroadcast = ViewBindings.findChildViewById(rootView, id);
      if (pttCoordinatorEndBroadcast == null) {
        break missingId;
      }
      PttCoordinatorEndBroadcastBinding binding_pttCoordinatorEndBroadcast = PttCoordinatorEndBroadcastBinding.bind(pttCoordinatorEndBroadcast);

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new PttCoordinatorScreenLayoutBinding((LinearLayout) rootView, binding_pttCoordinatorSettings, binding_pttCoordinatorTextContainer, binding_pttCoordinatorMicContainer, pttCoordinatorVolumeSlider, binding_pttCoordinatorControlsContainer, binding_pttCoordinatorEndBroadcast);
    }
    // Only ids checked in this method reach this message; failures inside nested binds throw their
    // own message first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
