/*
 * Custom JSP tag that writes one HTML option element per LabelValue in elements. It escapes each
 * value and label, and marks the entry whose value matches selected. The page sets elements,
 * selected and sorted as attributes before doStartTag runs, and the tag has no body.
 */
package com.elviren.webclient.tags;

import com.elviren.webclient.util.LabelValue;

import java.util.Collections;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Category;

public class ComboBoxTag extends TagSupport {

	private Category logger;

	private List elements;

	private Object selected;
	
	private String sorted;

	public ComboBoxTag() {
		logger = Category.getInstance(ComboBoxTag.class);
	}

	public int doStartTag() throws JspException {
		try {
			String optionBox = "";
			if (elements == null)
				return SKIP_BODY;

			// Any casing of true sorts the caller's list in place, so its elements must be
			// mutually Comparable and the caller sees the new order.
			if (sorted != null && "true".equalsIgnoreCase(sorted)) {
				Collections.sort(elements);
			}
			
			for (int i = 0; i < elements.size(); i++) {
				LabelValue bean = (LabelValue) elements.get(i);
				String value = StringEscapeUtils.escapeHtml(String
						.valueOf(bean.getValue()));
				String label = StringEscapeUtils.escapeHtml(String
						.valueOf(bean.getLabel()));
				// Matching compares the raw, unescaped value text with selected by String.equals,
				// so selected has to be a String to match.
				if (selected != null
						&& bean.getValue().toString().equals(selected)) {
					optionBox = optionBox + "<option Selected value=\""
							+ value + "\">" + label
							+ "</option>";
				} else {
					optionBox = optionBox + "<option value=\"" + value
							+ "\">" + label + "</option>";
				}
			}
			// Output is printed once, after the loop, so an exception on any element leaves
			// nothing written.
			pageContext.getOut().print(optionBox);

		} catch (Exception e) {
		}
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

	public List getElements() {
		return elements;
	}

	public Object getSelected() {
		return selected;
	}

	public void setElements(List elements) {
		this.elements = elements;
	}

	public void setSelected(Object selected) {
		this.selected = selected;
	}

	public String getSorted() {
		return sorted;
	}

	public void setSorted(String sorted) {
		this.sorted = sorted;
	}
}
