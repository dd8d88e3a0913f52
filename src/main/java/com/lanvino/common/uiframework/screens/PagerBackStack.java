package com.lanvino.common.uiframework.screens;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The history of the screens shown in a pager of tabs, newest on top. peek and pop return null on
 * an empty stack; pushing the screen already on top adds nothing.
 */
public class PagerBackStack {

	private final ArrayList<IScreenEnum> mStack = new ArrayList<>();

	public void push(IScreenEnum screen) {
		if (screen == null || screen == peek()) {
			return;
		}
		mStack.add(screen);
	}

	public IScreenEnum peek() {
		return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
	}

	public IScreenEnum pop() {
		return mStack.isEmpty() ? null : mStack.remove(mStack.size() - 1);
	}

	public boolean isEmpty() {
		return mStack.isEmpty();
	}

	public int size() {
		return mStack.size();
	}

	/**
	 * The newest screen of each screen set, in the order their sets were last used (oldest
	 * first); null for an empty stack.
	 */
	public IScreenEnum[] peekAllInteractive() {
		if (mStack.isEmpty()) {
			return null;
		}
		Map<IScreenSetEnum, IScreenEnum> newest = new LinkedHashMap<>();
		for (IScreenEnum screen : mStack) {
			newest.remove(screen.getScreenSet());
			newest.put(screen.getScreenSet(), screen);
		}
		return newest.values().toArray(new IScreenEnum[0]);
	}

	public PagerBackStackState saveState() {
		return new PagerBackStackState(new ArrayList<>(mStack));
	}

	public void restoreState(PagerBackStackState state) {
		mStack.clear();
		if (state != null) {
			mStack.addAll(state.mScreens);
		}
	}

	/** A copy of the stack, kept while the activity is re-created. */
	public static class PagerBackStackState {
		private final List<IScreenEnum> mScreens;

		PagerBackStackState(List<IScreenEnum> screens) {
			mScreens = screens;
		}
	}
}
