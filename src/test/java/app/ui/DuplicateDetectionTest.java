/*
 * Checks that KoelnerPhonetic gives names that sound alike the same code. It then passes the
 * encoded new name and a map of stored ids to codes to FuzzyMatcher.findClosestMatches, and
 * expects the id of the matching name first while every stored id still comes back.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The duplicate detection that the add-director and add-episode screens run on a new name. */
@RunWith(RobolectricTestRunner.class)
public class DuplicateDetectionTest
{
    @Test
    public void namesThatSoundAlikeShareTheirCodeAndRankFirst()
    {
        KoelnerPhonetic encoder = new KoelnerPhonetic();
        // Different spellings of one sound share a code.
        assertEquals(encoder.encode("Meier"), encoder.encode("Mayer"));
        assertEquals(encoder.encode("Müller"), encoder.encode("Mueller"));
        assertNotEquals(encoder.encode("Meier"), encoder.encode("Schmidt"));

        Map<Object, Object> stored = new HashMap<>();
        stored.put(1, encoder.encode("Schmidt"));
        stored.put(2, encoder.encode("Mayer"));
        stored.put(3, encoder.encode("Wagner"));
        // One map holds all candidates, so options has a single element.
        ArrayList<Map> options = new ArrayList<>(Arrays.asList(stored));
        ArrayList<Object> matches = FuzzyMatcher.findClosestMatches(
                new ArrayList<>(Arrays.asList(encoder.encode("Meier"))), options);
        // Id 2, stored as Mayer, ranks first because its code equals that of Meier.
        assertEquals(2, matches.get(0));
        // All three ids are returned, so matching ranks the candidates rather than filtering them.
        assertEquals(3, matches.size());
    }
}
