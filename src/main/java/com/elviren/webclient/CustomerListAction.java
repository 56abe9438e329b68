/*
 * Maintains one group's customers, with the branch chosen by the action request parameter: listing
 * them, showing the add form, saving a new customer, updating or deleting rows checked on a paged
 * list, and searching by name or number. After a change, a branch recounts the group's records,
 * loads a page through PageList into the PaginationForm and forwards to a Struts mapping. The
 * group always comes from the group request parameter, and most branches echo it back as a request
 * attribute. Page links point at displayCustomersForView or searchCustomer, so paging reuses those
 * branches.
 */
package com.elviren.webclient;

import com.elviren.smpp.app.util.Logger;
import com.elviren.webclient.bo.BoCustomer;
import com.elviren.webclient.bo.BoGroup;
import com.elviren.webclient.data.DoCustomer;
import com.elviren.webclient.util.LookupConstants;
import com.elviren.webclient.util.PageList;
import com.elviren.webclient.util.PaginationForm;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Customer List Action Class.
 */
public class CustomerListAction extends StrutsAction {

    /**
     * Constructor
     */
    public CustomerListAction() {
	super("CustomerListAction");
    }

    /* (non-Javadoc)
         * @see com.elviren.webclient.StrutsAction#doAction(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
         */
    public ActionForward doAction(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
	// Every branch needs a live session. Without one, the request is forwarded to invalid.jsp with
	// the message in the errors attribute.
	if(!validSession(request)){
	    request.setAttribute("errors", "Invalid session or it has expired, Please login again");
	    return new ActionForward("/invalid.jsp", false);
	}
	String action = request.getParameter("action");
	String groupName;
	        
	String forwardTo = null;
		
	BoCustomer customerBo = new BoCustomer();
	BoGroup groupBo = new BoGroup();
	
	// If Action is NULL first time, it will open up 
	// display customer tile.
	if (action == null || action.length() == 0) {
	    // A first request only passes the group on to the Success tile.
	    groupName=request.getParameter("group");
	    request.setAttribute("group", groupName);
	    forwardTo = "Success"; 
	}
	// If the action request is 'displayCustomers' then display all customers
	// for the selected group.
	else if ("displayCustomers".equals(action)){
	    groupName=request.getParameter("group");
	    // Unlike the other branches, this one puts the group's whole customer list in the
	    // customers attribute, with no paging.
	    List customers = customerBo.getCustomers(groupName);
	    request.setAttribute("customers", customers);        
	    request.setAttribute("group", groupName);        
	    forwardTo = "Display";
	}
	// If the action request is 'updateCustomer' then customer details   
	// will be updated in a group.
	else if ("updateCustomer".equals(action)) {
	    groupName=request.getParameter("group");
	    // The form posts parallel arrays with one entry per row of the page, while clist holds the
	    // indexes of the checked rows. Each index picks the id, mobile, name and gender from the
	    // same position, so every array must be longer than the largest index.
	    String[] mobileNumbers=((PaginationForm)actionForm).getMobileNumbers();
	    String[] firstNames=((PaginationForm)actionForm).getFirstNames();
	    String[] gender=((PaginationForm)actionForm).getGender(); 
	    Integer[] customerId=((PaginationForm)actionForm).getCustomerId();
	    Integer[] clist=((PaginationForm)actionForm).getClist();
		
	    // When nothing is checked, updateCustomers is not called and no error is set, but the page
	    // is still rebuilt below.
	    if(clist.length > 0){
		DoCustomer[] customerArray = new DoCustomer[clist.length];
		DoCustomer customer = null;
		int j=0;

		// For checked rows 0 and 2, customerArray gets two customers, built from positions 0 and 2
		// of each array in that order.
		for (int i=0; i<clist.length; i++){
		    customer = new DoCustomer();
		    customer.setId(new Long(customerId[clist[i].intValue()].intValue()));
		    customer.setMobile(mobileNumbers[clist[i].intValue()]);
		    customer.setName(firstNames[clist[i].intValue()]);
		    customer.setGender(gender[clist[i].intValue()]);
		    customerArray[j++] = customer;	
		} 		
	//		Validating user entered details for updation
		List errors = customerBo.updateCustomers(customerArray, groupName);
		StringBuffer errorString = new StringBuffer("Unable to save invalid information for records: ");
		// Entries returned by updateCustomers are joined with commas and the trailing comma is
		// dropped. Entries 3 and 7 give "Unable to save invalid information for records: 3,7". An
		// empty list sets no error attribute.
		if(errors.size()>0){ 
			for(int k=0; k<errors.size(); k++)
			errorString.append(errors.get(k)).append(",");
			errorString.deleteCharAt(errorString.length() -1);
			request.setAttribute("error", errorString.toString());
		}
	    }
	    
	    request.setAttribute("group", groupName);
	  
	    // The count is taken after the update. The range is capped at RECORDS_PER_PAGE, shrinks to
	    // the count for a small group, and is 1 for an empty one. With a page size of 10, 7
	    // records give range 7 and 30 give range 10.
	    int count = groupBo.getTotalRecords(groupName,null,null);
	    int range = LookupConstants.RECORDS_PER_PAGE;			
	    int pages = count / LookupConstants.RECORDS_PER_PAGE;        
		   
	    if(pages < 1){
		range = count;
	    }else{
		pages = pages + 1;
	    }
	    if(count == 0)
		range = 1;
					
	    // The start offset is read from the form, and NumberUtils.stringToInt yields 0 when it is
	    // missing or not a number.
	    int start = NumberUtils.stringToInt(((PaginationForm)actionForm).getStart(), 0);  			
	    PageList pl = new PageList(groupName);
				
	    //Used for Pagination
	    Integer ri = new Integer(range);
	    // The action URL sends page links to displayCustomersForView, so browsing after an update
	    // goes through that branch.
	    Integer si = new Integer(start);
	    ((PaginationForm)actionForm).setList(pl.getList(start,range));
	    ((PaginationForm)actionForm).setStart(si.toString());
	    ((PaginationForm)actionForm).setRange(ri.toString());
	    ((PaginationForm)actionForm).setResults(String.valueOf(pl.getTotalNumberOfResults()));
	    ((PaginationForm)actionForm).setAction("../action/customerList?action=displayCustomersForView&group=" + groupName);
				
	    //End handting pagination
	    
	    forwardTo = "DisplayForView";
	} 
	// If the action request is 'deleteCustomer' then delete all  
	// selected customers in a group.
	else if ("deleteCustomer".equals(action)) {
	    groupName=request.getParameter("group");
	    Integer[] customerId=((PaginationForm)actionForm).getCustomerId();
	    Integer[] clist=((PaginationForm)actionForm).getClist();
	    // Checked row indexes are turned into customer ids, in the same order, before the ids are
	    // handed to removeCustomer.
	    Integer[] deletes=new Integer[clist.length];
	    for (int i=0; i<clist.length; i++){
		    deletes[i]=customerId[clist[i].intValue()];
	    }
	    customerBo.removeCustomer(deletes,groupName);
	    
	    request.setAttribute("group", groupName);
		
	    // The recount runs after the removal, so the page is sized from the records that remain.
	    int count = groupBo.getTotalRecords(groupName,null,null);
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
	    PageList pl = new PageList(groupName);
				
	    //Used for Pagination
	    Integer ri = new Integer(range);
	    Integer si = new Integer(start);
	    ((PaginationForm)actionForm).setList(pl.getList(start,range));
	    ((PaginationForm)actionForm).setStart(si.toString());
	    ((PaginationForm)actionForm).setRange(ri.toString());
	    ((PaginationForm)actionForm).setResults(String.valueOf(pl.getTotalNumberOfResults()));
	    ((PaginationForm)actionForm).setAction("../action/customerList?action=displayCustomersForView&group=" + groupName);
				
	    //End handting pagination
	    
	    forwardTo = "DisplayForView";
	} 
	// If the action request is 'displayAddCustomer' display add customer tile
	// where user can enter details
	else if ("displayAddCustomer".equals(action)) {
	    groupName=request.getParameter("group");
	    request.setAttribute("group", groupName);
	    forwardTo = "AddCustomer";
	} 
	// If the action request is 'saveCustomer' then save
	// the customer details to the group
	else if ("saveCustomer".equals(action)) {
	    groupName=request.getParameter("group");
	    request.setAttribute("group", groupName);
	    // Name, mobile and gender come from the form's single-entry fields, not from the per-row
	    // arrays that updateCustomer reads.
	    DoCustomer customer = new DoCustomer();
	    customer.setName(((PaginationForm)actionForm).getFirstName());
	    customer.setMobile(((PaginationForm)actionForm).getMobileNumber());
	    customer.setGender(((PaginationForm)actionForm).getGender1());
			
	    // The new customer is saved before the count, so the rebuilt page includes it when it
	    // falls within start and range.
	    customerBo.saveCustomer(customer,groupName);
	    
	    int count = groupBo.getTotalRecords(groupName,null,null);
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
	    PageList pl = new PageList(groupName);
			
	    //Used for Pagination
	    Integer ri = new Integer(range);
	    // Although a page is loaded into the form, this branch forwards to Success rather than
	    // DisplayForView.
	    Integer si = new Integer(start);
	    ((PaginationForm)actionForm).setList(pl.getList(start,range));
	    ((PaginationForm)actionForm).setStart(si.toString());
	    ((PaginationForm)actionForm).setRange(ri.toString());
	    ((PaginationForm)actionForm).setResults(String.valueOf(pl.getTotalNumberOfResults()));
	    ((PaginationForm)actionForm).setAction("../action/customerList?action=displayCustomersForView&group=" + groupName);
			
	    //End handting pagination
	    forwardTo = "Success"; 
	}
	//If the action request is 'searchCustomer' then search customers
	else if ("searchCustomer".equals(action)) {
		  groupName=request.getParameter("group");
		  String searchName = request.getParameter("searchName");
		  String searchMobile = request.getParameter("searchNumber");
		    
		  // The count and the PageList both filter by the search terms. getTotalRecords takes the
		  // number before the name, while PageList takes the name first. This branch sets no group
		  // request attribute.
		  int count = groupBo.getTotalRecords(groupName,searchMobile,searchName);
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
		  PageList pl = new PageList(groupName, searchName, searchMobile);
				      
		  //Used for Pagination
		  Integer ri = new Integer(range);
		  // Page links carry the group and both search terms, so later pages stay within the
		  // search.
		  Integer si = new Integer(start);
		  ((PaginationForm)actionForm).setList(pl.getList(start,range));
		  ((PaginationForm)actionForm).setStart(si.toString());
		  ((PaginationForm)actionForm).setRange(ri.toString());
		  ((PaginationForm)actionForm).setResults(String.valueOf(pl.getTotalNumberOfResults()));
		  ((PaginationForm)actionForm).setAction("../action/customerList?action=searchCustomer&group=" + groupName + "&searchName=" + searchName + "&searchNumber=" + searchMobile);					
		    //End handting pagination
		    
		forwardTo = "DisplayForView";        	 
	}  else if ("displayCustomersForView".equals(action)) {
	    // This is the target of the page links set by the other listing branches. The start the
	    // form carries selects which page is shown, and it defaults to 0.
	    groupName=request.getParameter("group");
	    
	    int count = groupBo.getTotalRecords(groupName,null,null);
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
	    PageList pl = new PageList(groupName);
				
	    //Used for Pagination
	    Integer ri = new Integer(range);
	    Integer si = new Integer(start);
	    ((PaginationForm)actionForm).setList(pl.getList(start,range));
	    ((PaginationForm)actionForm).setStart(si.toString());
	    ((PaginationForm)actionForm).setRange(ri.toString());
	    ((PaginationForm)actionForm).setResults(String.valueOf(pl.getTotalNumberOfResults()));
	    ((PaginationForm)actionForm).setAction("../action/customerList?action=displayCustomersForView&group=" + groupName);			
	    //End handling pagination
	    forwardTo = "DisplayForView"; 
	}  
	// An action matching no branch leaves forwardTo null, and it is passed to findForward as such.
	return mapping.findForward(forwardTo);
   }
	private static final Logger _log = new Logger(LoginAction.class.getName());
}
