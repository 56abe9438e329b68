/*
 * Struts action for listing, creating, editing, deleting and sending campaigns, chosen by the
 * "action" request parameter. Campaigns and their options are built from DynaActionForm arrays and
 * passed to BoCampaign. After an update, delete or save, reloadCampaign sends "loadcampaign
 * server" over the QuickServer admin API on the local host, then the list is fetched again for the
 * response. The send branches put the campaign message and language on the request so the send
 * page can show them.
 */
package com.elviren.webclient;

import com.elviren.smpp.app.util.Logger;
import com.elviren.webclient.bo.BoCampaign;
import com.elviren.webclient.bo.BoCustomer;
import com.elviren.webclient.bo.BoGroup;
import com.elviren.webclient.bo.BoIdGenerator;
import com.elviren.webclient.data.DoCampaign;
import com.elviren.webclient.data.DoOption;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.quickserver.net.qsadmin.QSAdminAPI;

public class CampaignAction extends StrutsAction
{
	private static Logger log = new Logger(CampaignAction.class.getName());
	/**
	 * One BoCampaign per action object, used by every request this object handles; the other
	 * business objects are created per request.
	 */
	private BoCampaign boCampaign = new BoCampaign();
	public CampaignAction()
	{
		super("CampaignAction");
	}

	public ActionForward doAction(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception
  	{
	  	if(!validSession(request))
	  	{
		  	request.setAttribute("errors","Invalid session or it has expired, Please login again");
			return new ActionForward("/invalid.jsp", false);
		}

		String action = request.getParameter("action");
		String forward = null;
		List campaigns = null;
		BoCustomer boCustomer = new BoCustomer();
		BoGroup boGroup = new BoGroup();
		if(action == null || action.length() ==0)
		{
			forward = "Success";
		}
		else if("displayCampaigns".equals(action))
		{
			// The view list goes through listCampaignsByRole with the request, while the lists
			// shown after a change use listCampaigns(null).
			campaigns = boCampaign.listCampaignsByRole(request);
			request.setAttribute("campaigns", campaigns);
			forward = "view";
		}
		else if("updateCampaign".equals(action))
		{
			try
			{
				DoCampaign tdoCampaign = new DoCampaign();
				// campId is read as an Integer array and only its first element is used.
				tdoCampaign.setCampId(((Integer[])((DynaActionForm) form).get("campId"))[0]);
				tdoCampaign.setResponseCode((String)((DynaActionForm)form).get("responseCode"));
				tdoCampaign.setCampName((String)((DynaActionForm)form).get("campName"));
				tdoCampaign.setCampText((String)((DynaActionForm)form).get("campText"));
				tdoCampaign.setCampLanguage((String)((DynaActionForm)form).get("campLanguage"));

				Integer id[] = (Integer[])((DynaActionForm)form).get("newId");
				String index[] = (String[])((DynaActionForm)form).get("optionIndex");
				String text[] = (String[])((DynaActionForm)form).get("optionText");
				DoOption tdoOption = null;
				// newId, optionIndex and optionText are parallel arrays indexed by j; a shorter
				// index or text array throws, and the catch turns that into the Failure page with
				// the exception message.
				for(int j=0;j<id.length;j++)
				{
					tdoOption = new DoOption();
					tdoOption.setOptionId(id[j]);
					tdoOption.setOptionIndex(index[j]);
					tdoOption.setOptionText(text[j]);
					tdoOption.setCampId(((Integer[])((DynaActionForm) form).get("campId"))[0]);
					tdoCampaign.addOption(tdoOption);
				}
				boCampaign.updateCampaign(tdoCampaign);
				// The reload runs after the update so the running server picks up the change;
				// reload problems do not change the forward.
				reloadCampaign();
				campaigns = boCampaign.listCampaigns(null);
				request.setAttribute("campaigns", campaigns);
				return mapping.findForward("Success");
			}catch(Exception e)
			{
				request.setAttribute("error",e.getMessage());
				return mapping.findForward("Failure");
			}
		}
		else if("deleteCampaign".equals(action))
		{
			Integer campaignArr[] = (Integer[])((DynaActionForm) form).get("campId");
			Integer id[] = (Integer[])((DynaActionForm) form).get("serialId");
			Integer temp[] = new Integer[id.length];
			for(int i=0;i<id.length;i++)
			{
				// serialId holds 1-based positions into campId: campId {10,11,12} with serialId
				// {2,3} deletes {11,12}. This branch has no try, so an out-of-range position
				// propagates to the caller.
				temp[i] = campaignArr[id[i]-1];
			}
			boCampaign.deleteCampaign(temp);
			reloadCampaign();//reloading campaign
			campaigns = boCampaign.listCampaigns(null);
			request.setAttribute("campaigns", campaigns);
			forward = "view";
		}
		else if("displayAddCampaign".equals(action))
		{
			forward = "addCampaign";
		}
		else if("displaySendCampaign".equals(action))
		{
			String campId = request.getParameter("campId");
			DoCampaign campaign = boCampaign.findCampaignById(campId);
			String cmp =boCampaign.getCampaignMessage(campaign);
			request.setAttribute("message",cmp);
			request.setAttribute("language", campaign.getCampLanguage());
			forward = "sendCampaign";
		}
		else if("sendCampaign".equals(action))
		{
			// sendMessage returns error strings; each is followed by <br>, so [a, b] becomes
			// a<br>b<br>.
			List errors = boCampaign.sendMessage(form,null);
			if(errors.size() > 0)
			{
				StringBuffer error = new StringBuffer();
				for(int j=0;j<errors.size();j++)
				{
					error.append((String)errors.get(j)).append("<br>");
				}
				request.setAttribute("error",error.toString());
			}
			request.setAttribute("message",((DynaActionForm)form).get("campMessage"));
			request.setAttribute("language", ((DynaActionForm)form).get("campLanguage"));
			forward = "sendCampaign";
		}
		else if("displayEditCampaign".equals(action))
	  	{

		  	String campId = request.getParameter("campId");
	    	DoCampaign tdoCampaign = boCampaign.findCampaignById(campId);
	  		request.setAttribute("campaign",tdoCampaign);
	    	forward="editCampaign";
		}
		else if("saveCampaign".equals(action))
	  	{
			try
			{
				DoCampaign tdoCampaign = new DoCampaign();
				// A new id from the CAMPAIGN sequence is used for the campaign and stamped on each
				// option below.
				int campId = BoIdGenerator.getNextVal("CAMPAIGN");
				tdoCampaign.setCampId(campId);
				tdoCampaign.setResponseCode((String)((DynaActionForm)form).get("responseCode"));
				tdoCampaign.setCampName((String)((DynaActionForm)form).get("campName"));
				tdoCampaign.setCampText((String)((DynaActionForm)form).get("campText"));
				tdoCampaign.setCampLanguage((String)((DynaActionForm)form).get("campLanguage"));

				Integer id[] = (Integer[])((DynaActionForm)form).get("newId");
				String index[] = (String[])((DynaActionForm)form).get("optionIndex");
				String text[] = (String[])((DynaActionForm)form).get("optionText");
				DoOption tdoOption = null;
				for(int j=0;j<id.length;j++)
				{
					tdoOption = new DoOption();
					tdoOption.setOptionId(id[j]);
					tdoOption.setOptionIndex(index[j]);
					tdoOption.setOptionText(text[j]);
					tdoOption.setCampId(campId);
					tdoCampaign.addOption(tdoOption);
				}
				boCampaign.createCampaign(tdoCampaign,request);//creating campaign
				reloadCampaign();
				campaigns = boCampaign.listCampaigns(null);
				request.setAttribute("campaigns", campaigns);
				return mapping.findForward("Success");
			}catch(Exception e)
			{
				request.setAttribute("error",e.getMessage());
				return mapping.findForward("Failure");
			}
		}
		return mapping.findForward(forward);
  }//end of method

	public void reloadCampaign()
	{
		try
		{
		// Fixed local admin endpoint; the command asks the running server to load its campaigns
		// again.
		QSAdminAPI qsAdmin = new QSAdminAPI("127.0.0.1",12002);
	    // After a good logon the command is sent and the session logged off; after a refused logon
	    // the connection is closed instead.
	    if(qsAdmin.logon()) {
	      System.out.println("Logged in");
	      qsAdmin.sendCommand("loadcampaign server");
	      qsAdmin.logoff();
	      System.out.println("Logged off");
	    } else {
	      System.out.println("Bad Login");
	      qsAdmin.close();
	    }
	    }catch(Exception e)
	    {
			// Exceptions are only printed, so the caller's save or delete still stands and its
			// forward is unchanged.
			e.printStackTrace();
		}
  }


}
