/*
 * Encodes a word into a string of digit codes, so that words spelled differently but sounding
 * alike in German map to the same code. encode upper-cases the input and replaces umlauts with
 * plain vowels. It then walks the letters once, choosing each code from the current letter and its
 * neighbours, and keeps only codes that differ from the previous one. The letter arrays are the
 * sets that those neighbour checks look up through contains.
 */
package app.ui;

import java.util.Locale;

public class KoelnerPhonetic {
    public static final char[] VOWELS = { 'A', 'E', 'I', 'J', 'O', 'U', 'Y' };
    public static final char[] SCZ_LETTERS = { 'S', 'C', 'Z' };
    public static final char[] WFPV_LETTERS = { 'W', 'F', 'P', 'V' };
    public static final char[] GKQ_LETTERS = { 'G', 'K', 'Q' };
    public static final char[] CKQ_LETTERS = { 'C', 'K', 'Q' };
    public static final char[] AHKLOQRUX_LETTERS = { 'A', 'H', 'K', 'L', 'O', 'Q', 'R', 'U', 'X' };
    public static final char[] SZ_LETTERS = { 'S', 'Z' };
    public static final char[] AHOUKQX_LETTERS = { 'A', 'H', 'O', 'U', 'K', 'Q', 'X' };
    public static final char[] TDX_LETTERS = { 'T', 'D', 'X' };

    public static final char[][] UMLAUT_MAP = new char[][] {{'\u00c4', 'A'}, {'\u00dc', 'U'}, {'\u00d6', 'O'}, {'\u00df', 'S'}};

    public String encode(String input) {
        if (input == null) return null;
        // The German locale turns lower-case umlauts into upper-case ones, so the loop below only
        // has to map the upper-case forms.
        char[] word = input.toUpperCase(Locale.GERMAN).toCharArray();

        // replace umlauts
        for (int index = 0; index < word.length; index++) {
            if (word[index] > 'Z') {
                for (char[] pair : UMLAUT_MAP) {
                    if (word[index] == pair[0]) {
                        word[index] = pair[1];
                        break;
                    }
                }
            }
        }

        String modified = new String(word);

        // Holds the output. Twice the input length is enough because only X adds an extra code,
        // which gives at most two codes per letter.
        word = new char[modified.length() * 2];
        char[] letters = modified.toCharArray();
        // countDown counts the letters still to read. The index letters.length - countDown walks
        // forward, and raising countDown again makes the next pass reread the same position.
        int countDown = letters.length;
        int addCharPos = 0;
        // '/' marks that no code has been produced yet, which decides the start-of-word rules for
        // vowels, H and C.
        char lastCharCode = '/';
        char currentCharCode = '/';
        char lastChar = '-';
        char nextChar = '-';
        char currentChar;

        while (countDown > 0) {
            currentChar = letters[letters.length - countDown];
            countDown--;

            if (countDown > 0) {
                nextChar = letters[letters.length - countDown];
            } else {
                nextChar = '-';
            }

            if (contains(VOWELS, currentChar)) {
                currentCharCode = '0';
            } else if (currentChar == 'H' || currentChar < 'A' || currentChar > 'Z') {
                if (lastCharCode == '/') {
                    continue;
                }
                currentCharCode = '-';

            } else if (currentChar == 'B' || (currentChar == 'P' && nextChar != 'H')) {
                currentCharCode = '1';
            } else if ((currentChar == 'D' || currentChar == 'T') && !contains(SCZ_LETTERS, nextChar)) {
                currentCharCode = '2';
            } else if (contains(WFPV_LETTERS, currentChar)) {
                currentCharCode = '3';
            } else if (contains(GKQ_LETTERS, currentChar)) {
                currentCharCode = '4';
            } else if (currentChar == 'X' && !contains(CKQ_LETTERS, lastChar)) {
                countDown++;
                letters[letters.length - countDown] = 'S';
                currentCharCode = '4';
            } else if (currentChar == 'S' || currentChar == 'Z') {
                currentCharCode = '8';
            } else if (currentChar == 'C') {
                // At the start, C is 4 before A, H, K, L, O, Q, R, U or X, as in "Christ".
                // Elsewhere it is 8 after S or Z, or before any letter outside A, H, O, U, K, Q
                // and X.
                if (lastCharCode == '/') {
                    currentCharCode = contains(AHKLOQRUX_LETTERS, nextChar) ? '4' : '8';
                } else {
                    currentCharCode = (contains(SZ_LETTERS, lastChar) || !contains(AHOUKQX_LETTERS, nextChar)) ? '8' : '4';
                }
            } else if (contains(TDX_LETTERS, currentChar)) {
                currentCharCode = '8';
            } else if (currentChar == 'R') {
                currentCharCode = '7';
            } else if (currentChar == 'L') {
                currentCharCode = '5';
            } else if (currentChar == 'M' || currentChar == 'N') {
                currentCharCode = '6';
            } else {
                currentCharCode = currentChar;
            }

            // A code is written when it differs from the previous one and is not a vowel's 0 after
            // the first letter, or when it lies outside 0–8. For "Müller" this gives M=6, L=5 and
            // R=7, so the result is "657".
            if (currentCharCode != '-' && (lastCharCode != currentCharCode
                    && (currentCharCode != '0' || lastCharCode == '/') || currentCharCode < '0' || currentCharCode > '8')) {
                word[addCharPos] = currentCharCode;
                addCharPos++;
            }
            lastCharCode = currentCharCode;
            lastChar = currentChar;
        }

        final char[] shortened = new char[addCharPos];
        System.arraycopy(word, 0, shortened, 0, addCharPos);
        return new String(shortened);
    }

    /**
     * Linear scan that returns true when target occurs in chars.
     */
    public static boolean contains(char[] chars, char target) {
        for (char element : chars) {
            if (element == target) {
                return true;
            }
        }
        return false;
    }
}
