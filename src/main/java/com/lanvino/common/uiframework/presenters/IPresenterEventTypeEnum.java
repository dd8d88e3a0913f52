package com.lanvino.common.uiframework.presenters;

/**
 * Marker of the enums that name the events a presenter fires to its observers.
 */
public interface IPresenterEventTypeEnum {
}
