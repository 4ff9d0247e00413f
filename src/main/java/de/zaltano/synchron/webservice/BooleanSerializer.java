package de.zaltano.synchron.webservice;

import f.e.c.o_2;
import f.e.c.p_2;
import f.e.c.q;
import f.e.c.v;
import f.e.c.w;
import f.e.c.x;

import java.lang.reflect.Type;

public final class BooleanSerializer implements x<Boolean>, p_2<Boolean> {
   // Accepts "true", 1 and 1.0 as true.
   @Override
   public Boolean deserialize(q json, Type type, o_2 context) {
      boolean value;
      // Numbers are compared by their text, so only 1 and 1.0 count; 2, 0 or any other value read
      // as false.
      if (!"true".equals(String.valueOf(json))) {
         if (!"1".equals(json.k()) && !"1.0".equals(json.k())) {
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
   public q serialize(Boolean src, Type type, w context) {
      Integer number;
      if (src) {
         number = 1;
      } else {
         number = 0;
      }

      // Written as a number, which deserialize reads back through its "1" check.
      return new v(number);
   }
}
