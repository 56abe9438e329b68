/*
 * Reads template languages, templates and campaign codes from the database, each method opening a
 * Database, running one query and collecting the rows. On DbException or SQLException the stack
 * trace is printed and the rows gathered so far are returned, so callers get a partial or empty
 * collection rather than an exception.
 */
package com.elviren.app.template;

import com.elviren.webclient.data.DoTemplate;
import com.elviren.webclient.util.db.Database;
import com.elviren.webclient.util.db.DbException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateUtil
{
    public static List listLanguages()
    {
        List languages = new ArrayList();
        Database database = null;
        try
        {
            database = new Database();
            ResultSet rs = database.query("SELECT DISTINCT LANGUAGE FROM TEMPLATE");
            while(rs.next())
            {
                languages.add(rs.getString("LANGUAGE"));
            }
            return languages;
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return languages;
    }

    public static Map getTemplates(String language)
    {
        Map templates = new HashMap();
        Database database = null;
        try
        {
            database = new Database();
            // escape quotes so the value stays a string literal
            String safeLanguage = language == null ? null : language.replace("'", "''");
            // Quotes are doubled before embedding, so a'b becomes a''b; a null language is
            // concatenated as the text null.
            ResultSet rs = database.query("SELECT TPL_NAME, TPL_SMS, TPL_MAIL FROM TEMPLATE WHERE LANGUAGE='"+ safeLanguage+"'");
            while(rs.next())
            {
                DoTemplate template = new DoTemplate();
            template.setTemplateName(rs.getString("TPL_NAME"));
            template.setMessage(rs.getString("TPL_SMS"));
            template.setMail(rs.getString("TPL_MAIL"));
            // Rows are keyed by TPL_NAME, so a later row with the same name replaces an earlier
            // one.
            templates.put(rs.getString("TPL_NAME"),template);
            }
            return templates;
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return templates;
    }

    public static String getMailFile(String appId)
    {
        // Returns null for every appId.
        return null;
    }

    public static List getCampaigns()
    {
        List campaigns = new ArrayList();
        Database database = null;
        try
        {
            database = new Database();
            ResultSet rs = database.query("SELECT RES_CODE FROM CAMPAIGN");
            while(rs.next())
            {
                // Codes are upper-cased here so CampaignTemplate.isCampaign can match its
                // upper-cased input.
                campaigns.add(rs.getString("RES_CODE").toUpperCase());
            }
            return campaigns;
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return campaigns;
    }
}
