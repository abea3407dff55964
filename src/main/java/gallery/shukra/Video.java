/*
 * Shows the device's video folders as a list and hands a tapped folder to FolderSelectListener for
 * navigation. On first creation it runs FolderLoader, which queries MediaStore for distinct video
 * buckets and, for each bucket, its newest video path and its video count. The results go into the
 * shared MediaLibrary.recentFolders list on the main thread. FolderAdapter reads that shared list
 * directly for its size and its rows. A tap waits briefly, then builds a VideoGallery intent that
 * carries the folder name under "fName".
 */
package gallery.shukra;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import gallery.shukra.model.Folder;
import gallery.shukra.FolderRegistry.MediaLibrary;

@SuppressLint("ValidFragment")
public class Video extends Fragment
{
    private FolderAdapter folderAdapter;
    /**
     * This is null when the fragment is built with the no-argument constructor; the click handler
     * calls it, so folder taps need the one-argument constructor.
     */
    private final FolderSelectListener adLauncher;


    public Video()
    {
        adLauncher = null;
    }

    public Video(FolderSelectListener adLauncher)
    {
        this.adLauncher = adLauncher;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.activity_video_gallery, container, false);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        folderAdapter = new FolderAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(folderAdapter);
        // The load runs only while the shared list is empty, so later views reuse the folders
        // already loaded.
        if (MediaLibrary.recentFolders.size() < 1)
        new FolderLoader(getContext().getContentResolver()).execute();
        return view;
    }

    class FolderLoader extends AsyncTask<Void, Void, Void>
    {
        private ContentResolver resolver;
        // Filled in the background, handed to the shared list on the main thread.
        private List<Folder> loaded = new ArrayList<>();

        public FolderLoader(ContentResolver contentResolver)
        {
            this.resolver = contentResolver;
        }

        @Override
        protected Void doInBackground(Void... params)
        {

            // The DISTINCT prefix makes the provider return each bucket only once
            String[] projection = {"DISTINCT " + MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.BUCKET_ID};
            // COLLATE NOCASE sorts names without regard to case, so "camera" comes before
            // "Downloads" instead of after it.
            Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME + " COLLATE NOCASE ASC");

            if (cursor != null)
            {
                // Rows are visited by index, one bucket per iteration, and each bucket yields one
                // Folder.
                for (int i = 0; i < cursor.getCount(); i++)
                {
                    cursor.moveToPosition(i);
                    Log.d("TAG", "doInBackground: " + cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME)));
                    String[] projection2 = {MediaStore.Video.Media.DATA};

                    // This per-bucket query matches on the bucket id, newest first. The first row
                    // gives the folder's latest video and the row count gives its size.
                    Cursor cursor1 = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection2,
                            MediaStore.Video.VideoColumns.BUCKET_ID + " = ?", new String[]{String.valueOf(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID)))}, MediaStore.Video.Media.DATE_ADDED + " DESC");


                    // Keeps its initial value when the bucket query returns no row.
                    String lastImage = "";

                    if (cursor1.moveToFirst())
                    {
                        lastImage = cursor1.getString(cursor1.getColumnIndex(MediaStore.Video.Media.DATA));
                    }


                    // Name and id come from the outer bucket row; the count is the number of rows
                    // the per-bucket query returned.
                    loaded.add(new Folder(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME)), cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID)), lastImage, cursor1.getCount()));
                    // Closed inside the loop, so each bucket's cursor is released before the next
                    // query.
                    cursor1.close();
                }
                cursor.close();
            }

            return null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Runs on the main thread before the background query, so the adapter reports zero
            // rows until onPostExecute adds the new folders.
            MediaLibrary.recentFolders.clear();
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            // Adding on the main thread and then notifying keeps the shared list in step with what
            // the adapter has been told.
            MediaLibrary.recentFolders.addAll(loaded);
            folderAdapter.notifyDataSetChanged();

        }
    }


    class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder>
    {

        private Context context;

        public FolderAdapter(Context context)
        {
            this.context = context;
        }

        @Override
        public int getItemCount()
        {
            return MediaLibrary.recentFolders.size();
        }

        @Override
        public FolderAdapter.FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new FolderAdapter.FolderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_folder_view, parent, false));
        }

        @Override
        public void onBindViewHolder(FolderAdapter.FolderViewHolder holder, final int position)
        {
            int count = MediaLibrary.recentFolders.get(position).getCount();
            holder.nameView.setText(MediaLibrary.recentFolders.get(position).getName());
            // Plural only above one: a count of 1 gives "1 Video" and a count of 3 gives "3
            // Videos".
            holder.countView.setText(count + " Video" + ((count > 1) ? "s" : ""));

            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Navigation waits 200 ms after the tap before the intent is built and
                    // launched.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Intent intent = new Intent(FolderAdapter.this.context, VideoGallery.class);
                            // VideoGallery reads this extra and filters its videos by this bucket
                            // display name.
                            intent.putExtra("fName", MediaLibrary.recentFolders.get(position).getName());
                            adLauncher.setTargetIntent(intent);
                            adLauncher.launch();
                        }
                    }, 200);
                }
            });

            // Each bind slides the row in from 200 px to the right into its place over 1000 ms,
            // slowing near the end.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(holder.itemView, View.TRANSLATION_X, 200, 0);
            objectAnimator.setDuration(1000);
            objectAnimator.setInterpolator(new DecelerateInterpolator());
            objectAnimator.start();
        }

        class FolderViewHolder extends RecyclerView.ViewHolder
        {
            TextView nameView, countView;

            public FolderViewHolder(View itemView)
            {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.name);
                countView = (TextView) itemView.findViewById(R.id.count);
            }
        }
    }


}
