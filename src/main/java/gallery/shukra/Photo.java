/*
 * Shows the device's image folders as an animated grid and hands a chosen folder to a listener.
 * FolderLoader queries MediaStore in the background for each bucket, taking its newest image as
 * cover along with its image count. On the main thread it then moves the results into the shared
 * MediaLibrary.folders list and refreshes FolderAdapter, which reads that list directly for its
 * size and bindings. onResume reloads whenever the list is empty or StorageUtils.permissionAsked
 * is set, and clears that flag. A tap builds a PhotoGallery intent carrying the folder's id as
 * "fName" and passes it to the FolderSelectListener after a short delay.
 */
package gallery.shukra;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import gallery.shukra.UiUtils.StorageUtils;
import gallery.shukra.model.Folder;
import gallery.shukra.FolderRegistry.MediaLibrary;

public class Photo extends Fragment {

    private static FrameLayout addImageLayout;
    private FolderAdapter folderAdapter;
    /**
     * Receives the PhotoGallery intent on each tap; it is set only by the one-argument
     * constructor.
     */
    private FolderSelectListener selectListener;

    public Photo() {
    }

    @SuppressLint("ValidFragment")
    public Photo(FolderSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        addImageLayout = view.findViewById(R.id.addImage);
        final RecyclerView folderList = view.findViewById(R.id.folder);
        folderAdapter = new FolderAdapter(getContext());
        // The column count comes from the shared MediaLibrary.spanCount.
        folderList.setLayoutManager(new GridLayoutManager(getContext(), MediaLibrary.spanCount));
        folderList.setAdapter(folderAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A set permissionAsked flag forces a fresh load by emptying the list first; the size
        // check below then starts the loader and resets the flag.
        if (StorageUtils.permissionAsked) {
            MediaLibrary.folders.clear();
        }
        // An already filled list is reused across resumes, so coming back to this fragment does
        // not query MediaStore again.
        if (MediaLibrary.folders.size() < 1) {
            StorageUtils.permissionAsked = false;
            new FolderLoader(getContext().getContentResolver()).execute();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    class FolderLoader extends AsyncTask<Void, Void, Void> {
        private ContentResolver resolver;
        // Filled in the background, handed to the shared list on the main thread.
        private List<Folder> loaded = new ArrayList<>();

        public FolderLoader(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        protected void onPreExecute() {
            // Clearing on the main thread before the query keeps every change to the shared list
            // on that thread, where the adapter reads it.
            super.onPreExecute();

            MediaLibrary.folders.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The DISTINCT prefix sits in the first projected column so the query returns one row
            // per bucket name and id pair, sorted by name without regard to case.
            String[] projection = {"DISTINCT " + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID};
            Cursor folderCursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " COLLATE NOCASE ASC");

            if (folderCursor != null) {
                folderCursor.getCount();
                Log.d("TAG", "doInBackground: " + folderCursor.getCount());
                // For each bucket a second query fetches that bucket's images, so N buckets cost N
                // + 1 queries.
                for (int index = 0; index < folderCursor.getCount(); index++) {
                    // Stays empty when the bucket's image query returns no rows, leaving the
                    // Folder with an empty path.
                    String imagePath = "";
                    folderCursor.moveToPosition(index);
                    String[] imageProjection = {MediaStore.Images.Media.DATA};
                    // Newest image of the folder serves as its cover
                    Cursor imagesCursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection, MediaStore.Images.ImageColumns.BUCKET_ID + " = ?", new String[]{folderCursor.getString(folderCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID))}, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
                    if (imagesCursor.moveToFirst()) {
                        imagePath = imagesCursor.getString(imagesCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    }
                    // The bucket name fills both leading arguments. The count is the number of
                    // images in the bucket.
                    loaded.add(new Folder(folderCursor.getString(folderCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)), folderCursor.getString(folderCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)), imagePath, imagesCursor.getCount()));
                    imagesCursor.close();
                }
                folderCursor.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the main thread once the background query is done, filling the shared list
            // and refreshing the grid from it.
            MediaLibrary.folders.addAll(loaded);
            folderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter over MediaLibrary.folders. It keeps no copy, so its positions follow whatever the
     * shared list holds at bind time.
     */
    public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
        private Context context;

        public FolderAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return MediaLibrary.folders.size();
        }

        public FolderAdapter.FolderViewHolder createFolderViewHolder(ViewGroup parent, int viewType) {
            return new FolderAdapter.FolderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_view, parent, false));
        }

        @Override
        public void onBindViewHolder(FolderViewHolder holder, int position) {
            bindFolderViewHolder(holder, position);
        }

        public void bindFolderViewHolder(FolderAdapter.FolderViewHolder holder, final int position) {

            // Glide resizes the cover to 140 by 160 pixels and first shows a load at a tenth of
            // that size. It shows the folder icon until the image arrives.
            Glide.with(context).load(Uri.fromFile(new File(MediaLibrary.folders.get(position).getPath()))).override(140, 160).thumbnail(0.1f).placeholder(R.drawable.ic_folder).into(holder.thumbnail);
            // The name label reads as the id followed by the count in brackets; for example, an id
            // of Camera with 12 images gives Camera(12).
            holder.nameText.setText(MediaLibrary.folders.get(position).getId() + "(" + MediaLibrary.folders.get(position).getCount() + ")");
            holder.countText.setText(MediaLibrary.folders.get(position).getCount() + "");

            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {

                    // Binding runs on the main thread, so this Handler posts to the main looper
                    // and the Runnable runs there after 200 ms.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The folder is looked up by the captured position only when the delay
                            // ends, so it reflects the list as it stands at that moment.
                            selectListener.setTargetIntent(new Intent( context,PhotoGallery.class).putExtra("fName",MediaLibrary.folders.get(position).getId()));
                            selectListener.launch();
                        }
                    }, 200);
                }
            });

            // Each bind slides the tile in from 200 pixels to the left over one second, slowing
            // near the end; recycled tiles replay this when scrolled back into view.
            ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(holder.itemView, View.TRANSLATION_X, new float[]{-200.0f, 0.0f});
            translateAnimator.setDuration(1000);
            translateAnimator.setInterpolator(new DecelerateInterpolator());
            translateAnimator.start();
        }

        @Override
        public FolderAdapter.FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFolderViewHolder(parent, viewType);
        }

        /**
         * Caches the cover image and both labels from folder_view so binding skips repeated view
         * lookups.
         */
        class FolderViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            TextView nameText;
            TextView countText;

            public FolderViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.bk);
                nameText = itemView.findViewById(R.id.name);
                countText = itemView.findViewById(R.id.count);
            }
        }
    }
}
