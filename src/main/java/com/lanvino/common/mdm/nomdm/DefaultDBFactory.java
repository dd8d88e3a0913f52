package com.lanvino.common.mdm.nomdm;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import com.lanvino.common.mdm.DBFactory;

/**
 * Databases in the app's own storage, through the Android SQLite.
 */
public class DefaultDBFactory implements DBFactory {
	private final SupportSQLiteOpenHelper.Factory mFactory = new FrameworkSQLiteOpenHelperFactory();

	@Override
	public SupportSQLiteOpenHelper.Factory getSqLiteOpenHelperFactory() {
		return mFactory;
	}
}
