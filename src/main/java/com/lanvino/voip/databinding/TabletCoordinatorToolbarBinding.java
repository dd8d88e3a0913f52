/*
 * Binds the tablet coordinator toolbar, whose root is a Toolbar holding account balance, name and
 * status TextViews, a secondary ActionMenuView and an account-state FrameLayout.
 * TabletCoordinatorScreenBinding calls bind on its screen_toolbar_left view, and inflate gives the
 * same result for a freshly built tree. bind finds the five children in order and stops at the
 * first absent one. The root Toolbar is stored twice, as rootView and as screenToolbarLeft.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvino.voip.R;

/**
 * {@link ViewBinding} for {@link com.lanvino.voip.R.layout#tablet_coordinator_toolbar}.
 */
public final class TabletCoordinatorToolbarBinding implements ViewBinding {
    @NonNull
    private final Toolbar rootView;

    @NonNull
    public final TextView coordinatorToolbarAccountBalance;

    @NonNull
    public final TextView coordinatorToolbarAccountName;

    @NonNull
    public final TextView coordinatorToolbarAccountStatus;

    /**
     * Typed as the AppCompat ActionMenuView, so the view with this id must be that class or the
     * assignment in bind throws ClassCastException.
     */
    @NonNull
    public final ActionMenuView coordinatorToolbarSecondaryActionMenu;

    @NonNull
    public final FrameLayout primaryTabletMenuAccountStateFrameLayout;

    /**
     * The same Toolbar as rootView, assigned in the constructor rather than found by id.
     */
    @NonNull
    public final Toolbar screenToolbarLeft;

    private TabletCoordinatorToolbarBinding(@NonNull Toolbar rootView,
            @NonNull TextView coordinatorToolbarAccountBalance,
            @NonNull TextView coordinatorToolbarAccountName,
            @NonNull TextView coordinatorToolbarAccountStatus,
            @NonNull ActionMenuView coordinatorToolbarSecondaryActionMenu,
            @NonNull FrameLayout primaryTabletMenuAccountStateFrameLayout) {
        this.rootView = rootView;
        this.coordinatorToolbarAccountBalance = coordinatorToolbarAccountBalance;
        this.coordinatorToolbarAccountName = coordinatorToolbarAccountName;
        this.coordinatorToolbarAccountStatus = coordinatorToolbarAccountStatus;
        this.coordinatorToolbarSecondaryActionMenu = coordinatorToolbarSecondaryActionMenu;
        this.primaryTabletMenuAccountStateFrameLayout = primaryTabletMenuAccountStateFrameLayout;
        this.screenToolbarLeft = rootView;
    }

    @Override
    @NonNull
    public Toolbar getRoot() {
        return rootView;
    }

    /**
     * Only this three-argument form exists here, so callers always pass a parent argument, which
     * must be non-null when attachToParent is true.
     */
    @NonNull
    public static TabletCoordinatorToolbarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so that parent only provides layout params; the optional addView below
        // does the attaching.
        View root = inflater.inflate(R.layout.tablet_coordinator_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabletCoordinatorToolbarBinding bind(@NonNull View rootView) {
        int id;
        // Example: if only the action menu is absent, the balance, name and status lookups pass,
        // id stays at coordinator_toolbar_secondary_action_menu, and the exception below names it.
        missingId: {
            id = R.id.coordinator_toolbar_account_balance;
            TextView balance = ViewBindings.findChildViewById(rootView, id);
            if (balance == null) {
                break missingId;
            }
            id = R.id.coordinator_toolbar_account_name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }
            id = R.id.coordinator_toolbar_account_status;
            TextView status = ViewBindings.findChildViewById(rootView, id);
            if (status == null) {
                break missingId;
            }
            id = R.id.coordinator_toolbar_secondary_action_menu;
            ActionMenuView menu = ViewBindings.findChildViewById(rootView, id);
            if (menu == null) {
                break missingId;
            }
            id = R.id.primary_tablet_menu_account_state_frame_layout;
            FrameLayout state = ViewBindings.findChildViewById(rootView, id);
            if (state == null) {
                break missingId;
            }
            // The cast requires the root to be a Toolbar, which is why the coordinator screen's
            // toolbar view must be one.
            return new TabletCoordinatorToolbarBinding((Toolbar) rootView, balance, name, status, menu, state);
        }
        // getResourceName maps the failed numeric id to its package:type/name text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
