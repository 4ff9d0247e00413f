/*
 * Adds an Authorization header to every request passing through OkHttp. The header joins a Basic
 * value, built once in the constructor from user and password, with a bearer token read from the
 * app preferences on each call. Changing the user or password needs a new interceptor. A token
 * saved to preferences is used by the next request without rebuilding anything.
 */
package de.zaltano.synchron.webservice;

import de.zaltano.synchron.ApplicationContext;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.ByteString;

public final class BasicAndBearerAuthInterceptor implements Interceptor {
   private String credentials;
   private final String password;
   private final String user;

   public BasicAndBearerAuthInterceptor(String user, String password) {
      this.user = user;
      this.password = password;
      Charset charset = StandardCharsets.ISO_8859_1;
      String userAndPassword = user + ":" + password;
      if (userAndPassword == null) {
         throw new IllegalArgumentException("s == null");
      } else if (charset == null) {
         throw new IllegalArgumentException("charset == null");
      } else {
         byte[] bytes = userAndPassword.getBytes(charset);
         StringBuilder builder = new StringBuilder();
         builder.append("Basic ");
         // For user ab and password cd, the bytes of ab:cd encode to YWI6Y2Q=, so credentials
         // becomes Basic YWI6Y2Q=.
         builder.append((new ByteString(bytes)).base64());
         this.credentials = builder.toString();
      }
   }

   // Sends the basic credentials together with the stored bearer token.
   @Override
   public Response intercept(Interceptor.Chain chain) throws IOException {
      // The token is read on every call rather than cached, so a token stored later applies to the
      // next request.
      String token = ApplicationContext.Companion.getPreferences().getString("de.zaltano.synchron.ACCESS_TOKEN", "");
      String authorization = this.credentials;
      if (token != null) {
         StringBuilder builder = new StringBuilder();
         builder.append(authorization);
         builder.append(",");
         builder.append("Bearer ");
         // Both schemes share one header value, separated by a comma, e.g. Basic YWI6Y2Q=,Bearer
         // followed by the token.
         builder.append(token);
         authorization = builder.toString();
      }

      Request request;
      if (chain != null) {
         request = chain.request();
      } else {
         request = null;
      }

      Request authRequest;
      if (request != null) {
         Request.Builder requestBuilder = request.newBuilder();
         // header() replaces any Authorization value already on the request instead of adding a
         // second one.
         requestBuilder.header("Authorization", authorization);
         authRequest = requestBuilder.build();
      } else {
         authRequest = null;
      }

      Response response = chain.proceed(authRequest);
      return response;
   }

   public final String getPassword() {
      return this.password;
   }

   public final String getUser() {
      return this.user;
   }
}
