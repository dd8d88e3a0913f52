/*
 * Binds the tabs section of the tablet coordinator screen: a FrameLayout root holding one
 * TabsLayout, exposed as mainNavigationTabs. The class has no inflate method, so it is created
 * only by bind on an existing view, as TabletCoordinatorScreenBinding does.
 */
package com.lanvino.voip.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvino.common.customelements.internal.views.tabs.TabsLayout;
import com.lanvino.voip.R;

/**
 * {@link ViewBinding} for {@link com.lanvino.voip.R.layout#tablet_coordinator_tabs}.
 */
public final class TabletCoordinatorTabsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TabsLayout mainNavigationTabs;

    private TabletCoordinatorTabsBinding(@NonNull FrameLayout rootView, @NonNull TabsLayout mainNavigationTabs) {
        this.rootView = rootView;
        this.mainNavigationTabs = mainNavigationTabs;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TabletCoordinatorTabsBinding bind(@NonNull View rootView) {
        // With a single required view there is no labeled block. A null lookup throws at once, and
        // a root that is not a FrameLayout fails the cast below.
        int id = R.id.main_navigation_tabs;
        TabsLayout tabs = ViewBindings.findChildViewById(rootView, id);
        if (tabs == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new TabletCoordinatorTabsBinding((FrameLayout) rootView, tabs);
    }
}
