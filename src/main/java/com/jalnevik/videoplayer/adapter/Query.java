/*
 * Reads the media store's external video rows through the ContentResolver into Video objects, and
 * builds per-directory Folder totals from that list. getFolders therefore runs a full query of its
 * own each time it is called.
 */
package com.jalnevik.videoplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Query {

    /**
     * The videos of the media store's external video collection.
     */
    public static ArrayList<Video> getTrackList(Context context) {
        ArrayList<Video> videos = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};
        // No selection or sort order is given, so every row comes back in whatever order the
        // provider returns.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.getContentUri("external"),
                projection, null, null, null);
        if (cursor == null) {
            return videos;
        }
        while (cursor.moveToNext()) {
            // Column indexes follow the projection order: id, path, title and duration are read as
            // strings, and size as a long.
            videos.add(new Video(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getLong(4)));
        }
        cursor.close();
        return videos;
    }

    /**
     * The media store's videos grouped into one Folder per directory, in the order first seen.
     */
    public static ArrayList<Folder> getFolders(Context context) {
        Map<String, Folder> folders = new LinkedHashMap<>();
        for (Video video : getTrackList(context)) {
            // Folders are keyed by the parent's full path, so same-named directories in different
            // places stay separate; for example, a/beach.mp4 and a/concert.mp4 give one Folder a
            // with 2 videos.
            File dir = new File(video.getPath()).getParentFile();
            Folder folder = folders.get(dir.getPath());
            if (folder == null) {
                folder = new Folder(dir.getName(), dir.getPath());
                folders.put(dir.getPath(), folder);
            }
            folder.addVideo(video);
        }
        return new ArrayList<>(folders.values());
    }
}
