package com.lanvino.common.uireusable.datatypes;

/**
 * A person found by a search, with what matched the query (e.g. a number) and its kind.
 */
public interface IQueryPersonItem {
	String getQueryData();

	String getQueryDataType();
}
