package com.elviren.webclient.report;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for a tabular report: subclasses supply rows and headers, and this class caches them.
 * Serializable because ReportView, which holds it, is kept in the HTTP session.
 */
public abstract class Report implements Serializable
{

	// The name of the report
	private String _name;

	private List _headers;

	private List _parameters;

	private List _data;

	private boolean _dynamicHeaders = false;

	private Map _params;

	/*
	 * The maximum number of lines to print on one page
	 */
	protected int _reportPrintLines = 60;

	/*
	 * The full path of csv filename used to save the contents of the report in
	 * CSV format
	 */
	protected String _csvFilename;

	/*
	 * The full path of csv filename used to download the contents of the report
	 * in CSV format
	 */
	protected String _csvDownload;

	/*
	 * The font level 
	 */
	protected int _fontLevel;

	public Report(final String name)
	{
		this(name, false);
	}

	public Report(final String name, final boolean dynamicHeaders)
	{
		this(name, null, dynamicHeaders);
	}

	public Report(final String name, final Map params)
	{
		this(name, params, false);
	}

	public Report(final String name, final Map params, final boolean dynamicHeaders)
	{
		_name=name;
		// A null map is replaced so setParameter and getParams never hand out null.
		_params=((params==null)?new HashMap() : params);
		_dynamicHeaders=dynamicHeaders;
	}

	public String getName()
	{
		return _name;
	}

	public Map getParams()
	{
		return _params;
	}

	/**
	 * Generate the data and headers for the report. The report will be stored
	 * internally.
	 */
	public void generate() throws Exception
	{
		// Generate the data that the report will use
		try
		{
			_data=generateData();
			// Generate the headers
			if (_headers==null||_dynamicHeaders)
			{
				// With dynamic headers these are rebuilt on every generate; otherwise they are
				// built once and reused.
				_headers=generateHeaders();
			}
			if (_parameters==null)
			{
				_parameters=generateReportParameters();
			}
		}
		catch (final Exception x)
		{
			throw new Exception(new StringBuffer("Error in generating report ").append(x.getMessage()).toString());
		}
	}

	public void generate(final int start, final int size) throws Exception
	{
		// Generate the data that the report will use
		try
		{
			_data=generateData(start, size);
			// Generate the headers
			if (_headers==null||_dynamicHeaders)
			{
				_headers=generateHeaders();
			}
			if (_parameters==null)
			{
				_parameters=generateReportParameters();
			}
		}
		catch (final Exception x)
		{
			throw new Exception(new StringBuffer("Error in generating report ").append(x.getMessage()).toString());
		}
	}

	public int getColumnCount()
	{
		final List cols=getHeaders();
		return (cols==null)?0 : cols.size();
	}

	public List getHeaders()
	{
		// An empty list is regenerated too. A failing generateHeaders leaves the previous value in
		// place.
		if (_headers==null||_dynamicHeaders||_headers.isEmpty())
		{
			try
			{
				_headers=generateHeaders();
			}
			catch (final Exception e)
			{
				// Don't care
			}
		}
		// Callers get a read-only view, but it reflects whichever list is current.
		return (_headers==null)?null : Collections.unmodifiableList(_headers);
	}

	public List getReportParameters()
	{
		if (_parameters==null)
		{
			try
			{
				_parameters=generateReportParameters();
			}
			catch (final Exception e)
			{
			}
		}
		return (_parameters==null)?null : Collections.unmodifiableList(_parameters);
	}

	public int getRowCount()
	{
		return (_data==null)?0 : _data.size();
	}

	public List getData()
	{
		return _data;
	}

	/**
	 * Sorts the stored rows in place by a getter resolved on the first row's class, so all rows
	 * must share it. Values must be Comparable; a null value or a mismatched type aborts with an
	 * Exception.
	 */
	public void sort(final String field) throws Exception
	{
		if (this._data==null||this._data.size()<1)
		{
			// Cannot sort. There is no data.
			return;
		}
		try
		{
			final Method method=Reflection.findAccessor(_data.get(0).getClass(), field);
			Collections.sort(this._data, new Comparator()
			{
				public int compare(final Object r1, final Object r2)
				{
					try
					{
						final Object col1=Reflection.invoke(method, r1);
						final Object col2=Reflection.invoke(method, r2);

						return (((Comparable) col1).compareTo(col2));
					}
					catch (final Exception x)
					{
						throw new RuntimeException(x.getMessage());
					}
				}
			});
		}
		catch (final Exception x)
		{
			throw new Exception(new StringBuffer("Error in sorting report ").append(x.getMessage()).toString());
		}
	}

	/*
	 * Returns the maximum number of lines that can be printed on one print
	 * page
	 */
	public int getPrintPageSize()
	{
		return (_reportPrintLines);
	}

	/*
	 * Returns the full path of csv filename used to save the contents of the
	 * report in CSV format
	 */
	public String getCsvFilename()
	{
		return (_csvFilename);
	}

	/*
	 * Returns the full path of csv filename used to download the contents of
	 * the report in CSV format
	 */
	public String getCsvDownload()
	{
		return (_csvDownload);
	}

	/*
	 * Returns the font level
	 */
	public int getFontLevel()
	{
		return (_fontLevel);
	}

	public void close()
	{
		// Leaves an empty list rather than null, so ReportView.isTimedOut stays false after close.
		_data=new ArrayList();
	}

	protected void setParameter(final String key, final Object value)
	{
		_params.put(key, value);
	}

	/*
	 * All Subclasses must implement this method. In this method, a report must
	 * be generated and all the data must be returned
	 */
	protected abstract List generateData() throws Exception;

	protected List generateData(final int start, final int size) throws Exception
	{
		final List data=generateData();
		// The second argument acts as the exclusive end index, cut to the row count. For example,
		// ReportView asks for rows 30 to 60 for page 2 at 30 rows per page.
		return data.subList(start, Math.min(size, data.size()));
	}

	/*
	 * All SubClasses must implement this method. In this method, a report must
	 * generate all the headers
	 */
	protected abstract List generateHeaders() throws Exception;

	protected List generateReportParameters() throws Exception
	{
		// Null keeps getReportParameters retrying the generation on every call.
		return null;
	}

	/**
	 * Set data
	 * 
	 * @param data
	 */
	public void setData(final java.util.List data)
	{
		_data=data;
	}
}
