/*
 * Lists the videos of one folder, named by the "fName" intent extra, and lets the user play,
 * select, share or delete them. VideoLoader refills the shared MediaLibrary.videos list, which
 * VideoAdapter reads directly for every row. A long press enters selection mode, after which taps
 * toggle items. selectedPositions holds the chosen list positions, which drive the action bar
 * title, the share and delete menu, and the reset in onBackPressed. Deleting removes each selected
 * item's MediaStore row and its list entry, then leaves selection mode through onBackPressed.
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
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import gallery.shukra.FolderRegistry.MediaLibrary;
import gallery.shukra.model.VideoItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoGallery extends AppCompatActivity
{
    private VideoAdapter adapter;
    /**
     * True from a long press until the selection is emptied by taps, by back, or by a delete.
     */
    private boolean selectionMode = false;
    private String folderName;
    /**
     * Positions into MediaLibrary.videos, kept in the order they were selected; each matching item
     * also has its selected flag set.
     */
    List<Integer> selectedPositions = new ArrayList<>();
    /**
     * Direction of the last non-zero scroll; scroll events with zero distance leave it unchanged.
     */
    private boolean scrollingUp = false;


    /**
     * Removes MediaStore rows whose DATA column equals the file's path, trying the canonical path
     * first and the absolute path only as a fallback.
     */
    public void deleteMediaEntry(ContentResolver contentResolver, File file)
    {
        String canonicalPath;
        try
        {
            canonicalPath = file.getCanonicalPath();

        }
        catch (IOException e)
        {
            // When resolving fails the absolute path is used, and the retry below is then skipped
            // because the two paths are equal.
            canonicalPath = file.getAbsolutePath();
        }

        Uri uri = MediaStore.Files.getContentUri("external");
        int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        // A zero count means no row held the canonical path; the stored path can differ when a
        // directory in it is a symbolic link, so the absolute form is tried once more if it is
        // different.
        if (result == 0)
        {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath))
            {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // In selection mode, back only clears the selection: each stored position has its flag
        // reset and its row redrawn, and the activity stays open.
        if (selectionMode)
        {
            selectionMode = false;
            for (int i = 0; i < selectedPositions.size(); i++)
            {
                MediaLibrary.videos.get(selectedPositions.get(i)).setSelected(false);
                adapter.notifyItemChanged(selectedPositions.get(i));
            }
            selectedPositions.clear();
            getSupportActionBar().setTitle(folderName);
            // Rebuilding the menu makes onCreateOptionsMenu run with an empty selection, which
            // drops the share and delete items.
            invalidateOptionsMenu();
            return;
        }
        this.finish();
        // Applied after finish, so the closing screen uses the left slide animations.
        this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_gallery);

        // The local copy shadows the field; both hold the same name, which VideoLoader uses to
        // filter its query.
        String folderName = getIntent().getStringExtra("fName");
        this.folderName = folderName;
        getSupportActionBar().setTitle(folderName);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        adapter = new VideoAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                // Negative dy means scrolling toward the top; onBindViewHolder skips the slide-in
                // while this is set.
                if (dy < 0)
                {
                    scrollingUp = true;
                } else if (dy > 0)
                {
                    scrollingUp = false;
                }
            }
        });
        // The loader clears and refills the shared list that the adapter reads.
        new VideoLoader(this.getContentResolver(), adapter, folderName).execute();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The selection menu appears only while at least one position is selected; callers use
        // invalidateOptionsMenu to re-run this check.
        if (selectedPositions.size() > 0)
            getMenuInflater().inflate(R.menu.item_selector_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The Up button goes through onBackPressed, so it first leaves selection mode before it
        // can close the screen.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        else if (item.getItemId() == R.id.share)
        {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some videos.");
            shareIntent.setType("video/*");
            ArrayList<Uri> uris = new ArrayList<>();
            if (Build.VERSION.SDK_INT > 23)
            {
                for (int i = 0; i < selectedPositions.size(); i++)
                {
                    Uri uri = FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), new File(MediaLibrary.videos.get(selectedPositions.get(i)).getPath()));
                    uris.add(uri);
                }
            } else
            {
                for (int i = 0; i < selectedPositions.size(); i++)
                {
                    Uri uri = Uri.fromFile(new File(MediaLibrary.videos.get(selectedPositions.get(i)).getPath()));
                    uris.add(uri);
                }
            }

            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            try
            {
                // Any failure to start the send, such as no activity handling the intent, shows a
                // short toast instead of crashing.
                startActivity(shareIntent);
            } catch (Exception e)
            {
                Toast.makeText(this, "Unable to send :(", Toast.LENGTH_SHORT).show();
            }

        } else if (item.getItemId() == R.id.delete)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // One item gives "Delete video"; three items give "Delete 3 videos".
            String message = selectedPositions.size() > 1 ? selectedPositions.size() + " videos" : "video";
            builder.setTitle("Delete " + message);
            builder.setMessage("Are you sure to delete selected " + message + " ?");
            builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    // Resolve the items first, removing shifts the positions
                    List<VideoItem> toDelete = new ArrayList<>();
                    for (Integer integer : selectedPositions)
                    {
                        toDelete.add(MediaLibrary.videos.get(integer));
                    }
                    for (VideoItem video : toDelete)
                    {
                        File file = new File(video.getPath());

                        deleteMediaEntry(getContentResolver(), file);
                        MediaLibrary.videos.remove(video);
                    }
                    selectedPositions.clear();
                    adapter.notifyDataSetChanged();
                    // selectionMode is still true here, so onBackPressed takes its selection
                    // branch: with the list already cleared, it only restores the folder title and
                    // menu, and the activity stays open.
                    onBackPressed();


                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.dismiss();
                }
            });

            AlertDialog dialog;
            dialog = builder.create();
            dialog.show();
        }


        // Every item, handled or not, falls through to the base implementation for the return
        // value.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Binds each row from MediaLibrary.videos by position and wires tap, long-press and animation
     * behavior into the selection state held by the activity.
     */
    class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder>
    {

        private Context context;

        public VideoAdapter(Context context)
        {
            this.context = context;
        }

        @Override
        public int getItemCount()
        {
            // Row count follows the shared list, so any change to MediaLibrary.videos needs a
            // matching notify call.
            return MediaLibrary.videos.size();
        }

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_view, parent, false));
        }

        @Override
        public void onBindViewHolder(final VideoViewHolder holder, final int position)
        {
            holder.titleView.setText(MediaLibrary.videos.get(position).getName());
            holder.durationView.setText(MediaLibrary.videos.get(position).getDurationText());
            holder.sizeView.setText(MediaLibrary.videos.get(position).getSizeText());

            // Glide loads the local file sized to 170 by 90 and center-cropped, shows a 10% scale
            // version first, and shows a grey placeholder until loading ends.
            Glide.with(context).load(Uri.fromFile(new File(MediaLibrary.videos.get(position).getPath()))).override(170, 90).centerCrop().thumbnail(0.1f).placeholder(R.color.grey2).into(holder.thumbView);
            // The check overlay mirrors the item's selected flag, so the redraw after each toggle
            // updates it.
            holder.selectedView.setVisibility((MediaLibrary.videos.get(position).isSelected()) ? View.VISIBLE : View.GONE);

            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (selectionMode)
                    {


                        // Tapping a selected item deselects it and tapping an unselected one
                        // selects it, keeping the flag and selectedPositions in step.
                        if (MediaLibrary.videos.get(position).isSelected())
                        {
                            MediaLibrary.videos.get(position).setSelected(false);

                            // Boxing picks remove(Object), which drops the value; a bare int would
                            // remove by index instead, so position 5 in [2, 5] would target index
                            // 5.
                            selectedPositions.remove(new Integer(position));
                        } else
                        {
                            MediaLibrary.videos.get(position).setSelected(true);
                            selectedPositions.add(new Integer(position));
                        }
                        // While items remain selected the title shows their count; the last
                        // deselection restores the folder title, rebuilds the menu and leaves
                        // selection mode.
                        if (selectedPositions.size() > 0)
                            VideoGallery.this.getSupportActionBar().setTitle("" + (selectedPositions.size()));
                        else
                        {

                            VideoGallery.this.getSupportActionBar().setTitle(folderName);
                            invalidateOptionsMenu();
                            selectionMode = false;
                        }

                        adapter.notifyItemChanged(position);

                    } else
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MediaLibrary.videos.get(position).getPath()));
                        intent.setDataAndType(Uri.parse(MediaLibrary.videos.get(position).getPath()), "video/*");
                        startActivity(intent);
                    }
                }
            });
            // Rows bound while scrolling down, or on first layout, slide up 500 px into place over
            // 500 ms.
            if (!scrollingUp)
            {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(holder.itemView, View.TRANSLATION_Y, 500, 0);
                objectAnimator.setDuration(500);
                objectAnimator.setInterpolator(new DecelerateInterpolator());
                objectAnimator.start();
            }
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    selectionMode = true;
                    MediaLibrary.videos.get(position).setSelected(true);
                    // contains boxes the position, so a long press on an already selected row does
                    // not add it twice.
                    if (!selectedPositions.contains(position)) selectedPositions.add(new Integer(position));
                    adapter.notifyItemChanged(position);
                    VideoGallery.this.getSupportActionBar().setTitle("" + (selectedPositions.size()));
                    invalidateOptionsMenu();
                    // Returning true consumes the long press, so the click listener does not also
                    // toggle the same row.
                    return true;
                }
            });
        }

        class VideoViewHolder extends RecyclerView.ViewHolder
        {
            ImageView thumbView, selectedView;
            TextView titleView, sizeView, durationView;

            public VideoViewHolder(View itemView)
            {
                super(itemView);
                thumbView = (ImageView) itemView.findViewById(R.id.image);
                selectedView = (ImageView) itemView.findViewById(R.id.selected_view);
                titleView = (TextView) itemView.findViewById(R.id.title);
                sizeView = (TextView) itemView.findViewById(R.id.size);
                durationView = (TextView) itemView.findViewById(R.id.duration_view);
            }
        }
    }

    /**
     * Refills MediaLibrary.videos with the bucket's videos, newest first. The list is cleared on
     * the main thread first, and filled there at the end, when the adapter is notified once.
     */
    private class VideoLoader extends AsyncTask<Void, Void, Void>
    {
        private ContentResolver resolver;
        private VideoAdapter adapter;
        private String folderName;
        // Filled in the background, handed to the shared list on the main thread.
        private List<VideoItem> loaded = new ArrayList<>();

        public VideoLoader(ContentResolver resolver, VideoAdapter adapter, String folderName)
        {
            this.resolver = resolver;
            this.adapter = adapter;
            this.folderName = folderName;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // DURATION and SIZE are read as strings and passed to VideoItem unchanged.
            String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};
            // Matches on the bucket display name, not the id, so every bucket sharing that name
            // contributes videos, sorted newest first by DATE_ADDED.
            Cursor cursor = this.resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{String.valueOf(folderName)}, MediaStore.Video.Media.DATE_ADDED + " DESC");

            cursor.moveToFirst();
            // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop adds
            // nothing.
            while (!cursor.isAfterLast())
            {
                loaded.add(new VideoItem(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID)), cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)),
                        cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)), cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)),
                        cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE))));

                cursor.moveToNext();
            }
            cursor.close();
            return null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            MediaLibrary.videos.clear();
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            MediaLibrary.videos.addAll(loaded);
            adapter.notifyDataSetChanged();
        }
    }

}
