package com.lanvino.common.uiframework.presenters;

/**
 * An event fired by a presenter: its type and an optional payload.
 */
public class PresenterEvent {

	private final IPresenterEventTypeEnum mType;
	private final Object mData;

	public PresenterEvent(IPresenterEventTypeEnum type, Object data) {
		mType = type;
		mData = data;
	}

	public IPresenterEventTypeEnum getType() {
		return mType;
	}

	public Object getData() {
		return mData;
	}

	@Override
	public String toString() {
		return "PresenterEvent{" + mType + ", data=" + mData + "}";
	}
}
