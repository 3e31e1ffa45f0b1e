/*
 * Relays the in-app payment broadcast to in-process listeners. newInstance lazily creates one
 * receiver registered on the Application for CUSTOM_BROAD_CAST_ACTION. Objects join with
 * registerAction and leave with unRegister, and onReceive hands each Intent to the listeners in
 * the order they registered.
 */
package top.telmevo.sina.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

import top.telmevo.sina.ToolsClass.InirApp;

/**
 * 应用内广播：支付成功后由 WXPayEntryActivity 发出，转给登记过的监听者
 */
public class CustomBroadCast extends BroadcastReceiver {
    public static final String CUSTOM_BROAD_CAST_ACTION = "top.telmevo.sina.CUSTOM_BROAD_CAST";
    private static CustomBroadCast instance;
    private final List<OnCustomBroadCastListener> listeners = new ArrayList<>();
    private Context app;

    /**
     * 每个应用进程一个接收器，注册在 Application 上
     */
    public static synchronized CustomBroadCast newInstance() {
        // A new receiver is made when none exists, or when the stored Application differs from the
        // current one.
        if (instance == null || instance.app != InirApp.getApplication()) {
            instance = new CustomBroadCast();
            instance.app = InirApp.getApplication();
            instance.app.registerReceiver(instance, new IntentFilter(CUSTOM_BROAD_CAST_ACTION));
        }
        return instance;
    }

    /**
     * 登记监听者；发送方（不是监听者）登记只是保证接收器已注册
     */
    public void registerAction(Object who) {
        // Objects that are not listeners are ignored, and a listener already in the list is not
        // added twice.
        if (who instanceof OnCustomBroadCastListener && !listeners.contains(who)) {
            listeners.add((OnCustomBroadCastListener) who);
        }
    }

    public void unRegister(Object who) {
        listeners.remove(who);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Iterating over a copy lets a listener unregister itself during its callback without a
        // ConcurrentModificationException.
        for (OnCustomBroadCastListener listener : new ArrayList<>(listeners)) {
            listener.onIntentListener(intent);
        }
    }

    public interface OnCustomBroadCastListener {
        void onIntentListener(Intent intent);
    }
}
