package com.elviren.webclient;

/**
 * Constant interface for web clients, which contains all the constants used by web client and Common Action class.
 */
public interface IConstants {

	/**
	 * Constant represent the Forward to Search Display screen.
	 */
	public static final String SEARCH_DISPLAY_KEY = "SearchDisplay";
	
	/**
	 * Constant represent the ForwardKey to View Screen.
	 */
	public static final String Display_For_View = "DisplayForView";	

	/**
	 * Constant represent the Forward to Choose Customer screen.
	 */
	public static final String CHOOSE_CUST_KEY = "ChooseCust";
	
	/**
	 * User action Constant 
	 */
	public static final String SUCCESS_KEY = "Success";

	/**
	 * Constant represent the System Failure. 
	 */
	public static final String SYSTEM_FAILURE_KEY = "SystemFailure";

	/**
	 * Constant represent the User Session Timed Out.
	 */
	public static final String SESSION_TIME_OUT_KEY = "SessionTimeOut";

	/**
	 * Constant represent the Forward to Failure screen.
	 */
	public static final String FAILURE_KEY = "Failure";

	/**
	 * Constant represent the Exists screen.
	 */
	public static final String EXIST_KEY = "Exist";

	/**
	 * Constant represents the User container name for Authorization checking.
	 */
	public static final String USER_CONTAINER_KEY = "UserContainer";

	/**
	 * Constant represents the application container name for Authorization checking.
	 */
	public static final String APPLICATION_CONTAINER_KEY = "ApplicationContainer";

	/**
	 * Constant represent the Forward to Login screen.
	 */
	public static final String SIGNON_KEY = "Login";

	/**
	 * Constant represent the Unique Token saved in the Session
	 */
	public static final String LOGIN_TOKEN_KEY = "LoginTokenKey";

	/**
	 * Constant represent Not Authorized.
	 */
	public static final String NOT_AUTHORIZED = "NotAuthorized";

	/**
	 * Constant represents the Invalid Token.
	 */
	public static final String INVALID_TOKEN = "DuplicateSubmission";
	
	public static final String CREATE="create";
	
	public static final String EDIT="edit";
	
	public static final String CREATE_SUBMIT="create_submit";

	public static final String EDIT_SUBMIT="edit_submit";
	
	public static final String VIEW = "view";
	
	public static final String EXCEPTION = "exception";

	/**
	 * The user details as stored in the session.
	 */
	public static final String SESSION_USER_DETAILS ="user";
	
	/**
	 * To be used by web developers, only for report module.
	 * If web developers need to be specify new value fot the parameter 
	 * SUBMIT, set this as the value.
	 */
	public static final String SUBMIT = "SUBMIT";

	public static final String USER_VIEW_KEY = "USER_VIEW";
	
	/**
	 * To be used by web developers only for report module.
	 * Represents the report-object bounded in the Action form.
	 */
	public static final String REPORT_BIND_NAME = "REPORT_BIND_NAME";
	
	/**
	 * To be used by web developers only for report module.
	 * Represents the tag used for identifying column-source for report tabular-section.
	 */
	public static final String DUMMY_SOURCE = "DUMMY_SOURCE";
	
	public static final String DELETE = "delete";
	
	public static final String DELETE_SUBMIT = "delete_submit";

	public static final String AuditQueue = "audit_pending";

	public static final String AuditLog = "audit_log";

	public static final String ERROR_LOG = "ErrorLog";	
	
	public static final String INVALID_USER = "InvalidUser";
	
	public static final String SUBMIT_MSG = "SubmitMsg";
	
	public static final String AUTOAUTHORIZE = "AutoAuthorize";
	
	public static final String NOT_AUTOAUTHORIZE = "NotAutoAuthorize";
	
	public static final String UPDATE_SUCCESS = "UpdateSuccess";
	
	public static final String UPDATE_FAILURE = "UpdateFailure";
	
	public static final String DISPLAY_KEY = "Display";
	
	public static final String DELETE_SUCCESS = "DeleteSuccess";
	
	public static final String DELETE_FAILURE = "DeleteFailure";
	
	public static final String INVALID_LOGIN = "LoginFailure";
}
