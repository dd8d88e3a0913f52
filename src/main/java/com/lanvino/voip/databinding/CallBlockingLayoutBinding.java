/*
 * Holds typed references to the views of the call_blocking_layout resource: a ConstraintLayout
 * root with an add button and its label, a divider, a RecyclerView, two SwitchCompat toggles, text
 * views and three Barrier helpers. Callers either inflate the layout through inflate, which then
 * calls bind, or hand an already inflated root to bind directly. bind looks up every child id, and
 * the private constructor runs only once all of them are found, so each public field is non-null
 * for the lifetime of the object.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvino.voip.R;

public final class CallBlockingLayoutBinding implements ViewBinding {

  /**
   * Kept private; getRoot is the only way out, typed as ConstraintLayout because bind casts the
   * root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView addButton;

  @NonNull
  public final TextView addPhoneLabel;

  @NonNull
  public final TextView anonymousCallerIdTextView;

  /**
   * Barriers are ConstraintLayout helpers, not visible widgets, yet bind still treats all three as
   * required and fails if one is absent.
   */
  @NonNull
  public final Barrier barrierRow1;

  @NonNull
  public final Barrier barrierRow2;

  @NonNull
  public final Barrier barrierRow3;

  @NonNull
  public final View callBlockingDivider;

  @NonNull
  public final RecyclerView callBlockingRecycler;

  @NonNull
  public final SwitchCompat incomingCallAnonymous;

  @NonNull
  public final SwitchCompat incomingCallNoNumber;

  @NonNull
  public final TextView noDisplayNameTextView;

  /**
   * Private, so instances come only from bind; it stores the arguments as given, without further
   * checks.
   */
  private CallBlockingLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView addButton,
      @NonNull TextView addPhoneLabel, @NonNull TextView anonymousCallerIdTextView,
      @NonNull Barrier barrierRow1, @NonNull Barrier barrierRow2, @NonNull Barrier barrierRow3,
      @NonNull View callBlockingDivider, @NonNull RecyclerView callBlockingRecycler,
      @NonNull SwitchCompat incomingCallAnonymous, @NonNull SwitchCompat incomingCallNoNumber,
      @NonNull TextView noDisplayNameTextView) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.addPhoneLabel = addPhoneLabel;
    this.anonymousCallerIdTextView = anonymousCallerIdTextView;
    this.barrierRow1 = barrierRow1;
    this.barrierRow2 = barrierRow2;
    this.barrierRow3 = barrierRow3;
    this.callBlockingDivider = callBlockingDivider;
    this.callBlockingRecycler = callBlockingRecycler;
    this.incomingCallAnonymous = incomingCallAnonymous;
    this.incomingCallNoNumber = incomingCallNoNumber;
    this.noDisplayNameTextView = noDisplayNameTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static CallBlockingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallBlockingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater only so it can build layout params; attaching is done
    // by hand below, so with attachToParent true the parent must not be null, because addView is
    // called on it.
    View root = inflater.inflate(R.layout.call_blocking_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind works on the new root in both cases, since the inflater call with attach false returns
    // the inflated root itself rather than the parent.
    return bind(root);
  }

  /**
   * Requires rootView to be a ConstraintLayout that contains every listed id; otherwise it throws
   * instead of returning a partial binding.
   */
  @NonNull
  public static CallBlockingLayoutBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so after a break it still holds the id of the first view that
    // was not found.
    int id;
    // Each lookup breaks out of this labeled block on null, skipping the remaining lookups and the
    // constructor. Example: if add_button and add_phone_label are found but
    // anonymous_caller_id_text_view is not, id stays at R.id.anonymous_caller_id_text_view and the
    // exception below names that resource.
    missingId: {
      id = R.id.add_button;
      ImageView addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.add_phone_label;
      TextView addPhoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (addPhoneLabel == null) {
        break missingId;
      }

      id = R.id.anonymous_caller_id_text_view;
      TextView anonymousCallerIdTextView = ViewBindings.findChildViewById(rootView, id);
      if (anonymousCallerIdTextView == null) {
        break missingId;
      }

      id = R.id.barrier_row1;
      Barrier barrierRow1 = ViewBindings.findChildViewById(rootView, id);
      if (barrierRow1 == null) {
        break missingId;
      }

      id = R.id.barrier_row2;
      Barrier barrierRow2 = ViewBindings.findChildViewById(rootView, id);
      if (barrierRow2 == null) {
        break missingId;
      }

      id = R.id.barrier_row3;
      Barrier barrierRow3 = ViewBindings.findChildViewById(rootView, id);
      if (barrierRow3 == null) {
        break missingId;
      }

      id = R.id.call_blocking_divider;
      View callBlockingDivider = ViewBindings.findChildViewById(rootView, id);
      if (callBlockingDivider == null) {
        break missingId;
      }

      id = R.id.call_blocking_recycler;
      RecyclerView callBlockingRecycler = ViewBindings.findChildViewById(rootView, id);
      if (callBlockingRecycler == null) {
        break missingId;
      }

      id = R.id.incoming_call_anonymous;
      SwitchCompat incomingCallAnonymous = ViewBindings.findChildViewById(rootView, id);
      if (incomingCallAnonymous == null) {
        break missingId;
      }

      id = R.id.incoming_call_no_number;
      SwitchCompat incomingCallNoNumber = ViewBindings.findChildViewById(rootView, id);
      if (incomingCallNoNumber == null) {
        break missingId;
      }

      id = R.id.no_display_name_text_view;
      TextView noDisplayNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (noDisplayNameTextView == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast throws ClassCastException if the
      // root is some other view type.
      return new CallBlockingLayoutBinding((ConstraintLayout) rootView, addButton, addPhoneLabel,
          anonymousCallerIdTextView, barrierRow1, barrierRow2, barrierRow3, callBlockingDivider,
          callBlockingRecycler, incomingCallAnonymous, incomingCallNoNumber, noDisplayNameTextView);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the view instead of printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
