/*
 * Binds the join_room_screen layout to typed fields. inflate turns the layout into a view tree and
 * hands its root to bind. bind looks up five required descendants by id and passes them, with the
 * root, to the private constructor. Callers either inflate or call bind on a tree they already
 * hold, and both paths end in the same bind, so every instance has all six references set and they
 * never change afterwards.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.join_room_screen.
 */
public final class JoinRoomScreenBinding implements ViewBinding {
  /**
   * Reached only through getRoot. bind casts the root to LinearLayout after every lookup has
   * succeeded, so a root of another type fails with ClassCastException rather than the
   * missing-view message.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText joinRoomSearch;

  @NonNull
  public final RecyclerView joinRoomList;

  @NonNull
  public final TextView joinRoomEmpty;

  @NonNull
  public final ProgressBar joinRoomProgress;

  @NonNull
  public final Button joinRoomAction;

  private JoinRoomScreenBinding(@NonNull LinearLayout rootView, @NonNull EditText joinRoomSearch, @NonNull RecyclerView joinRoomList, @NonNull TextView joinRoomEmpty, @NonNull ProgressBar joinRoomProgress, @NonNull Button joinRoomAction) {
    this.rootView = rootView;
    this.joinRoomSearch = joinRoomSearch;
    this.joinRoomList = joinRoomList;
    this.joinRoomEmpty = joinRoomEmpty;
    this.joinRoomProgress = joinRoomProgress;
    this.joinRoomAction = joinRoomAction;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JoinRoomScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nothing, leaving placement of the returned root to the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JoinRoomScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attaching is
    // always false here and done by addView below, so parent must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.join_room_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static JoinRoomScreenBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the id that was not found.
    // For example, a tree lacking join_room_list leaves id at R.id.join_room_list, skips the later
    // lookups, and the message below names that resource.
    missingId: {
      id = R.id.join_room_search;
      EditText joinRoomSearch = ViewBindings.findChildViewById(rootView, id);
      if (joinRoomSearch == null) {
        break missingId;
      }

      id = R.id.join_room_list;
      RecyclerView joinRoomList = ViewBindings.findChildViewById(rootView, id);
      if (joinRoomList == null) {
        break missingId;
      }

      id = R.id.join_room_empty;
      TextView joinRoomEmpty = ViewBindings.findChildViewById(rootView, id);
      if (joinRoomEmpty == null) {
        break missingId;
      }

      id = R.id.join_room_progress;
      ProgressBar joinRoomProgress = ViewBindings.findChildViewById(rootView, id);
      if (joinRoomProgress == null) {
        break missingId;
      }

      id = R.id.join_room_action;
      Button joinRoomAction = ViewBindings.findChildViewById(rootView, id);
      if (joinRoomAction == null) {
        break missingId;
      }

      return new JoinRoomScreenBinding((LinearLayout) rootView, joinRoomSearch, joinRoomList, joinRoomEmpty, joinRoomProgress, joinRoomAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
