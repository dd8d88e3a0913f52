/*
 * Binds a LinearLayout holding a RecyclerView and an included title section bound through
 * DialogScreenTitleBinding. bind finds the title root by id and hands it to
 * DialogScreenTitleBinding.bind before looking up the recycler, so any exception from the title's
 * bind propagates before the recycler is checked.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.buddy_request_action_layout, whose root must be a LinearLayout.
 */
public final class BuddyRequestActionLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding whose root is the view under R.id.buddy_request_action_title.
   */
  @NonNull
  public final DialogScreenTitleBinding buddyRequestActionTitle;

  @NonNull
  public final RecyclerView buddyRequestActionRecycler;

  private BuddyRequestActionLayoutBinding(@NonNull LinearLayout rootView, @NonNull DialogScreenTitleBinding buddyRequestActionTitle, @NonNull RecyclerView buddyRequestActionRecycler) {
    this.rootView = rootView;
    this.buddyRequestActionTitle = buddyRequestActionTitle;
    this.buddyRequestActionRecycler = buddyRequestActionRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BuddyRequestActionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BuddyRequestActionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; the next lines attach it once when asked, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.buddy_request_action_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static BuddyRequestActionLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buddy_request_action_title;
      // Found as a plain View, since only its presence is checked before it goes to the nested
      // bind.
      View buddyRequestActionTitle = ViewBindings.findChildViewById(rootView, id);
      if (buddyRequestActionTitle == null) {
        break missingId;
      }
      DialogScreenTitleBinding binding_buddyRequestActionTitle = DialogScreenTitleBinding.bind(buddyRequestActionTitle);

      // id is reassigned here, so a break from this lookup names buddy_request_action_recycler,
      // not the title.
      id = R.id.buddy_request_action_recycler;
      RecyclerView buddyRequestActionRecycler = ViewBindings.findChildViewById(rootView, id);
      if (buddyRequestActionRecycler == null) {
        break missingId;
      }

      // Reached only after both the title and the recycler were found; the root must be a
      // LinearLayout for the cast.
      return new BuddyRequestActionLayoutBinding((LinearLayout) rootView, binding_buddyRequestActionTitle, buddyRequestActionRecycler);
    }
    // Reached only by a break; getResourceName turns the missing id into a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
