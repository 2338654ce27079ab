/* Stand-in for Google sign-in (Play services), which is not rebuilt here: see README. */
package com.google.android.gms.common;

public class ConnectionResult {
}
