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

    /** The movie database and its image host, under the same setting. */
    public static String tmdbURL() {
        return System.getProperty("synchron.server", "https://api.themoviedb.org");
    }

    public static String imageURL() {
        return System.getProperty("synchron.server", "https://image.tmdb.org");
    }

    /** RestAPI names the movie database in its annotations (constants), so its requests are moved to tmdbURL() here. */
    public static okhttp3.Request redirect(okhttp3.Request request) {
        okhttp3.HttpUrl to = okhttp3.HttpUrl.parse(tmdbURL());
        if (to == null || !request.url().host().equals("api.themoviedb.org")) return request;
        return request.newBuilder().url(request.url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build()).build();
    }
}
