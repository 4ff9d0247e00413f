package de.zaltano.synchron.webservice;

public class ServerConstants {
    public static final String apiHostAddress = "api.service.example";
    public static final String apiHttpAccess = "https://";
    public static final String apiVersion = "v23";
    /**
     * Scheme, host and a trailing slash only; apiVersion is not part of it.
     */
    public static final String downloadURL = (apiHttpAccess + apiHostAddress) + "/";
}
