/*
 * Robolectric tests of the video list as MainActivity shows it. Each test first registers a
 * content provider under the media authority, holding three videos written to a temporary folder:
 * two in a and one in b. It then builds the activity and takes its RecyclerView and VideoList
 * adapter. Tests drive the rows through real clicks and the popup menu's item listener, then read
 * back views, started intents, dialogs, toasts and files on disk.
 */
package com.jalnevik.videoplayer.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.jalnevik.videoplayer.MainActivity;
import com.jalnevik.videoplayer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import mediastore.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MainActivity activity;
    private RecyclerView list;
    private VideoList adapter;
    private File beach;

    @Before
    public void startWithThreeVideos() throws IOException {
        // The provider must be registered before the activity is built, because the activity
        // queries the media store in onCreate.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Insert order sets the row ids: beach is id 1, concert id 2 and clip id 3, which the URI
        // checks below depend on.
        beach = video("a/beach.mp4", 1024, "Holiday", 65000);
        video("a/concert.mp4", 2048, "Concert", 3723000);
        video("b/clip.mp4", 512, "Clip", 1000);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity sets the RecyclerView itself as its content view, so it is the first child
        // of android.R.id.content.
        list = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        adapter = (VideoList) list.getAdapter();
    }

    @Test
    public void rowsShowTheMediaStoreTitlesAndTimes() {
        assertEquals(3, list.getChildCount());
        assertEquals("Holiday", text(0, R.id.tvVideoTitle));
        assertEquals("1:05", text(0, R.id.tvVideoTime));
        assertEquals("Concert", text(1, R.id.tvVideoTitle));
        assertEquals("1:02:03", text(1, R.id.tvVideoTime));
    }

    @Test
    public void clickOnRowPlaysItsVideo() {
        list.getChildAt(1).findViewById(R.id.cardView).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Row 1 is concert, inserted second, hence id 2 in the content URI.
        assertEquals(Uri.parse("content://media/external/video/media/2"), intent.getData());
        assertEquals("video/*", intent.getType());
        // Once the rows are deleted from the provider, the path no longer resolves and the same
        // click starts nothing.
        forgetVideos();
        list.getChildAt(1).findViewById(R.id.cardView).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void likeButtonTogglesFavoriteAndShowsIt() {
        for (boolean favorite : new boolean[]{true, false}) {
            list.getChildAt(0).findViewById(R.id.fabLike).performClick();
            // Idling the main looper runs anything the click posted before the row view is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(favorite, VideoList.mFilteredList.get(0).isFavorite());
            assertEquals(favorite, list.getChildAt(0).findViewById(R.id.fabLike).isSelected());
        }
    }

    @Test
    public void filterMatchesTitleOrPathWhateverTheCase() {
        VideoList.VideoFilter filter = (VideoList.VideoFilter) adapter.getFilter();
        // performFiltering alone changes nothing visible; the count stays 3 until publishResults
        // applies the result.
        filter.performFiltering("CONCERT");
        assertEquals(3, adapter.getItemCount());
        filter.publishResults("CONCERT", filter.performFiltering("CONCERT"));
        assertEquals(1, adapter.getItemCount());
        assertEquals("Concert", VideoList.mFilteredList.get(0).getTitle());
        // This query matches only the path, through the b directory of clip. It also shows that
        // each filter starts again from all videos, not from the last result.
        filter.publishResults("b/cl", filter.performFiltering("b/cl"));
        assertEquals(1, adapter.getItemCount());
        assertEquals("Clip", VideoList.mFilteredList.get(0).getTitle());
        // After clip is removed and the filter is cleared, two rows remain, so the removal
        // survives resetting the filter.
        adapter.remove_item(0);
        filter.publishResults("", filter.performFiltering(""));
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void listCallsChangeTheHeldList() {
        ArrayList<Video> videos = Query.getTrackList(activity);
        // setItems gives [clip], addItems appends beach and concert, addItem appends clip again,
        // and remove_item(1) drops beach. That leaves clip, concert, clip, so duplicates are kept.
        adapter.setItems(new ArrayList<>(videos.subList(2, 3)));
        adapter.addItems(new ArrayList<>(videos.subList(0, 2)));
        adapter.addItem(videos.get(2));
        adapter.remove_item(1);
        assertEquals(3, adapter.getItemCount());
        assertEquals("Clip", VideoList.mFilteredList.get(0).getTitle());
        assertEquals("Concert", VideoList.mFilteredList.get(1).getTitle());
        assertEquals("Clip", VideoList.mFilteredList.get(2).getTitle());
    }

    @Test
    public void shareSendsTheVideosContentUri() {
        choose(1, R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started activity is a chooser; the actual ACTION_SEND intent travels in its
        // EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://media/external/video/media/2"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        forgetVideos();
        choose(1, R.id.share);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With the path gone from the provider, share shows a toast instead of starting anything.
        assertEquals("Couldn't Share File", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameShowsTheNameAndRenamesOnOkOnly() {
        choose(0, R.id.rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel must close the dialog without renaming; the next choose opens a fresh dialog.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        choose(0, R.id.rename);
        dialog = ShadowDialog.getLatestDialog();
        TextView name = (TextView) dialog.findViewById(R.id.et_text);
        // The field starts with the file name without its extension.
        assertEquals("beach", name.getText().toString());
        name.setText("concert");
        dialog.findViewById(R.id.ok).performClick();
        // Renaming onto an existing name is refused with a toast and both files stay: beach still
        // exists and concert.mp4 keeps its 2048 bytes.
        assertEquals("File Already Exist", ShadowToast.getTextOfLatestToast());
        assertTrue(beach.exists());
        assertEquals(2048, new File(beach.getParent(), "concert.mp4").length());
        name.setText("sunset");
        // The same dialog is still usable after a refusal, and the .mp4 extension is kept on the
        // new name.
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(beach.exists());
        assertTrue(new File(beach.getParent(), "sunset.mp4").exists());
        assertEquals("File rename Successfully!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesFileAndRow() {
        choose(0, R.id.delete);
        assertFalse(beach.exists());
        assertEquals("file Deleted :" + beach.getPath(), ShadowToast.getTextOfLatestToast());
        // The deleted path must also have been passed to MediaScannerConnection.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(beach.getPath()));
        assertEquals(2, adapter.getItemCount());
        assertEquals("Concert", text(0, R.id.tvVideoTitle));
    }

    @Test
    public void deleteOfMissingFileShowsNoToastAndStillRemovesRow() {
        // The file is deleted first, so the menu's delete finds nothing on disk; the row must
        // still go, without a toast.
        assertTrue(beach.delete());
        choose(0, R.id.delete);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void detailsShowTheRowsFolderCountAndSize() {
        choose(0, R.id.menu_details);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(beach.getParent(), ((TextView) dialog.findViewById(R.id.folder_path)).getText().toString());
        // Details count the row's folder a, which holds beach and concert: 2 videos, and 1024 +
        // 2048 = 3072 bytes, shown as 3072 / 1024 = 3.0 KiB.
        assertEquals("2", ((TextView) dialog.findViewById(R.id.total_videos)).getText().toString());
        assertEquals("3.0 KiB", ((TextView) dialog.findViewById(R.id.size)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Writes size zero bytes so that file.length(), which the provider row stores as the size,
     * matches. It then adds the row with the given title and duration.
     */
    private File video(String name, int size, String title, long duration) throws IOException {
        File file = new File(tmp.getRoot(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        MediaStoreProvider.addVideo(RuntimeEnvironment.getApplication().getContentResolver(), file, title, duration);
        return file;
    }

    private void forgetVideos() {
        // Deletes every video row from the provider with no selection, while the files stay on
        // disk.
        activity.getContentResolver().delete(MediaStore.Video.Media.getContentUri("external"), null, null);
    }

    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private void choose(int row, int itemId) {
        list.getChildAt(row).findViewById(R.id.more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's menu listener directly with the chosen item, then idles the main
        // looper so posted work such as dialogs and toasts is done before the assertions run.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
