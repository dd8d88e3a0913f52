/*
 * Binds a container screen whose RelativeLayout root holds an AxisViewPager. bind takes the root
 * by cast and looks up only the pager by id, so the pager is the one view whose absence is
 * reported.
 */
package com.lanvino.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.common.R;
import com.lanvino.common.customelements.internal.views.AxisViewPager;

/**
 * Holds direct references to the views of R.layout.wizard_coordinator_screen_container, looked up once at bind time.
 */
public final class WizardCoordinatorScreenContainerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as the root returned by getRoot; bind takes it directly from rootView.
   */
  @NonNull
  public final RelativeLayout wizardCordinatorRoot;

  @NonNull
  public final AxisViewPager wizardPagerContainer;

  private WizardCoordinatorScreenContainerBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout wizardCordinatorRoot, @NonNull AxisViewPager wizardPagerContainer) {
    this.rootView = rootView;
    this.wizardCordinatorRoot = wizardCordinatorRoot;
    this.wizardPagerContainer = wizardPagerContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WizardCoordinatorScreenContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WizardCoordinatorScreenContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; a true attachToParent adds the root next and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.wizard_coordinator_screen_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static WizardCoordinatorScreenContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken by cast, not looked up: findChildViewById searches only below the root, so it could
      // not return the root itself. A root that is not a RelativeLayout throws ClassCastException
      // here.
      RelativeLayout wizardCordinatorRoot = (RelativeLayout) rootView;

      // The only lookup that can fail, so a break always leads to a message ending in
      // package:id/wizard_pager_container.
      id = R.id.wizard_pager_container;
      AxisViewPager wizardPagerContainer = ViewBindings.findChildViewById(rootView, id);
      if (wizardPagerContainer == null) {
        break missingId;
      }

      return new WizardCoordinatorScreenContainerBinding((RelativeLayout) rootView, wizardCordinatorRoot, wizardPagerContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
