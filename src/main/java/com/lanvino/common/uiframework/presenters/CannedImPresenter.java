/*
 * Reads the quick-response strings kept in settings and turns each one into a list row, keeping
 * their stored order.
 */
package com.lanvino.common.uiframework.presenters;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.uiframework.lists.array.ArrayListItem;
import com.lanvino.common.util.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick responses (canned messages) the user keeps under ESetting.QuickResponses, as list rows.
 */
public class CannedImPresenter extends AbstractPresenter {

	public List<ArrayListItem> getCannedImList() {
		List<String> responses = BriaGraph.INSTANCE.getSettings().getList(ESetting.QuickResponses, String.class);
		List<ArrayListItem> items = new ArrayList<>();
		// A missing setting yields an empty list rather than null.
		if (responses != null) {
			for (String response : responses) {
				// items.size() is read before the add, so each row's id is its position: three
				// responses get ids 0, 1 and 2.
				items.add(new ArrayListItem(items.size(), AndroidUtils.replaceStringResource(getContext(), response)));
			}
		}
		return items;
	}
}
