package com.lanvino.common.uiframework.activities;

/**
 * An activity of an activity list; Orion starts it by its class.
 */
public interface IActivityEnum {
	String name();

	Class<? extends AbstractActivity> getActivityClass();
}
