package com.lanvino.common.uireusable.dataprovider;

import com.lanvino.common.controller.buddy.BuddyAvailability;

import java.util.ArrayList;

/**
 * Contract for contact lists that support actions. It adds filtering by buddy availability or by
 * text, alphabet index positions and labels, and checks on the item at a group and child position.
 * It also registers weakly held extra filter listeners.
 */
public interface IContactActionDataProvider<DataType> extends ISimpleDataProvider<DataType>, ISimpleActionDataProvider {

	void filterDataProvider(BuddyAvailability query);

	void filterDataProvider(CharSequence query);

	ArrayList<Integer> getAlphabetPositions();

	String[] getAlphabetStrings();

	Integer getErrorDataString();

	boolean canDeleteActiveItem(int groupPosition, int childPosition);

	String makeKeyForSendIm(int groupPosition, int childPosition);

	boolean checkIMAvailableForContact(int groupPosition, int childPosition);

	void attachWeakListenerV2(IExtraFilterableDataProviderListener listener);

	void detachWeakListenerV2(IExtraFilterableDataProviderListener listener);

}
