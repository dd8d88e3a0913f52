package com.lanvino.common.uiframework.screens;

import android.view.Menu;
import android.view.MenuItem;

/**
 * A coordinator whose menu is shown on every screen outside dialogs, before the screen's own.
 */
public interface IDefaultMenuProvider {

	int getMenuId();

	/** May only hide or remove items. */
	void updateMenuItems(Menu menu, String postponeInflationFlag);

	boolean onMenuItemClick(MenuItem item);
}
