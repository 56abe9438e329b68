/*
 * Loads a customer list once at construction through BoCustomer and serves it in slices for
 * paging.
 */
package com.elviren.webclient.util;

import com.elviren.webclient.bo.BoCustomer;

import java.util.ArrayList;
import java.util.List;

public class PageList {
	private List list = null;
	BoCustomer bc = new BoCustomer();

	/**
	 * If the lookup throws, the exception is passed on to the caller.
	 */
	public PageList(String groupId) throws Exception {
		
		if (list == null) {
			try{
				list = bc.getCustomers(groupId,null,null);
			}catch(Exception ex){
				throw ex;
			}
		}
	}
	public PageList(String groupId, String name, String number) throws Exception {
		if (list == null) {
			try{
				list = bc.getCustomerByNameMobile(groupId,name,number);
			}catch(Exception ex){
				throw ex;
			}
		}
	}
	/**
	 * Treats range as a count from start, clamping the end to the list size and a negative start
	 * to 0. For start 90, range 20 and 100 items it returns items 90 to 99.
	 */
	public ArrayList getList(int start, int range) {

		ArrayList ll = new ArrayList();
		range = start + range;
		range = range > list.size() ? list.size() : range;
		start = start < 0 ? 0 : start;
		for (int i = start; i < range; i++) {
			ll.add(list.get(i));
		}

		return ll;
	}

	public int getTotalNumberOfResults() {
		return list.size();
	}
}
