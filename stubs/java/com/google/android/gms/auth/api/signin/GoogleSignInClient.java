/* Stand-in for Google sign-in (Play services), which is not rebuilt here: see README. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;

public class GoogleSignInClient {
    public Intent getSignInIntent() {
        return Auth.GoogleSignInApi.getSignInIntent(null);
    }
}
