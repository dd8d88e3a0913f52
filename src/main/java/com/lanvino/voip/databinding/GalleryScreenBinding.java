/*
 * Binds a layout with an up ImageButton, a title TextView, a RecyclerView list, an empty-state
 * TextView and a send Button under a LinearLayout root. bind resolves them in that order and stops
 * at the first one missing. The root is cast only when the binding is constructed.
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
 * Holds direct references to the views of R.layout.gallery_screen.
 */
public final class GalleryScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The field types mirror the view classes in the layout; a view of another class under one of
   * these ids makes bind throw ClassCastException.
   */
  @NonNull
  public final ImageButton galleryUp;

  @NonNull
  public final TextView galleryTitle;

  @NonNull
  public final RecyclerView galleryList;

  /**
   * Required, so gallery_empty must exist in the layout even if code only shows it at times.
   */
  @NonNull
  public final TextView galleryEmpty;

  @NonNull
  public final Button gallerySend;

  /**
   * Private: instances come only from bind, which builds them only after every required view has
   * been found.
   */
  private GalleryScreenBinding(@NonNull LinearLayout rootView, @NonNull ImageButton galleryUp, @NonNull TextView galleryTitle, @NonNull RecyclerView galleryList, @NonNull TextView galleryEmpty, @NonNull Button gallerySend) {
    this.rootView = rootView;
    this.galleryUp = galleryUp;
    this.galleryTitle = galleryTitle;
    this.galleryList = galleryList;
    this.galleryEmpty = galleryEmpty;
    this.gallerySend = gallerySend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the view to parent by hand; attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.gallery_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id.
   */
  @NonNull
  public static GalleryScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The first failing check ends the search, so only one missing id is reported per call, even
      // when several are absent.
      id = R.id.gallery_up;
      ImageButton galleryUp = ViewBindings.findChildViewById(rootView, id);
      if (galleryUp == null) {
        break missingId;
      }

      id = R.id.gallery_title;
      TextView galleryTitle = ViewBindings.findChildViewById(rootView, id);
      if (galleryTitle == null) {
        break missingId;
      }

      id = R.id.gallery_list;
      RecyclerView galleryList = ViewBindings.findChildViewById(rootView, id);
      if (galleryList == null) {
        break missingId;
      }

      id = R.id.gallery_empty;
      TextView galleryEmpty = ViewBindings.findChildViewById(rootView, id);
      if (galleryEmpty == null) {
        break missingId;
      }

      id = R.id.gallery_send;
      Button gallerySend = ViewBindings.findChildViewById(rootView, id);
      if (gallerySend == null) {
        break missingId;
      }

      // The last step casts the root; a root that is not a LinearLayout fails here after all
      // lookups have succeeded.
      return new GalleryScreenBinding((LinearLayout) rootView, galleryUp, galleryTitle, galleryList, galleryEmpty, gallerySend);
    }
    // Example: if gallery_title is missing, id holds R.id.gallery_title at the break, and the
    // message ends with package:id/gallery_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
