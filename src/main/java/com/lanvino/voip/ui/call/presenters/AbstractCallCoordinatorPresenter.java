package com.lanvino.voip.ui.call.presenters;

import com.lanvino.common.controller.collaboration.ICollaborationObserver;
import com.lanvino.common.controller.collaboration.utils.CollabObserverAdapter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.voip.R;

/**
 * Base of the presenters of the call activity's coordinator screens (phone pager, tablet, picture
 * in picture). Besides the calls it follows the monitored conference, and tells the screen when a
 * PIN is needed or joining or a conference action failed.
 */
public abstract class AbstractCallCoordinatorPresenter extends AbstractCallPresenter {

	public enum Events implements IPresenterEventTypeEnum {
		PIN_REQUIRED_DIALOG,
		COLLAB_SUBSCRIBE_FAILED,
		COLLAB_CALL_ERROR
	}

	private final ICollaborationObserver mCollabObserver = new CollabObserverAdapter() {
		@Override
		public void onVccsConnectionChanged(boolean connectionAvailable) {
			fireAllViewPropertiesUpdatedAfterUpdate();
		}

		@Override
		public void onPinRequired() {
			if (isSubscribed()) {
				firePresenterEvent(Events.PIN_REQUIRED_DIALOG);
			} else {
				mPinPromptPending = true;
			}
		}

		@Override
		public void onConferenceLockedSubscribeFailed() {
			firePresenterEvent(Events.COLLAB_SUBSCRIBE_FAILED, getString(R.string.tCollab_ConferenceLocked));
		}

		@Override
		public void onSubscribeFailed(String reason) {
			firePresenterEvent(Events.COLLAB_SUBSCRIBE_FAILED, reason);
		}

		@Override
		public void onCollabCallError(String message) {
			firePresenterEvent(Events.COLLAB_CALL_ERROR, message);
		}

		@Override
		public void onConferenceJoined() {
			fireAllViewPropertiesUpdatedAfterUpdate();
		}

		@Override
		public void onConferenceLeft() {
			fireAllViewPropertiesUpdatedAfterUpdate();
		}

		@Override
		public void onParticipantsChanged() {
			fireAllViewPropertiesUpdatedAfterUpdate();
		}

		@Override
		public void onConferenceUpdated() {
			fireAllViewPropertiesUpdatedAfterUpdate();
		}

		@Override
		public void onScreenshareChanged(boolean active, String url) {
			fireAllViewPropertiesUpdatedAfterUpdate();
		}
	};

	/**
	 * A PIN asked for before the call screen listens (the join opens the screen while the conference
	 * already waits for the PIN): the screen that subscribes next shows the prompt.
	 */
	private boolean mPinPromptPending;

	private void fireAllViewPropertiesUpdatedAfterUpdate() {
		updateAllViewProperties();
		fireAllViewPropertiesUpdated();
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		mPinPromptPending = collabController().isPinRequired();
		collabController().getObservable().attachWeakObserver(mCollabObserver);
	}

	@Override
	protected void onSubscribe() {
		super.onSubscribe();
		if (mPinPromptPending && collabController().isPinRequired()) {
			firePresenterEvent(Events.PIN_REQUIRED_DIALOG);
		}
		mPinPromptPending = false;
	}

	@Override
	protected void onDestroy() {
		collabController().getObservable().detachObserver(mCollabObserver);
		super.onDestroy();
	}
}
