package de.zaltano.synchron.webservice;

public class ServerConstants {
    public static final String apiHostAddress = "api.service.example";
    public static final String apiHttpAccess = "https://";
    public static final String apiVersion = "v23";
    /**
     * Scheme, host and a trailing slash only; apiVersion is not part of it.
     */
    public static final String downloadURL = (apiHttpAccess + apiHostAddress) + "/";

    /**
     * The backend and the store page. The system property synchron.server (a test or the start
     * sets it) points both at one server, such as the backend replacement in stubs/server.
     */
    public static String backendURL() {
        return System.getProperty("synchron.server", "https://api.backend.example");
    }

    public static String storeURL() {
        return System.getProperty("synchron.server", "https://play.google.com");
    }
}
