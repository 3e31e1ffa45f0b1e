/*
 * Keeps a process-wide list of weak references to Activities, so the list itself never holds a
 * page in memory. Each addActivity first drops entries whose Activity has been collected or is
 * finishing, then appends the new one.
 */
package top.telmevo.sina.ToolsClass;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity管理栈
 */
public class ActivitysManager {
    private static ActivitysManager instance;
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static synchronized ActivitysManager getInstance() {
        if (instance == null) {
            instance = new ActivitysManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // 先清掉已经结束的页面
        for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext(); ) {
            Activity a = it.next().get();
            if (a == null || a.isFinishing()) {
                it.remove();
            }
        }
        activities.add(new WeakReference<>(activity));
    }
}
