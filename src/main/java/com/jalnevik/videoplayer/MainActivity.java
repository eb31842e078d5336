/*
 * Builds a single RecyclerView as the whole screen and fills its VideoList adapter once, in
 * onCreate, with the media store's external videos. It also receives the adapter's item clicks. A
 * click on the like button flips that row's favorite flag through the adapter by position. Any
 * other click turns the video's file path into a content URI and hands it to whichever app handles
 * ACTION_VIEW for video types.
 */
package com.jalnevik.videoplayer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.jalnevik.videoplayer.adapter.Query;
import com.jalnevik.videoplayer.adapter.Video;
import com.jalnevik.videoplayer.adapter.VideoList;

/**
 * Shows the device's videos in a list; a click on a row plays the video, a click on its like
 * button toggles it as a favorite.
 */
public class MainActivity extends AppCompatActivity implements VideoList.OnItemClickListener {
    private VideoList videoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        videoList = new VideoList(this, Query.getTrackList(this));
        videoList.setOnItemClickListener(this);
        list.setAdapter(videoList);
        setContentView(list);
    }

    @Override
    public void onItemClick(View view, Video obj, int pos) {
        if (view.getId() == R.id.fabLike) {
            videoList.setFavorite(pos, !obj.isFavorite());
        } else {
            String videoUri = VideoList.getVideoContentUriFromFilePath(this, obj.getPath());
            // A null URI means nothing is started and only a toast shows; the tests get this once
            // the path is no longer in the media store.
            if (videoUri == null) {
                Toast.makeText(this, "Couldn't Play File", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(videoUri), "video/*");
            startActivity(intent);
        }
    }
}
