/*
 * Binds the ptt_debug_screen layout, exposing a text view for content and a second text view used
 * as the dismiss control, under a LinearLayout root. Both inflate overloads run bind on the
 * inflated root. Bind looks up the content text first and the dismiss view second, and builds the
 * binding only when both exist.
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
 * Holds direct references to the views of R.layout.ptt_debug_screen, looked up once at bind time.
 */
public final class PttDebugScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView pttDebugScreenText;

  @NonNull
  public final TextView pttDebugScreenDismiss;

  private PttDebugScreenBinding(@NonNull LinearLayout rootView, @NonNull TextView pttDebugScreenText, @NonNull TextView pttDebugScreenDismiss) {
    this.rootView = rootView;
    this.pttDebugScreenText = pttDebugScreenText;
    this.pttDebugScreenDismiss = pttDebugScreenDismiss;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PttDebugScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PttDebugScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater attaches nothing itself; when attachToParent is true the root is added below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.ptt_debug_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static PttDebugScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The content text is looked up before the dismiss view, so with both absent the message
      // names ptt_debug_screen_text.
      id = R.id.ptt_debug_screen_text;
      TextView pttDebugScreenText = ViewBindings.findChildViewById(rootView, id);
      if (pttDebugScreenText == null) {
        break missingId;
      }

      id = R.id.ptt_debug_screen_dismiss;
      TextView pttDebugScreenDismiss = ViewBindings.findChildViewById(rootView, id);
      if (pttDebugScreenDismiss == null) {
        break missingId;
      }

      // Both fields hold TextView, so a dismiss view declared as a subclass such as Button still
      // binds; a root that is not a LinearLayout fails this cast with ClassCastException.
      return new PttDebugScreenBinding((LinearLayout) rootView, pttDebugScreenText, pttDebugScreenDismiss);
    }
    // Here id still holds whichever lookup broke out of the block, so the name matches the view
    // that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
