/*
 * Inflates R.layout.bw_account_choose_layout and keeps its RadioGroup and Button in final public
 * fields, so callers reach them without searching the view tree again. Both inflate overloads end
 * in bind, which finds each child by ID in a fixed order and passes the results to the private
 * constructor. A missing child stops binding with an exception before any object exists.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.bw_account_choose_layout, looked up once at bind time.
 */
public final class BwAccountChooseLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup radioGroupId;

  @NonNull
  public final Button bwAccountChooserCancelId;

  /**
   * Only bind calls this, after every lookup succeeded, so no field is ever null.
   */
  private BwAccountChooseLayoutBinding(@NonNull LinearLayout rootView, @NonNull RadioGroup radioGroupId, @NonNull Button bwAccountChooserCancelId) {
    this.rootView = rootView;
    this.radioGroupId = radioGroupId;
    this.bwAccountChooserCancelId = bwAccountChooserCancelId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BwAccountChooseLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BwAccountChooseLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout's own root for bind to use. If
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.bw_account_choose_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static BwAccountChooseLayoutBinding bind(@NonNull View rootView) {
    int id;
    // After a break, id still holds the view that failed: a found RadioGroup with no Button
    // reports bw_account_chooser_cancel_id.
    missingId: {
      id = R.id.radio_group_id;
      RadioGroup radioGroupId = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupId == null) {
        break missingId;
      }

      id = R.id.bw_account_chooser_cancel_id;
      Button bwAccountChooserCancelId = ViewBindings.findChildViewById(rootView, id);
      if (bwAccountChooserCancelId == null) {
        break missingId;
      }

      return new BwAccountChooseLayoutBinding((LinearLayout) rootView, radioGroupId, bwAccountChooserCancelId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
