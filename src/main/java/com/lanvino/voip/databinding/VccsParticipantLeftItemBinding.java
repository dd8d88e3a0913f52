/*
 * Gives callers the name and time text views of an inflated participant-left row as fields, so
 * they need not search the view tree. Both inflate overloads end in bind, which resolves each
 * child id in turn and then either builds the holder or throws. getRoot returns the row's outer
 * LinearLayout.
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
 * Holds the views of vccs_participant_left_item. Every field is set once by bind and none is null.
 */
public final class VccsParticipantLeftItemBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView vccsLeftName;

  @NonNull
  public final TextView vccsLeftTime;

  private VccsParticipantLeftItemBinding(@NonNull LinearLayout rootView, @NonNull TextView vccsLeftName, @NonNull TextView vccsLeftTime) {
    this.rootView = rootView;
    this.vccsLeftName = vccsLeftName;
    this.vccsLeftTime = vccsLeftTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VccsParticipantLeftItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to derive layout params from, and the caller
    // receives an unattached row.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VccsParticipantLeftItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params. Attaching happens at the check below, which
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.vccs_participant_left_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VccsParticipantLeftItemBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break out of this block leaves id holding the view
    // that was absent. If the name view is found but the time view is not, the message ends in the
    // form package:id/vccs_left_time.
    missingId: {
      id = R.id.vccs_left_name;
      TextView vccsLeftName = ViewBindings.findChildViewById(rootView, id);
      if (vccsLeftName == null) {
        break missingId;
      }

      id = R.id.vccs_left_time;
      TextView vccsLeftTime = ViewBindings.findChildViewById(rootView, id);
      if (vccsLeftTime == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after both lookups succeed. A root of another type
      // therefore surfaces as ClassCastException rather than as a missing-id error.
      return new VccsParticipantLeftItemBinding((LinearLayout) rootView, vccsLeftName, vccsLeftTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
