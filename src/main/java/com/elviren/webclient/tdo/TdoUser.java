/*
 * Holds a console user's identity and role, reached through the UserAcl in the session; BoCampaign
 * reads userId and roleId from it to filter campaigns and to record who created one.
 */
package com.elviren.webclient.tdo;

/**
 * A user of the web console: a row of USER_DETAILS with the name of its ROLE.
 */
public class TdoUser {
	private String userId;
	private String password;
	private String fName;
	private String lName;
	/**
	 * A roleId of "SUPERADMIN", in any case, lets BoCampaign list every campaign; any other value
	 * limits the list to that role's campaigns.
	 */
	private String roleId;
	private String roleName;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFName() {
		return fName;
	}

	public void setFName(String fName) {
		this.fName = fName;
	}

	public String getLName() {
		return lName;
	}

	public void setLName(String lName) {
		this.lName = lName;
	}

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
}
