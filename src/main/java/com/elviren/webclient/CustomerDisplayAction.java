/*
 * Serves the customer-picking screens. Depending on the action request parameter, it shows the
 * chooser tile, pages through a group's customers, runs a name or number search, or merges checked
 * customers into a selection kept in the HTTP session under customerlist. Each listing branch
 * loads a PageList page into the PaginationForm with its start, range and total, plus the URL that
 * page links resubmit to, then forwards to a Struts mapping. The session set grows across
 * requests, and its size reaches the view as the info request attribute.
 */
package com.elviren.webclient;

import com.elviren.smpp.app.util.Logger;
import com.elviren.webclient.bo.BoCustomer;
import com.elviren.webclient.bo.BoGroup;
import com.elviren.webclient.data.DoCustomer;
import com.elviren.webclient.util.LookupConstants;
import com.elviren.webclient.util.PageList;
import com.elviren.webclient.util.PaginationForm;

import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This Action Class will display, search customers
 * and pagenate between customer list.
 */
public class CustomerDisplayAction extends StrutsAction {

	/**
	 * Constructor.
	 */
	public CustomerDisplayAction() {
		super("CustomerDisplayAction");
	}

	/* (non-Javadoc)
	 * @see com.elviren.webclient.StrutsAction#doAction(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward doAction(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
		BoGroup bogroup;
		bogroup = new BoGroup();
		// Every branch needs a live session. Without one, the request is forwarded (not
		// redirected) to invalid.jsp with the message in the errors attribute, and the form is
		// left untouched.
		if(!validSession(request)){
			request.setAttribute("errors", "Invalid session or it has expired, Please login again");
			return new ActionForward("/invalid.jsp", false);
		}
		
		String action = request.getParameter("action");
		
		String forwardTo = null;
		String groupId = request.getParameter("group");
		BoCustomer customerBo = new BoCustomer();
		DoCustomer customer = new DoCustomer();
		String groupName;
		
		// If DO Action is NULL first time, it will open up
		// CustomerList Pagination tile.
		if (action == null || action.length() == 0) {
			 forwardTo = "ChooseCust";
		}else if("displayCustomers".equals(action)){
			Set clist=null;
				// The page size comes from the group's record count. Fewer records than
				// RECORDS_PER_PAGE shrink the range to the count, and an empty group gets range 1,
				// so getList is never asked for zero rows. With a page size of 10, 4 records give
				// range 4, 25 give range 10 and 0 give range 1.
				int count = bogroup.getTotalRecords(groupId,null,null);
				int range = LookupConstants.RECORDS_PER_PAGE;			
					int pages = count / LookupConstants.RECORDS_PER_PAGE;        
	   
					if(pages < 1){
						range = count;
					}else{
					  pages = pages + 1;
					}
					if(count == 0)
					range = 1;
					
				// The start offset is read from the form. NumberUtils.stringToInt yields 0 when it
				// is missing or not a number, so a first request shows the first page.
				int start = NumberUtils.stringToInt(((PaginationForm)actionForm).getStart(), 0);  	  
				  			
				// A PageList built from the group alone lists all of its customers. The action URL
				// set on the form keeps action=displayCustomers and the group, so page links come
				// back to this branch.
				PageList pl = new PageList(groupId);
				
				//Used for Pagination
				Integer ri = new Integer(range);
				Integer si = new Integer(start);
				((PaginationForm)actionForm).setList(pl.getList(start,range));
				((PaginationForm)actionForm).setStart(si.toString());
				((PaginationForm)actionForm).setRange(ri.toString());
				((PaginationForm)actionForm).setResults(String.valueOf(pl.getTotalNumberOfResults()));
				((PaginationForm)actionForm).setAction("../action/customerDisplay?action=displayCustomers&group=" + groupId);
				//End handting pagination
				
				if(request.getSession().getAttribute("customerlist") !=null){
					// The info count is set only once a selection exists in the session. With
					// none, the view gets no info attribute.
					clist=(Set)request.getSession().getAttribute("customerlist");
			  
			  	//Display total customer list
			  	Integer listlength = new Integer(clist.size());
			  	String listsize = listlength.toString();
			    	listsize=	(listsize==null)?"0":listsize;
				request.setAttribute("info",listsize);        	 
				}
			  	forwardTo = "Display";	  	 
			  
		}         
	    // If the action request is 'updateCustomerList' then update customers        
	    else if (action.equals("updateCustomerList")) {
		Set clist=null;
		// Holds the values of the boxes checked on the submitted page, or null when none were
		// checked.
		String[] customers = request.getParameterValues("clist");
		
		if(customers!=null){
	      // The first selection creates a TreeSet in the session, and later ones add to that same
	      // set. Picking one customer twice counts once, and the entries stay sorted.
	      if(request.getSession().getAttribute("customerlist") ==null){ 
			clist=new TreeSet();
				for (int index=0; index<customers.length; index++){
					clist.add(customers[index]);
				}

				request.getSession().setAttribute("customerlist",clist);
					Integer listlength = new Integer(clist.size());
					String listsize = listlength.toString();
						listsize= (listsize==null)?"0":listsize;
					request.setAttribute("info",listsize);
					      }
					      else{
					// Adding to the set fetched from the session changes it in place, so it does
					// not have to be stored again.
					clist=(Set)request.getSession().getAttribute("customerlist");
							  for (int index=0; index<customers.length; index++){
								clist.add(customers[index]);
							  }
							  
								 Integer listlength = new Integer(clist.size());
								 String listsize = listlength.toString();
								 request.setAttribute("info",listsize);
							}
				  
					// The same page is rebuilt from the start and range the page posted back. Both
					// must be numeric, since Integer.parseInt throws NumberFormatException on a
					// missing or non-numeric value. Unlike the first listing, start is not written
					// back to the form.
					PageList pl = new PageList(groupId);
					int start=Integer.parseInt(request.getParameter("start"));
					int range=Integer.parseInt(request.getParameter("range"));
					((PaginationForm)actionForm).setList(pl.getList(start,range));
					((PaginationForm)actionForm).setRange(request.getParameter("range"));
					((PaginationForm)actionForm).setResults(String.valueOf(pl.getTotalNumberOfResults()));
					((PaginationForm)actionForm).setAction("../action/customerDisplay?action=displayCustomers&group=" + groupId);
				return mapping.findForward("Display");
				}
				
				else{    	
					// With nothing checked, the session selection stays as it was and the current
					// page is simply redisplayed.
					PageList pl = new PageList(groupId);
					int start=Integer.parseInt(request.getParameter("start"));
					int range=Integer.parseInt(request.getParameter("range")); 
					((PaginationForm)actionForm).setList(pl.getList(start,range));
					((PaginationForm)actionForm).setRange(request.getParameter("range"));
					((PaginationForm)actionForm).setResults(String.valueOf(pl.getTotalNumberOfResults()));
					((PaginationForm)actionForm).setAction("../action/customerDisplay?action=displayCustomers&group=" + groupId);
					return mapping.findForward("Display");
				}            
	   }
		
	    // If the action request is 'updateSearchCustomerList' then update customers        
	    else if (action.equals("updateSearchCustomerList")) {
			Set clist=null;
			
			// Merges the checked boxes into the session selection as updateCustomerList does, but
			// then rebuilds the page from the search criteria so the user stays on the search
			// results.
			String[] customers = request.getParameterValues("clist");
			
			if(customers!=null){
		      if(request.getSession().getAttribute("customerlist") ==null){ 
				clist=new TreeSet();
					for (int index=0; index<customers.length; index++){
						clist.add(customers[index]);
					}
					request.getSession().setAttribute("customerlist",clist);
			      }
			      else{
					clist=(Set)request.getSession().getAttribute("customerlist");
								  for (int index=0; index<customers.length; index++){
									clist.add(customers[index]);
								  }
							}
							 // The info count is set after either merge path, and only when boxes
							 // were checked.
							 Integer listlength = new Integer(clist.size());
							 String listsize = listlength.toString();
								listsize=	(listsize==null)?"0":listsize;
							 request.setAttribute("info",listsize);
					  
					  }
					  
					  String searchName = request.getParameter("searchName");
					  String searchMobile = request.getParameter("searchNumber");
					  PageList pl; 
					  // The search terms are echoed back as request attributes so the search form
					  // can show them again.
					  request.setAttribute("searchName",searchName);
					  request.setAttribute("searchNumber",searchMobile);
					  // The three-argument PageList limits the listing to the search terms. Start
					  // and range must be numeric request parameters, as in updateCustomerList.
					  pl = new PageList(groupId, searchName, searchMobile); 
					  int start=Integer.parseInt(request.getParameter("start"));
					  int range=Integer.parseInt(request.getParameter("range"));  	 
					  ((PaginationForm)actionForm).setList(pl.getList(start,range));
					  ((PaginationForm)actionForm).setRange(request.getParameter("range"));
					  ((PaginationForm)actionForm).setResults(String.valueOf(pl.getTotalNumberOfResults()));
					  ((PaginationForm)actionForm).setAction("../action/customerDisplay?action=searchCustomer&group=" + groupId);
					  return mapping.findForward("SearchDisplay"); 
    }
	    
	 // If the action request is 'searchCustomer' display customers         
	    else if ("searchCustomer".equals(action)) {
				
		Set clist=null;
		  String searchName = request.getParameter("searchName");
		  String searchMobile = request.getParameter("searchNumber");
		  groupName=request.getParameter("group");
		  // The count uses the same filters, so the range rule below sizes the page to the
		  // matching rows rather than the whole group. getTotalRecords takes the number before the
		  // name, while PageList takes the name first.
		  int count = bogroup.getTotalRecords(groupName,searchMobile,searchName);
		  int range = LookupConstants.RECORDS_PER_PAGE;			
		  		  int pages = count / LookupConstants.RECORDS_PER_PAGE;        
		  
		  		  if(pages < 1){
		  			  range = count;
				  }else{
					  pages = pages + 1;
				  }
				  if(count == 0)
					  range = 1;
		  int start = NumberUtils.stringToInt(((PaginationForm)actionForm).getStart(), 0);  	  
		  PageList pl;  			
		  pl = new PageList(groupName, searchName, searchMobile);
				      
		  //Used for Pagination
		  Integer ri = new Integer(range);
		  // Page links carry the group and both search terms, so later pages repeat this search.
		  Integer si = new Integer(start);
		  ((PaginationForm)actionForm).setList(pl.getList(start,range));
		  ((PaginationForm)actionForm).setStart(si.toString());
		  ((PaginationForm)actionForm).setRange(ri.toString());
		  ((PaginationForm)actionForm).setResults(String.valueOf(pl.getTotalNumberOfResults()));
		  ((PaginationForm)actionForm).setAction("../action/customerDisplay?action=searchCustomer&group=" + groupId + "&searchName=" + searchName + "&searchNumber=" + searchMobile);
		  //End handting pagination
		  
					 
		    
		if(request.getSession().getAttribute("customerlist") !=null){
		  clist=(Set)request.getSession().getAttribute("customerlist");
		
		  	//Display total customer list
		  	Integer listlength = new Integer(clist.size());
		  	String listsize = listlength.toString();
		  	listsize=	(listsize==null)?"0":listsize;
		    request.setAttribute("info",listsize);
		}
		forwardTo = "SearchDisplay";
		forwardTo = "SearchDisplay";        	 
	  
	}
			
		// Branches that did not return already end here. An action matching no branch leaves
		// forwardTo null, and it is passed to findForward as such.
		return mapping.findForward(forwardTo);
	}

	private static final Logger _log = new Logger(LoginAction.class.getName());
}
