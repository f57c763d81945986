// Stand-in for Umeng's Huawei push channel (org.android.agoo.huawei), which is not served. There is
// no Huawei push service here, so registering does nothing; messages come through PushAgent.
package org.android.agoo.huawei;

import android.app.Application;

public final class HuaWeiRegister {
    private HuaWeiRegister() {
    }

    public static void register(Application application) {
    }
}
