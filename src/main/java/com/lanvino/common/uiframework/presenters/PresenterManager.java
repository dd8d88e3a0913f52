package com.lanvino.common.uiframework.presenters;

import com.lanvino.common.util.Log;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the presenters of the screens, one per key (the screen's persistence key), so that a
 * screen created again, e.g. in a re-created activity, gets the presenter it had before.
 */
public class PresenterManager {

	private final Map<String, AbstractPresenter> mPresenters = new HashMap<>();

	/**
	 * Returns the presenter held under the key when it is of the wanted class; otherwise creates
	 * one (no-argument constructor), runs its onCreate and holds it.
	 */
	@SuppressWarnings("unchecked")
	public synchronized <P extends AbstractPresenter> P getOrCreate(String key, Class<P> presenterClass) {
		AbstractPresenter held = mPresenters.get(key);
		if (held != null && held.getClass() == presenterClass && !held.isDestroyed()) {
			return (P) held;
		}
		if (held != null) {
			destroy(key);
		}
		try {
			Constructor<P> constructor = presenterClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			P presenter = constructor.newInstance();
			mPresenters.put(key, presenter);
			presenter.create();
			Log.v("Created presenter " + presenterClass.getSimpleName() + " for " + key);
			return presenter;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("Cannot create presenter " + presenterClass.getName(), e);
		}
	}

	public synchronized AbstractPresenter get(String key) {
		return mPresenters.get(key);
	}

	/** Runs the presenter's onDestroy and forgets it. */
	public synchronized void destroy(String key) {
		AbstractPresenter presenter = mPresenters.remove(key);
		if (presenter != null) {
			Log.v("Destroying presenter " + presenter.getClass().getSimpleName() + " of " + key);
			presenter.destroy();
		}
	}
}
