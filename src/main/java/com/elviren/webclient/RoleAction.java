/*
 * Manages roles and their permissions. It lists roles, shows the add and edit forms with the
 * available business objects, and saves, updates or deletes roles through one shared
 * BoRolePermission. Each write reloads the role list and forwards to "view", so the list reflects
 * the change. Update and save failures go to "Failure" with the exception message.
 */
package com.elviren.webclient;

import com.elviren.smpp.app.util.Logger;
import com.elviren.webclient.bo.BoRolePermission;
import com.elviren.webclient.data.DoBusinessObject;
import com.elviren.webclient.data.DoRolePermission;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class RoleAction extends StrutsAction {
    private static Logger log = new Logger(RoleAction.class.getName());
    /**
     * This object is shared by every request this action instance handles, for both lookups and
     * writes.
     */
    private BoRolePermission boRolePermission = new BoRolePermission();

    public RoleAction() {
        super("RoleAction");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.elviren.webclient.StrutsAction#doAction(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm,
     *      javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     */
    public ActionForward doAction(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // A session rejected by validSession goes straight to the invalid page with an error
        // message.
        if (!validSession(request)) {
            request.setAttribute("errors",
                    "Invalid session or it has expired, Please login again");
            return new ActionForward("/invalid.jsp", false);
        }
        String action = request.getParameter("action");
        String forward = null;
        // No action and "displayRole" both just show the role list.
        if (action == null || action.length() == 0) {
            List roles = boRolePermission.getRoleList();
            request.setAttribute("roles", roles);
            forward = "view";
        } else if ("displayRole".equals(action)) {
            List roles = boRolePermission.getRoleList();
            request.setAttribute("roles", roles);
            forward = "view";
        } else if ("updateRole".equals(action)) {
            try {
                // An update takes the role id from the request parameter, while saveRole reads it
                // from the form.
                String roleId = request.getParameter("roleId");
                DoRolePermission role = new DoRolePermission();
                role.setRoleId(roleId);
                role
                        .setRoleName((String) ((DynaActionForm) form)
                                .get("roleName"));
                String[] permissionIds = (String[]) ((DynaActionForm) form)
                        .get("permissionIds");
                DoBusinessObject bo;

                // Each selected permission id becomes a business object with only its id set. A
                // non-numeric id throws NumberFormatException, which the catch turns into the
                // Failure page. An empty array adds no business objects.
                for (int i = 0; i < permissionIds.length; i++) {
                    bo = new DoBusinessObject();
                    bo.setObjectId(Integer.parseInt(permissionIds[i]));
                    role.addBusinessObject(bo);
                }
                boRolePermission.updateRole(role);
                List roles = boRolePermission.getRoleList();
                request.setAttribute("roles", roles);
                return mapping.findForward("view");
            } catch (Exception e) {
                request.setAttribute("error", e.getMessage());
                return mapping.findForward("Failure");
            }
        } else if ("deleteRole".equals(action)) {
            // Deletion runs outside any try, so an exception here propagates out of doAction
            // rather than reaching the Failure page.
            String[] roleIds = (String[]) ((DynaActionForm) form)
                    .get("roleIds");
            boRolePermission.deleteRole(roleIds);
            List roles = boRolePermission.getRoleList();
            request.setAttribute("roles", roles);
            return mapping.findForward("view");
        } else if ("displayAddRole".equals(action)) {
            // The add form offers every business object as a possible permission.
            List bos = boRolePermission.getBusinessObjects();
            request.setAttribute("businessObjects", bos);
            forward = "addRole";
        } else if ("displayEditRole".equals(action)) {
            String roleId = request.getParameter("roleId");
            // The edit form receives the stored role along with all business objects, so the view
            // can show both.
            DoRolePermission role = boRolePermission.findRoleById(roleId);
            request.setAttribute("role", role);
            List bos = boRolePermission.getBusinessObjects();
            request.setAttribute("businessObjects", bos);
            forward = "editRole";
        } else if ("saveRole".equals(action)) {
            try {
                DoRolePermission role = new DoRolePermission();
                role.setRoleId((String) ((DynaActionForm) form).get("roleId"));
                role
                        .setRoleName((String) ((DynaActionForm) form)
                                .get("roleName"));
                String[] permissionIds = (String[]) ((DynaActionForm) form)
                        .get("permissionIds");
                DoBusinessObject bo;

                for (int i = 0; i < permissionIds.length; i++) {
                    bo = new DoBusinessObject();
                    bo.setObjectId(Integer.parseInt(permissionIds[i]));
                    role.addBusinessObject(bo);
                }
                // Saving builds the role exactly as an update does, but passes it to saveRole
                // instead of updateRole.
                boRolePermission.saveRole(role);
                List roles = boRolePermission.getRoleList();
                request.setAttribute("roles", roles);
                return mapping.findForward("view");
            } catch (Exception e) {
                request.setAttribute("error", e.getMessage());
                return mapping.findForward("Failure");
            }
        }
        // Only the display branches reach this line; an unrecognised action leaves forward null.
        return mapping.findForward(forward);
    }
}
