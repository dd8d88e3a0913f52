/*
 * Exposes the divider and text views of the genband_call_mode_item layout as typed fields. inflate
 * builds the tree and passes its root to bind. bind finds the divider, then the text, and
 * constructs the binding only when both exist; otherwise it throws with the missing view's
 * resource name.
 */
package com.lanvino.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvino.common.R;

public final class GenbandCallModeItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View genbandCallModeItemDivider;

  @NonNull
  public final TextView genbandCallModeItemText;

  private GenbandCallModeItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull View genbandCallModeItemDivider, @NonNull TextView genbandCallModeItemText) {
    this.rootView = rootView;
    this.genbandCallModeItemDivider = genbandCallModeItemDivider;
    this.genbandCallModeItemText = genbandCallModeItemText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenbandCallModeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes from the XML are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenbandCallModeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. parent is needed to build layout params, and for the explicit
    // addView when attachToParent is true.
    View root = inflater.inflate(R.layout.genband_call_mode_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenbandCallModeItemBinding bind(@NonNull View rootView) {
    int id;
    // A break from this label skips the return and lands on the exception, leaving id at the
    // failed lookup.
    missingId: {
      id = R.id.genband_call_mode_item_divider;
      View genbandCallModeItemDivider = ViewBindings.findChildViewById(rootView, id);
      if (genbandCallModeItemDivider == null) {
        break missingId;
      }

      id = R.id.genband_call_mode_item_text;
      TextView genbandCallModeItemText = ViewBindings.findChildViewById(rootView, id);
      if (genbandCallModeItemText == null) {
        break missingId;
      }

      return new GenbandCallModeItemBinding((ConstraintLayout) rootView,
          genbandCallModeItemDivider, genbandCallModeItemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
