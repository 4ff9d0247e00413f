package de.zaltano.synchron.webservice;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import m.h0;

import retrofit2.Converter;
import retrofit2.Retrofit;

// Returns null for empty response bodies instead of passing them to the next converter.
public final class NullOnEmptyConverterFactory extends Converter.Factory {
   @Override
   public Converter<h0, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
      // The next converter for this type is looked up once and reused for every body.
      final Converter delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
      return (Converter)(new Converter<h0, Object>() {
         @Override
         public Object convert(h0 body) throws IOException {
            Object converted;
            // Only a declared length of 0 counts as empty; an unknown length (-1) still goes to
            // the delegate.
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
