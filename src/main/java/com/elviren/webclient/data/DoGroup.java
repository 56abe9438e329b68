/*
 * Holds a group's id, name, language, description, role id and priority through plain getters and
 * setters with no validation. Unset fields keep Java defaults: null for the strings and 0 for the
 * id and priority.
 */
package com.elviren.webclient.data;

public class DoGroup {
    private long groupId;
    private String groupName;
    private String groupLanguage;
    private String groupDescription;
    private String groupRoleId;
    


	/**
	 * Stays 0 until setGroupPriority is called.
	 */
	private int groupPriority;
    
    public void setGroupRoleId(String groupRoleId) 
	{
		this.groupRoleId = groupRoleId;
	}
    
    public String getGroupRoleId() {
		return groupRoleId;
	}

	/**
     * @return Returns the groupPriority.
     */
    public int getGroupPriority() {
        return groupPriority;
    }


    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String name) {
        this.groupName = name;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long id) {
        this.groupId = id;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public void setGroupDescription(String description) {
        this.groupDescription = description;
    }

    public String getGroupLanguage() {
        return groupLanguage;
    }

    public void setGroupLanguage(String groupLanguage) {
        this.groupLanguage = groupLanguage;
    }    

    /**
     * @param groupsPriority The groupsPriority to set.
     */
    public void setGroupPriority(int groupsPriority) {
        this.groupPriority = groupsPriority;
    }
}
