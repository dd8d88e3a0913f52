/*
 * Binds picker_screen to a search field, a recycler, a progress bar and a no-data text. inflate
 * creates the tree and passes its root to bind. bind looks the four views up by id below the root
 * in that order and, once all are found, casts the root and constructs the binding; otherwise it
 * throws with the first absent id.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Holds direct references to the views of R.layout.picker_screen, whose root must be a LinearLayout.
 */
public final class PickerScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText pickerScreenSearchText;

  @NonNull
  public final RecyclerView pickerScreenRecycler;

  @NonNull
  public final ProgressBar pickerScreenProgress;

  @NonNull
  public final TextView pickerScreenNoData;

  private PickerScreenBinding(@NonNull LinearLayout rootView, @NonNull EditText pickerScreenSearchText, @NonNull RecyclerView pickerScreenRecycler, @NonNull ProgressBar pickerScreenProgress, @NonNull TextView pickerScreenNoData) {
    this.rootView = rootView;
    this.pickerScreenSearchText = pickerScreenSearchText;
    this.pickerScreenRecycler = pickerScreenRecycler;
    this.pickerScreenProgress = pickerScreenProgress;
    this.pickerScreenNoData = pickerScreenNoData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickerScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PickerScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params to the inflater. addView attaches afterwards and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.picker_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static PickerScreenBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup reassigns id before searching, so a break always leaves the failing id. A root
    // that is not a ViewGroup has no descendants to search and fails on picker_screen_search_text.
    missingId: {
      id = R.id.picker_screen_search_text;
      EditText pickerScreenSearchText = ViewBindings.findChildViewById(rootView, id);
      if (pickerScreenSearchText == null) {
        break missingId;
      }

      id = R.id.picker_screen_recycler;
      RecyclerView pickerScreenRecycler = ViewBindings.findChildViewById(rootView, id);
      if (pickerScreenRecycler == null) {
        break missingId;
      }

      id = R.id.picker_screen_progress;
      ProgressBar pickerScreenProgress = ViewBindings.findChildViewById(rootView, id);
      if (pickerScreenProgress == null) {
        break missingId;
      }

      id = R.id.picker_screen_no_data;
      TextView pickerScreenNoData = ViewBindings.findChildViewById(rootView, id);
      if (pickerScreenNoData == null) {
        break missingId;
      }

      // All four views are non-null at this point, matching the NonNull fields. The root cast
      // throws ClassCastException if the layout root is not a LinearLayout.
      return new PickerScreenBinding((LinearLayout) rootView, pickerScreenSearchText, pickerScreenRecycler, pickerScreenProgress, pickerScreenNoData);
    }
    // Converts the failing id to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
