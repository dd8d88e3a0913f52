/*
 * Binds a LinearLayout screen with a RecyclerView, a divider View, a TextView and an included
 * section bound through BrowseDeleteLayoutBinding. bind checks the ids in field order and builds
 * the nested binding as soon as its root is found, so the included section's checks run before the
 * divider and text view are looked up. Any failure stops the remaining steps.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * Holds direct references to the views of R.layout.browse_call_recordings_layout, looked up once at bind time.
 */
public final class BrowseCallRecordingsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView browseCallRecordingsRecycler;

  /**
   * A nested binding whose root is the view found under R.id.browse_delete_layout; its buttons are
   * reached through its own fields.
   */
  @NonNull
  public final BrowseDeleteLayoutBinding browseDeleteLayout;

  /**
   * Typed as plain View, so any view class under browse_top_divider is accepted.
   */
  @NonNull
  public final View browseTopDivider;

  @NonNull
  public final TextView noRecordings;

  private BrowseCallRecordingsLayoutBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView browseCallRecordingsRecycler, @NonNull BrowseDeleteLayoutBinding browseDeleteLayout, @NonNull View browseTopDivider, @NonNull TextView noRecordings) {
    this.rootView = rootView;
    this.browseCallRecordingsRecycler = browseCallRecordingsRecycler;
    this.browseDeleteLayout = browseDeleteLayout;
    this.browseTopDivider = browseTopDivider;
    this.noRecordings = noRecordings;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrowseCallRecordingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrowseCallRecordingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.browse_call_recordings_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static BrowseCallRecordingsLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.browse_call_recordings_recycler;
      RecyclerView browseCallRecordingsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (browseCallRecordingsRecycler == null) {
        break missingId;
      }

      id = R.id.browse_delete_layout;
      // Only the presence of the included root is checked here; its contents are checked by the
      // nested bind.
      View browseDeleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (browseDeleteLayout == null) {
        break missingId;
      }
      // If the included layout is missing one of its buttons, that bind throws its own
      // NullPointerException, and the divider and no_recordings lookups after it never run.
      BrowseDeleteLayoutBinding binding_browseDeleteLayout = BrowseDeleteLayoutBinding.bind(browseDeleteLayout);

      // Reusing id here means a later break reports browse_top_divider or no_recordings, not the
      // earlier ids.
      id = R.id.browse_top_divider;
      View browseTopDivider = ViewBindings.findChildViewById(rootView, id);
      if (browseTopDivider == null) {
        break missingId;
      }

      id = R.id.no_recordings;
      TextView noRecordings = ViewBindings.findChildViewById(rootView, id);
      if (noRecordings == null) {
        break missingId;
      }

      // Cast to LinearLayout after every lookup and the nested bind have succeeded.
      return new BrowseCallRecordingsLayoutBinding((LinearLayout) rootView, browseCallRecordingsRecycler, binding_browseDeleteLayout, browseTopDivider, noRecordings);
    }
    // Reached only by a break from one of this method's own lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
