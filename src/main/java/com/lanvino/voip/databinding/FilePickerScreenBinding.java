/*
 * Binds a layout with an up ImageButton, a path TextView, a RecyclerView list, an empty-state
 * TextView and a send Button under a LinearLayout root. bind checks them in that order and returns
 * a binding only when all five exist. Otherwise it throws a NullPointerException that names the
 * first missing id.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.file_picker_screen.
 */
public final class FilePickerScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * ImageButton, unlike filePickerSend, which is a Button; each field's type must match the view
   * class declared in the layout.
   */
  @NonNull
  public final ImageButton filePickerUp;

  @NonNull
  public final TextView filePickerPath;

  @NonNull
  public final RecyclerView filePickerList;

  /**
   * Required like every other field, so the layout must contain file_picker_empty even if it is
   * not shown.
   */
  @NonNull
  public final TextView filePickerEmpty;

  @NonNull
  public final Button filePickerSend;

  private FilePickerScreenBinding(@NonNull LinearLayout rootView, @NonNull ImageButton filePickerUp, @NonNull TextView filePickerPath, @NonNull RecyclerView filePickerList, @NonNull TextView filePickerEmpty, @NonNull Button filePickerSend) {
    this.rootView = rootView;
    this.filePickerUp = filePickerUp;
    this.filePickerPath = filePickerPath;
    this.filePickerList = filePickerList;
    this.filePickerEmpty = filePickerEmpty;
    this.filePickerSend = filePickerSend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilePickerScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilePickerScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params during inflation; the view is attached by addView, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.file_picker_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static FilePickerScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Because each check precedes the next, a layout missing both file_picker_up and
      // file_picker_send reports only file_picker_up.
      id = R.id.file_picker_up;
      ImageButton filePickerUp = ViewBindings.findChildViewById(rootView, id);
      if (filePickerUp == null) {
        break missingId;
      }

      id = R.id.file_picker_path;
      TextView filePickerPath = ViewBindings.findChildViewById(rootView, id);
      if (filePickerPath == null) {
        break missingId;
      }

      id = R.id.file_picker_list;
      RecyclerView filePickerList = ViewBindings.findChildViewById(rootView, id);
      if (filePickerList == null) {
        break missingId;
      }

      id = R.id.file_picker_empty;
      TextView filePickerEmpty = ViewBindings.findChildViewById(rootView, id);
      if (filePickerEmpty == null) {
        break missingId;
      }

      id = R.id.file_picker_send;
      Button filePickerSend = ViewBindings.findChildViewById(rootView, id);
      if (filePickerSend == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only at construction; a root of another type fails here
      // with ClassCastException.
      return new FilePickerScreenBinding((LinearLayout) rootView, filePickerUp, filePickerPath, filePickerList, filePickerEmpty, filePickerSend);
    }
    // Example: if file_picker_list is absent, id holds R.id.file_picker_list, and the message ends
    // with package:id/file_picker_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
