/*
 * Wraps the friend_picker_screen layout so screen code can reach its no-data text, fast-scrolling
 * recycler, search field, spinner and left toolbar as typed fields instead of repeated id lookups.
 * Inflation and binding are split: inflate builds the view tree and hands its root to bind, while
 * bind alone can be used on a tree that already exists. bind checks the five children in
 * declaration order and fails on the first gap, so a returned binding always holds all five.
 */
package com.lanvino.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvino.common.R;
import com.lanvino.common.customelements.internal.views.Toolbar;
import com.lanvino.common.customelements.internal.views.indexer.FastScrollerRecyclerView;

public final class FriendPickerScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView friendPickerScreenNoData;

  @NonNull
  public final FastScrollerRecyclerView friendPickerScreenRecycler;

  @NonNull
  public final EditText friendPickerScreenSearchText;

  @NonNull
  public final AppCompatSpinner friendPickerScreenSpinner;

  @NonNull
  public final Toolbar screenToolbarLeft;

  private FriendPickerScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView friendPickerScreenNoData,
      @NonNull FastScrollerRecyclerView friendPickerScreenRecycler,
      @NonNull EditText friendPickerScreenSearchText,
      @NonNull AppCompatSpinner friendPickerScreenSpinner,
      @NonNull Toolbar screenToolbarLeft) {
    this.rootView = rootView;
    this.friendPickerScreenNoData = friendPickerScreenNoData;
    this.friendPickerScreenRecycler = friendPickerScreenRecycler;
    this.friendPickerScreenSearchText = friendPickerScreenSearchText;
    this.friendPickerScreenSpinner = friendPickerScreenSpinner;
    this.screenToolbarLeft = screenToolbarLeft;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FriendPickerScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Overload for callers with no container: no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FriendPickerScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. When it is true the root is added to parent
    // afterward, so a null parent together with true throws.
    View root = inflater.inflate(R.layout.friend_picker_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FriendPickerScreenBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: any failed lookup breaks out to the error path below, with id naming that
    // view.
    missingId: {
      id = R.id.friend_picker_screen_no_data;
      TextView friendPickerScreenNoData = ViewBindings.findChildViewById(rootView, id);
      if (friendPickerScreenNoData == null) {
        break missingId;
      }

      id = R.id.friend_picker_screen_recycler;
      FastScrollerRecyclerView friendPickerScreenRecycler = ViewBindings.findChildViewById(rootView, id);
      if (friendPickerScreenRecycler == null) {
        break missingId;
      }

      id = R.id.friend_picker_screen_search_text;
      EditText friendPickerScreenSearchText = ViewBindings.findChildViewById(rootView, id);
      if (friendPickerScreenSearchText == null) {
        break missingId;
      }

      id = R.id.friend_picker_screen_spinner;
      AppCompatSpinner friendPickerScreenSpinner = ViewBindings.findChildViewById(rootView, id);
      if (friendPickerScreenSpinner == null) {
        break missingId;
      }

      id = R.id.screen_toolbar_left;
      // The lookup casts to the declared type, so a view of another class under this id fails with
      // ClassCastException rather than reaching the missing-view path.
      Toolbar screenToolbarLeft = ViewBindings.findChildViewById(rootView, id);
      if (screenToolbarLeft == null) {
        break missingId;
      }

      return new FriendPickerScreenBinding((ConstraintLayout) rootView, friendPickerScreenNoData,
          friendPickerScreenRecycler, friendPickerScreenSearchText, friendPickerScreenSpinner,
          screenToolbarLeft);
    }
    // Converts the numeric id to its resource name so the exception text says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
