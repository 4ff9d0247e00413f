/*
 * Extends g_2 with e(), which returns an OnBackPressedDispatcher.
 */
package e.a;

import androidx.activity.OnBackPressedDispatcher;

import e.n.g_2;

public interface e_2 extends g_2 {
    OnBackPressedDispatcher e();
}
