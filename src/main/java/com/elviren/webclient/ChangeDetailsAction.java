/*
 * Lets the logged-in user view and change their own first name, last name and password. With
 * option=save it reads the form and checks that the two passwords match. It then saves through
 * BoUser with the user id and role taken from the session user, and on success copies the new
 * names onto that session user. Any other option copies the session user's fields onto the request
 * to prefill the form.
 */
package com.elviren.webclient;

import com.elviren.smpp.app.util.Logger;
import com.elviren.webclient.bo.BoUser;
import com.elviren.webclient.tdo.TdoUser;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class ChangeDetailsAction extends StrutsAction
{
  private static final Logger _log = new Logger(ChangeDetailsAction.class.getName());
  public ChangeDetailsAction()
  {
      super("ChangeDetailsAction");
  }

  public ActionForward doAction(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response) throws Exception
  {
		
	  	if(!validSession(request))
	  	{
		  	request.setAttribute("errors","Invalid session or it has expired, Please login again");
			return new ActionForward("/invalid.jsp", false);
		}	  	
	  
      String option = request.getParameter("option");

        if("save".equals(option))
        {

          // The user id comes from the session's user details, not the submitted form, so the save
          // always targets the logged-in user.
          String userId = getUserDetails(request).getUser().getUserId();


          String password = (String)((DynaActionForm)form).get("password");
          String confirmPassword = (String)((DynaActionForm)form).get("confirmPassword");
          String fName = (String)((DynaActionForm)form).get("fname");
          String lName = (String)((DynaActionForm)form).get("lname");

          BoUser boUser = new BoUser();

          HashMap data = new HashMap();
          data.put("userId", userId);
          data.put("password", password);
          data.put("fName", fName);
          data.put("lName", lName);
          // The role is copied unchanged from the session user.
          data.put("role", getUserDetails(request).getUser().getRoleId());

          // Checked after the map is built but before saving, so a mismatch writes nothing; the
          // message goes into a session attribute, not the request.
          if(!password.equals(confirmPassword))
          {
            request.getSession().setAttribute("userallready", "Passwords do not match");
          	return mapping.findForward("Failure");
          }

          boolean status = boUser.saveUser(data, false);

          if(status)
          {
			// On success the cached session user gets the new names, so later pages show them
			// without a reload; the password is not kept on it.
			getUserDetails(request).getUser().setFName(fName);
			getUserDetails(request).getUser().setLName(lName);
			request.setAttribute("error", "User details changed successfully");
            return mapping.findForward("UpdateSuccess");
          }
          else
          {
          request.getSession().setAttribute("ErrorMsg", "Some Error Occured");
          return mapping.findForward("Failure");
          }
      }
      else
      {
        try
        {
        	// Any option other than save, including none, prefills the form from the session user.
        	TdoUser user = getUserDetails(request).getUser();
			request.setAttribute("usrId", user.getUserId());
			request.setAttribute("fName", user.getFName());
			request.setAttribute("lName", user.getLName());
			// the password is not shown; left blank, the stored one stays
			request.setAttribute("password", "");
			request.setAttribute("roleId", user.getRoleId());
        }
        catch(Exception x)
        {
        	// Any failure reading the session user is logged and sent to Failure with a generic
        	// session message.
        	_log.info(x.getMessage());
            request.getSession().setAttribute("ErrorMsg", "Some Error Occured");
            return mapping.findForward("Failure");
        }

        return mapping.findForward("Success");
      }//end of else
  }//end of method
}
