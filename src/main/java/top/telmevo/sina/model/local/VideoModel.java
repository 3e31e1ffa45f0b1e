/*
 * Reads the device's external video entries from the MediaStore and turns each row into a
 * LocalVideoResponse. getLoadMedia walks the cursor row by row, collecting entries in title order,
 * and closes the cursor on every path that opens one.
 */
package top.telmevo.sina.model.local;

import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import top.telmevo.sina.ToolsClass.InirApp;
import top.telmevo.sina.model.entity.LocalVideoResponse;

public class VideoModel {
    public List<LocalVideoResponse> getLoadMedia() {
        // A null projection returns every column, and sorting by TITLE fixes the order of the
        // returned list.
        Cursor cursor = InirApp.getApplication().getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, null, null, MediaStore.Video.Media.TITLE);
        List<LocalVideoResponse> videoList = new ArrayList<LocalVideoResponse>();
        // With no cursor there is nothing to read or close, so the empty list is returned at once.
        if (cursor == null) {
            return videoList;
        }
        try {
            // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs and an empty list comes back.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int songid = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                String song_title = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                String album = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));
                String artist = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
                String display_name = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                String mime_type = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                String path = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                // Duration is read with getInt and then widened to long.
                long duration = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                long size = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                String resolution = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));
                // Of the values read, only path, duration and size go into the entry.
                videoList.add(new LocalVideoResponse(path, duration, size));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            // Any exception, such as getColumnIndexOrThrow finding no matching column, ends the
            // loop, and the rows already added are still returned.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on both the normal and the failing path.
            cursor.close();
        }
        return videoList;
    }
}
