/*
 * Binds the ptt_mute_choices layout, exposing the root as a field of its own plus four text views
 * for the 5, 10 and 15 choices and the until-turned-back-on choice. Both inflate overloads lead to
 * bind, which first takes the root itself as pttMuteChoicesRoot and then looks up the four choices
 * by id in that order. A missing choice raises NullPointerException naming its id, and the binding
 * is built only after all four are found.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.ptt_mute_choices, looked up once at bind time.
 */
public final class PttMuteChoicesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the very same object as rootView; it exists so callers can reach the root through a
   * named field as well as through getRoot.
   */
  @NonNull
  public final LinearLayout pttMuteChoicesRoot;

  @NonNull
  public final TextView pttMute5Button;

  @NonNull
  public final TextView pttMute10Button;

  @NonNull
  public final TextView pttMute15Button;

  @NonNull
  public final TextView pttMuteUntilITurnBackOnButton;

  private PttMuteChoicesBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout pttMuteChoicesRoot, @NonNull TextView pttMute5Button, @NonNull TextView pttMute10Button, @NonNull TextView pttMute15Button, @NonNull TextView pttMuteUntilITurnBackOnButton) {
    this.rootView = rootView;
    this.pttMuteChoicesRoot = pttMuteChoicesRoot;
    this.pttMute5Button = pttMute5Button;
    this.pttMute10Button = pttMute10Button;
    this.pttMute15Button = pttMute15Button;
    this.pttMuteUntilITurnBackOnButton = pttMuteUntilITurnBackOnButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PttMuteChoicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PttMuteChoicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root by hand, so bind runs on the mute-choices root and not
    // on the parent.
    View root = inflater.inflate(R.layout.ptt_mute_choices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static PttMuteChoicesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken by cast instead of by lookup because findChildViewById searches only beneath the
      // root; this cast runs before any lookup, so a non-LinearLayout root fails with
      // ClassCastException before any choice is checked.
      LinearLayout pttMuteChoicesRoot = (LinearLayout) rootView;

      // Choices are checked 5, 10, 15, then until-back-on; when several are missing the error
      // names the earliest in that order.
      id = R.id.ptt_mute_5_button;
      TextView pttMute5Button = ViewBindings.findChildViewById(rootView, id);
      if (pttMute5Button == null) {
        break missingId;
      }

      id = R.id.ptt_mute_10_button;
      TextView pttMute10Button = ViewBindings.findChildViewById(rootView, id);
      if (pttMute10Button == null) {
        break missingId;
      }

      id = R.id.ptt_mute_15_button;
      TextView pttMute15Button = ViewBindings.findChildViewById(rootView, id);
      if (pttMute15Button == null) {
        break missingId;
      }

      id = R.id.ptt_mute_until_i_turn_back_on_button;
      TextView pttMuteUntilITurnBackOnButton = ViewBindings.findChildViewById(rootView, id);
      if (pttMuteUntilITurnBackOnButton == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as pttMuteChoicesRoot, so both fields
      // hold the same view.
      return new PttMuteChoicesBinding((LinearLayout) rootView, pttMuteChoicesRoot, pttMute5Button, pttMute10Button, pttMute15Button, pttMuteUntilITurnBackOnButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
