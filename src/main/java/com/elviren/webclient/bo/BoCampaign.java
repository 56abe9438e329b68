/*
 * Reads and writes campaigns, their reply options and their owning role, and queues a campaign's
 * SMS to distribution lists. Every read goes through findCampaigns, which opens its own derby-ext
 * connection, maps each joined row to a DoCampaign and loads that campaign's options with a second
 * query. The listing methods only build the WHERE clause and its parameters. Create, update and
 * delete each open a Database, switch off auto-commit, run all their statements and commit last,
 * so a failure before the commit leaves close() to roll the whole change back. sendMessage reads
 * the Struts form, looks up lists and customers through BoGroup and BoCustomer, and writes one
 * queue file per list.
 */
package com.elviren.webclient.bo;

import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.Message;
import com.elviren.smpp.app.util.MessageUtil;
import com.elviren.webclient.acl.UserAcl;
import com.elviren.webclient.data.DoCampaign;
import com.elviren.webclient.data.DoCustomer;
import com.elviren.webclient.data.DoGroup;
import com.elviren.webclient.data.DoOption;
import com.elviren.webclient.tdo.TdoUser;
import com.elviren.webclient.util.LabelValue;
import com.elviren.webclient.util.db.Database;
import com.elviren.webclient.util.db.DbException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.DynaActionForm;

/**
 * Business object for campaigns: CAMPAIGN (CAMP_ID, RES_CODE, CAMP_NAME, CAMP_TEXT, LANGUAGE),
 * its answers in CAMP_OPTION (CAMP_ID, OPTION_ID, OPTION_INDEX, OPTION_TEXT) and the role that
 * owns it in CAMPAIGN_ROLE_ASSIGNMENT (USER_ID, ROLE_ID, CAMP_ID). A customer answers with the
 * response code followed by an option index, e.g. "VOTE A". Holds no state.
 */
public class BoCampaign {

	/**
	 * findCampaigns reads these columns by position, 1 CAMP_ID to 6 ROLE_ID, so a column added or
	 * moved here must be matched there. The LEFT OUTER JOIN keeps a campaign with no role row,
	 * with a null ROLE_ID, and gives one row per assignment when a campaign has several.
	 */
	private static final String SELECT_CAMPAIGN = "SELECT CAMPAIGN.CAMP_ID, CAMPAIGN.RES_CODE, CAMPAIGN.CAMP_NAME, CAMPAIGN.CAMP_TEXT, CAMPAIGN.LANGUAGE, CAMPAIGN_ROLE_ASSIGNMENT.ROLE_ID FROM CAMPAIGN LEFT OUTER JOIN CAMPAIGN_ROLE_ASSIGNMENT ON CAMPAIGN.CAMP_ID=CAMPAIGN_ROLE_ASSIGNMENT.CAMP_ID";

	/**
	 * The campaigns of the user's role; SUPERADMIN sees all.
	 */
	public List listCampaignsByRole(HttpServletRequest request) throws Exception {
		// Expects a UserAcl under the session attribute "user"; its role id decides which
		// campaigns are visible.
		UserAcl ual = (UserAcl) request.getSession().getAttribute("user");
		TdoUser tdu = ual.getUser();
		String roleId = tdu.getRoleId();
		// Only the SUPERADMIN test ignores case; any other role is matched exactly by the SQL
		// equality, and a campaign with no assignment row never matches it.
		if ("SUPERADMIN".equalsIgnoreCase(roleId)) {
			return findCampaigns(SELECT_CAMPAIGN + " ORDER BY CAMPAIGN.CAMP_NAME", new String[0]);
		}
		return findCampaigns(SELECT_CAMPAIGN + " WHERE CAMPAIGN_ROLE_ASSIGNMENT.ROLE_ID=? ORDER BY CAMPAIGN.CAMP_NAME", new String[] { roleId });
	}

	/**
	 * The campaigns with the given ids, or all when campIds is null.
	 */
	public List listCampaigns(String[] campIds) throws Exception {
		// Builds an IN list with one placeholder per id, e.g. ids {"3", " 7"} give " WHERE
		// CAMPAIGN.CAMP_ID IN (?,?)" bound to 3 and 7; a null or empty array adds no WHERE and so
		// returns every campaign.
		StringBuffer query = new StringBuffer(SELECT_CAMPAIGN);
		Object[] ids = new Object[campIds == null ? 0 : campIds.length];
		for (int i = 0; i < ids.length; i++) {
			// Ids are trimmed and parsed to Integer, so a non-numeric id fails with
			// NumberFormatException before any query runs.
			ids[i] = Integer.valueOf(campIds[i].trim());
			query.append((i == 0) ? " WHERE CAMPAIGN.CAMP_ID IN (?" : ",?").append((i == ids.length - 1) ? ")" : "");
		}
		query.append(" ORDER BY CAMPAIGN.CAMP_NAME");
		return findCampaigns(query.toString(), ids);
	}

	/**
	 * The campaigns of the user's role: label = campaign name, value = response code (the report
	 * filters on it).
	 */
	public List listCampaignsForComboBox(String[] campIds, HttpServletRequest request) throws Exception {
		List campaigns = listCampaignsByRole(request);
		List combo = new ArrayList();
		// The first entry, value "ALL", stands for no filter; each campaign follows with its name
		// as label and its response code as value, in CAMP_NAME order.
		combo.add(new LabelValue("--All--", "ALL"));
		for (int i = 0; i < campaigns.size(); i++) {
			DoCampaign campaign = (DoCampaign) campaigns.get(i);
			combo.add(new LabelValue(campaign.getCampName(), campaign.getResponseCode()));
		}
		return combo;
	}

	public DoCampaign findCampaignById(String campId) throws Exception {
		// The id goes through listCampaigns, so it must be numeric; when several role rows exist,
		// the first joined row is returned.
		List campaigns = listCampaigns(new String[] { campId });
		if (campaigns.size() == 0) {
			// A missing campaign is an error here, unlike findCampaignByResponse, which returns an
			// empty DoCampaign.
			throw new Exception("Campaign " + campId + " does not exist");
		}
		return (DoCampaign) campaigns.get(0);
	}

	/**
	 * The campaign answered by a reply word (upper-case); an empty campaign when none has that
	 * code.
	 */
	public DoCampaign findCampaignByResponse(String response) throws Exception {
		// Only the stored code is upper-cased by the SQL, so the word passed in must already be
		// upper-case to match.
		List campaigns = findCampaigns(SELECT_CAMPAIGN + " WHERE UPPER(CAMPAIGN.RES_CODE)=?", new String[] { response });
		if (campaigns.size() == 0) {
			// Callers get a blank campaign rather than null, so they must check its fields to tell
			// that no campaign matched.
			return new DoCampaign();
		}
		return (DoCampaign) campaigns.get(0);
	}

	/**
	 * The SMS that announces a campaign: its text, then one line per option and how to answer.
	 */
	public String getCampaignMessage(DoCampaign campaign) {
		// String.valueOf turns a null text into "null" instead of failing. Example: text "Best
		// colour?" with options A Red and B Blue and code VOTE gives "Best colour?\nA - Red\nB -
		// Blue\nReply VOTE <option>".
		StringBuffer message = new StringBuffer(String.valueOf(campaign.getCampText()));
		List options = campaign.getCampOptions();
		for (int i = 0; i < options.size(); i++) {
			DoOption option = (DoOption) options.get(i);
			message.append("\n").append(option.getOptionIndex()).append(" - ").append(option.getOptionText());
		}
		// A campaign without options is sent as its bare text, with no reply instruction.
		if (options.size() > 0) {
			message.append("\nReply ").append(campaign.getResponseCode()).append(" <option>");
		}
		return message.toString();
	}

	/**
	 * The caller supplies the campaign id; none is generated here. The creating user and role are
	 * recorded as the owner in CAMPAIGN_ROLE_ASSIGNMENT.
	 */
	public void createCampaign(DoCampaign campaign, HttpServletRequest request) throws Exception {
		UserAcl ual = (UserAcl) request.getSession().getAttribute("user");
		TdoUser tdu = ual.getUser();
		Database database = null;
		try {
			database = new Database();
			// The campaign row, its options and its role row go in one transaction; if any insert
			// throws, the commit is skipped and close() in finally rolls back.
			database.beginTransaction();
			PreparedStatement ps = database.createPreparedStatement("INSERT INTO CAMPAIGN (CAMP_ID, RES_CODE, CAMP_NAME, CAMP_TEXT, LANGUAGE) VALUES (?,?,?,?,?)");
			ps.setInt(1, campaign.getCampId());
			ps.setString(2, campaign.getResponseCode());
			ps.setString(3, campaign.getCampName());
			ps.setString(4, campaign.getCampText());
			ps.setString(5, campaign.getCampLanguage());
			ps.executeUpdate();
			saveOptions(database, campaign);
			PreparedStatement role = database.createPreparedStatement("INSERT INTO CAMPAIGN_ROLE_ASSIGNMENT (USER_ID, ROLE_ID, CAMP_ID) VALUES (?,?,?)");
			role.setString(1, tdu.getUserId());
			role.setString(2, tdu.getRoleId());
			role.setInt(3, campaign.getCampId());
			role.executeUpdate();
			database.commit();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	public void updateCampaign(DoCampaign campaign) throws Exception {
		Database database = null;
		try {
			database = new Database();
			database.beginTransaction();
			PreparedStatement ps = database.createPreparedStatement("UPDATE CAMPAIGN SET RES_CODE=?, CAMP_NAME=?, CAMP_TEXT=?, LANGUAGE=? WHERE CAMP_ID=?");
			ps.setString(1, campaign.getResponseCode());
			ps.setString(2, campaign.getCampName());
			ps.setString(3, campaign.getCampText());
			ps.setString(4, campaign.getCampLanguage());
			ps.setInt(5, campaign.getCampId());
			ps.executeUpdate();
			// Options are replaced wholesale: every stored option of the campaign is deleted and
			// the current list reinserted, so an option missing from the list is removed. The role
			// assignment is left as it is.
			PreparedStatement delete = database.createPreparedStatement("DELETE FROM CAMP_OPTION WHERE CAMP_ID=?");
			delete.setInt(1, campaign.getCampId());
			delete.executeUpdate();
			saveOptions(database, campaign);
			database.commit();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	public void deleteCampaign(Integer[] campIds) throws Exception {
		// An empty array returns before any connection is opened, which also avoids building "IN
		// ()".
		if (campIds.length == 0) {
			return;
		}
		// One placeholder per id, e.g. three ids give "(?,?,?)", reused for every table below.
		StringBuffer in = new StringBuffer("(");
		for (int i = 0; i < campIds.length; i++) {
			in.append("?").append((i == campIds.length - 1) ? ")" : ",");
		}
		// Child tables are cleared before CAMPAIGN so no option or role row is left pointing at a
		// deleted campaign; all three deletes commit together.
		String[] tables = { "CAMP_OPTION", "CAMPAIGN_ROLE_ASSIGNMENT", "CAMPAIGN" };
		Database database = null;
		try {
			database = new Database();
			database.beginTransaction();
			for (int t = 0; t < tables.length; t++) {
				PreparedStatement ps = database.createPreparedStatement("DELETE FROM " + tables[t] + " WHERE CAMP_ID IN " + in);
				for (int i = 0; i < campIds.length; i++) {
					ps.setInt(i + 1, campIds[i].intValue());
				}
				ps.executeUpdate();
			}
			database.commit();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Queues the campaign message (form campMessage, campLanguage, messageType) for every customer
	 * of the chosen lists (groupId[]): one .blk file per list in message-source-dir, named as
	 * BoGroup names them. Returns one line per list.
	 */
	public List sendMessage(ActionForm form, String roleId) {
		// Collects both success lines ("n messages queued for X") and failure lines, and the
		// caller gets them all.
		List errors = new ArrayList();
		DynaActionForm campaignForm = (DynaActionForm) form;
		String messageText = (String) campaignForm.get("campMessage");
		String language = (String) campaignForm.get("campLanguage");
		String messageType = (String) campaignForm.get("messageType");
		// A missing or empty language becomes "en", used in the file name, in the "LAN" info and
		// in each Message.
		if (language == null || language.length() == 0) {
			language = "en";
		}
		// Delivery reports are requested only when the delivery-report setting is "yes", in any
		// case.
		boolean registerDelivery = "yes".equalsIgnoreCase(Configuration.getProperty("delivery-report"));
		try {
			String[] groupIds = (String[]) campaignForm.get("groupId");
			// listGroups gives every list for no id
			List groups = groupIds.length == 0 ? new ArrayList() : new BoGroup().listGroups(groupIds);
			// With no list chosen, this error line is the only line returned.
			if (groups.size() == 0) {
				errors.add("No distribution list selected");
			}
			for (int i = 0; i < groups.size(); i++) {
				DoGroup group = (DoGroup) groups.get(i);
				// Each list has its own try, so a failing list adds its error line and the
				// remaining lists are still sent.
				try {
					List customers = new BoCustomer().getCustomers(String.valueOf(group.getGroupId()));
					// The file name joins group name, role, priority, message type, current time
					// and language with "_" and ends in ".blk". The shared BoGroup.formatter is
					// cloned because SimpleDateFormat is not thread-safe.
					String source = new StringBuffer().append(group.getGroupName()).append("_").append(roleId).append("_").append(group.getGroupPriority()).append("_").append(messageType).append("_").append(((SimpleDateFormat) BoGroup.formatter.clone()).format(Calendar.getInstance().getTime())).append("_").append(language).append(".blk").toString();
					Map info = new HashMap();
					info.put("LAN", language);
					info.put("ROLE", roleId);
					List sendList = new ArrayList();
					for (int j = 0; j < customers.size(); j++) {
						DoCustomer customer = (DoCustomer) customers.get(j);
						Map params = new HashMap();
						params.put("name", customer.getName());
						// Validity is now plus message-retry minutes; the default 1440 gives
						// 1440*60*1000 = 86,400,000 ms, one day.
						long validityPeriod = Calendar.getInstance().getTimeInMillis() + (Integer.parseInt(Configuration.getProperty("message-retry", "1440")) * 60 * 1000);
						// Each customer's text is built by MessageUtil.createMessage with the
						// customer's name under the key "name".
						sendList.add(new Message(customer.getMobile(), MessageUtil.createMessage(messageText, params), language, null, registerDelivery, group.getGroupPriority(), "", "0", 0, 0, validityPeriod));
					}
					// A list's messages all go to one file, written only after the whole list is
					// built; the count in the status line is the number of customers read.
					MessageUtil.writeMessagesToFile(0, sendList, source, info);
					errors.add(new StringBuffer().append(sendList.size()).append(" messages queued for ").append(group.getGroupName()).toString());
				} catch (Exception e) {
					errors.add(new StringBuffer("Unable to send message to group ").append(group.getGroupName()).append(":").append(e.getMessage()).toString());
				}
			}
		} catch (Exception e) {
			// Reached when reading the form or listing the groups fails; lines already added are
			// kept.
			errors.add(new StringBuffer("Unable to send message to groups ").append(e.getMessage()).toString());
		}
		return errors;
	}

	/**
	 * Options without an index are left out.
	 */
	private void saveOptions(Database database, DoCampaign campaign) throws DbException, SQLException {
		// One prepared statement is reused for every option, on the caller's connection and inside
		// its transaction.
		PreparedStatement ps = database.createPreparedStatement("INSERT INTO CAMP_OPTION (CAMP_ID, OPTION_ID, OPTION_INDEX, OPTION_TEXT) VALUES (?,?,?,?)");
		List options = campaign.getCampOptions();
		for (int i = 0; i < options.size(); i++) {
			DoOption option = (DoOption) options.get(i);
			// A blank index skips the option, yet its position still counts for the fallback id.
			if (option.getOptionIndex() == null || option.getOptionIndex().trim().length() == 0) {
				continue;
			}
			ps.setInt(1, campaign.getCampId());
			// An option without an id gets its 1-based list position, e.g. options at positions 0
			// and 2 get ids 1 and 3 when the one at 1 is blank. Stored ids are kept, so an updated
			// campaign keeps its option ids.
			ps.setInt(2, option.getOptionId() == null ? i + 1 : option.getOptionId().intValue());
			ps.setString(3, option.getOptionIndex().trim());
			ps.setString(4, option.getOptionText());
			ps.executeUpdate();
		}
	}

	/**
	 * Runs a campaign query (the columns of SELECT_CAMPAIGN) and reads each campaign's options.
	 */
	private List findCampaigns(String query, Object[] values) throws Exception {
		List campaigns = new ArrayList();
		Database database = null;
		try {
			// Each read opens a connection of its own and closes it in finally.
			database = new Database("derby-ext");
			PreparedStatement ps = database.createPreparedStatement(query);
			for (int i = 0; i < values.length; i++) {
				// Values are bound in order with setObject, so the Integers from listCampaigns and
				// the Strings from the other callers both work.
				ps.setObject(i + 1, values[i]);
			}
			ResultSet rs = ps.executeQuery();
			// Prepared once and re-executed for each campaign row, returning options ordered by
			// OPTION_ID.
			PreparedStatement optionQuery = database.createPreparedStatement("SELECT OPTION_ID, OPTION_INDEX, OPTION_TEXT FROM CAMP_OPTION WHERE CAMP_ID=? ORDER BY OPTION_ID");
			while (rs.next()) {
				DoCampaign campaign = new DoCampaign();
				campaign.setCampId(rs.getInt(1));
				campaign.setResponseCode(rs.getString(2));
				campaign.setCampName(rs.getString(3));
				campaign.setCampText(rs.getString(4));
				campaign.setCampLanguage(rs.getString(5));
				campaign.setCampRoleId(rs.getString(6));
				optionQuery.setInt(1, campaign.getCampId());
				ResultSet options = optionQuery.executeQuery();
				while (options.next()) {
					DoOption option = new DoOption();
					option.setOptionId(Integer.valueOf(options.getInt(1)));
					option.setOptionIndex(options.getString(2));
					option.setOptionText(options.getString(3));
					campaign.addOption(option);
				}
				options.close();
				campaigns.add(campaign);
			}
			rs.close();
		} catch (DbException e) {
			// A DbException is rethrown as a plain Exception carrying only its message; an
			// SQLException passes through unchanged.
			throw new Exception(e.getMessage());
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return campaigns;
	}
}
