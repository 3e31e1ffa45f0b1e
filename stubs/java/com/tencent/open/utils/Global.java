/* Stand-in for the QQ open SDK's Global (not served by any registry; a sign-in service that is not rebuilt): keeps the application context. */
package com.tencent.open.utils;

import android.content.Context;

public class Global {
    private static Context context;

    public static void setContext(Context c) {
        context = c;
    }

    public static Context getContext() {
        return context;
    }
}
