/*
 * Binds a LinearLayout with two Buttons and also exposes the root itself as browseDeleteRootId. It
 * is inflated on its own or bound by BrowseCallRecordingsLayoutBinding.bind over the view found
 * under R.id.browse_delete_layout.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.browse_delete_layout, looked up once at bind time.
 */
public final class BrowseDeleteLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button browseDeleteNo;

  /**
   * Same object as rootView: bind fills it from a cast of the root, not from an id lookup.
   */
  @NonNull
  public final LinearLayout browseDeleteRootId;

  @NonNull
  public final Button browseDeleteYes;

  /**
   * Receives the root twice, once as rootView and once as browseDeleteRootId.
   */
  private BrowseDeleteLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button browseDeleteNo, @NonNull LinearLayout browseDeleteRootId, @NonNull Button browseDeleteYes) {
    this.rootView = rootView;
    this.browseDeleteNo = browseDeleteNo;
    this.browseDeleteRootId = browseDeleteRootId;
    this.browseDeleteYes = browseDeleteYes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrowseDeleteLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrowseDeleteLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; a true flag below then needs a non-null parent.
    View root = inflater.inflate(R.layout.browse_delete_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static BrowseDeleteLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Only the two buttons can trigger the break; if browse_delete_no is found but
    // browse_delete_yes is not, id holds browse_delete_yes at the throw.
    missingId: {
      id = R.id.browse_delete_no;
      Button browseDeleteNo = ViewBindings.findChildViewById(rootView, id);
      if (browseDeleteNo == null) {
        break missingId;
      }

      // No lookup and no null check: the root stands for this id, so it cannot be reported
      // missing; only the cast can fail, with ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout browseDeleteRootId = (LinearLayout) rootView;

      id = R.id.browse_delete_yes;
      Button browseDeleteYes = ViewBindings.findChildViewById(rootView, id);
      if (browseDeleteYes == null) {
        break missingId;
      }

      return new BrowseDeleteLayoutBinding((LinearLayout) rootView, browseDeleteNo, browseDeleteRootId, browseDeleteYes);
    }
    // Reached only when one of the buttons was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
