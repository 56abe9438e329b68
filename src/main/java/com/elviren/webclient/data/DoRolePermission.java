/*
 * Pairs a role's id and name with a list of the business objects it may use, filled one at a time
 * through addBusinessObject.
 */
package com.elviren.webclient.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of ROLE with the business objects its PERMISSION rows allow.
 */
public class DoRolePermission {
	private String roleId;
	private String roleName;
	/**
	 * Starts empty and is never replaced, so getBusinessObject returns the live list and changes
	 * made to it show up in the bean.
	 */
	private List businessObject = new ArrayList();

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public List getBusinessObject() {
		return businessObject;
	}

	public void addBusinessObject(DoBusinessObject object) {
		businessObject.add(object);
	}
}
