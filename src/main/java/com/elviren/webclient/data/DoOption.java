package com.elviren.webclient.data;

/**
 * A row of CAMP_OPTION: one answer of a campaign, its index (the reply word) and its text.
 */
public class DoOption {
	private Integer optionId;
	private String optionIndex;
	private String optionText;
	private Integer campId;

	public Integer getOptionId() {
		return optionId;
	}

	public void setOptionId(Integer optionId) {
		this.optionId = optionId;
	}

	public String getOptionIndex() {
		return optionIndex;
	}

	public void setOptionIndex(String optionIndex) {
		this.optionIndex = optionIndex;
	}

	public String getOptionText() {
		return optionText;
	}

	public void setOptionText(String optionText) {
		this.optionText = optionText;
	}

	public void setCampId(Integer campId) {
		this.campId = campId;
	}
}
