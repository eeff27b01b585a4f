/*
 * Handles the login-success broadcast by passing its JSON extra to JsonUtils for storage in the
 * private user-data preferences. Only when that call reports success does it record the logged-in
 * flag and the username and password extras, and then announce a second action.
 */
package com.bridedex.tingba.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bridedex.tingba.Cons;
import com.bridedex.tingba.utils.JsonUtils;

public class LoginSuccessReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Cons.ACTION.LOGIN_SUCCESS.equals(intent.getAction())) {
            SharedPreferences sp = context.getSharedPreferences(Cons.SP.USER_DATA,
                    Context.MODE_PRIVATE);

            if (JsonUtils.putLoginInfoToUserPreferences(intent.getStringExtra("json"), sp)) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isStateLogined", true);
                editor.putString("username", intent.getStringExtra("user"));
                editor.putString("password", intent.getStringExtra("psw"));
                // commit() writes synchronously, so the stored values are in place before the
                // follow-up broadcast below is sent.
                editor.commit();

                // 将登录结果发送广播
                context.sendBroadcast(new Intent(Cons.ACTION.LOGIN_SUCCESS_FOR_CENTER));
            }
        }
    }

}
