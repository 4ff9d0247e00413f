package app.util;

import android.util.Patterns;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The message shown for an error code: 0 unknown, 901-999 the server's codes (404 body "error"),
 * 950-952 the form checks, 999 no answer from the server.
 */
public final class ErrorMessages {

    private ErrorMessages() {
    }

    public static String getErrorMessage(int code) {
        switch (code) {
            case 950:
                return "Bitte überprüfe deine Eingaben und fülle alle Pflichtfelder aus.";
            case 951:
                return "Bitte gib deine Mobilnummer im Format +491701234567 ein.";
            case 952:
                return "Bitte gib eine gültige E-Mail-Adresse ein.";
            case 999:
                return "Der Server ist nicht erreichbar. Bitte prüfe deine Internetverbindung.";
            case 0:
                return "Es ist ein unbekannter Fehler aufgetreten. Bitte versuche es später erneut.";
            default:
                return code > 900 && code < 1000
                        ? "Die Anfrage wurde vom Server abgelehnt (Fehler " + code + ")."
                        : getErrorMessage(0);
        }
    }

    public static boolean isValidEmail(CharSequence email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // The file's bytes as a hex string.
    public static String getFileAsHexString(File file) throws IOException {
        StringBuilder hex = new StringBuilder();
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            for (int b; (b = in.read()) != -1; ) hex.append(Character.forDigit(b >> 4, 16)).append(Character.forDigit(b & 15, 16));
        }
        return hex.toString();
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }
}
