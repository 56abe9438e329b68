/*
 * PageDAO implementation whose getTotalNumberOfResults reports the fixed total of 5000.
 */
package com.elviren.webclient.util;

import java.util.ArrayList;

public class MySQLPageDAO implements PageDAO {
	public static final int total = 5000;
	public MySQLPageDAO() {
		
	}

	@Override
	public ArrayList getList(int start, int range) {
		return null;
	}

	@Override
	public int getTotalNumberOfResults() {
		return total;
	}

}
