/*
 * Binds the tablet coordinator screen, whose root is a DrawerLayout holding a master container, a
 * details container, a toolbar section and a tabs section. bind first checks that all four ids are
 * present. It then builds a TabletCoordinatorToolbarBinding and a TabletCoordinatorTabsBinding
 * from the last two views and stores those nested bindings. The drawer root is kept both as
 * rootView and as tabletCoordinatorRoot.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvino.voip.R;

/**
 * {@link ViewBinding} for {@link com.lanvino.voip.R.layout#tablet_coordinator_screen}.
 */
public final class TabletCoordinatorScreenBinding implements ViewBinding {
    @NonNull
    private final DrawerLayout rootView;

    @NonNull
    public final FrameLayout mainMasterContainer;

    @NonNull
    public final FrameLayout mainTabletDetailsContainer;

    @NonNull
    public final TabletCoordinatorToolbarBinding screenToolbarLeft;

    @NonNull
    public final TabletCoordinatorTabsBinding tabs;

    /**
     * An alias of rootView, set in the constructor; it has no separate lookup.
     */
    @NonNull
    public final DrawerLayout tabletCoordinatorRoot;

    private TabletCoordinatorScreenBinding(@NonNull DrawerLayout rootView,
            @NonNull FrameLayout mainMasterContainer, @NonNull FrameLayout mainTabletDetailsContainer,
            @NonNull TabletCoordinatorToolbarBinding screenToolbarLeft,
            @NonNull TabletCoordinatorTabsBinding tabs) {
        this.rootView = rootView;
        this.mainMasterContainer = mainMasterContainer;
        this.mainTabletDetailsContainer = mainTabletDetailsContainer;
        this.screenToolbarLeft = screenToolbarLeft;
        this.tabs = tabs;
        this.tabletCoordinatorRoot = rootView;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TabletCoordinatorScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TabletCoordinatorScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params while attach is false. Attaching happens explicitly
        // below, where a non-null parent is needed if attachToParent is true.
        View root = inflater.inflate(R.layout.tablet_coordinator_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabletCoordinatorScreenBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.main_master_container;
            FrameLayout master = ViewBindings.findChildViewById(rootView, id);
            if (master == null) {
                break missingId;
            }
            id = R.id.main_tablet_details_container;
            FrameLayout details = ViewBindings.findChildViewById(rootView, id);
            if (details == null) {
                break missingId;
            }
            id = R.id.screen_toolbar_left;
            // Fetched as a plain View; its real type is checked later, when
            // TabletCoordinatorToolbarBinding.bind casts it to Toolbar.
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.tabs;
            View tabs = ViewBindings.findChildViewById(rootView, id);
            if (tabs == null) {
                break missingId;
            }
            // The nested binds run only after all four lookups pass, with the toolbar before the
            // tabs in argument order. A missing id inside either one throws from that class's
            // bind, naming its own id. The toolbar view must be a Toolbar and the tabs view a
            // FrameLayout, because those binds cast their roots.
            return new TabletCoordinatorScreenBinding((DrawerLayout) rootView, master, details,
                    TabletCoordinatorToolbarBinding.bind(toolbar), TabletCoordinatorTabsBinding.bind(tabs));
        }
        // Reached only through a break, with id naming whichever of the four outer lookups
        // returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
