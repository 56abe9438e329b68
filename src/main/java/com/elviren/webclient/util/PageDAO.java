/*
 * Paged data source: getList returns a slice given a start and range, and getTotalNumberOfResults
 * gives the full count.
 */
package com.elviren.webclient.util;

import java.util.ArrayList;

public interface PageDAO {
	public ArrayList getList(int start, int range);
	public int getTotalNumberOfResults();
}
