/*
 * Keeps one shared BuglyController in a static field, created lazily by the first
 * getBuglyController call; the static postThrowable forwards through that field, so
 * getBuglyController must have run first.
 */
package com.dortefen.peilian.bugly;

import android.app.Application;

/**
 * 该类相当于bugly的controller
 */
public class BuglyHelper {
    private static BuglyController sBuglyController;

    /**
     * <获取bugly容器>
     * 
     * @param app
     * @return
     */
    public static BuglyController getBuglyController(Application app) {
        // Later calls return the existing instance and ignore their app argument.
        if (null == sBuglyController) {
            sBuglyController = new BuglyController(app);
        }
        return sBuglyController;
    }

    public static void postThrowable(Throwable throwable) {
        sBuglyController.postThrowable(throwable);
    }
}
