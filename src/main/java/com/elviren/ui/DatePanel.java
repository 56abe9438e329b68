/*
 * Wraps a JSpinner over an unbounded SpinnerDateModel shown as dd/MM/yyyy; getDate returns the
 * spinner's current value.
 */
package com.elviren.ui;

import java.awt.BorderLayout;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * A date picker: one spinner over day, month and year.
 */
public class DatePanel extends JPanel
{
	JSpinner spinner;

	public DatePanel()
	{
		this(new Date());
	}

	public DatePanel(Date date)
	{
		super(new BorderLayout());
		// Null bounds leave the dates unlimited; Calendar.DATE makes one day the default step.
		spinner = new JSpinner(new SpinnerDateModel(date, null, null, java.util.Calendar.DATE));
		spinner.setEditor(new JSpinner.DateEditor(spinner, "dd/MM/yyyy"));
		add(spinner, BorderLayout.CENTER);
	}

	public Date getDate()
	{
		return (Date) spinner.getValue();
	}
}
