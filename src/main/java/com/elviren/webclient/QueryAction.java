/*
 * Runs one SQL statement typed by a logged-in user against a named database and puts the result in
 * request attributes for the Success page. Text that contains "select" anywhere, in any case, goes
 * through query, and its rows are copied into a string grid; any other text goes through
 * executeSql. Errors reach the page through the error attribute, not through a different forward.
 */
package com.elviren.webclient;

import com.elviren.webclient.util.db.Database;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class QueryAction extends StrutsAction {

	public QueryAction() {
		super("QueryAction");
	}

	public ActionForward doAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (!validSession(request)) {
			request.setAttribute("errors", "Invalid session or it has expired, Please login again");
			return new ActionForward("/invalid.jsp", false);
		}
		String queryText = request.getParameter("queryText");
		String databaseName = request.getParameter("dbname");

		// A missing or blank dbname falls back to derby-ext, and the name actually used is echoed
		// back in the dbname attribute.
		if (databaseName == null || databaseName.trim().length() == 0) {
			databaseName = "derby-ext";
		}

		System.out.println(queryText);
		List columnList = new ArrayList();
		// Holds at most 1000 rows; later rows are never read, and slots left unused stay null.
		String record[][] = new String[1000][];
		ResultSet rs = null;
		if (queryText != null) {
			Database database = null;
			try {
				database = new Database(databaseName);
				if (queryText.toLowerCase().indexOf("select") != -1) {
					rs = database.query(queryText);
					ResultSetMetaData columns = rs.getMetaData();
					for (int i = 0; i < columns.getColumnCount(); i++) {
						columnList.add(columns.getColumnName(i + 1));
					}

					int cnt = 0;
					while (cnt < record.length && rs.next()) {
						record[cnt] = new String[columnList.size()];
						for (int i = 0; i < columnList.size(); i++) {
							record[cnt][i] = rs.getString((String) columnList.get(i));
						}
						cnt++;
					}
				} else {
					database.executeSql(queryText);
				}
			} catch (Exception e) {
				e.printStackTrace();
				request.setAttribute("error", e.getMessage());
			} finally {
				if (database != null) {
					database.close();
				}
			}

			// These attributes are set even after an error, so the page receives whatever columns
			// and rows were read before the failure.
			request.setAttribute("records", record);
			request.setAttribute("columns", columnList);
		}
		request.setAttribute("dbname", databaseName);
		return mapping.findForward("Success");
	}
}
