/*
 * Gives callers a scrolling participants screen as fields: an empty-state text view, three
 * RecyclerViews (active, invited and left), and text views named for the invited and left
 * sections. bind looks up all six children in screen order and refuses to build the holder if any
 * is absent. Code that sets adapters or visibility on these views can therefore rely on every
 * reference being present.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds the views of vccs_participant_list_screen. Every field is set once by bind and none is null.
 */
public final class VccsParticipantListScreenBinding implements ViewBinding {

  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView vccsParticipantsEmpty;

  @NonNull
  public final RecyclerView vccsParticipantsRecyclerActive;

  @NonNull
  public final TextView vccsParticipantsInvited;

  @NonNull
  public final RecyclerView vccsParticipantsRecyclerInvited;

  @NonNull
  public final TextView vccsParticipantsLeft;

  @NonNull
  public final RecyclerView vccsParticipantsRecyclerLeft;

  /**
   * Private. The only caller is bind, which passes the root and the six children it found.
   */
  private VccsParticipantListScreenBinding(@NonNull ScrollView rootView, @NonNull TextView vccsParticipantsEmpty, @NonNull RecyclerView vccsParticipantsRecyclerActive, @NonNull TextView vccsParticipantsInvited, @NonNull RecyclerView vccsParticipantsRecyclerInvited, @NonNull TextView vccsParticipantsLeft, @NonNull RecyclerView vccsParticipantsRecyclerLeft) {
    this.rootView = rootView;
    this.vccsParticipantsEmpty = vccsParticipantsEmpty;
    this.vccsParticipantsRecyclerActive = vccsParticipantsRecyclerActive;
    this.vccsParticipantsInvited = vccsParticipantsInvited;
    this.vccsParticipantsRecyclerInvited = vccsParticipantsRecyclerInvited;
    this.vccsParticipantsLeft = vccsParticipantsLeft;
    this.vccsParticipantsRecyclerLeft = vccsParticipantsRecyclerLeft;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static VccsParticipantListScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no derived layout params. The caller attaches the returned ScrollView
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VccsParticipantListScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent for layout params only. Calling with attachToParent true and a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.vccs_participant_list_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VccsParticipantListScreenBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order, so when several ids are missing only the first one reached is
    // reported. For example, if both vccs_participants_invited and vccs_participants_left are
    // missing, the invited one is named.
    missingId: {
      id = R.id.vccs_participants_empty;
      TextView vccsParticipantsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vccsParticipantsEmpty == null) {
        break missingId;
      }

      // findChildViewById walks the root's children, not the root itself. These ids must therefore
      // belong to views inside the ScrollView.
      id = R.id.vccs_participants_recycler_active;
      RecyclerView vccsParticipantsRecyclerActive = ViewBindings.findChildViewById(rootView, id);
      if (vccsParticipantsRecyclerActive == null) {
        break missingId;
      }

      id = R.id.vccs_participants_invited;
      TextView vccsParticipantsInvited = ViewBindings.findChildViewById(rootView, id);
      if (vccsParticipantsInvited == null) {
        break missingId;
      }

      id = R.id.vccs_participants_recycler_invited;
      RecyclerView vccsParticipantsRecyclerInvited = ViewBindings.findChildViewById(rootView, id);
      if (vccsParticipantsRecyclerInvited == null) {
        break missingId;
      }

      id = R.id.vccs_participants_left;
      TextView vccsParticipantsLeft = ViewBindings.findChildViewById(rootView, id);
      if (vccsParticipantsLeft == null) {
        break missingId;
      }

      id = R.id.vccs_participants_recycler_left;
      RecyclerView vccsParticipantsRecyclerLeft = ViewBindings.findChildViewById(rootView, id);
      if (vccsParticipantsRecyclerLeft == null) {
        break missingId;
      }

      // The cast to ScrollView comes after all six lookups, so a wrongly typed root gives
      // ClassCastException only when every child exists.
      return new VccsParticipantListScreenBinding((ScrollView) rootView, vccsParticipantsEmpty, vccsParticipantsRecyclerActive, vccsParticipantsInvited, vccsParticipantsRecyclerInvited, vccsParticipantsLeft, vccsParticipantsRecyclerLeft);
    }
    // Converts the numeric id saved before the failed lookup into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
