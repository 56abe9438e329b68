/*
 * Holds one template row, an SMS text and a mail text for one name and language together with a
 * role id, as string bean properties.
 */
package com.elviren.webclient.data;

/**
 * A row of the TEMPLATE table: the SMS text and the mail text of one template name and language.
 */
public class DoTemplate {
    private String templateId;
    private String templateName;
    private String language;
    private String templateType;
    /**
     * message holds the SMS body and mail holds the mail body; both belong to the same name and
     * language, so one bean carries both channels.
     */
    private String message;
    private String mail;
    /**
     * Kept as a plain string alongside the template; the bean itself does nothing with it.
     */
    private String roleId;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}
