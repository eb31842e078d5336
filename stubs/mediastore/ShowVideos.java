package mediastore;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnevik.videoplayer.MainActivity;
import com.jalnevik.videoplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;

/**
 * Start command, run only when named: VIDEO_DIR=folder mvn test -Dtest=ShowVideos. Fills the media
 * store stand-in with the video files of VIDEO_DIR, starts MainActivity under Robolectric and
 * prints the title and time of each row that the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowVideos {
    private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "m4v", "mov", "3gp", "mkv", "webm", "avi");

    @Test
    public void show() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File[] files = new File(System.getenv("VIDEO_DIR")).listFiles();
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            if (dot > 0 && VIDEO_TYPES.contains(name.substring(dot + 1).toLowerCase())) {
                MediaStoreProvider.addVideo(RuntimeEnvironment.getApplication().getContentResolver(),
                        file, name.substring(0, dot), duration(file));
            }
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        RecyclerView list = (RecyclerView) content.getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.tvVideoTitle)).getText() + "\t"
                    + ((TextView) row.findViewById(R.id.tvVideoTime)).getText());
        }
    }

    /**
     * The duration in milliseconds from the MP4 movie header (moov/mvhd), or 0 where there is none.
     */
    static long duration(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long pos = 0;
            long end = in.length();
            while (pos + 8 <= end) {
                in.seek(pos);
                long size = in.readInt() & 0xffffffffL;
                byte[] type = new byte[4];
                in.readFully(type);
                String name = new String(type, "ISO-8859-1");
                int header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = end - pos;
                }
                if (size < header) {
                    return 0;
                }
                if (name.equals("moov")) {
                    end = pos + size;
                    pos += header;
                } else if (name.equals("mvhd")) {
                    int version = in.readUnsignedByte();
                    in.skipBytes(version == 1 ? 19 : 11);
                    long timescale = in.readInt() & 0xffffffffL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    return timescale == 0 ? 0 : duration * 1000 / timescale;
                } else {
                    pos += size;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
