/*
 * Runs background tasks on one shared cached pool, which reuses idle threads and starts new ones
 * without an upper limit.
 */
package top.telmevo.sina.ToolsClass;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class ThreadPoolUtils {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
