/*
 * Wraps an inflated pin_entry_screen view tree in one object that exposes its text label, pin
 * input field, button panel, ten digit buttons and the backspace and check image buttons as typed
 * final fields. Callers either inflate the layout through one of the two inflate overloads or hand
 * an existing tree to bind, and both paths end in bind. Bind looks up each view by id in field
 * order and passes them all to the private constructor. The first lookup that fails ends the chain
 * and raises NullPointerException naming that id, so a partly filled binding is never built.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds the views of pin_entry_screen. Every field is set once by bind and none is null.
 */
public final class PinEntryScreenBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView pinGridText;

  @NonNull
  public final EditText pinEdit;

  @NonNull
  public final LinearLayout pinGridPanel;

  @NonNull
  public final Button pinButton0;

  @NonNull
  public final Button pinButton1;

  @NonNull
  public final Button pinButton2;

  @NonNull
  public final Button pinButton3;

  @NonNull
  public final Button pinButton4;

  @NonNull
  public final Button pinButton5;

  @NonNull
  public final Button pinButton6;

  @NonNull
  public final Button pinButton7;

  @NonNull
  public final Button pinButton8;

  @NonNull
  public final Button pinButton9;

  @NonNull
  public final ImageButton pinButtonBackspace;

  @NonNull
  public final ImageButton pinButtonCheck;

  /**
   * Only bind calls this constructor, and only after every lookup has returned non-null, which is
   * what lets the fields keep their NonNull promise.
   */
  private PinEntryScreenBinding(@NonNull LinearLayout rootView, @NonNull TextView pinGridText, @NonNull EditText pinEdit, @NonNull LinearLayout pinGridPanel, @NonNull Button pinButton0, @NonNull Button pinButton1, @NonNull Button pinButton2, @NonNull Button pinButton3, @NonNull Button pinButton4, @NonNull Button pinButton5, @NonNull Button pinButton6, @NonNull Button pinButton7, @NonNull Button pinButton8, @NonNull Button pinButton9, @NonNull ImageButton pinButtonBackspace, @NonNull ImageButton pinButtonCheck) {
    this.rootView = rootView;
    this.pinGridText = pinGridText;
    this.pinEdit = pinEdit;
    this.pinGridPanel = pinGridPanel;
    this.pinButton0 = pinButton0;
    this.pinButton1 = pinButton1;
    this.pinButton2 = pinButton2;
    this.pinButton3 = pinButton3;
    this.pinButton4 = pinButton4;
    this.pinButton5 = pinButton5;
    this.pinButton6 = pinButton6;
    this.pinButton7 = pinButton7;
    this.pinButton8 = pinButton8;
    this.pinButton9 = pinButton9;
    this.pinButtonBackspace = pinButtonBackspace;
    this.pinButtonCheck = pinButtonCheck;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PinEntryScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PinEntryScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is forced off here and done by hand below, so the value handed to bind is always
    // the inflated layout root; inflating with attach true would return the parent instead.
    View root = inflater.inflate(R.layout.pin_entry_screen, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PinEntryScreenBinding bind(@NonNull View rootView) {
    // Keeps the id of the lookup in progress, so after a break the error path still knows which
    // view was not found.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path below; the block can
    // only be left by a break or by the return at its end.
    missingId: {
      id = R.id.pin_grid_text;
      // findChildViewById searches the views beneath rootView, not rootView itself, and yields
      // null when nothing carries the id.
      TextView pinGridText = ViewBindings.findChildViewById(rootView, id);
      if (pinGridText == null) {
        break missingId;
      }

      id = R.id.pin_edit;
      EditText pinEdit = ViewBindings.findChildViewById(rootView, id);
      if (pinEdit == null) {
        break missingId;
      }

      id = R.id.pin_grid_panel;
      LinearLayout pinGridPanel = ViewBindings.findChildViewById(rootView, id);
      if (pinGridPanel == null) {
        break missingId;
      }

      id = R.id.pin_button_0;
      Button pinButton0 = ViewBindings.findChildViewById(rootView, id);
      if (pinButton0 == null) {
        break missingId;
      }

      id = R.id.pin_button_1;
      Button pinButton1 = ViewBindings.findChildViewById(rootView, id);
      if (pinButton1 == null) {
        break missingId;
      }

      id = R.id.pin_button_2;
      Button pinButton2 = ViewBindings.findChildViewById(rootView, id);
      if (pinButton2 == null) {
        break missingId;
      }

      id = R.id.pin_button_3;
      Button pinButton3 = ViewBindings.findChildViewById(rootView, id);
      if (pinButton3 == null) {
        break missingId;
      }

      id = R.id.pin_button_4;
      Button pinButton4 = ViewBindings.findChildViewById(rootView, id);
      if (pinButton4 == null) {
        break missingId;
      }

      id = R.id.pin_button_5;
      Button pinButton5 = ViewBindings.findChildViewById(rootView, id);
      if (pinButton5 == null) {
        break missingId;
      }

      id = R.id.pin_button_6;
      Button pinButton6 = ViewBindings.findChildViewById(rootView, id);
      if (pinButton6 == null) {
        break missingId;
      }

      id = R.id.pin_button_7;
      Button pinButton7 = ViewBindings.findChildViewById(rootView, id);
      if (pinButton7 == null) {
        break missingId;
      }

      id = R.id.pin_button_8;
      Button pinButton8 = ViewBindings.findChildViewById(rootView, id);
      if (pinButton8 == null) {
        break missingId;
      }

      id = R.id.pin_button_9;
      Button pinButton9 = ViewBindings.findChildViewById(rootView, id);
      if (pinButton9 == null) {
        break missingId;
      }

      id = R.id.pin_button_backspace;
      ImageButton pinButtonBackspace = ViewBindings.findChildViewById(rootView, id);
      if (pinButtonBackspace == null) {
        break missingId;
      }

      id = R.id.pin_button_check;
      ImageButton pinButtonCheck = ViewBindings.findChildViewById(rootView, id);
      if (pinButtonCheck == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type fails this cast with
      // ClassCastException even after all fifteen lookups succeed.
      return new PinEntryScreenBinding((LinearLayout) rootView, pinGridText, pinEdit, pinGridPanel, pinButton0, pinButton1, pinButton2, pinButton3, pinButton4, pinButton5, pinButton6, pinButton7, pinButton8, pinButton9, pinButtonBackspace, pinButtonCheck);
    }
    // Turns the numeric id into its full resource name; if the pin input is absent this gives
    // com.lanvino.voip:id/pin_edit, and the message reads Missing required view with ID:
    // com.lanvino.voip:id/pin_edit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
