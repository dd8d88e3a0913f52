/*
 * Binds phone_coordinator_screen_p, a FrameLayout-rooted layout holding a view pager, a tab strip,
 * a drawer and a secondary frame. inflate builds the tree and bind locates the four views under
 * the root by id. Only when all four are present does bind cast the root and call the private
 * constructor. Fields are final and assigned once, so a binding reflects the tree it was bound to
 * and is not refreshed if views are later replaced.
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
import androidx.viewpager.widget.ViewPager;

import com.lanvino.common.customelements.internal.views.tabs.TabsLayout;
import com.lanvino.voip.R;

/**
 * {@link ViewBinding} for {@link com.lanvino.voip.R.layout#phone_coordinator_screen_p}.
 */
public final class PhoneCoordinatorScreenPBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ViewPager mainDetailsContainer;

    @NonNull
    public final TabsLayout mainNavigationTabs;

    /**
     * Found by searching the root's descendants, so this drawer is a view below the FrameLayout
     * root, not the root itself.
     */
    @NonNull
    public final DrawerLayout phoneCoordinatorDrawer;

    @NonNull
    public final FrameLayout phoneCoordinatorSecondaryFrame;

    private PhoneCoordinatorScreenPBinding(@NonNull FrameLayout rootView,
            @NonNull ViewPager mainDetailsContainer, @NonNull TabsLayout mainNavigationTabs,
            @NonNull DrawerLayout phoneCoordinatorDrawer,
            @NonNull FrameLayout phoneCoordinatorSecondaryFrame) {
        this.rootView = rootView;
        this.mainDetailsContainer = mainDetailsContainer;
        this.mainNavigationTabs = mainNavigationTabs;
        this.phoneCoordinatorDrawer = phoneCoordinatorDrawer;
        this.phoneCoordinatorSecondaryFrame = phoneCoordinatorSecondaryFrame;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PhoneCoordinatorScreenPBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching, leaving placement of the root to the
        // caller.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PhoneCoordinatorScreenPBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is handed to the inflater only for layout params. Attachment is done by
        // addView, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.phone_coordinator_screen_p, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PhoneCoordinatorScreenPBinding bind(@NonNull View rootView) {
        int id;
        // A missing view breaks out with id set to its resource id, skipping later lookups. For
        // example, with main_navigation_tabs absent, only main_details_container was checked and
        // the message names main_navigation_tabs.
        missingId: {
            id = R.id.main_details_container;
            ViewPager mainDetailsContainer = ViewBindings.findChildViewById(rootView, id);
            if (mainDetailsContainer == null) {
                break missingId;
            }

            id = R.id.main_navigation_tabs;
            TabsLayout mainNavigationTabs = ViewBindings.findChildViewById(rootView, id);
            if (mainNavigationTabs == null) {
                break missingId;
            }

            id = R.id.phone_coordinator_drawer;
            DrawerLayout phoneCoordinatorDrawer = ViewBindings.findChildViewById(rootView, id);
            if (phoneCoordinatorDrawer == null) {
                break missingId;
            }

            id = R.id.phone_coordinator_secondary_frame;
            FrameLayout phoneCoordinatorSecondaryFrame = ViewBindings.findChildViewById(rootView, id);
            if (phoneCoordinatorSecondaryFrame == null) {
                break missingId;
            }

            return new PhoneCoordinatorScreenPBinding((FrameLayout) rootView, mainDetailsContainer,
                    mainNavigationTabs, phoneCoordinatorDrawer, phoneCoordinatorSecondaryFrame);
        }
        // Resolves the int id to its resource name so the exception reports the layout id rather
        // than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
