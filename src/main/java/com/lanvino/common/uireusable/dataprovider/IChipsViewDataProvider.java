package com.lanvino.common.uireusable.dataprovider;

/**
 * Finds the item a chip of a chips view stands for.
 */
public interface IChipsViewDataProvider<DataType> {

	DataType getItemById(String id);
}
