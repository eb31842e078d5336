package com.jalnevik.videoplayer.adapter;

/**
 * One video of the media store: its row id, file path, title, duration in milliseconds (as the
 * store gives it, read with Long.parseLong) and size in bytes.
 */
public class Video {
    private final String id;
    private final String path;
    private final String title;
    /**
     * Kept as the text the cursor gives; callers must parse it before doing arithmetic.
     */
    private final String duration;
    private final long size;
    /**
     * Starts false on every load; this class never reads or writes it to the media store.
     */
    private boolean favorite;

    public Video(String id, String path, String title, String duration, long size) {
        this.id = id;
        this.path = path;
        this.title = title;
        this.duration = duration;
        this.size = size;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
