/*
 * Filters the friend picker list. provideFullDataSet loads either all friends or only online ones
 * from the contact module, depending on the availability last set through setAvailabilityQuery.
 * provideFilteredDataSet then narrows that list by prefix-matching query words against the
 * friends' name words.
 */
package com.lanvino.common.uireusable.dataprovider;

import com.lanvino.common.controller.buddy.BuddyAvailability;
import com.lanvino.common.controller.contacts.genband.GenbandFriendDataObject;
import com.lanvino.common.modules.BriaGraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FriendPickerProvider extends AbstractFilterableListDataProvider<GenbandFriendDataObject> {

	/**
	 * Any value other than All makes provideFullDataSet load only online friends.
	 */
	private BuddyAvailability mAvailability = BuddyAvailability.All;

	/**
	 * Lowercases the first and last names and splits them on runs of whitespace, so "Mary Ann" and
	 * "Smith" give [mary, ann, smith].
	 */
	private List<String> getNameTokens(GenbandFriendDataObject friend) {

		String[] firstNameTokens = friend.getFirstName().toLowerCase().split("\\s+");
		String[] lastNameTokens = friend.getLastName().toLowerCase().split("\\s+");
		List<String> nameTokens = new ArrayList<>();
		nameTokens.addAll(Arrays.asList(firstNameTokens));
		nameTokens.addAll(Arrays.asList(lastNameTokens));
		return nameTokens;
	}

	private List<String> getQueryTokens(String query) {

		String[] queryTokens = query.toLowerCase().split("\\s+");
		return new ArrayList<>(Arrays.asList(queryTokens));
	}

	@Override
	protected List<GenbandFriendDataObject> provideFilteredDataSet(List<GenbandFriendDataObject> fullDataset, String query) {

		List<GenbandFriendDataObject> result = new ArrayList<>();

		for (GenbandFriendDataObject friend : fullDataset) {
			boolean include = true;
			List<String> nameTokens = getNameTokens(friend);
			List<String> queryTokens = getQueryTokens(query);
			// every query token must be a prefix of some name token
			for (String queryToken : queryTokens) {
				boolean match = false;
				for (String nameToken : nameTokens) {
					if (nameToken.startsWith(queryToken)) {
						match = true;
						break;
					}
				}
				// A single query token with no matching prefix excludes the friend, and the
				// remaining tokens are not checked.
				include = match;
				if (!include)
					break;
			}

			if (include)
				result.add(friend);
		}

		return result;
	}

	private List<GenbandFriendDataObject> showAllFriends() {
		return BriaGraph.INSTANCE.getGenbandContactModule().getFriendList();
	}

	private List<GenbandFriendDataObject> showOnlineFriends() {
		return BriaGraph.INSTANCE.getGenbandContactModule().getFriendList(BuddyAvailability.Online);
	}

	@Override
	protected List<GenbandFriendDataObject> provideFullDataSet() {
		if (mAvailability == BuddyAvailability.All)
			return showAllFriends();
		return showOnlineFriends();
	}

	/**
	 * Only affects the next full data load, because provideFullDataSet reads this field each time
	 * it runs.
	 */
	public void setAvailabilityQuery(BuddyAvailability availability) {
		mAvailability = availability;
	}
}
