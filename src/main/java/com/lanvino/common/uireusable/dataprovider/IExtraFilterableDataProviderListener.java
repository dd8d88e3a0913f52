package com.lanvino.common.uireusable.dataprovider;

/**
 * A data provider listener that also hears of single items added, removed or changed, by group
 * and child position.
 */
public interface IExtraFilterableDataProviderListener extends IFilterableDataProvider.DataProviderListener {

	void addedItem();

	void removedItem(Integer groupPosition, Integer childPosition);

	void updatedItem(Integer groupPosition, Integer childPosition);
}
