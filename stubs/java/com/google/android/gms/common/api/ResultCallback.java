/* Stand-in for Google sign-in (Play services), which is not rebuilt here: see README. */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
