/*
 * Java-serializes objects to bytes and back. It also turns a value and a key into a fixed-length
 * SHA-256 hex name.
 */
package com.app;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Serializer {
    public static byte[] serialize(Object object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException e) {
            // Rethrows the checked IOException as unchecked; writing a non-serializable object
            // raises one.
            throw new IllegalArgumentException(e);
        }
        return bytes.toByteArray();
    }

    public static Object deserialize(byte[] data) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        }
    }

    /**
     * A fixed string of hex digits for the value and key, fit for a table name.
     */
    public static String encode(String value, String key) {
        try {
            // The key is prefixed to the value before hashing, so the same value under two keys
            // gives two different names.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((key + value).getBytes(StandardCharsets.UTF_8));
            // BigInteger with signum 1 keeps the value non-negative. %064x pads to 64 digits, so a
            // digest with leading zero bytes still gives 64 characters.
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
