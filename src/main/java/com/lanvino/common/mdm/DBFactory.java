package com.lanvino.common.mdm;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Opens the app's Room databases.
 */
public interface DBFactory {
	SupportSQLiteOpenHelper.Factory getSqLiteOpenHelperFactory();
}
