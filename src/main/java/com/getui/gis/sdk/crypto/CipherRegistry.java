/*
 * Holds cipher providers keyed by their id and returns them by id. create builds the registry and
 * fills it with one RandomKeyEncryptor, so lookups work only on a registry from create. After that
 * the shown code never changes the map. A provider turns plaintext bytes into an EncryptedPayload,
 * which pairs the ciphertext with the header strings the provider produced for it.
 */
package com.getui.gis.sdk.crypto;

import com.getui.gis.sdk.crypto.impl.RandomKeyEncryptor;

import java.util.HashMap;
import java.util.Map;

public class CipherRegistry {

    private Map<String, CipherProvider> providers;

    private CipherRegistry(){

    }

    public static CipherRegistry create(){
        CipherRegistry result = new CipherRegistry();
        result.registerDefaults();

        return result;
    }

    private void registerDefaults() {
        providers = new HashMap<>();

        CipherProvider cipherProvider = RandomKeyEncryptor.create();
        providers.put(cipherProvider.getId(), cipherProvider);
    }

    /**
     * Returns null for a null id and for any id that is not registered. With only the default
     * provider registered, only "0" resolves.
     */
    public CipherProvider getProvider(String id) {
        if(id == null) {
            return null;
        }

        return providers.get(id);
    }

    public interface CipherProvider {

        String getId();

        EncryptedPayload encrypt(byte[] data);

        /**
         * Pairs ciphertext with its headers. Both references are stored exactly as passed in.
         */
        class EncryptedPayload {

            private Map<String, String> headers;
            private byte[] data;

            public EncryptedPayload(Map<String, String> headers, byte[] data) {
                this.headers = headers;
                this.data = data;
            }

            public Map<String, String> getHeaders() {
                return headers;
            }

            public byte[] getData() {
                return data;
            }
        }

    }

}
