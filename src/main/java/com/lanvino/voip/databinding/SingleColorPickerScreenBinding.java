/*
 * Binds single_color_picker_screen, a LinearLayout holding a preview view, three SeekBars whose
 * ids name red, green and blue, and cancel and ok TextViews. inflate creates the tree and passes
 * its root to bind, which looks up the six children in a fixed order and builds the binding only
 * when all of them are present. The binding keeps no state beyond these references and attaches no
 * listeners of its own.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds the views of single_color_picker_screen. Every field is set once by bind and none is null.
 */
public final class SingleColorPickerScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as a plain View, so any view class carrying this id is accepted, unlike the SeekBar and
   * TextView fields.
   */
  @NonNull
  public final View singleColorPickerPreview;

  @NonNull
  public final SeekBar singleColorPickerRed;

  @NonNull
  public final SeekBar singleColorPickerGreen;

  @NonNull
  public final SeekBar singleColorPickerBlue;

  @NonNull
  public final TextView singleColorPickerCancel;

  @NonNull
  public final TextView singleColorPickerOk;

  private SingleColorPickerScreenBinding(@NonNull LinearLayout rootView, @NonNull View singleColorPickerPreview, @NonNull SeekBar singleColorPickerRed, @NonNull SeekBar singleColorPickerGreen, @NonNull SeekBar singleColorPickerBlue, @NonNull TextView singleColorPickerCancel, @NonNull TextView singleColorPickerOk) {
    this.rootView = rootView;
    this.singleColorPickerPreview = singleColorPickerPreview;
    this.singleColorPickerRed = singleColorPickerRed;
    this.singleColorPickerGreen = singleColorPickerGreen;
    this.singleColorPickerBlue = singleColorPickerBlue;
    this.singleColorPickerCancel = singleColorPickerCancel;
    this.singleColorPickerOk = singleColorPickerOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleColorPickerScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleColorPickerScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false gives the root the parent's layout params without
    // adding it. Adding is done explicitly below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.single_color_picker_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleColorPickerScreenBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and the first null stops the search. Example: in a layout lacking
    // both the green bar and the ok button, id is left at single_color_picker_green and only that
    // id is reported.
    missingId: {
      id = R.id.single_color_picker_preview;
      View singleColorPickerPreview = ViewBindings.findChildViewById(rootView, id);
      if (singleColorPickerPreview == null) {
        break missingId;
      }

      id = R.id.single_color_picker_red;
      // The local's SeekBar type makes the generic result be cast on assignment, so a view with
      // this id that is not a SeekBar throws ClassCastException rather than breaking out.
      SeekBar singleColorPickerRed = ViewBindings.findChildViewById(rootView, id);
      if (singleColorPickerRed == null) {
        break missingId;
      }

      id = R.id.single_color_picker_green;
      SeekBar singleColorPickerGreen = ViewBindings.findChildViewById(rootView, id);
      if (singleColorPickerGreen == null) {
        break missingId;
      }

      id = R.id.single_color_picker_blue;
      SeekBar singleColorPickerBlue = ViewBindings.findChildViewById(rootView, id);
      if (singleColorPickerBlue == null) {
        break missingId;
      }

      id = R.id.single_color_picker_cancel;
      TextView singleColorPickerCancel = ViewBindings.findChildViewById(rootView, id);
      if (singleColorPickerCancel == null) {
        break missingId;
      }

      id = R.id.single_color_picker_ok;
      TextView singleColorPickerOk = ViewBindings.findChildViewById(rootView, id);
      if (singleColorPickerOk == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. The cast requires the layout root to be a
      // LinearLayout.
      return new SingleColorPickerScreenBinding((LinearLayout) rootView, singleColorPickerPreview, singleColorPickerRed, singleColorPickerGreen, singleColorPickerBlue, singleColorPickerCancel, singleColorPickerOk);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
