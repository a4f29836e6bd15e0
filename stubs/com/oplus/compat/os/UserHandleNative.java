// Stand-in for the platform compat layer's user handle (com.oplus.compat.os.UserHandleNative), which
// is not served: the user id of this process, from its uid (one uid range per user).
package com.oplus.compat.os;

import android.os.Process;

public class UserHandleNative {
    private static final int PER_USER_RANGE = 100000;

    public static int myUserId() {
        return Process.myUid() / PER_USER_RANGE;
    }
}
