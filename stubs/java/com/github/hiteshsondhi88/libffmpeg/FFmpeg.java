/* Stand-in for FFmpegAndroid (served, but its binary is built for Android devices and cannot run here): only the members this app calls; the same command lines run through Debian's /usr/bin/ffmpeg. */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static final String BINARY = "/usr/bin/ffmpeg";
    private static FFmpeg instance;
    private volatile Process process;

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        // loadBinary only checks that the fixed path is executable and reports the result through
        // onSuccess or onFailure. The library instead installs its bundled binary and can throw
        // FFmpegNotSupportedException.
        final boolean ok = new File(BINARY).canExecute();
        onMain(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
                if (ok) {
                    handler.onSuccess();
                } else {
                    handler.onFailure();
                }
                handler.onFinish();
            }
        });
    }

    public synchronized void execute(String[] cmd, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (process != null) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
        }
        List<String> command = new ArrayList<>();
        command.add(BINARY);
        command.addAll(Arrays.asList(cmd));
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
        } catch (final Exception e) {
            process = null;
            // When the process cannot start, the handler gets onFailure and onFinish but no
            // onStart. The library's task always calls onStart before it runs the command.
            finish(handler, false, e.toString());
            return;
        }
        final Process p = process;
        onMain(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder all = new StringBuilder();
                int code = -1;
                try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                    String line;
                    while ((line = in.readLine()) != null) {
                        all.append(line).append('\n');
                        final String l = line;
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(l);
                            }
                        });
                    }
                    code = p.waitFor();
                } catch (Exception e) {
                    all.append(e);
                }
                synchronized (FFmpeg.this) {
                    process = null;
                }
                finish(handler, code == 0, all.toString());
            }
        }, "ffmpeg").start();
    }

    /** Delivers success or failure and then onFinish on the main thread. */
    private static void finish(final ExecuteBinaryResponseHandler handler, final boolean ok, final String output) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    handler.onSuccess(output);
                } else {
                    handler.onFailure(output);
                }
                handler.onFinish();
            }
        });
    }
}
