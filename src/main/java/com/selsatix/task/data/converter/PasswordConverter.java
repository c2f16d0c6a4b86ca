package com.selsatix.task.data.converter;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Keeps the user's password out of the database in clear text: it is stored Base64-encoded and
 * decoded again when the user row is read.
 */
public class PasswordConverter {

    public static String convertToDatabaseValue(String password) {
        if (password == null) {
            return null;
        }
        return Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        return new String(Base64.decode(databaseValue, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
