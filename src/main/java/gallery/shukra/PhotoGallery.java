/*
 * Shows the images of one media folder, named by the "fName" extra, in a grid and lets the user
 * select, share or delete them. ImageLoadTask empties the shared MediaLibrary.photos list, queries
 * the MediaStore off the main thread and hands the rows to that list. PhotoAdapter then renders
 * the list, and TotalSizeTask sums the sizes for the footer. Selection state lives in two places
 * that must stay in step: each Photo's selected flag and the selectedPositions list of adapter
 * positions, which the options menu, the toolbar title and the footer all read. Scrolling slides
 * the bottom bar out of view and back.
 */
package gallery.shukra;

import android.animation.ObjectAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import gallery.shukra.UiUtils.StorageUtils;
import gallery.shukra.FolderRegistry.MediaLibrary;
import gallery.shukra.FolderRegistry.Photo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoGallery extends AppCompatActivity {
    /**
     * Bucket display name from the launching intent; used as the MediaStore filter and as the
     * toolbar title whenever no image is selected.
     */
    private String folderName;
    private LinearLayout bottomNav;
    private PhotoAdapter adapter;
    /**
     * True from a long press until the selection empties or back is pressed; while true, a tap
     * toggles selection instead of opening the viewer.
     */
    private boolean selectionMode = false;
    private TextView totalSizeView;
    private TextView selectionTitleView;
    private TextView selectedSizeView;

    /**
     * Adapter positions of the selected photos, in the order they were picked. They index
     * MediaLibrary.photos and are only valid while that list keeps its order, which is why
     * deletion walks them from highest to lowest.
     */
    List<Integer> selectedPositions = new ArrayList<>();
    /**
     * Direction of the latest vertical scroll, set in onScrolled and read when a scroll starts to
     * decide whether the bottom bar slides in or out.
     */
    private boolean scrollingUp = true;
    /**
     * Mirrors scrollingUp but starts false, so cells bound before any upward scroll play the
     * slide-in animation.
     */
    private boolean wasScrollingUp = false;
    /**
     * Distance the bottom bar is translated to hide it; stays zero until the runnable posted in
     * onCreate reads the measured height.
     */
    int bottomNavHeight = 0;
    /**
     * Keeps the scroll listener from restarting the same slide while the bar is already where it
     * should be.
     */
    boolean bottomNavShown = true;
    /**
     * Sum of all photo sizes in bytes, last written by TotalSizeTask.
     */
    private  long totalSize = 0L;

    /**
     * Fills the footer. With flag true it sums the byte sizes of the selected photos and shows
     * them in Kb when the whole-Kb count is below 922, otherwise in Mb; with flag false it shows
     * how many photos the folder has. For example 500000 bytes gives 488 whole Kb, so the text is
     * "488.28 Kb", while 2000000 bytes gives 1953 and shows "1.91 Mb".
     */
    private void refreshSelectionInfo(boolean flag) {
        if (flag) {
            selectionTitleView.setText("Selected Image(s) Size");
            long size = 0L;
            for (int i = 0; i < selectedPositions.size(); i++) {
                size += MediaLibrary.photos.get(selectedPositions.get(i)).getSize();
            }
            selectedSizeView.setText(""
                            + (size / 1024 < 922 ?
                            (String.format("%.2f Kb", (float) (size) / (1024))) :
                            (String.format("%.2f Mb", (float) (size) / (1024 * 1024)))));
        } else {

            selectionTitleView.setText("Total Image(s)");
            selectedSizeView.setText("" + MediaLibrary.photos.size());
        }
    }


    // Removes the file's MediaStore entry, retrying with the absolute path if the canonical one matched nothing.
    public void deleteMediaEntry(ContentResolver resolver, File file) {
        String path;
        // The canonical form resolves links and relative parts, so it can differ from the path
        // stored in the MediaStore; the absolute path is used if resolution throws.
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            path = file.getAbsolutePath();
        }

        // The files table covers every kind of media entry, so the match on the DATA column
        // removes the row whatever type it is.
        Uri uri = MediaStore.Files.getContentUri("external");
        int res = resolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{path});
        if (res == 0) {
            String absolutePath = file.getAbsolutePath();
            // Skips the second query when both forms are the same string, since it could match
            // nothing new.
            if (!absolutePath.equals(path)) {
                resolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    /**
     * In selection mode, back only leaves selection: it clears each selected photo's flag, redraws
     * those cells, restores the folder title and the count footer, and rebuilds the menu so share
     * and delete disappear. Otherwise it closes the screen with the slide-out animation.
     */
    @Override
    public void onBackPressed() {
        if (selectionMode) {
            selectionMode = false;
            for (int i = 0; i < selectedPositions.size(); i++) {
                MediaLibrary.photos.get(selectedPositions.get(i)).setSelected(false);
                adapter.notifyItemChanged(selectedPositions.get(i));
            }
            // Cleared after the loop because the loop reads the positions to know which cells to
            // redraw.
            selectedPositions.clear();
            getSupportActionBar().setTitle(folderName);
            refreshSelectionInfo(false);
            invalidateOptionsMenu();
        } else {
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    /**
     * Wires the views, starts loading the folder's photos and installs the scroll listener that
     * hides and shows the bottom bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery);
        folderName = getIntent().getStringExtra("fName");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        totalSizeView = (TextView) findViewById(R.id.total_size_view);
        selectionTitleView = (TextView) findViewById(R.id.selection_title_view);
        selectedSizeView = (TextView) findViewById(R.id.selected_size_view);
        bottomNav = (LinearLayout) findViewById(R.id.bottom_nav);
        getSupportActionBar().setTitle(folderName);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler);
        // Before the first layout pass the bar reports no height, so the posted runnable reads the
        // measured height again later from the view's message queue.
        bottomNavHeight = bottomNav.getHeight();
        bottomNav.post(new Runnable() {
            @Override
            public void run() {
                bottomNavHeight = bottomNav.getMeasuredHeight();
            }
        });
        adapter = new PhotoAdapter(this);
        recycler.setLayoutManager(new GridLayoutManager(this, MediaLibrary.spanCount));
        recycler.setAdapter(adapter);
        // The task empties the shared photo list before querying, so the grid starts empty and
        // fills when the task finishes.
        new ImageLoadTask(getContentResolver(), adapter, folderName).execute();
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Acts when a drag or fling is under way, using the direction last recorded by
                // onScrolled. A downward scroll slides the bar down by its own height, and an
                // upward one brings it back to zero offset, each over 200 ms.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {

                    if (scrollingUp) {
                        if (bottomNavShown)
                            return;
                        bottomNav.clearAnimation();
                        bottomNav.animate().translationY(0).setDuration(200);
                        bottomNavShown = true;
                    } else {
                        if (!bottomNavShown)
                            return;
                        bottomNav.clearAnimation();
                        bottomNav.animate().translationY(bottomNavHeight).setDuration(200);
                        bottomNavShown = false;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A dy of zero leaves the direction as it was, so purely horizontal callbacks
                // don't flip the bar.
                if (dy < 0) {
                    scrollingUp = true;
                    wasScrollingUp = true;
                } else if (dy > 0) {
                    scrollingUp = false;
                    wasScrollingUp = false;
                }
            }
        });
    }

    /**
     * Share and delete exist only while at least one photo is selected; code that changes the
     * selection calls invalidateOptionsMenu so this runs again.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (selectedPositions.size() > 0) {
            getMenuInflater().inflate(R.menu.item_selector_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Routes the toolbar actions: the home arrow behaves like back, share sends every selected
     * file in one ACTION_SEND_MULTIPLE intent, and delete asks for confirmation first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.share) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some images.");
            // Every item is labelled image/jpeg whatever its actual format.
            shareIntent.setType("image/jpeg");

            ArrayList<Uri> files = new ArrayList<>();
            if (Build.VERSION.SDK_INT > 23) {
                for (int i = 0; i < selectedPositions.size(); i++) {
                    Uri photoURI = FileProvider.getUriForFile(PhotoGallery.this,
                            getString(R.string.file_provider_authority),
                            new File(MediaLibrary.photos.get(selectedPositions.get(i)).getPath()));
                    files.add(photoURI);
                }
            } else {
                for (int i = 0; i < selectedPositions.size(); i++) {
                    File photo = new File(MediaLibrary.photos.get(selectedPositions.get(i)).getPath());
                    Uri fileUri = Uri.fromFile(photo);
                    files.add(fileUri);
                }
            }
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            startActivity(shareIntent);
        } else if (item.getItemId() == R.id.delete) {
            final AlertDialog.Builder builder =
                    new AlertDialog.Builder(this);
            // The wording follows the count: three selected photos give the title "Delete 3
            // images", and a single one gives "Delete image".
            String msg = "" + (selectedPositions.size() > 1 ?
                    selectedPositions.size() + " images" : "image");
            builder.setTitle("Delete " + msg);
            builder.setMessage("Are you sure to delete selected " + msg + " ?");
            builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Delete from the highest position down so the remaining positions stay valid.
                    Collections.sort(selectedPositions);
                    for (int i = selectedPositions.size() - 1; i > -1; i--) {

                        // This position is still valid because only higher positions have been
                        // removed before it.
                        int position = selectedPositions.get(i);
                        Photo photo =
                                MediaLibrary.photos.get(position);
                        File imgFile = new File(photo.getPath());
                        deleteMediaEntry(getContentResolver(), imgFile);
                        MediaLibrary.photos.remove(photo);
                        // The int argument removes by index, and i is the last element of the
                        // sorted list, so the lower entries stay in place for the next pass.
                        selectedPositions.remove(i);

                        StorageUtils.permissionAsked = true;

                    }
                    // Positions of all remaining items have shifted, so the whole grid is rebound
                    // rather than single cells.
                    adapter.notifyDataSetChanged();
                    new TotalSizeTask().execute();
                    // selectionMode is still true and the selection list is now empty, so this
                    // resets the title, footer and menu instead of closing the screen.
                    onBackPressed();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs in three steps: onPreExecute empties the shared list on the main thread, doInBackground
     * collects matching rows into its own list, and onPostExecute appends them, refreshes the
     * grid, starts the size total and resets the footer to the count. Results stay private until
     * the last step, so the adapter never sees the shared list change from the background thread.
     */
    public class ImageLoadTask extends AsyncTask<Void, Void, Void> {
        private ContentResolver resolver;
        private PhotoAdapter adapter;
        private String folderName;
        // Filled in the background, handed to the shared list on the main thread.
        private List<Photo> loaded = new ArrayList<>();

        public ImageLoadTask(ContentResolver resolver, PhotoAdapter adapter, String folderName) {
            this.resolver = resolver;
            this.adapter = adapter;
            this.folderName = folderName;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String[] projectionPhotos = {
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.SIZE


            };
            // Matches on the bucket's display name and sorts newest first, so the grid opens with
            // the latest additions.
            String photoSelection =
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
            String photoSortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
            Cursor photoCursor = resolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projectionPhotos,
                    photoSelection,
                    new String[]{String.valueOf(folderName)},
                    photoSortOrder);
            // A null cursor ends the task early; onPostExecute still runs, and the grid stays
            // empty.
            if (photoCursor == null) return null;

            // On an empty result moveToFirst fails and isAfterLast is true, so the loop is
            // skipped.
            photoCursor.moveToFirst();
            while (!photoCursor.isAfterLast()) {
                int photoColumnIndex = photoCursor.getColumnIndex(MediaStore.Images.Media._ID);
                int photoNameColumnIndex = photoCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                int photoPathIndex = photoCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int photoSizeIndex = photoCursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                // Every column, SIZE included, is read as a string.
                Photo photo = new Photo(photoCursor.getString(photoColumnIndex),
                        photoCursor.getString(photoNameColumnIndex),
                        photoCursor.getString(photoPathIndex),
                        photoCursor.getString(photoSizeIndex));
                loaded.add(photo);
                photoCursor.moveToNext();
            }
            photoCursor.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            MediaLibrary.photos.addAll(loaded);
            adapter.notifyDataSetChanged();
            new TotalSizeTask().execute();
            refreshSelectionInfo(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MediaLibrary.photos.clear();
        }
    }

    /**
     * Binds each grid cell directly from MediaLibrary.photos, so the shared list's current size
     * and order decide what is shown.
     */
    class PhotoAdapter extends RecyclerView.Adapter {
        private Context context;

        public PhotoAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return MediaLibrary.photos.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageHolder imageHolder = (ImageHolder) holder;
            bindThumbnail(imageHolder, position);
        }

        public ImageHolder createHolder(ViewGroup parent, int viewType) {
            View view =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_view, parent, false);
            return new ImageHolder(view);
        }

        /**
         * Loads a thumbnail, shows the selected overlay to match the photo's flag, and installs
         * the tap and long-press handlers. The handlers keep the position given at bind time, so
         * they act on whichever photo sits at that index when they fire.
         */
        public void bindThumbnail(final ImageHolder holder, final int position) {

            // Glide decodes each thumbnail at 150 by 150 pixels and shows a grey placeholder until
            // it is ready.
            Glide.with(context)
                    .load(Uri.fromFile(new File(MediaLibrary.photos.get(position).getPath())))
                    .override(150, 150)
                    .placeholder(R.color.grey2)
                    .into(holder.thumbnail);
            holder.selectedOverlay.setVisibility(MediaLibrary.photos.get(position).isSelected() ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode a tap toggles this photo in both its flag and
                    // selectedPositions. The toolbar then shows the count, and when the last
                    // selection is removed the screen leaves selection mode and drops the menu
                    // actions.
                    if (selectionMode) {

                        if (MediaLibrary.photos.get(position).isSelected()) {
                            MediaLibrary.photos.get(position).setSelected(false);
                            // Boxing makes this List.remove(Object), which removes the matching
                            // value; a bare int would call remove(int) and drop the element at
                            // that index instead.
                            selectedPositions.remove(new Integer(position));
                        } else {
                            MediaLibrary.photos.get(position).setSelected(true);
                            selectedPositions.add(new Integer(position));
                        }
                        if (selectedPositions.size() > 0) {
                            PhotoGallery.this.getSupportActionBar().setTitle("" + selectedPositions.size());
                            refreshSelectionInfo(true);
                        } else {
                            PhotoGallery.this.getSupportActionBar().setTitle(folderName);
                            invalidateOptionsMenu();
                            refreshSelectionInfo(false);
                            selectionMode = false;
                        }

                        adapter.notifyItemChanged(position);

                    } else {
                        // On API 21 and later the thumbnail becomes a shared element in the
                        // transition to ImageViewer; earlier versions fall back to a slide
                        // animation. Either way, ImageViewer receives the position as "index".
                        if (Build.VERSION.SDK_INT > 20) {
                            ActivityOptionsCompat options = ActivityOptionsCompat
                                    .makeSceneTransitionAnimation(PhotoGallery.this,
                                            holder.thumbnail,
                                            holder.thumbnail.getTransitionName()
                                    );
                            context.startActivity(new Intent(context, ImageViewer.class)
                                    .putExtra("index", position), options.toBundle());
                        } else {
                            context.startActivity(new Intent(context, ImageViewer.class)
                                    .putExtra("index", position));
                            overridePendingTransition(R.anim.right_in, R.anim.right_out);
                        }
                    }
                }
            });
            // New cells rise 500 pixels into place over half a second unless the user last
            // scrolled upward, so rows revealed while scrolling back up appear without the
            // animation.
            if (!wasScrollingUp) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(holder.itemView,
                        View.TRANSLATION_Y, 500f, 0f);
                animator.setDuration(500);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.start();
            }
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press always selects and never deselects; the contains check stops a
                    // repeated long press from adding the position twice.
                    selectionMode = true;
                    MediaLibrary.photos.get(position).setSelected(true);
                    if (!selectedPositions.contains(position)) selectedPositions.add(new Integer(position));
                    adapter.notifyItemChanged(position);
                    PhotoGallery.this.getSupportActionBar().setTitle("" + selectedPositions.size());
                    refreshSelectionInfo(true);
                    invalidateOptionsMenu();
                    return true;
                }
            });
        }

        class ImageHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            ImageView selectedOverlay;

            public ImageHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.image);
                selectedOverlay = (ImageView) itemView.findViewById(R.id.selected_view);
            }
        }
    }

    /**
     * Adds up the byte size of every photo in the shared list and shows it in the total view. A
     * sum below one byte shows "N/A", and the same 922 Kb cut-over applies between Kb and Mb as in
     * the selection footer; for example 1048576 bytes is 1024 whole Kb, past the cut-over, so it
     * shows "1.00 Mb".
     */
    private class TotalSizeTask extends AsyncTask<Void, Void, Long> {
        @Override
        protected Long doInBackground(Void... voids) {
            long size = 0L;
            for (int i = 0; i < MediaLibrary.photos.size(); i++) {
                size += MediaLibrary.photos.get(i).getSize();
            }
            return size;
        }

        @Override
        protected void onPostExecute(Long size) {
            super.onPostExecute(size);
            totalSize = size;
            totalSizeView.setText(totalSize < 1 ? "N/A" :
                    (totalSize / 1024 < 922 ?
                            (String.format("%.2f Kb", (float) (totalSize) / (1024))) :
                            (String.format("%.2f Mb", (float) (totalSize) / (1024 * 1024)))));
        }
    }
}
