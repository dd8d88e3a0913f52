/*
 * Binds the ptt_only_channels layout, whose only exposed view is its LinearLayout root, held both
 * as rootView and as pttOnlyChannelsRoot. Bind performs no id lookups, so it succeeds for any
 * LinearLayout passed in whatever children it has.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.ptt_only_channels, looked up once at bind time.
 * The channel views inside are looked up by PttChannelsWidget itself.
 */
public final class PttOnlyChannelsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, since bind passes the one cast root for both constructor arguments.
   */
  @NonNull
  public final LinearLayout pttOnlyChannelsRoot;

  private PttOnlyChannelsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout pttOnlyChannelsRoot) {
    this.rootView = rootView;
    this.pttOnlyChannelsRoot = pttOnlyChannelsRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PttOnlyChannelsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PttOnlyChannelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ptt_only_channels, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PttOnlyChannelsBinding bind(@NonNull View rootView) {
    // Unlike the lookup-based binds, this one checks for null itself, with the parameter name
    // rootView as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root that is not a LinearLayout fails here with ClassCastException; no other check is
    // made.
    LinearLayout pttOnlyChannelsRoot = (LinearLayout) rootView;
    return new PttOnlyChannelsBinding((LinearLayout) rootView, pttOnlyChannelsRoot);
  }
}
