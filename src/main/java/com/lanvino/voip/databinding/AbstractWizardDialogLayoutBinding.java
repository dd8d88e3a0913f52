/*
 * Gives typed access to a dialog layout with a title, a description container, a scroller with
 * text and two buttons. inflate builds the view tree and hands it to bind, or callers call bind on
 * a tree they already hold. bind looks up each child by id in a fixed order and stops at the first
 * one absent. The fields are final and set only in the private constructor, so a binding never
 * changes which views it points to.
 */
package com.lanvino.voip.databinding;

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
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.abstract_wizard_dialog_layout, looked up once at bind time.
 */
public final class AbstractWizardDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView wizardDialogTitle;

  @NonNull
  public final FrameLayout wizardDialogDescriptionContainer;

  @NonNull
  public final ScrollView wizardDialogScroller;

  @NonNull
  public final TextView wizardDialogText;

  @NonNull
  public final TextView wizardDialogLeftButton;

  @NonNull
  public final TextView wizardDialogRightButton;

  /**
   * Private, so each instance comes through bind, which has already checked that none of these
   * views is null.
   */
  private AbstractWizardDialogLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView wizardDialogTitle, @NonNull FrameLayout wizardDialogDescriptionContainer, @NonNull ScrollView wizardDialogScroller, @NonNull TextView wizardDialogText, @NonNull TextView wizardDialogLeftButton, @NonNull TextView wizardDialogRightButton) {
    this.rootView = rootView;
    this.wizardDialogTitle = wizardDialogTitle;
    this.wizardDialogDescriptionContainer = wizardDialogDescriptionContainer;
    this.wizardDialogScroller = wizardDialogScroller;
    this.wizardDialogText = wizardDialogText;
    this.wizardDialogLeftButton = wizardDialogLeftButton;
    this.wizardDialogRightButton = wizardDialogRightButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AbstractWizardDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbstractWizardDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // left false here and done below, so the view is added at most once.
    View root = inflater.inflate(R.layout.abstract_wizard_dialog_layout, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static AbstractWizardDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so a break leaves id holding the one not
    // found; if the title is found but the description container is not, the message names
    // wizard_dialog_description_container.
    missingId: {
      id = R.id.wizard_dialog_title;
      TextView wizardDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (wizardDialogTitle == null) {
        break missingId;
      }

      id = R.id.wizard_dialog_description_container;
      FrameLayout wizardDialogDescriptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (wizardDialogDescriptionContainer == null) {
        break missingId;
      }

      id = R.id.wizard_dialog_scroller;
      ScrollView wizardDialogScroller = ViewBindings.findChildViewById(rootView, id);
      if (wizardDialogScroller == null) {
        break missingId;
      }

      id = R.id.wizard_dialog_text;
      TextView wizardDialogText = ViewBindings.findChildViewById(rootView, id);
      if (wizardDialogText == null) {
        break missingId;
      }

      id = R.id.wizard_dialog_left_button;
      TextView wizardDialogLeftButton = ViewBindings.findChildViewById(rootView, id);
      if (wizardDialogLeftButton == null) {
        break missingId;
      }

      id = R.id.wizard_dialog_right_button;
      TextView wizardDialogRightButton = ViewBindings.findChildViewById(rootView, id);
      if (wizardDialogRightButton == null) {
        break missingId;
      }

      // The cast runs only after all six lookups succeed and requires the root to be a
      // LinearLayout, or it throws ClassCastException.
      return new AbstractWizardDialogLayoutBinding((LinearLayout) rootView, wizardDialogTitle, wizardDialogDescriptionContainer, wizardDialogScroller, wizardDialogText, wizardDialogLeftButton, wizardDialogRightButton);
    }
    // Reached only through a break; getResourceName turns the numeric id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
