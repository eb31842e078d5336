package com.jalnevik.videoplayer;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import mediastore.MediaStoreProvider;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listShowsMediaStoreTitlesAndTimes() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MediaStoreProvider.addVideo(RuntimeEnvironment.getApplication().getContentResolver(), new File("/videos/a.mp4"), "Holiday", 65000);
        MediaStoreProvider.addVideo(RuntimeEnvironment.getApplication().getContentResolver(), new File("/videos/b.mp4"), "Concert", 3723000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        assertEquals(2, list.getChildCount());
        assertEquals("Holiday", ((TextView) list.getChildAt(0).findViewById(R.id.tvVideoTitle)).getText().toString());
        assertEquals("1:05", ((TextView) list.getChildAt(0).findViewById(R.id.tvVideoTime)).getText().toString());
        assertEquals("Concert", ((TextView) list.getChildAt(1).findViewById(R.id.tvVideoTitle)).getText().toString());
        assertEquals("1:02:03", ((TextView) list.getChildAt(1).findViewById(R.id.tvVideoTime)).getText().toString());
    }
}
