/*
 * Ranks option keys by how well their values match any search term. Each value of each option map
 * is scored against every term with an edit-distance table in which matching characters lower the
 * cost. Each key keeps the lowest score it gets, even when several maps share the key. Keys are
 * then sorted by score, ascending, and at most ten are returned.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FuzzyMatcher
{
    public static ArrayList<Object> findClosestMatches(ArrayList<String> terms, ArrayList<Map> options)
    {
        // Calculate a Levenshtein-style distance from each term to each option
        HashMap<Object, Integer> optionDistances = new HashMap<>();

        for (Map currentOptionObject : options)
        {
            for (String currentTerm : terms)
            {
                // Get distance between current option and current term, push it into hashmap
                for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) currentOptionObject).entrySet())
                {
                    String currentOption = entry.getValue().toString();
                    // Columns follow the term's characters and rows follow the option's. Only two
                    // rows are kept, so memory is the term length plus one.
                    int x = currentTerm.length()+1;
                    int y = currentOption.length()+1;

                    int[] costs = new int[x];
                    int[] newCosts = new int[x];
                    for (int i = 0; i < x; i++)
                    {
                        costs[i] = i;
                    }
                    for (int j = 1; j < y; j++)
                    {
                        newCosts[0] = j;
                        for (int i = 1; i < x; i++)
                        {
                            // A match earns -2, so scores can go negative. For term "ab" and
                            // option "ab", the rows go [0,1,2], then [1,-2,-1], then [2,-1,-4],
                            // giving -4. An empty term scores the option's length.
                            int substitutionCost = (currentTerm.charAt(i - 1) == currentOption.charAt(j - 1)) ? -2 : 1;
                            int replace = costs[i - 1] + substitutionCost;
                            int insert = costs[i] + 1;
                            int delete = newCosts[i - 1] + 1;
                            newCosts[i] = Math.min(Math.min(insert, delete), replace);
                        }

                        // Swap current distance costs array
                        int[] swap = costs;
                        costs = newCosts;
                        newCosts = swap;
                    }

                    int distance = costs[x - 1];

                    // Keeps the minimum across all terms and all option maps that share this key.
                    if (!optionDistances.containsKey(entry.getKey()) || optionDistances.get(entry.getKey()) >= distance)
                    {
                        optionDistances.put(entry.getKey(), distance);
                    }
                }
            }
        }

        // Sort ascending by match distance to search term
        List<Map.Entry<Object, Integer>> sortedList = new LinkedList<>((optionDistances).entrySet());
        // Collections.sort is stable, so keys with equal scores stay in HashMap iteration order,
        // which is unspecified.
        Collections.sort(sortedList, new EntryValueComparator());

        LinkedHashMap<Object, Integer> sortedMap = new LinkedHashMap<>();
        for (Map.Entry<Object, Integer> listEntry : sortedList)
        {
            sortedMap.put(listEntry.getKey(), listEntry.getValue());
        }

        // Remove superfluous entries (only return top 10)
        ArrayList<Object> closestMatches = new ArrayList<>();
        int index = 0;
        for (Map.Entry<Object, Integer> mapEntry : sortedMap.entrySet())
        {
            index++;
            // Only the first ten sorted keys are collected, and the loop stops after that.
            if (index <= 10)
            {
                closestMatches.add(mapEntry.getKey());
            }
            else
            {
                break;
            }
        }

        return closestMatches;
    }
}
