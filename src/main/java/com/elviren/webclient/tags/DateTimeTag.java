/*
 * Custom JSP tag that writes a one-row table of select boxes for a date, a time or both, named
 * from prefix plus Day, Month, Year, Hour and Minute. doStartTag parses value into the shared cal
 * field, or uses the current time when value is null. Each options helper then reads its field
 * from cal to choose the marked option, and generateOptions builds every list.
 */
package com.elviren.webclient.tags;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class DateTimeTag extends TagSupport {

	private final Integer FROM_YEAR = new Integer(2000);
	private final Integer TO_YEAR = new Integer(2050);

	/**
	 * A value that does not follow this pattern throws inside doStartTag and is caught there, so
	 * nothing is printed.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	private String prefix;
	private String dateTime;
	private Integer fromYear;
	private Integer toYear;
	private String value;

	private Calendar cal;

	public int doStartTag() throws JspException {
		try {
			StringBuffer buffer = new StringBuffer("");

			if (value == null) {
				cal = new GregorianCalendar();
			} else {
				cal = new GregorianCalendar();
				cal.setTime(format.parse(value));
			}

			buffer.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">"
					+ "<tr>");

			// A null dateTime renders date and time parts together, while date renders only day,
			// month and year.
			if (dateTime == null || dateTime.equals("date")) {
				buffer.append("<td width=\"20\">" + "<select name=\"" + prefix
						+ "Day" + "\">");
				buffer.append(dayOptions());
				buffer.append("</select></td>");

				buffer.append("<td width=\"20\">" + "<select name=\"" + prefix
						+ "Month" + "\">");
				buffer.append(monthOptions());
				buffer.append("</select></td>");

				buffer.append("<td width=\"40\">" + "<select name=\"" + prefix
						+ "Year" + "\">");
				buffer.append(yearOptions());

			}

			if (dateTime == null || dateTime.equals("time")) {
				// With both parts shown this closes the year select; the select opened last is
				// closed by the shared tag after this block.
				buffer.append("</select></td>");

				buffer.append("<td width=\"20\">" + "<select name=\"" + prefix
						+ "Hour" + "\">");
				buffer.append(hourOptions());
				buffer.append("</select></td>");

				buffer.append("<td width=\"20\">" + "<select name=\"" + prefix
						+ "Minute" + "\">");
				buffer.append(minuteOptions());
			}

			buffer.append("</select></td>");
			buffer.append("</tr></table>");
			pageContext.getOut().print(buffer.toString());
		} catch (Exception e) {
		}
		return SKIP_BODY;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	private String dayOptions() {
		return generateOptions(1, 31, cal.get(Calendar.DAY_OF_MONTH));
	}

	private String hourOptions() {
		return generateOptions(0, 23, cal.get(Calendar.HOUR_OF_DAY));
	}

	private String minuteOptions() {
		return generateOptions(0, 59, cal.get(Calendar.MINUTE));
	}

	private String monthOptions() {
		// Calendar.MONTH counts from zero, so March, stored as 2, becomes option 3 to line up with
		// the 1 to 12 list.
		return generateOptions(1, 12, cal.get(Calendar.MONTH) + 1);
	}

	/**
	 * Defaults are stored back into the fields, so the same tag instance keeps 2000 to 2050 on
	 * later calls unless the setters change it. A year outside the range leaves no option marked.
	 */
	private String yearOptions() {
		// Set defaults for from and to years
		if (fromYear == null) {
			fromYear = FROM_YEAR;
		}
		if (toYear == null) {
			toYear = TO_YEAR;
		}

		return generateOptions(fromYear, toYear, cal.get(Calendar.YEAR));
	}

	/**
	 * Writes a -- placeholder first, then one option per integer from from to to inclusive,
	 * marking the one equal to selected; -1 marks the placeholder instead. For from 1, to 3 and
	 * selected 2 the list is --, 1, 2 selected, 3.
	 */
	private String generateOptions(int from, int to, int selected) {
		StringBuffer buffer = new StringBuffer("");

		if (selected == -1) {
			buffer.append("<option vaue=\"\" selected>").append("--").append(
					"</option>");
		} else {
			buffer.append("<option vaue=\"\">").append("--").append(
					"</option>");
		}

		String select = "";
		for (int i = from; i <= to; i++) {
			if (i == selected) {
				select = " selected";
			} else {
				select = "";
			}
			buffer.append("<option vaue=\"").append(i).append("\"")
					.append(select).append(">").append(i).append("</option>");
		}

		return buffer.toString();
	}

	public Integer getFromYear() {
		return fromYear;
	}

	public void setFromYear(Integer fromYear) {
		this.fromYear = fromYear;
	}

	public Integer getToYear() {
		return toYear;
	}

	public void setToYear(Integer toYear) {
		this.toYear = toYear;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
