package com.jalnevik.videoplayer.adapter;

/**
 * A directory that holds videos, with how many it holds and their total size in bytes.
 */
public class Folder {
    private final String name;
    private final String path;
    private int totalVideos;
    private long totalSize;

    public Folder(String name, String path) {
        this.name = name;
        this.path = path;
    }

    /**
     * Each call counts one video and adds its size; calling twice for one video counts it twice.
     */
    void addVideo(Video video) {
        totalVideos++;
        totalSize += video.getSize();
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getTotalVideos() {
        return totalVideos;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
