package com.elviren.webclient.report;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Pages over a Report and lives in the session between requests.
 */
public class ReportView implements Serializable
{

	// The default number of rows to return in any one page
	public static final int PAGE_SIZE=30;

	// The report that this ReportView is wrapping
	private Report _report;

	// The current page size of this view
	private int _pagesize;

	// The current page of this view
	private int _page;

	/**
	 * Create a new ReportView that will allow only PAGE_SIZE rows per page.
	 * 
	 * @param report
	 *            The Report to wrap.
	 */
	public ReportView(final Report report)
	{
		this(report, PAGE_SIZE);
	}

	/**
	 * Create a new ReportView with a specified page size. Each page will return
	 * pagesize rows of the report.
	 * 
	 * @param report
	 *            The report to wrap.
	 * @param pagesize
	 *            The number of records per page to display.
	 */
	public ReportView(final Report report, final int pagesize)
	{
		_report=report;
		setPageSize(pagesize);
	}

	public Report getReport()
	{
		return _report;
	}

	public boolean isTimedOut()
	{
		// Null data means the rows must be regenerated before paging.
		if (_report.getData()==null)
		{
			return true;
		}
		return false;
	}

	public int getPage()
	{
		return _page;
	}

	public void setPage(final int page)
	{
		// Valid pages run from 1 to getLastPage inclusive.
		if (page<1||page>getLastPage())
		{
			throw new IllegalArgumentException();
		}
		_page=page;
	}

	public int getPageSize()
	{
		return _pagesize;
	}

	public void setPageSize(final int size)
	{
		_pagesize=size;
		_page=1;
	}

	public List getData() throws Exception
	{
		if (_page<1||_page>getLastPage())
		{
			throw new IllegalArgumentException();
		}
		// For example, page 2 at 30 rows per page requests rows 30 up to 60.
		_report.generate((_page-1)*_pagesize, _page*_pagesize);
		return _report.getData();
	}

	public void sort(String field) throws Exception
	{
		final Map params=_report.getParams();
		Object curSortId=params.get("sortid");
		// Sorting by the same field twice toggles direction: a stored "'name'" matching field
		// "name" makes the new value "'name desc'". A third click compares against "'name desc'",
		// finds no match and goes back to ascending. Only the parameter is set here.
		if (curSortId!=null&&new StringBuffer("'").append(field.trim()).append("'").toString().equals(((String) curSortId).trim()))
		{
			field=new StringBuffer(field).append(" desc").toString();
		}
		_report.setParameter("sortid", new StringBuffer("'").append(field).append("'").toString());
		// sort moves to the start of the collection
		_page=1;
	}

	public int getLastPage()
	{
		// Ceiling division, e.g. 61 rows at 30 per page gives 3 pages. No rows still gives one
		// page, so page 1 stays valid, and a zero page size is replaced by 15.
		if (_report.getRowCount()>0)
		{
			if (_pagesize==0)
			{
				_pagesize=15;
			}
			if (_report.getRowCount()%_pagesize==0)
			{
				// Evenly divisible
				return _report.getRowCount()/_pagesize;
			}
			else
			{
				return 1+_report.getRowCount()/_pagesize;
			}
		}
		else
		{
			return 1;
		}
	}

}
