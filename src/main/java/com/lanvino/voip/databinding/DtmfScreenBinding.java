/*
 * Binds the dtmf screen: a text view plus an included keypad. bind finds the keypad container and
 * passes it to DtmfKeypadBinding.bind, so all twelve key lookups happen during this bind. The text
 * view is looked up after that. The root must be a LinearLayout.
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
 * Holds direct references to the views of R.layout.dtmf_screen, looked up once at bind time.
 */
public final class DtmfScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The nested keypad binding; its getRoot is the container found under dtmf_keypad_layout, and
   * its key fields are views below that container.
   */
  @NonNull
  public final DtmfKeypadBinding dtmfKeypadLayout;

  @NonNull
  public final TextView dtmfScreenText;

  private DtmfScreenBinding(@NonNull LinearLayout rootView, @NonNull DtmfKeypadBinding dtmfKeypadLayout, @NonNull TextView dtmfScreenText) {
    this.rootView = rootView;
    this.dtmfKeypadLayout = dtmfKeypadLayout;
    this.dtmfScreenText = dtmfScreenText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DtmfScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DtmfScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dtmf_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static DtmfScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dtmf_keypad_layout;
      // Typed as View because the cast to LinearLayout happens inside DtmfKeypadBinding.bind.
      View dtmfKeypadLayout = ViewBindings.findChildViewById(rootView, id);
      if (dtmfKeypadLayout == null) {
        break missingId;
      }
      // If a key is missing, the NullPointerException comes from DtmfKeypadBinding.bind and names
      // that key; dtmf_screen_text is never checked in that case.
      DtmfKeypadBinding binding_dtmfKeypadLayout = DtmfKeypadBinding.bind(dtmfKeypadLayout);

      id = R.id.dtmf_screen_text;
      TextView dtmfScreenText = ViewBindings.findChildViewById(rootView, id);
      if (dtmfScreenText == null) {
        break missingId;
      }

      return new DtmfScreenBinding((LinearLayout) rootView, binding_dtmfKeypadLayout, dtmfScreenText);
    }
    // At this point id can only be dtmf_keypad_layout or dtmf_screen_text; failures for the
    // keypad's keys are thrown inside the nested bind instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
