// Stand-in for Umeng's Xiaomi push channel (org.android.agoo.xiaomi), which is not served. There is
// no Xiaomi push service here, so registering does nothing; messages come through PushAgent.
package org.android.agoo.xiaomi;

import android.content.Context;

public final class MiPushRegistar {
    private MiPushRegistar() {
    }

    public static void register(Context context, String appId, String appKey) {
    }
}
