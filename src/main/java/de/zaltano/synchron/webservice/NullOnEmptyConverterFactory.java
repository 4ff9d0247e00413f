/*
 * Retrofit converter factory that wraps whichever converter follows it, so a response whose body
 * has zero length converts to null.
 */
package de.zaltano.synchron.webservice;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

// Returns null for empty response bodies instead of passing them to the next converter.
public final class NullOnEmptyConverterFactory extends Converter.Factory {
   @Override
   public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
      // nextResponseBodyConverter skips this factory, so it must be added to Retrofit before the
      // converter it wraps.
      final Converter delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
      return (Converter)(new Converter<ResponseBody, Object>() {
         @Override
         public Object convert(ResponseBody body) throws IOException {
            Object converted;
            // An unknown length is reported as -1, so such a body goes on to the delegate.
            if ((int)body.contentLength() == 0) {
               converted = null;
            } else {
               converted = delegate.convert(body);
            }

            return converted;
         }
      });
   }
}
