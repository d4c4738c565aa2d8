/*
 * Writes the user's name and password to the NorteriaConfig preferences and then, when a callback
 * is given, answers it with code 0 and a JSON object holding only the user name.
 */
package com.brivovex.sdk.union.account;

import android.content.Context;

import com.norteria.sdkpubliclib.isdk.ICallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the last signed-in user in the NorteriaConfig preferences.
 */
public class UserManager {
    private static final UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    public void storeUserInfo(Context context, UserInfo userInfo, ICallback callback) {
        // apply updates the in-memory preferences at once and writes to disk later, so readers
        // after this call already see the new values.
        context.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE).edit()
                .putString("user_name", userInfo.getUserName())
                .putString("user_password", userInfo.getPassword())
                .apply();
        if (callback != null) {
            JSONObject data = new JSONObject();
            try {
                data.put("user_name", userInfo.getUserName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Always code 0; with a null name, put drops the key and the object is empty.
            callback.onFinished(0, data);
        }
    }
}
