/*
 * Gson deserializer that turns a JSON string into a Date by trying three formats in turn: the one
 * passed to the constructor, then date with time, then date only. Each later format is tried only
 * after the one before it throws ParseException, and the last failure yields null.
 */
package de.zaltano.synchron.webservice;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateSerializer implements JsonDeserializer<Date> {
   private SimpleDateFormat df;

   public DateSerializer(SimpleDateFormat df) {
      this.df = df;
   }

   // Tries the configured format first, then two fallback formats; returns null if none matches.
   @Override
   public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
      String text = "";
      Date date;
      try {
         SimpleDateFormat format = this.df;
         String value;
         // A null element is parsed as an empty string, which makes every format fail, so the
         // method returns null.
         if (json == null || (value = json.getAsString()) == null) {
            value = "";
         }
         date = format.parse(value);
      } catch (ParseException e) {
         try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY);
            String value;
            if (json == null || (value = json.getAsString()) == null) {
               value = "";
            }
            date = format.parse(value);
         } catch (ParseException e1) {
            try {
               // parse reads from the start and ignores trailing text, so a date-time value would
               // also match this pattern; trying the date-time pattern first keeps its time part.
               SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY);
               if (json != null) {
                  String value = json.getAsString();
                  if (value != null) {
                     text = value;
                  }
               }
               date = format.parse(text);
            } catch (ParseException e2) {
               date = null;
            }
         }
      }
      return date;
   }

   public final SimpleDateFormat getDf() {
      return this.df;
   }

   /**
    * Replaces the format tried first on later calls.
    */
   public final void setDf(SimpleDateFormat df) {
      this.df = df;
   }
}
