/*
 * Static settings shared across screens: a debug flag, user-facing messages and endpoint URLs,
 * each formed by appending a path to one base URL.
 */
package co.syrozo.student;

public class ServerConfig {
	public static boolean debugEnabled = false;

	/**
	 * The "baseUrl" system property can override this; every derived URL is computed once at class
	 * load, so changing baseUrl later leaves them as they were.
	 */
	public static String baseUrl = System.getProperty("baseUrl", "http://dev.panic-server.example/panicapp-new/api/");
	public static String saveResponseUrl = (baseUrl + "saveResponse").trim();

	public static String internetIssueMessage = "Internet Issue!";
	public static String serviceIssueMessage = "Service Issue!";
	public static String locationPermissionMessage = "Location and Network permissions are requires to send your panic request to our system"
			+ "please allow permission go to Setting - permission";

	public static String getClientsUrl = (baseUrl + "GetClients").trim();
	public static String signUpUrl = (baseUrl + "studentsignup").trim();
	public static String pushUrl = (baseUrl + "studentpush").trim();
	public static String udpResponseUrl = (baseUrl + "udpresponse").trim();

	public static String checkUniqueCodeUrl = (baseUrl + "checkuniquecode")
			.trim();
	public static String clientInfoUrl = (baseUrl + "getclientinformation/")
			.trim();

}
