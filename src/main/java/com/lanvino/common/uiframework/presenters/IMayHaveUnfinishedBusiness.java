package com.lanvino.common.uiframework.presenters;

/**
 * A presenter whose work must not be cut short: while it reports unfinished business, the dialog
 * holding its screen is not cancelled by back or an outside touch.
 */
public interface IMayHaveUnfinishedBusiness {
	boolean getIHaveUnfinishedBusiness();
}
