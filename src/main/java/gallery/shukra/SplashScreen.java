/*
 * Decides where the app goes next. Without storage permission it hands over to PermissionActivity,
 * and with an already filled folder list it goes straight to HomeActivity. Otherwise FolderLoader
 * fills MediaLibrary.folders from the MediaStore while the progress bar advances. After loading,
 * the demo preference either reveals a button that opens ImageViewer in demo mode or moves on to
 * HomeActivity.
 */
package gallery.shukra;

import android.animation.ObjectAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;

import gallery.shukra.UiUtils.StorageUtils;
import gallery.shukra.model.Folder;
import gallery.shukra.FolderRegistry.MediaLibrary;

public class SplashScreen extends AppCompatActivity {
    public static boolean permissionsChecked;
    public static boolean splashDone;
    private ProgressBar loadingBar;
    Button demoButton;
    private boolean showDemoButton = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        // Read before loading starts; onPostExecute uses it to decide whether the splash stops at
        // the demo button.
        showDemoButton = AppPrefs.isDemoMode(this);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        loadingBar.setIndeterminate(false);
        // The bar runs to 10000 so that percentages, multiplied by 100, animate in fine steps.
        loadingBar.setMax(10000);
        loadingBar.setProgress(0);
        demoButton = (Button) findViewById(R.id.demo_btn);
        if (!StorageUtils.hasStoragePermission((Context) SplashScreen.this)) {
            startActivity(new Intent(SplashScreen.this, PermissionActivity.class));
            finish();
        } else {
            if (MediaLibrary.folders.size() < 1)
                new FolderLoader(getContentResolver()).execute();
            else {
                startActivity(new Intent(SplashScreen.this, HomeActivity.class));
                overridePendingTransition(R.anim.fade_id, R.anim.fade_out);
                finish();
            }
        }
        demoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashScreen.this, ImageViewer.class);
                intent.putExtra("DEMO", true);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Empties the shared folder list on the main thread, then builds one Folder per image bucket
     * in the background, publishing a percentage after each bucket.
     */
    class FolderLoader extends AsyncTask<Void, Integer, Void> {
        private ContentResolver resolver;

        public FolderLoader(ContentResolver resolver) {
            this.resolver = resolver;
        }

        private void animateProgress(ProgressBar view, int progress) {
            ObjectAnimator animation =
                    ObjectAnimator.ofInt(view, "progress", view.getProgress(), progress * 100);
            animation.setDuration(500); // 0.5 second
            animation.setInterpolator(new DecelerateInterpolator());
            animation.start();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // DISTINCT at the front of the column list makes the query return one row per bucket
            // name and id pair rather than one per image; rows are sorted by name, ignoring case.
            String[] folderProjection = {
                    "DISTINCT " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.BUCKET_ID};
            String folderSortOrder =
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " COLLATE NOCASE ASC";
            Cursor cursorFolders = resolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    folderProjection,
                    null,
                    null,
                    folderSortOrder);
            if (cursorFolders != null) {
                // One percent of the bucket count, so dividing the processed count by it yields a
                // percentage. With 50 buckets the step is 0.5, so 2 percent is published after the
                // first bucket and 100 after the last. With no buckets the loop never runs, so the
                // zero step is never used as a divisor.
                float step = cursorFolders.getCount() / 100F;
                Log.d("TAG", "doInBackground: " + cursorFolders.getCount());
                for (int i = 0; i < cursorFolders.getCount(); i++) {
                    String thumbPath = "";
                    cursorFolders.moveToPosition(i);
                    String[] projectionThumb = {MediaStore.Images.Media.DATA};
                    String thumbSelection =
                            MediaStore.Images.Media.BUCKET_ID + " = ?";
                    String[] thumbSelectionArgs = {String.valueOf(cursorFolders.getString(cursorFolders
                            .getColumnIndex(MediaStore.Images.Media.BUCKET_ID)))};
                    String thumbSortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
                    // A second query per bucket, newest first: its first row's path becomes the
                    // folder thumbnail and its row count becomes the folder's image count. If it
                    // has no rows, the thumbnail path keeps its initial value.
                    Cursor thumbCursor = resolver.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projectionThumb,
                            thumbSelection,
                            thumbSelectionArgs,
                            thumbSortOrder);
                    if (thumbCursor.moveToFirst()) {
                        int imageColumnIndex = thumbCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        thumbPath = thumbCursor.getString(imageColumnIndex);
                    }

                    // The bucket display name fills both of the first two constructor arguments.
                    Folder folder =
                            new Folder(cursorFolders.getString(cursorFolders
                                    .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)),
                                    cursorFolders.getString(cursorFolders
                                            .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)),
                                    thumbPath, thumbCursor.getCount());
                    thumbCursor.close();
                    MediaLibrary.folders.add(folder);

                    publishProgress((int) ((i + 1) / step));
                }
                cursorFolders.close();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // With demo mode on, the splash stays open and only reveals the button, and the user's
            // tap decides what happens next.
            if (showDemoButton) {
                demoButton.setVisibility(View.VISIBLE);
            } else {
                startActivity(new Intent(SplashScreen.this, HomeActivity.class));
                overridePendingTransition(R.anim.fade_id, R.anim.fade_out);
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Emptying the list first keeps a repeated load from adding every folder twice.
            MediaLibrary.folders.clear();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            animateProgress(loadingBar, values[0]);
        }
    }
}
