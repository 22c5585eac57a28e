/*
 * Stand-in for the GCM InstanceID (play-services-gcm is not served). A token is made once per
 * install and sender id, from a random install id, and kept in the app's preferences.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private final SharedPreferences store;

    private InstanceID(Context context) {
        store = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    /**
     * This stub builds the token locally and ignores extras, unlike the real InstanceID, which
     * requests a registration token over the network.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        String key = authorizedEntity + "|" + scope;
        String token = store.getString(key, null);
        if (token == null) {
            String installId = store.getString("install_id", null);
            if (installId == null) {
                installId = UUID.randomUUID().toString();
                store.edit().putString("install_id", installId).apply();
            }
            token = installId + ":" + scope + ":" + authorizedEntity;
            store.edit().putString(key, token).apply();
        }
        return token;
    }
}
