package de.zaltano.synchron.webservice;

import de.zaltano.synchron.ApplicationContext;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import m.e0;
import m.g0;
import m.k0.h.f_2;
import m.y;

import n.i_2;

/**
 * Puts Basic credentials and the stored bearer token into one Authorization header on every
 * request.
 */
public final class BasicAndBearerAuthInterceptor implements y {
   private String credentials;
   private final String password;
   private final String user;

   public BasicAndBearerAuthInterceptor(String user, String password) {
      this.user = user;
      this.password = password;
      // The ISO-8859-1 bytes of "user:password" are encoded once here, so a new user or password
      // needs a new interceptor.
      Charset charset = StandardCharsets.ISO_8859_1;
      String userAndPassword = user + ":" + password;
      char[] chars = i_2.j;
      if (userAndPassword == null) {
         throw new IllegalArgumentException("s == null");
      } else if (charset == null) {
         throw new IllegalArgumentException("charset == null");
      } else {
         byte[] bytes = userAndPassword.getBytes(charset);
         StringBuilder builder = new StringBuilder();
         builder.append("Basic ");
         builder.append((new i_2(bytes)).g());
         this.credentials = builder.toString();
      }
   }

   // Sends the basic credentials together with the stored bearer token.
   @Override
   public g0 intercept(y.a chain) throws IOException {
      // The token is read on each request, so a new stored token applies without rebuilding the
      // interceptor.
      String token = ApplicationContext.Companion.getPreferences().getString("de.zaltano.synchron.ACCESS_TOKEN", "");
      String authorization = this.credentials;
      if (token != null) {
         StringBuilder builder = new StringBuilder();
         // Both schemes share one header, joined by a comma: "Basic <encoded>,Bearer <token>".
         builder.append(authorization);
         builder.append(",");
         builder.append("Bearer ");
         builder.append(token);
         authorization = builder.toString();
      }

      e0 request;
      if (chain != null) {
         request = ((f_2)chain).e;
      } else {
         request = null;
      }

      e0 authRequest;
      if (request != null) {
         e0.a requestBuilder = new e0.a(request);
         requestBuilder.b("Authorization", authorization);
         authRequest = requestBuilder.a();
      } else {
         authRequest = null;
      }

      g0 response = ((f_2)chain).a(authRequest);
      return response;
   }

   public final String getPassword() {
      return this.password;
   }

   public final String getUser() {
      return this.user;
   }
}
