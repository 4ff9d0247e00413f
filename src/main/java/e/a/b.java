/*
 * Runnable whose constructor stores an object, a request code and a holder. Its run method looks
 * up the key mapped to that code in map b of l and delivers the holder's field a under that key.
 */
package e.a;

import androidx.activity.ComponentActivity$b;

public class b implements Runnable {
    public final ComponentActivity$b l;
    public final int j;
    public final e.a.g.g.a.a_2 k;

    // Hands the result to the registered callback, or keeps it as pending when there is none.
    @Override
    public void run() {
        e.a.g.d_2 registry = this.l;
        int requestCode = this.j;
        Object result = k.a;
        // Without a key for the code, run does nothing and the value is dropped.
        String key = registry.b.get(requestCode);
        if (key != null) {
            registry.e.remove(key);
            e.a.g.d_2.b callbackHolder = registry.f_4.get(key);
            if (callbackHolder != null) {
                e.a.g.b callback = callbackHolder.a;
                if (callback != null) {
                    callback.a(result);
                    // Returning here keeps a delivered value out of g.
                    return;
                }
            }
            registry.h.remove(key);
            registry.g.put(key, result);
        }
    }

    public b(ComponentActivity$b registry, int requestCode, e.a.g.g.a.a_2 result) {
        l = registry;
        j = requestCode;
        k = result;
    }
}
