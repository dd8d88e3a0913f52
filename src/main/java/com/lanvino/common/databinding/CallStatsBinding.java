/*
 * Inflates or wraps the call_stats layout and keeps its FrameLayout root, a TextView, a ScrollView
 * and a LinearLayout. Both inflate overloads hand the tree to bind, which finds all three views by
 * id once and throws NullPointerException naming the first that is missing.
 */
package com.lanvino.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.common.R;

/**
 * Holds the views of call_stats: the no-data message and the scrolled list of statistics rows.
 */
public final class CallStatsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView callStatsNoDataMessage;

  @NonNull
  public final ScrollView callStatsContainer;

  @NonNull
  public final LinearLayout callStatsData;

  private CallStatsBinding(@NonNull FrameLayout rootView, @NonNull TextView callStatsNoDataMessage,
      @NonNull ScrollView callStatsContainer, @NonNull LinearLayout callStatsData) {
    this.rootView = rootView;
    this.callStatsNoDataMessage = callStatsNoDataMessage;
    this.callStatsContainer = callStatsContainer;
    this.callStatsData = callStatsData;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lets the inflater build LayoutParams; the add below is manual, so
    // attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.call_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallStatsBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the view currently sought, so after a break it names the one not found.
    missingId: {
      id = R.id.call_stats_no_data_message;
      TextView callStatsNoDataMessage = ViewBindings.findChildViewById(rootView, id);
      if (callStatsNoDataMessage == null) {
        break missingId;
      }

      id = R.id.call_stats_container;
      ScrollView callStatsContainer = ViewBindings.findChildViewById(rootView, id);
      if (callStatsContainer == null) {
        break missingId;
      }

      id = R.id.call_stats_data;
      // The search covers all descendants of the root, so this view is found whether or not it
      // sits inside the ScrollView.
      LinearLayout callStatsData = ViewBindings.findChildViewById(rootView, id);
      if (callStatsData == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast throws ClassCastException.
      return new CallStatsBinding((FrameLayout) rootView, callStatsNoDataMessage, callStatsContainer, callStatsData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
