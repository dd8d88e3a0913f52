/*
 * Binds the single RecyclerView of the color_picker_screen layout, whose root is a FrameLayout, to
 * a typed field. The inflate overloads inflate the layout and pass its root to bind, which throws
 * if the list is not found.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds the views of color_picker_screen. Every field is set once by bind and none is null.
 */
public final class ColorPickerScreenBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given view to FrameLayout once the list is found, so a
   * root of another type throws ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView colorPickerScreenList;

  private ColorPickerScreenBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView colorPickerScreenList) {
    this.rootView = rootView;
    this.colorPickerScreenList = colorPickerScreenList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPickerScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPickerScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. addView attaches the root when
    // attachToParent is true, which throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.color_picker_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPickerScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.color_picker_screen_list;
      // Searched among the children of rootView, not rootView itself, so a root carrying this id
      // is not a match. A view of another type under the id throws ClassCastException on
      // assignment.
      RecyclerView colorPickerScreenList = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerScreenList == null) {
        break missingId;
      }

      return new ColorPickerScreenBinding((FrameLayout) rootView, colorPickerScreenList);
    }
    // With only one lookup, id can name nothing but color_picker_screen_list when this runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
