/*
 * A RecyclerView adapter that shows video rows and acts on each row's file. Each row shows the
 * title, the duration, a thumbnail, a favorite button and a "more" button. The static
 * mFilteredList is the list on screen, and every position refers to it. mList is the full list
 * that searches run over. VideoFilter replaces mFilteredList with its results. The "more" popup
 * can share a file through its media store content URI, rename it in a dialog, delete it and drop
 * its row, or show folder details from the media store.
 */
package com.jalnevik.videoplayer.adapter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnevik.videoplayer.R;
import com.jalnevik.videoplayer.lazy.ImageLoader;
import com.jalnevik.videoplayer.utils.TheUtility;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoList extends RecyclerView.Adapter<VideoList.ViewHolder> {

    //interface init
    private OnItemClickListener onItemClickListener;
    /**
     * Turns each video's millisecond duration into the time text shown on the row.
     */
    private Utilities utils;
    private Context context;
    private FoldersAdapter foldersAdapter;

    /**
     * Loads each row's thumbnail by video id into the row's ImageView.
     */
    ImageLoader imageLoader;
    /**
     * Static, so every VideoList instance shares this one reference, and the newest constructor or
     * filter result replaces it for all of them. Binding, clicks, the menu actions and
     * getItemCount all index into it.
     */
    public static ArrayList<Video> mFilteredList;
    /** The caller's full list, which every search runs over. */
    private ArrayList<Video> mList;

    /**
     * Both fields end up pointing to the caller's list object. Until a non-empty search publishes
     * a new list, any change made through mFilteredList also changes mList.
     */
    public VideoList(Context context, ArrayList<Video> lstMyFiles) {
        utils = new Utilities();
        this.context = context;
        VideoList.mFilteredList = lstMyFiles;
        mList = lstMyFiles;
        imageLoader = new ImageLoader(context, 50, false);


    }

    /**
     * Each call returns a new filter. Every filter searches mList and publishes into
     * mFilteredList.
     */
    public Filter getFilter() {
        return new VideoFilter();
    }

    /**
     * Scales a dp value by the display density and truncates the result to an int. For example, 8
     * dp at density 2.0 gives 16 pixels, and 10.5 dp at density 1.5 gives 15.75, which becomes 15.
     */
    public static int dipToPixels(Context context, float dipValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

   /*
      * setOnItemClickListener interface methos
      * */

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The list is changed in place, so mFilteredList stays the same object, and that object may
     * also be mList. notifyDataSetChanged then redraws every row.
     */
    public void setItems(ArrayList<Video> videos) {
        mFilteredList.clear();
        mFilteredList.addAll(videos);
        notifyDataSetChanged();
    }

    /**
     * Positions at or beyond the current size are ignored. For example, with three rows, pos 3
     * changes nothing.
     */
    public void setFavorite(int pos, boolean favorite) {
        if (mFilteredList.size() > pos) {
            mFilteredList.get(pos).setFavorite(favorite);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to the list on screen. While no search result is shown, that list is also mList.
     */
    public void addItems(ArrayList<Video> videos) {
        mFilteredList.addAll(videos);
        notifyDataSetChanged();
    }
    public void addItem(Video video) {
        mFilteredList.add(video);
        notifyDataSetChanged();
    }

    /**
     * The view is inflated with attachToRoot false because the RecyclerView attaches the row
     * itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_layout, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The listener receives the view that was clicked (the card or the favorite button), the row's
     * video and its position. The receiver tells the two clicks apart by the view.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Video obj, int pos);
    }

   /*
      * view holder (recycler view)
      * */

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvTitle;
        private TextView tvTime;
        private ImageView ivImage, more;
        private CardView cardView;
        private FloatingActionButton fabLike;

        /**
         * Each view is looked up once per holder. The card and the favorite button share this
         * holder's onClick. The "more" button gets its listener at bind time instead, because that
         * listener captures the row position.
         */
        ViewHolder(View convertView) {
            super(convertView);
            cardView = (CardView) convertView.findViewById(R.id.cardView);
            tvTitle = (TextView) convertView.findViewById(R.id.tvVideoTitle);
            tvTime = (TextView) convertView.findViewById(R.id.tvVideoTime);
            fabLike = (FloatingActionButton) convertView.findViewById(R.id.fabLike);
            ivImage = (ImageView) convertView.findViewById(R.id.lvVideoImage);
            more = (ImageView) convertView.findViewById(R.id.more);
            fabLike.setOnClickListener(this);
            cardView.setOnClickListener(this);
            fabLike.setSize(FloatingActionButton.SIZE_MINI);
        }

        @Override
        public void onClick(View view) {
            // Clicks are forwarded only after a listener has been set. getAdapterPosition gives
            // the row's current place in mFilteredList, not the position it had when it was bound.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, mFilteredList.get(getAdapterPosition()), getAdapterPosition());
            }
        }

    }

    /*
      * onBindViewHolder method
      *
      * This uses the holer to display file specific information
      * */
     int lastBoundPosition;
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Any exception during binding is printed, and the row keeps whatever it had already been
        // given. For example, a duration that is not a number makes Long.parseLong throw after the
        // title is set, so the old time text and thumbnail stay.
        try {
            // Records the row bound most recently. The rename handler logs the path at this
            // position.
            lastBoundPosition = position;
            final Video video = mFilteredList.get(position);
            viewHolder.tvTitle.setText(video.getTitle());
            viewHolder.tvTime.setText(utils.milliSecondsToTimer(Long.parseLong(video.getDuration())));
            viewHolder.fabLike.setSelected(video.isFavorite());
            if (viewHolder.ivImage != null) {
                imageLoader.DisplayImage(video.getId(), viewHolder.ivImage);
            }


            // A fresh listener is set on every bind, so the popup receives the position this
            // holder shows now.
            viewHolder.more.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showPopupWindow(v,position);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the row's popup from item_menu, anchored at v. pos is the index into mFilteredList
     * captured when the row was bound.
     */
    void showPopupWindow(View v,final int pos) {
        PopupMenu popup = new PopupMenu(context, v);

        // force the popup menu to show its icons
        try {
            // Looks for a declared field named mPopup and, through reflection, calls
            // setForceShowIcon(true) on the object it holds. If no such field exists, the loop
            // ends with no change. Any reflection failure is printed, and the menu is still shown,
            // only without forced icons.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.item_menu, popup.getMenu());
        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {


            // The folder query runs when this listener is built, which is each time the popup
            // opens, before any item is chosen.
            private List<Folder> folders = Query.getFolders(context);
            // Receives the folders and the parent directory of the row's file. It is built along
            // with the listener, so it is ready before details is picked.
            public FoldersAdapter foldersAdapter = new FoldersAdapter(folders, new File(mFilteredList.get(pos).getPath()).getParent());

            // Share and delete return true. Rename, details and any other id fall through to
            // return false.
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.share:
                       // Posting puts the share work on the current thread's message queue, so it
                       // runs after this click handler has returned.
                       new Handler().post(new ShareRunnable());
                        return true;

                    case R.id.rename:

                        try {
                            final Dialog dialog =new Dialog(context);
                            //setting custom layout to dialog
                            dialog.setContentView(R.layout.rename_dialog);
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.show();

                            final EditText et_text = (EditText) dialog.findViewById(R.id.et_text);
                            final Button cancel_btn = (Button) dialog.findViewById(R.id.cancel);
                            final Button ok_btn=(Button)dialog.findViewById(R.id.ok);


                            // Keeps the text from the last slash onward, then drops the slash. For
                            // example, "/sdcard/Movies/clip.mp4" becomes "/clip.mp4" and then
                            // "clip.mp4".
                            currentFileName = mFilteredList.get(pos).getPath().substring(mFilteredList.get(pos).getPath().lastIndexOf("/"), mFilteredList.get(pos).getPath().length());
                            currentFileName = currentFileName.substring(1);
                            // Shows the name without its extension, so "clip.mp4" appears as
                            // "clip"; a name with no dot is shown whole.
                            et_text.setText(currentFileName.contains(".") ? currentFileName.substring(0,currentFileName.lastIndexOf(".")) : currentFileName);
                            // The OK handler works the name out again from the row's path at the
                            // moment of the click, not from the field filled in above.
                            ok_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String currentFileName = mFilteredList.get(pos).getPath().substring(mFilteredList.get(pos).getPath().lastIndexOf("/"), mFilteredList.get(pos).getPath().length()); //Only the Name of the File with extension...
                                    currentFileName = currentFileName.substring(1);
                                    Log.i("Current file name",currentFileName);
                                    final File from = new File(mFilteredList.get(pos).getPath());
                                    // from1 is rebuilt from the parent directory and the file
                                    // name, so it names the same file as from.
                                    final File from1 = new File(from.getParent(), currentFileName); //Full path with file name and extension used for renaming
                                    // The new name keeps the old extension, if there is one.
                                    String extension = currentFileName.contains(".") ? currentFileName.substring(currentFileName.lastIndexOf(".")) : "";
                                    // The new file stays in the same directory. For example,
                                    // typing "holiday" for "clip.mp4" targets "holiday.mp4".
                                    final File to = new File(from.getParent(), et_text.getText().toString()+extension); //Full final path with final name and extension
                                    // When the target exists, the user is told and the dialog
                                    // stays open, so no file is overwritten.
                                    if(to.exists()) try {
                                        // The exception is thrown and caught on the spot only to
                                        // put its message into a toast, then the handler returns.
                                        throw new java.io.IOException("File Already Exist");
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // File.renameTo reports failure by returning false rather than
                                    // throwing. Both outcomes get a toast and then close the
                                    // dialog.
                                    if(from1.renameTo(to)){
                                        //rename operation is a success
                                        Toast.makeText(context,"File rename Successfully!",Toast.LENGTH_SHORT).show();
                                    }
                                    else {
                                        Toast.makeText(context, "Couldn't Rename File", Toast.LENGTH_SHORT).show();
                                    }
                                    Log.i("Directory is",from.getParent().toString());
                                    Log.i("Default path is",mFilteredList.get(lastBoundPosition).getPath());
                                    Log.i("From path is",from1.toString());
                                    Log.i("To path is",to.toString());
                                    // The dialog closes after a rename succeeds or fails. Only an
                                    // existing target keeps it open.
                                    dialog.dismiss();

                                    Query.getTrackList(context);
                                    // Redraws all rows from mFilteredList as it stands.
                                    notifyDataSetChanged();
                                }
                            });
                            cancel_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });



                        } catch (Exception e) {
                            // A failure while building the dialog is printed. The case then breaks
                            // and the handler returns false.
                            e.printStackTrace();
                        }
                        break;
                    case R.id.delete:
                        try {

                            String fileToDel=mFilteredList.get(pos).getPath();
                            File file = new File(fileToDel);

                            // If the file is already missing, no toast is shown, but the media
                            // scan and the row removal below still happen.
                            if (file.exists()) {
                                if (file.delete()) {
                                    Toast.makeText(context, "file Deleted :" + fileToDel, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, "file not Deleted :" + fileToDel, Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Asks the media scanner to recheck this path, with no MIME types and
                            // no callback, so the media store can update its record of the file.
                            MediaScannerConnection.scanFile(context, new String[]{fileToDel}, null, null);
                            notifyDataSetChanged();
                            // The row is removed whether or not the delete succeeded.
                            remove_item(pos);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            return true;
                            case R.id.menu_details:
                                // Selection comes from the foldersAdapter field of this listener,
                                // which selects the folder holding this row's video among the
                                // media store's folders in this listener's own list.
                                List<Integer> selectedItemPositions = foldersAdapter.getSelectedItems();
                                View dialogView;
                                Button ok_btn;
                                // A count of exactly 1 shows the single-folder layout, with that
                                // folder in its fields.
                                if (foldersAdapter.getSelectedItemCount() == 1) {
                                    dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_box_details_folder, null);
                                    TextView folder_name = (TextView) dialogView.findViewById(R.id.folder_name);
                                    TextView folder_path = (TextView) dialogView.findViewById(R.id.folder_path);
                                    TextView total_videos = (TextView) dialogView.findViewById(R.id.total_videos);
                                    TextView size = (TextView) dialogView.findViewById(R.id.size);
                                    ok_btn = (Button) dialogView.findViewById(R.id.btn_ok);

                                    // Walks the selected positions from last to first. Each one
                                    // indexes into this listener's folders list. With a single
                                    // selection, the loop runs once and fills the four fields.
                                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                                        int pos = selectedItemPositions.get(i);
                                        folder_name.setText(folders.get(pos).getName());
                                        folder_path.setText(folders.get(pos).getPath());
                                        // Locale.US keeps the count in ASCII digits whatever the
                                        // device locale.
                                        total_videos.setText(String.format(Locale.US, "%d", folders.get(pos).getTotalVideos()));
                                        size.setText(TheUtility.humanReadableByteCount(folders.get(pos).getTotalSize(), false));
                                    }

                                } else {
                                    // This branch covers both zero and several selections. With
                                    // none selected, it shows a count of "0" and the size
                                    // formatted from 0 bytes.
                                    dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_box_details_multiple_folder, null);
                                    TextView folder_size = (TextView) dialogView.findViewById(R.id.video_size);
                                    ok_btn = (Button) dialogView.findViewById(R.id.btn_ok);
                                    TextView total_selected_folders = (TextView) dialogView.findViewById(R.id.total_selected);
                                    total_selected_folders.setText(foldersAdapter.getSelectedItemCount() + "");
                                    long totalSize = 0;
                                    // Adds up the selected folders' sizes. For example, folders of
                                    // 100 and 250 bytes give 350.
                                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                                        int pos = selectedItemPositions.get(i);
                                        totalSize = totalSize + folders.get(pos).getTotalSize();
                                    }
                                    folder_size.setText(TheUtility.humanReadableByteCount(totalSize, false));


                                }
                                // Both layouts share this dialog, and its OK button only dismisses
                                // it.
                                final Dialog dialog = new Dialog(context, R.style.CustomDialog);
                                dialog.setContentView(dialogView);
                                dialog.show();
                                ok_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        dialog.dismiss();
                                    }
                                });
                                break;
                        }
                        // Rename, details and any id with no case reach here, so the click is
                        // reported as not consumed.
                        return false;
                    }

                    // Looks up the row's content URI and sends it through an app chooser. If there
                    // is no media store row, a toast is shown and nothing is sent. If no activity
                    // can take the intent, the exception is swallowed.
                    class ShareRunnable implements Runnable {
                        @Override
                        public void run() {
                            //creating new uri and passing it to the intent
                            String videoUri = getVideoContentUriFromFilePath(context, mFilteredList.get(pos).getPath());
                            if (videoUri == null) {
                                Toast.makeText(context, "Couldn't Share File", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Uri uri = Uri.parse(videoUri);
                            //passing uri to the intent!!!
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Title");
                            // The MIME type is fixed to video/mp4, whatever the file's real
                            // format.
                            intent.setType("video/mp4");
                            intent.putExtra(Intent.EXTRA_STREAM,uri);
                            try {
                                context.startActivity(Intent.createChooser(intent, "Upload video via:"));
                            } catch (ActivityNotFoundException ex) {
                            }
                        }
                    }
                });

                popup.show();

    }
    /**
     * Written by the rename action before its dialog opens. The OK handler uses its own local copy
     * instead.
     */
    String currentFileName;

    /**
     * Removes by index from the list on screen. The method itself does not notify the
     * RecyclerView.
     */
    public void remove_item(int pos){
        Video video = mFilteredList.remove(pos);
        // While a search shows its results, the video also leaves the full list.
        if (mList != mFilteredList) {
            // ArrayList.remove(Object) drops the first element of mList equal to the removed
            // video. When both fields point to one list, that list has already lost it, so the
            // step is skipped.
            mList.remove(video);
        }
    }

    public static String getVideoContentUriFromFilePath(Context context, String filePath) {

        final ContentResolver contentResolver = context.getContentResolver();
        Log.d("first log", "Loading file " + filePath);

        Uri videosUri = MediaStore.Video.Media.getContentUri("external");
        Log.d("second log", "videosUri = " + videosUri.toString());

        // Find the ID of the video
        String[] projection = {MediaStore.Video.Media._ID};
        // LIKE with the bare path as its argument matches that text, but any '%' or '_' in the
        // path acts as a wildcard.
        Cursor cursor = contentResolver.query(videosUri, projection, MediaStore.Video.Media.DATA + " LIKE ?", new String[]{filePath}, null);
        // When no row is found the id is -1, which returns null.
        boolean found = cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(projection[0]);
        // When several rows match, only the first one's id is used.
        long videoId = found ? cursor.getLong(columnIndex) : -1;

        Log.d("third log", "Video ID is " + videoId);
        cursor.close();

        // Return video URI
        return videoId != -1 ? videosUri.toString() + "/" + videoId : null;
    }
    /*
      * getItemCount method
      * data set size
      * */
    @Override
    public int getItemCount() {
        // The count always follows mFilteredList, so while a search is shown it is the number of
        // matches, not the full total.
        return mFilteredList.size();
    }

    /*
      * video filter
      * */
    class VideoFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence sequence) {
            // Lowercased with the default locale, matching the lowercasing of titles and paths
            // below.
            String charString = sequence.toString().toLowerCase();

            // An empty query brings back the full list. This runs on the filtering thread, so the
            // result is left for publishResults to swap in.
            ArrayList<Video> result;
            if (charString.isEmpty()) {
                // Hands back the mList object itself, so after a search is cleared, mFilteredList
                // again shares one list with mList.
                result = mList;
            } else {
                ArrayList<Video> filteredList = new ArrayList<>();
                // Each search runs over the full list, not the results of the last one.
                for (Video file : mList) {
                    // The query and the item text are both lowercased, so case does not matter;
                    // the title and the path are both searched.
                    if (file.getTitle().toLowerCase().contains(charString) || file.getPath().toLowerCase().contains(charString)) {
                        filteredList.add(file);
                    }
                }
                result = filteredList;
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = result;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The swap happens here, on the main thread only.
            mFilteredList = (ArrayList<Video>) filterResults.values;
            // Every row is redrawn, because the published list may differ from the old one at any
            // position.
            notifyDataSetChanged();
        }
    }
}
