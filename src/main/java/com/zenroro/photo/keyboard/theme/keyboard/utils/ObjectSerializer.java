package com.zenroro.photo.keyboard.theme.keyboard.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a Serializable object into a string that fits in SharedPreferences, and back. Each byte
 * becomes two letters 'a'..'p' (one per half byte).
 */
public class ObjectSerializer {

    private ObjectSerializer() {
    }

    public static String serialize(Serializable obj) throws IOException {
        if (obj == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(obj);
        out.close();
        return encodeBytes(bytes.toByteArray());
    }

    /**
     * Returns null for an empty string. A class that no longer exists is reported as an
     * IOException.
     */
    public static Object deserialize(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return null;
        }
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(decodeBytes(str)));
        try {
            return in.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException("Deserialization error: " + e.getMessage(), e);
        } finally {
            in.close();
        }
    }

    private static String encodeBytes(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append((char) (((b >> 4) & 0xF) + 'a'));
            sb.append((char) ((b & 0xF) + 'a'));
        }
        return sb.toString();
    }

    private static byte[] decodeBytes(String str) {
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (((str.charAt(2 * i) - 'a') << 4) + (str.charAt(2 * i + 1) - 'a'));
        }
        return bytes;
    }
}
