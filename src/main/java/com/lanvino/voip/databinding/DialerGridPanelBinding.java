/*
 * Gives typed access to the dialer_grid_panel views. inflate creates the layout and passes its
 * root to bind, which resolves twenty-nine child views by ID in a fixed order and builds the
 * binding in one constructor call. The fields cover ten DialerButton views, four FrameLayout cells
 * each paired with an ImageView, a backspace cell, the dialerEdit EditText and the surrounding
 * rows and labels. bind can also wrap a tree inflated elsewhere, provided its root is a
 * LinearLayout and every ID exists. The root is reachable both through getRoot and as
 * dialerGridPanel.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.common.customelements.internal.views.buttons.DialerButton;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.dialer_grid_panel, looked up once at bind time.
 */
public final class DialerGridPanelBinding implements ViewBinding {
  /**
   * This is the same object as dialerGridPanel, exposed through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout additionButtons;

  @NonNull
  public final TextView contact;

  /**
   * dialerButton0 to dialerButton9 have the project's DialerButton type. If the layout puts
   * another view class under those IDs, bind fails with ClassCastException at the lookup rather
   * than with the missing-view exception.
   */
  @NonNull
  public final DialerButton dialerButton0;

  @NonNull
  public final DialerButton dialerButton1;

  @NonNull
  public final DialerButton dialerButton2;

  @NonNull
  public final DialerButton dialerButton3;

  @NonNull
  public final DialerButton dialerButton4;

  @NonNull
  public final DialerButton dialerButton5;

  @NonNull
  public final DialerButton dialerButton6;

  @NonNull
  public final DialerButton dialerButton7;

  @NonNull
  public final DialerButton dialerButton8;

  @NonNull
  public final DialerButton dialerButton9;

  @NonNull
  public final ImageView dialerAddContact;

  /**
   * Asterisk, hash, dial and dialerButtonVm each have a FrameLayout cell plus a separate ImageView
   * field, and bind looks up each pair one after the other. The backspace cell's icon is bound
   * apart from its cell, as phoneBackspaceIcon.
   */
  @NonNull
  public final FrameLayout dialerButtonAsterisk;

  @NonNull
  public final ImageView dialerButtonAsteriskIcon;

  @NonNull
  public final FrameLayout dialerButtonBackspace;

  @NonNull
  public final FrameLayout dialerButtonDial;

  @NonNull
  public final ImageView dialerButtonDialIcon;

  @NonNull
  public final FrameLayout dialerButtonHash;

  @NonNull
  public final ImageView dialerButtonHashIcon;

  @NonNull
  public final FrameLayout dialerButtonVm;

  @NonNull
  public final ImageView dialerButtonVmIcon;

  @NonNull
  public final ImageView dialerClear;

  /**
   * Declared as plain View, so any view class is accepted under this ID; dialerSeparator works the
   * same way.
   */
  @NonNull
  public final View dialerDummyFocus;

  @NonNull
  public final EditText dialerEdit;

  @NonNull
  public final LinearLayout dialerGridInputRow;

  /**
   * This field is not found by ID: bind assigns the root view itself, so it and getRoot return the
   * same LinearLayout.
   */
  @NonNull
  public final LinearLayout dialerGridPanel;

  @NonNull
  public final View dialerSeparator;

  @NonNull
  public final ImageView phoneBackspaceIcon;

  @NonNull
  public final TextView recents;

  /**
   * Parameters follow the field order, and bind passes its locals in the same order. Ten
   * DialerButton parameters sit in a row, so swapping two would still compile and silently
   * exchange those fields.
   */
  private DialerGridPanelBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout additionButtons, @NonNull TextView contact, @NonNull DialerButton dialerButton0, @NonNull DialerButton dialerButton1, @NonNull DialerButton dialerButton2, @NonNull DialerButton dialerButton3, @NonNull DialerButton dialerButton4, @NonNull DialerButton dialerButton5, @NonNull DialerButton dialerButton6, @NonNull DialerButton dialerButton7, @NonNull DialerButton dialerButton8, @NonNull DialerButton dialerButton9, @NonNull ImageView dialerAddContact, @NonNull FrameLayout dialerButtonAsterisk, @NonNull ImageView dialerButtonAsteriskIcon, @NonNull FrameLayout dialerButtonBackspace, @NonNull FrameLayout dialerButtonDial, @NonNull ImageView dialerButtonDialIcon, @NonNull FrameLayout dialerButtonHash, @NonNull ImageView dialerButtonHashIcon, @NonNull FrameLayout dialerButtonVm, @NonNull ImageView dialerButtonVmIcon, @NonNull ImageView dialerClear, @NonNull View dialerDummyFocus, @NonNull EditText dialerEdit, @NonNull LinearLayout dialerGridInputRow, @NonNull LinearLayout dialerGridPanel, @NonNull View dialerSeparator, @NonNull ImageView phoneBackspaceIcon, @NonNull TextView recents) {
    this.rootView = rootView;
    this.additionButtons = additionButtons;
    this.contact = contact;
    this.dialerButton0 = dialerButton0;
    this.dialerButton1 = dialerButton1;
    this.dialerButton2 = dialerButton2;
    this.dialerButton3 = dialerButton3;
    this.dialerButton4 = dialerButton4;
    this.dialerButton5 = dialerButton5;
    this.dialerButton6 = dialerButton6;
    this.dialerButton7 = dialerButton7;
    this.dialerButton8 = dialerButton8;
    this.dialerButton9 = dialerButton9;
    this.dialerAddContact = dialerAddContact;
    this.dialerButtonAsterisk = dialerButtonAsterisk;
    this.dialerButtonAsteriskIcon = dialerButtonAsteriskIcon;
    this.dialerButtonBackspace = dialerButtonBackspace;
    this.dialerButtonDial = dialerButtonDial;
    this.dialerButtonDialIcon = dialerButtonDialIcon;
    this.dialerButtonHash = dialerButtonHash;
    this.dialerButtonHashIcon = dialerButtonHashIcon;
    this.dialerButtonVm = dialerButtonVm;
    this.dialerButtonVmIcon = dialerButtonVmIcon;
    this.dialerClear = dialerClear;
    this.dialerDummyFocus = dialerDummyFocus;
    this.dialerEdit = dialerEdit;
    this.dialerGridInputRow = dialerGridInputRow;
    this.dialerGridPanel = dialerGridPanel;
    this.dialerSeparator = dialerSeparator;
    this.phoneBackspaceIcon = phoneBackspaceIcon;
    this.recents = recents;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialerGridPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root receives no layout params from one and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialerGridPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is always detached, and only the addView below attaches the root. Passing parent
    // still lets the root take layout params built by that parent. If attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.dialer_grid_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static DialerGridPanelBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before its lookup, so breaking out leaves id at the ID that failed, and
    // the code after the block turns it into the message. Only the first gap in this sequence is
    // reported: with dialer_button_3 and dialer_edit both absent, the break happens at
    // dialer_button_3 and dialer_edit is never looked up.
    missingId: {
      id = R.id.addition_buttons;
      LinearLayout additionButtons = ViewBindings.findChildViewById(rootView, id);
      if (additionButtons == null) {
        break missingId;
      }

      id = R.id.contact;
      TextView contact = ViewBindings.findChildViewById(rootView, id);
      if (contact == null) {
        break missingId;
      }

      id = R.id.dialer_button_0;
      DialerButton dialerButton0 = ViewBindings.findChildViewById(rootView, id);
      if (dialerButton0 == null) {
        break missingId;
      }

      id = R.id.dialer_button_1;
      DialerButton dialerButton1 = ViewBindings.findChildViewById(rootView, id);
      if (dialerButton1 == null) {
        break missingId;
      }

      id = R.id.dialer_button_2;
      DialerButton dialerButton2 = ViewBindings.findChildViewById(rootView, id);
      if (dialerButton2 == null) {
        break missingId;
      }

      id = R.id.dialer_button_3;
      DialerButton dialerButton3 = ViewBindings.findChildViewById(rootView, id);
      if (dialerButton3 == null) {
        break missingId;
      }

      id = R.id.dialer_button_4;
      DialerButton dialerButton4 = ViewBindings.findChildViewById(rootView, id);
      if (dialerButton4 == null) {
        break missingId;
      }

      id = R.id.dialer_button_5;
      DialerButton dialerButton5 = ViewBindings.findChildViewById(rootView, id);
      if (dialerButton5 == null) {
        break missingId;
      }

      id = R.id.dialer_button_6;
      DialerButton dialerButton6 = ViewBindings.findChildViewById(rootView, id);
      if (dialerButton6 == null) {
        break missingId;
      }

      id = R.id.dialer_button_7;
      DialerButton dialerButton7 = ViewBindings.findChildViewById(rootView, id);
      if (dialerButton7 == null) {
        break missingId;
      }

      id = R.id.dialer_button_8;
      DialerButton dialerButton8 = ViewBindings.findChildViewById(rootView, id);
      if (dialerButton8 == null) {
        break missingId;
      }

      id = R.id.dialer_button_9;
      DialerButton dialerButton9 = ViewBindings.findChildViewById(rootView, id);
      if (dialerButton9 == null) {
        break missingId;
      }

      id = R.id.dialer_add_contact;
      ImageView dialerAddContact = ViewBindings.findChildViewById(rootView, id);
      if (dialerAddContact == null) {
        break missingId;
      }

      id = R.id.dialer_button_asterisk;
      FrameLayout dialerButtonAsterisk = ViewBindings.findChildViewById(rootView, id);
      if (dialerButtonAsterisk == null) {
        break missingId;
      }

      id = R.id.dialer_button_asterisk_icon;
      ImageView dialerButtonAsteriskIcon = ViewBindings.findChildViewById(rootView, id);
      if (dialerButtonAsteriskIcon == null) {
        break missingId;
      }

      id = R.id.dialer_button_backspace;
      FrameLayout dialerButtonBackspace = ViewBindings.findChildViewById(rootView, id);
      if (dialerButtonBackspace == null) {
        break missingId;
      }

      id = R.id.dialer_button_dial;
      FrameLayout dialerButtonDial = ViewBindings.findChildViewById(rootView, id);
      if (dialerButtonDial == null) {
        break missingId;
      }

      id = R.id.dialer_button_dial_icon;
      ImageView dialerButtonDialIcon = ViewBindings.findChildViewById(rootView, id);
      if (dialerButtonDialIcon == null) {
        break missingId;
      }

      id = R.id.dialer_button_hash;
      FrameLayout dialerButtonHash = ViewBindings.findChildViewById(rootView, id);
      if (dialerButtonHash == null) {
        break missingId;
      }

      id = R.id.dialer_button_hash_icon;
      ImageView dialerButtonHashIcon = ViewBindings.findChildViewById(rootView, id);
      if (dialerButtonHashIcon == null) {
        break missingId;
      }

      id = R.id.dialer_button_vm;
      FrameLayout dialerButtonVm = ViewBindings.findChildViewById(rootView, id);
      if (dialerButtonVm == null) {
        break missingId;
      }

      id = R.id.dialer_button_vm_icon;
      ImageView dialerButtonVmIcon = ViewBindings.findChildViewById(rootView, id);
      if (dialerButtonVmIcon == null) {
        break missingId;
      }

      id = R.id.dialer_clear;
      ImageView dialerClear = ViewBindings.findChildViewById(rootView, id);
      if (dialerClear == null) {
        break missingId;
      }

      id = R.id.dialer_dummy_focus;
      View dialerDummyFocus = ViewBindings.findChildViewById(rootView, id);
      if (dialerDummyFocus == null) {
        break missingId;
      }

      id = R.id.dialer_edit;
      EditText dialerEdit = ViewBindings.findChildViewById(rootView, id);
      if (dialerEdit == null) {
        break missingId;
      }

      id = R.id.dialer_grid_input_row;
      LinearLayout dialerGridInputRow = ViewBindings.findChildViewById(rootView, id);
      if (dialerGridInputRow == null) {
        break missingId;
      }

      // This step takes the root instead of looking up an ID, so it never breaks out. A root that
      // is not a LinearLayout fails here with ClassCastException, before the remaining three
      // lookups for dialer_separator, phone_backspace_icon and recents.
      LinearLayout dialerGridPanel = (LinearLayout) rootView;

      id = R.id.dialer_separator;
      View dialerSeparator = ViewBindings.findChildViewById(rootView, id);
      if (dialerSeparator == null) {
        break missingId;
      }

      // phone_backspace_icon is looked up well after dialer_button_backspace, so a missing icon is
      // reported only when every earlier view was found.
      id = R.id.phone_backspace_icon;
      ImageView phoneBackspaceIcon = ViewBindings.findChildViewById(rootView, id);
      if (phoneBackspaceIcon == null) {
        break missingId;
      }

      id = R.id.recents;
      TextView recents = ViewBindings.findChildViewById(rootView, id);
      if (recents == null) {
        break missingId;
      }

      // The root is cast again here and also passed as dialerGridPanel, so the binding keeps the
      // same LinearLayout in two fields.
      return new DialerGridPanelBinding((LinearLayout) rootView, additionButtons, contact, dialerButton0, dialerButton1, dialerButton2, dialerButton3, dialerButton4, dialerButton5, dialerButton6, dialerButton7, dialerButton8, dialerButton9, dialerAddContact, dialerButtonAsterisk, dialerButtonAsteriskIcon, dialerButtonBackspace, dialerButtonDial, dialerButtonDialIcon, dialerButtonHash, dialerButtonHashIcon, dialerButtonVm, dialerButtonVmIcon, dialerClear, dialerDummyFocus, dialerEdit, dialerGridInputRow, dialerGridPanel, dialerSeparator, phoneBackspaceIcon, recents);
    }
    // getResourceName returns package:type/entry form, for example ending in id/recents when only
    // the last lookup failed. That name is appended to the fixed message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
