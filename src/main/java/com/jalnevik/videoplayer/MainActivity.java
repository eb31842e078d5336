package com.jalnevik.videoplayer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jalnevik.videoplayer.adapter.Query;
import com.jalnevik.videoplayer.adapter.VideoList;

/**
 * Shows the device's videos in a list.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new VideoList(this, Query.getTrackList(this)));
        setContentView(list);
    }
}
