/*
 * Gson adapter that writes booleans as the numbers 1 and 0 and reads them back from several JSON
 * forms.
 */
package de.zaltano.synchron.webservice;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public final class BooleanSerializer implements JsonSerializer<Boolean>, JsonDeserializer<Boolean> {
   // Accepts "true", 1 and 1.0 as true.
   @Override
   public Boolean deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
      boolean value;
      // String.valueOf gives the element's JSON text, so only the literal true matches here; a
      // JSON string prints with its quotes and goes on to the next test.
      if (!"true".equals(String.valueOf(json))) {
         // For example, 1, 1.0 or "1" give true, while 0, 2 or "yes" give false.
         if (!"1".equals(json.getAsString()) && !"1.0".equals(json.getAsString())) {
            value = false;
         } else {
            value = true;
         }
      } else {
         value = true;
      }

      return value;
   }

   // Writes booleans as 1 or 0.
   @Override
   public JsonElement serialize(Boolean src, Type type, JsonSerializationContext context) {
      Integer number;
      if (src) {
         number = 1;
      } else {
         number = 0;
      }

      return new JsonPrimitive(number);
   }
}
