package com.elviren.webclient.data;

/**
 * A row of BUSINESS_OBJECT: a part of the console that a role may be permitted to use.
 */
public class DoBusinessObject {
	private int objectId;
	private String objectName;

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}
}
