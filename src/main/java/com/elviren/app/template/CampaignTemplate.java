/*
 * Keeps a static list of upper-cased campaign codes, read from the database through TemplateUtil
 * when the class initialises and again on each reloadCampaigns call.
 */
package com.elviren.app.template;

import com.elviren.smpp.app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class CampaignTemplate
{
    public static Logger log;
    private static List campaigns;

    /**
     * load campaigns from the database
     */
    static
    {
        log = new Logger(CampaignTemplate.class.getName());
        campaigns = new ArrayList();
        reloadCampaigns();
    }

    public static void reloadCampaigns()
    {
        campaigns.clear();
        campaigns = TemplateUtil.getCampaigns();
        log.info("system", "campaigns.loaded", new Object[]{new Integer(campaigns.size())});
    }

    /**
     * campaign is valid or not
     */
    public static boolean isCampaign(String campCode)
    {
        // The input is upper-cased to match the stored codes, so matching ignores case.
        return campaigns.contains(campCode.toUpperCase());
    }
}
