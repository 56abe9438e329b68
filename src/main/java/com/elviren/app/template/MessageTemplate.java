/*
 * Holds, per language, a map from template name to DoTemplate, filled from the database through
 * TemplateUtil when the class initialises and again on each reloadTemplates call. getMessage and
 * getMail look up a language and then a template name, returning that template's SMS or mail text.
 */
package com.elviren.app.template;

import com.elviren.smpp.app.util.Logger;
import com.elviren.webclient.data.DoTemplate;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * This class loads the message templates from DataBase
 */
@SuppressWarnings({"unchecked"})
public class MessageTemplate
{
    public static Logger log;
    private static Map templates;
    private static String[] supportedLocales;

    static
    {
        log = new Logger(MessageTemplate.class.getName());
        supportedLocales = new String[] {"en","ar"};
        templates = new HashMap();
        reloadTemplates();
    }

    // Fills the map from classpath files named message_ plus each supported locale plus
    // .properties, storing the property strings; a missing file prints the error and leaves that
    // locale with an empty map.
    private static void initialize()
    {
        Properties props = null;
        Map messages = null;
        for(int i=0;i<supportedLocales.length;i++)
        {
            try
            {
                props = new Properties();
                props.load(MessageTemplate.class.getResourceAsStream("/com/elviren/app/template/message_"+supportedLocales[i]+".properties"));
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            messages = new HashMap();
            messages.putAll(props);
            templates.put(supportedLocales[i],messages);
        }
    }

    public static void reloadTemplates()
    {
        // Clearing first drops languages no longer present; if the language query fails it yields
        // an empty list and the map stays empty.
        templates.clear();
        List languages = TemplateUtil.listLanguages();
        String language = null;
        Map messages = null;


        for(int i=0;i<languages.size();i++)
        {
            language = (String)languages.get(i);
            // Keys are the LANGUAGE values exactly as stored, so getMessage's upper-cased lookup
            // finds only languages stored in upper case.
            messages = TemplateUtil.getTemplates(language);
            templates.put(language, messages);
            log.warn("system", "templates.loaded", new Object[]{language, new Integer(messages.size())});
        }
    }

    // The locale is upper-cased before lookup; an unknown locale or key returns null.
    public static String getMessage(String key, String locale)
    {
        Map messages = (Map)templates.get(locale.toUpperCase());
        if(messages == null)
            return null;
        DoTemplate template=(DoTemplate)messages.get(key);
        return template == null ? null : template.getMessage();
    }

    // The locale is used as given, without upper-casing; an unknown locale or key returns null.
    public static String getMail(String key, String locale)
    {
        Map messages = (Map)templates.get(locale);
        if(messages == null)
            return null;
        DoTemplate template=(DoTemplate)messages.get(key);
        return template == null ? null : template.getMail();
    }
}
