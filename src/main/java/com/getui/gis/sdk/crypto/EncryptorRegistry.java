/*
 * Maps an id to an Encryptor, and create fills it with one SessionEncryptor under that encryptor's
 * own id. Unlike a CipherRegistry provider, an Encryptor takes its headers from the caller, uses
 * them to choose the key and returns only the ciphertext.
 */
package com.getui.gis.sdk.crypto;

import java.util.HashMap;
import java.util.Map;

import com.getui.gis.sdk.crypto.impl.SessionEncryptor;

public class EncryptorRegistry {

    private Map<String, Encryptor> providers;

    public static EncryptorRegistry create() {
        EncryptorRegistry result = new EncryptorRegistry();
        result.registerDefaults();

        return result;
    }

    private void registerDefaults() {
        providers = new HashMap<>();

        Encryptor sessionEncryptor = SessionEncryptor.create();
        providers.put(sessionEncryptor.getId(), sessionEncryptor);
    }

    /**
     * Returns null for a null id and for an unknown id.
     */
    public Encryptor getProvider(String id) {
        if(id == null) {
            return null;
        }

        return providers.get(id);
    }

    public interface Encryptor {

        String getId();

        byte[] encrypt(byte[] data, Map<String, String> headers);
    }

}
