/*
 * Binds the ptt_audio_device_choice layout, exposing the LinearLayout that holds the device choice
 * items next to the LinearLayout root. Either inflate overload leads to bind, which looks up that
 * one container by id and builds the binding only if it is found; otherwise NullPointerException
 * carries the id's resource name.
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
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.ptt_audio_device_choice, looked up once at bind time.
 */
public final class PttAudioDeviceChoiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout pttAudioDeviceChoiceItems;

  private PttAudioDeviceChoiceBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout pttAudioDeviceChoiceItems) {
    this.rootView = rootView;
    this.pttAudioDeviceChoiceItems = pttAudioDeviceChoiceItems;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PttAudioDeviceChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PttAudioDeviceChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left to the addView call below so that the value bound is the inflated root, not
    // the parent passed in.
    View root = inflater.inflate(R.layout.ptt_audio_device_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static PttAudioDeviceChoiceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ptt_audio_device_choice_items;
      // The items container must be a descendant of the root; findChildViewById does not match the
      // root view itself.
      LinearLayout pttAudioDeviceChoiceItems = ViewBindings.findChildViewById(rootView, id);
      if (pttAudioDeviceChoiceItems == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after the lookup, so a different root type surfaces
      // as ClassCastException instead of a missing-view message.
      return new PttAudioDeviceChoiceBinding((LinearLayout) rootView, pttAudioDeviceChoiceItems);
    }
    // Resolves the failed id to its package:type/name form, such as
    // com.lanvino.voip:id/ptt_audio_device_choice_items.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
