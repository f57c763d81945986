// Stand-in for ExoPlayer's com.google.android.exoplayer2.util.Util (ExoPlayer 2 builds for the
// support library are not served): only SDK_INT, the device's API level.
package com.google.android.exoplayer2.util;

import android.os.Build;

public final class Util {
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {
    }
}
