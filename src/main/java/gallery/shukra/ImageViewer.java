/*
 * Shows a swipeable full-screen view of the photos held in FolderRegistry.MediaLibrary.photos, or
 * of one image opened through an incoming URI, with two bottom sheets: one lists MediaStore
 * details for the current photo, the other shows QR/Data Matrix values and text found by on-device
 * recognition. Any state change of the details sheet starts a background MediaStore lookup for the
 * photo at currentIndex. Expanding the text sheet starts a background decode followed by a scan on
 * the UI thread. Swiping to another page hides both sheets and clears scan results, so the next
 * expansion scans the new photo. A "DEMO" intent extra switches to one bundled drawable and guided
 * tap-target tours.
 */
package gallery.shukra;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import gallery.shukra.FolderRegistry.MediaLibrary;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageViewer extends AppCompatActivity {
    /**
     * Static and assigned by every fragment's onCreateView, so it holds the view of the most
     * recently created page, which need not be the page on screen.
     */
    static PhotoView photoView;
    TextView nameView;
    private TextView fileNameView, pathView,
            addedAtView, createdAtView, createdLocView,
            widthView, heightView, descView, mimeTypeView, sizeView;

    private BottomSheetBehavior<View> infoSheet, txtSheet;

    private Toolbar toolbar;
    private ViewPager viewPager;

    private FrameLayout txtLayout, qrLayout, editLayout;
    private View qrTabContent, txtTabContent;

    private TextView txtBlockView, sheetTitleView;
    private ProgressBar loadingBar;
    private EditText editText;
    private ImageView editModeIcon;

    private TextRecognizer textRecognizer;

    private int currentIndex;

    /**
     * noSourcePath is set when the opened URI yields no file path, and then no menu is inflated.
     * scanning is true from the scan task's start until its result is handled, and keeps the text
     * sheet callback from starting a second task.
     */
    private boolean noSourcePath = false, scanning = false;
    private int scanState = 0; //0-> not scanned, 1-> succes_final, -1-> failed
    /**
     * Keep the last scan's barcode value and recognised text so selectTab can switch between them;
     * resetViews empties both.
     */
    private String qrText = "", textResult = "";
    /**
     * Tracks whether the EditText is showing instead of the read-only text; enableEditing flips
     * it.
     */
    private boolean editing = false;
    /**
     * Static so the static PlaceholderFragment can read it; onCreate sets it again from the intent
     * each time.
     */
    private static boolean isDemo;

    /**
     * Only null becomes "N/A"; an empty string passes through and shows as blank.
     */
    private String orNotAvailable(String toCheckString){
        if(toCheckString == null)
            return "N/A";
        else return  toCheckString;
    }

    /**
     * Needs the content view already set, because every view is found by id. The text sheet's
     * child views are looked up inside that sheet. The sheet starts hidden with its edit controls
     * gone.
     */
    private void bindViews(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        viewPager = (ViewPager) findViewById(R.id.container);

        View txtSheetView = findViewById(R.id.sheet_img_text);
        sheetTitleView = (TextView) txtSheetView.findViewById(R.id.sheet_title);
        txtBlockView = (TextView) txtSheetView.findViewById(R.id.txtblk);
        editText = (EditText) txtSheetView.findViewById(R.id.txtblkEdit);
        loadingBar = (ProgressBar) txtSheetView.findViewById(R.id.loading);
        loadingBar.setIndeterminate(true);
        editModeIcon = (ImageView)txtSheetView.findViewById(R.id.editMode);
        editLayout = (FrameLayout)txtSheetView.findViewById(R.id.edit_layout);
        editLayout.setVisibility(View.GONE);


        txtSheet = BottomSheetBehavior.from(txtSheetView);
        txtSheet.setState(BottomSheetBehavior.STATE_HIDDEN);


        View sheetView = findViewById(R.id.sheet_img_details);
        nameView = (TextView) sheetView.findViewById(R.id.name);
        fileNameView = (TextView) sheetView.findViewById(R.id.fname);
        pathView = (TextView) sheetView.findViewById(R.id.path);
        addedAtView = (TextView) sheetView.findViewById(R.id.add_at);
        createdAtView = (TextView) sheetView.findViewById(R.id.created_at);
        createdLocView = (TextView) sheetView.findViewById(R.id.created_loc);
        widthView = (TextView) sheetView.findViewById(R.id.width);
        heightView = (TextView) sheetView.findViewById(R.id.height);
        descView = (TextView) sheetView.findViewById(R.id.desc);
        mimeTypeView = (TextView) sheetView.findViewById(R.id.mime_type);
        sizeView = (TextView) sheetView.findViewById(R.id.size);
        infoSheet = BottomSheetBehavior.from(sheetView);

        txtLayout = (FrameLayout)findViewById(R.id.txt_layout);
        qrLayout = (FrameLayout)findViewById(R.id.qr_layout);
        qrTabContent = findViewById(R.id.selected_qr);
        txtTabContent = findViewById(R.id.selected_txt);
    }

    /**
     * Returns the text sheet to its unscanned look: the text is cleared, the read-only view is
     * shown, and both tabs and their layouts are hidden. Runs on every page change, so one photo's
     * results never show under another photo.
     */
    private void resetViews(){
        txtBlockView.setText(null);
        editLayout.setVisibility(View.GONE);
        txtBlockView.setVisibility(View.VISIBLE);
        editText.setVisibility(View.GONE);
        txtLayout.setVisibility(View.GONE);
        qrLayout.setVisibility(View.GONE);
        qrTabContent.setVisibility(View.GONE);
        txtTabContent.setVisibility(View.GONE);
        textResult = "";
        qrText = "";
    }
    
    /**
     * Takes a View, the shape of a click handler. It only hides the details sheet, leaving the
     * text sheet untouched.
     */
    public void closeSheet(View view){
        infoSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }
    public void closeSheetTxt(View view){
        txtSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // A non-null data URI means the activity was started for a single outside image instead of
        // a position in the shared list.
        Uri imageUri = getIntent().getData();
        isDemo = getIntent().hasExtra("DEMO");

        if(imageUri != null){
            // The returned record's path may be null when the URI gives no file path; noSourcePath
            // records that case for onCreateOptionsMenu.
            FolderRegistry.Photo imagePhoto = UiUtils.StorageUtils.getDataColumn(getApplicationContext(), imageUri, null, null);
            imagePhoto.setUri(imageUri);
            noSourcePath = imagePhoto.getPath() == null;

            // Empties and refills the shared list, so the pager shows only this image, and
            // anything else that reads MediaLibrary.photos afterwards sees one entry.
            FolderRegistry.MediaLibrary.photos.clear();
            FolderRegistry.MediaLibrary.photos.add(imagePhoto);
        }

        // Must precede bindViews, which finds views in this layout.
        setContentView(R.layout.activity_image_viewer);
        bindViews();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if(isDemo)
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_home);

        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getString(R.string.app_name));

        // Page to open on, 0 when the extra is absent; the info task later reads currentIndex.
        currentIndex = getIntent().getIntExtra("index", 0);

        // On API 21 and above the status bar is translucent, so the toolbar is given a fixed 52dp
        // height and a top margin equal to the status bar height to sit below it. The height comes
        // from the system dimension and is 0 when not found. At density 3.0 the toolbar is 156 px
        // tall.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = 0;
            if (resId > 0)
                statusBarHeight = getResources().getDimensionPixelSize(resId);

            int actionBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics());

            CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionBarHeight);
            lp.setMargins(0, statusBarHeight,0,0);
            toolbar.setLayoutParams(lp);
        }

        ImagePagerAdapter sectionsPagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(sectionsPagerAdapter);
        // The page-change listener is added after this call, so the opening page does not pass
        // through onPageSelected and the title keeps the app name until the first swipe.
        viewPager.setCurrentItem(currentIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                resetViews();
                // The title is 1-based: position 0 in a list of 12 shows "1/12".
                toolbar.setTitle((position + 1) + "/" + FolderRegistry.MediaLibrary.photos.size());
                currentIndex = position;
                if (infoSheet.getState() != BottomSheetBehavior.STATE_HIDDEN)
                    infoSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

                // Hiding the text sheet here also clears scanning, so the scan callback does not
                // stay blocked.
                if (txtSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                    txtSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                    scanning = false;
                }

                // Back to "not scanned", so the next expansion of the text sheet starts a scan for
                // the new page.
                scanState = 0;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        txtSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // A scan starts only when the sheet reaches expanded, no scan is running, and
                // scanState is 0. In demo mode the sentinel string tells decodeBitmap to load the
                // bundled drawable instead of a file.
                if(!scanning) {
                    if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        int position = viewPager.getCurrentItem();
                        if (scanState == 0)//not scanned
                            new BarcodeScanTask().execute(isDemo ? "demo.demo.demo" : MediaLibrary.photos.get(position).getPath());
                    }
                }
            }
        });

        infoSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        infoSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Fires on every state change, hiding included, and each time queries details for
                // the photo at currentIndex at that moment.
                new ImageInfoTask(MediaLibrary.photos.get(currentIndex).getPath()).execute();
            }
        });

        // After 1500 ms the demo highlights the scan menu item. Finishing that tour toggles the
        // text sheet as the scan item does: from hidden it expands, which starts the scan through
        // the sheet callback.
        if(isDemo){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new com.getkeepsafe.taptargetview.TapTargetSequence(ImageViewer.this)
                                    .targets(com.getkeepsafe.taptargetview.TapTarget.forView(findViewById(R.id.scan), getString(R.string.scan_text), getString(R.string.scan_text_desc))
                                    .outerCircleColor(R.color.black).cancelable(false))
                                    .listener(new com.getkeepsafe.taptargetview.TapTargetSequence.Listener() {
                                        @Override
                                        public void onSequenceFinish() {
                                            if(txtSheet.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                                                infoSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                                                txtSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                                            }
                                            else {
                                                txtSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                                            }
                                        }

                                        @Override
                                        public void onSequenceCanceled(com.getkeepsafe.taptargetview.TapTarget target) {

                                        }

                                        @Override
                                        public void onSequenceStep(com.getkeepsafe.taptargetview.TapTarget target, boolean longClick) {

                                        }
                                    })
                            .start();
                }
            }, 1500);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(noSourcePath)
            return super.onCreateOptionsMenu(menu);
        // With noSourcePath no items are inflated, because share and scan both read the photo's
        // file path.
        if(isDemo)getMenuInflater().inflate(R.menu.image_viewer_menu_demo, menu);
        else getMenuInflater().inflate(R.menu.image_viewer_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // In demo mode, back and the home arrow (which calls this) open SplashScreen and finish
        // this activity instead of the normal back step.
        if(isDemo){
            Intent intent = new Intent(this, SplashScreen.class);
            startActivity(intent);
            finish();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes through onBackPressed so demo mode is handled the same way.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.share) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/*");
            int position = viewPager.getCurrentItem();

            // The share stream is the app's content URI for the file of the page shown by the
            // pager.
            Uri imagePath = FileProvider.getUriForFile(ImageViewer.this, getString(R.string.file_provider_authority), new File(MediaLibrary.photos.get(position).getPath()));
            sendIntent.putExtra(Intent.EXTRA_STREAM, imagePath);
            startActivity(Intent.createChooser(sendIntent, "Share Image"));

            return true;
        }

        else if(item.getItemId() == R.id.info){
            // Info and scan each toggle their own sheet. Opening one first hides the other so only
            // one sheet is open; expanding the text sheet also starts the scan through its
            // callback. Both branches fall through and return super's result.
            if(infoSheet.getState() != BottomSheetBehavior.STATE_HIDDEN)
                infoSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            else{
                txtSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                infoSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }

        else if(item.getItemId() == R.id.scan){
            if(txtSheet.getState() != BottomSheetBehavior.STATE_HIDDEN)
                txtSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            else{
                infoSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                txtSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        /**
         * Empty public constructor, so the framework can recreate the fragment; its arguments
         * carry the page index.
         */
        public PlaceholderFragment() {
        }

        /**
         * sectionNumber is the index into MediaLibrary.photos that onCreateView loads.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_image_viewer, container, false);
            // Stored in the activity's static field, replacing whatever an earlier page put there.
            photoView = (PhotoView) rootView.findViewById(R.id.imageV);

            // Demo pages always show the bundled drawable, whatever the index.
            if(isDemo) Glide.with(getContext()).load(R.drawable.saml).into(photoView);
            else{
                // Uses the file path when present; otherwise falls back to the path part of the
                // stored URI and loads it as a file URI.
                if(MediaLibrary.photos.get(getArguments().getInt("section_number")).getPath() != null)
                    Glide.with(getContext())
                            .load(Uri.fromFile(new File(MediaLibrary.photos.get(getArguments().getInt("section_number")).getPath())))
                            .into(photoView);
                else
                    Glide.with(getContext())
                            .load(Uri.fromFile(new File(MediaLibrary.photos.get(getArguments().getInt("section_number")).getUri().getPath())))
                            .into(photoView);
            }
            return rootView;
        }
    }

    /**
     * Makes one fragment per position. getCount reads the shared list size on every call, or
     * returns 1 in demo mode.
     */
    public class ImagePagerAdapter extends FragmentPagerAdapter {
        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position){
            return PlaceholderFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return isDemo ? 1 : MediaLibrary.photos.size();
        }
    }

    /**
     * Queries MediaStore on a background thread and fills the details sheet on the UI thread. The
     * path is fixed at construction, so a later page change does not alter which photo this task
     * queries.
     */
    private class ImageInfoTask extends AsyncTask<Void, Void, ImageInfo>{
        private String path;

        public ImageInfoTask(String path){
            this.path = path;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ImageInfo doInBackground(Void... params) {
            return loadImageInfo(params);
        }

        @Override
        protected void onPostExecute(ImageInfo imageInfo) {
            showImageInfo(imageInfo);
        }

        protected ImageInfo loadImageInfo(Void... params){
            String[] projection = new String[]{
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.BUCKET_ID,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATE_ADDED,
                    MediaStore.Images.ImageColumns.DATE_MODIFIED,
                    MediaStore.Images.ImageColumns.DATE_TAKEN,
                    MediaStore.Images.ImageColumns.DESCRIPTION,
                    MediaStore.Images.ImageColumns.HEIGHT,
                    MediaStore.Images.ImageColumns.WIDTH,
                    MediaStore.Images.ImageColumns.IS_PRIVATE,
                    MediaStore.Images.ImageColumns.LATITUDE,
                    MediaStore.Images.ImageColumns.LONGITUDE,
                    MediaStore.Images.ImageColumns.MIME_TYPE,
                    MediaStore.Images.ImageColumns.MINI_THUMB_MAGIC,
                    MediaStore.Images.ImageColumns.ORIENTATION,
                    MediaStore.Images.ImageColumns.SIZE,
                    MediaStore.Images.ImageColumns.PICASA_ID,
            };
            // This looks for a MediaStore row whose DATA column equals path. Only the first matching
            // row is read.
            Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA+" = ?", new String[]{path}, null);
            // New ImageInfo starts with size "0" and every other field null.
            ImageInfo imageInfo = new ImageInfo();
            // With no such row every detail stays unknown.
            if (!c.moveToFirst()) {
                c.close();
                // Clearing size makes the size line read "N/A" rather than "0.00 Kb", which the
                // default "0" would give.
                imageInfo.setSize(null);
                return imageInfo;
            }

            // Every column is read as a string; a null from the provider stays null and later
            // shows as "N/A". Dates and size are parsed later by the text getters.
            imageInfo.setDisplayName(c.getString(c.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
            imageInfo.setPath(c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA)));
            imageInfo.setBucketName(c.getString(c.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
            imageInfo.setDateAdded(c.getString(c.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));
            imageInfo.setDateTaken(c.getString(c.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)));
            imageInfo.setDescription(c.getString(c.getColumnIndex(MediaStore.Images.Media.DESCRIPTION)));
            imageInfo.setHeight(c.getString(c.getColumnIndex(MediaStore.Images.Media.HEIGHT)));
            imageInfo.setWidth(c.getString(c.getColumnIndex(MediaStore.Images.Media.WIDTH)));
            imageInfo.setLatitude(c.getString(c.getColumnIndex(MediaStore.Images.Media.LATITUDE)));
            imageInfo.setLongitude(c.getString(c.getColumnIndex(MediaStore.Images.Media.LONGITUDE)));
            imageInfo.setMimeType(c.getString(c.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)));
            imageInfo.setSize(c.getString(c.getColumnIndex(MediaStore.Images.Media.SIZE)));
            c.close();
            return imageInfo;
        }

        protected void showImageInfo(ImageInfo imageInfo){
            nameView.setText(orNotAvailable(imageInfo.getDisplayName()));
            // fileNameView gets the bucket display name, which is the containing folder's name,
            // while nameView gets the file's display name.
            fileNameView.setText(orNotAvailable(imageInfo.getBucketName()));
            pathView.setText(orNotAvailable(imageInfo.getPath2()));
            addedAtView.setText(orNotAvailable(imageInfo.getDateAddedText()));
            createdAtView.setText(orNotAvailable(imageInfo.getDateTakenText()));
            createdLocView.setText(orNotAvailable(imageInfo.getLocation()));
            widthView.setText(orNotAvailable(imageInfo.getWidth()));
            heightView.setText(orNotAvailable(imageInfo.getHeight()));
            descView.setText(orNotAvailable(imageInfo.getDescription()));
            mimeTypeView.setText(orNotAvailable(imageInfo.getMimeType()));
            sizeView.setText(orNotAvailable(imageInfo.getSizeText()));
            super.onPostExecute(imageInfo);
        }

    }

    /**
     * Holds one MediaStore row as strings; the text getters turn dates, size and coordinates into
     * display form.
     */
    private class ImageInfo{
        String displayName, bucketName, path, dateAdded, dateTaken, description, height, width;
        /**
         * location is never assigned in this class, so getLocation returns null unless both
         * coordinates are set.
         */
        String longitude, latitude, mimeType, size = "0", location;


        public String getBucketName() {
            return bucketName;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getPath2() {
            return path;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        /**
         * dateAdded comes from MediaStore in seconds; padding with zeros to 13 digits turns it
         * into milliseconds for Date. For example, "1500000000" (10 digits) becomes
         * "1500000000000". A missing dateAdded gives null.
         */
        public String getDateAddedText() {
            if (dateAdded == null) return null;
            StringBuffer d1 = new StringBuffer(dateAdded);
            for(int i = d1.length(); i < 13; i++){
                d1.append("0");
            }
            Date d2 = new Date(Long.parseLong(d1.toString()));
            // Formats with the default locale and time zone, 12-hour clock with an AM/PM marker.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy, hh:mm:ss aaa");
            String dateStr = sdf.format(d2);
            return dateStr;
        }

        public void setBucketName(String bucketName) {
            this.bucketName = bucketName;
        }

        /**
         * Same padding as getDateAddedText. DATE_TAKEN is stored in milliseconds, so a 13-digit
         * value passes unchanged. The missing case returns "N/A" directly, which orNotAvailable
         * leaves as is.
         */
        public String getDateTakenText() {
            if(dateTaken != null) {
                StringBuffer d1 = new StringBuffer(dateTaken);
                for (int i = d1.length(); i < 13; i++) {
                    d1.append("0");
                }
                Date d2 = new Date(Long.parseLong(d1.toString()));
                SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy, hh:mm:ss aaa");
                String dateStr = sdf.format(d2);
                return dateStr;
            }
            else return "N/A";
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getLocation() {
            // Coordinates "10.5" and "20.25" give "10.5, 20.25"; if either one is null, location
            // is returned instead.
            return latitude == null || longitude == null ? location : latitude + ", " + longitude;
        }

        public void setDateAdded(String dateAdded) {
            this.dateAdded = dateAdded;
        }

        public String getWidth() {
            return width;
        }

        public void setDateTaken(String dateTaken) {
            this.dateTaken = dateTaken;
        }

        public String getHeight() {
            return height;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getDescription() {
            return description;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getMimeType() {
            return mimeType;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * The unit is chosen by whole KiB from integer division: below 922 it is Kb, otherwise Mb.
         * So 900000 bytes (878 KiB) gives "878.91 Kb", and 1000000 bytes (976 KiB) gives "0.95
         * Mb". A non-numeric size makes parseLong throw.
         */
        public String getSizeText() {
            if(size == null) return "N/A";
            long unFormattedSize = Long.parseLong(size);
            if(unFormattedSize/1024 < 922){
                return String.format("%.2f Kb", (float) unFormattedSize/1024);
            }
            else{
                return String.format("%.2f Mb", (float) unFormattedSize/(1024*1024));
            }
        }

        public void setMimeType(String mimeType) {
            this.mimeType = mimeType;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }
    }

    /**
     * Decodes the image to a bitmap in the background, then runs barcode and text detection on the
     * UI thread and fills the text sheet.
     */
    private class BarcodeScanTask extends AsyncTask<String, Bitmap, Bitmap>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the decode; setting scanning here blocks the sheet
            // callback from starting a second task.
            scanning = true;
            loadingBar.setVisibility(View.VISIBLE);
            sheetTitleView.setText("Scanning Image");
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return decodeBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            scanBitmap(bitmap);
        }

        protected Bitmap decodeBitmap(String... paths){
            // The sentinel is matched case-insensitively. This local shadows the activity's isDemo
            // field.
            boolean isDemo = paths[0].equalsIgnoreCase("demo.demo.demo");
            try {
                // get() blocks until Glide has the bitmap, which is allowed because this runs off
                // the UI thread. Any failure is printed and null is returned, and scanBitmap
                // treats null as an error.
                return isDemo ? Glide.with(ImageViewer.this).load(R.drawable.saml).asBitmap().into(-1, -1).get() :
                        Glide.with(ImageViewer.this).load(new File(paths[0])).asBitmap().into(-1, -1).get();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void scanBitmap(Bitmap bitmap){
            super.onPostExecute(bitmap);

            // New detectors are built on every scan, and textRecognizer is replaced each time.
            // Only QR and Data Matrix codes are sought.
            textRecognizer = new TextRecognizer.Builder(ImageViewer.this).build();
            BarcodeDetector barcodeDecoder = new BarcodeDetector.Builder(ImageViewer.this).setBarcodeFormats(Barcode.QR_CODE | Barcode.DATA_MATRIX).build();

            // Detection runs only with a bitmap and with both detectors reporting they can run
            // now; otherwise the error branch shows a failure title.
            if(bitmap != null && textRecognizer.isOperational() && barcodeDecoder.isOperational()) {
                scanning = false;
                loadingBar.setVisibility(View.GONE);
                // Both detectors read the same Frame, built from a mutable ARGB_8888 copy of the
                // decoded bitmap.
                Frame frame = new Frame.Builder()
                        .setBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true))
                        .build();

                SparseArray<Barcode> qrCodes = barcodeDecoder.detect(frame);
                // Each code found makes the QR layout visible. A code without contact phones
                // writes its raw value to qrText and the shown text, so with several codes the
                // last one stays. A code with contact phones leaves qrText unchanged.
                for(int i = 0; i < qrCodes.size();i++){
                    if(qrLayout.getVisibility() == View.GONE) qrLayout.setVisibility(View.VISIBLE);
                    Barcode code = qrCodes.valueAt(i);

                    if(code.contactInfo != null && code.contactInfo.phones.length > 0){
                        Barcode.ContactInfo info = code.contactInfo;
                        String phone = info.phones[0].number;
                        UiUtils.PhoneTypes.labelOf(info.phones[0].type);
                    }

                    else {
                        qrText = code.rawValue;
                        txtBlockView.setText(qrText);
                        qrTabContent.setVisibility(View.VISIBLE);
                    }
                }


                // Blocks are joined with a blank line after each: blocks "A" and "B" give
                // "A\n\nB\n\n".
                textResult = "";
                SparseArray<TextBlock> txtBlocks = textRecognizer.detect(frame);

                for (int i = 0; i < txtBlocks.size(); i++) {
                    if (txtLayout.getVisibility() == View.GONE)
                        txtLayout.setVisibility(View.VISIBLE);
                    TextBlock block = txtBlocks.valueAt(i);
                    textResult += block.getValue() + "\n\n";
                }

                // With no text, "No text found" appears only if no barcode value is showing.
                // scanState stays 0, so expanding the sheet again scans again.
                if(txtBlocks.size() == 0){
                    sheetTitleView.setText("Scanned");
                    if(qrTabContent.getVisibility() ==View.GONE)
                        txtBlockView.setText("No text found");
                    scanning = false;
                }
                else {
                    // With text, the text tab is selected over any barcode result and the edit
                    // control appears. scanState becomes 1, so this page is not scanned again
                    // until a page change resets it.
                    sheetTitleView.setText("Scanned Result");
                    txtBlockView.setText(textResult);
                    scanState = txtBlocks.size() > 0 ? 1 : -1;

                    editLayout.setVisibility(View.VISIBLE);
                    txtLayout.setVisibility(View.VISIBLE);
                    txtTabContent.setVisibility(View.VISIBLE);
                    qrTabContent.setVisibility(View.GONE);

                }

                // After 500 ms the demo tour points in turn at the text tab, the QR tab, the edit
                // icon and the text view.
                if(isDemo){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new com.getkeepsafe.taptargetview.TapTargetSequence(ImageViewer.this)
                                    .targets(
                                                com.getkeepsafe.taptargetview.TapTarget.forView(findViewById(R.id.txtRead), getString(R.string.scan_text_demo),
                                                        getString(R.string.scan_text_demo_desc))
                                                        .outerCircleColor(R.color.black)
                                                        .cancelable(false),
                                                com.getkeepsafe.taptargetview.TapTarget.forView(findViewById(R.id.qrRead), getString(R.string.scan_qr_demo),
                                                        getString(R.string.scan_qr_demo_desc))
                                                .outerCircleColor(R.color.black).cancelable(false),
                                                com.getkeepsafe.taptargetview.TapTarget.forView(findViewById(R.id.editMode), getString(R.string.enable_edit_demo),
                                                        getString(R.string.enable_edit_demo_desc))
                                                        .outerCircleColor(R.color.black).cancelable(false),
                                                com.getkeepsafe.taptargetview.TapTarget.forView(findViewById(R.id.txtblk), getString(R.string.txt_blk_demo),
                                                        getString(R.string.txt_blk_demo_desc))
                                                        .outerCircleColor(R.color.black).cancelable(false)
                                    )
                                    .start();

                        }
                    }, 500);
                }
            }
            else{
                // Clearing scanning with scanState still 0 lets the next expansion of the sheet
                // try again.
                scanning = false;
                sheetTitleView.setText("Error while Recognizing!");
                loadingBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Entering edit mode copies the shown text into the EditText and swaps the views. Leaving it
     * shows the read-only view again with the text it already held.
     */
    public void enableEditing(View view){
        if(editing == false){
            final String txtStr = txtBlockView.getText().toString();
            editText.setText(txtStr);
            txtBlockView.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);

            editModeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
            editing = true;
        }
        else {
            editModeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit_d));
            txtBlockView.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
            editing = false;
        }
    }

    /**
     * A view tagged "txt" in any case selects the recognised text; any other tag selects the
     * barcode value. Either way the read-only view is shown, the EditText hidden and the edit icon
     * reset.
     */
    public void selectTab(View view){
        if(view.getTag().toString().equalsIgnoreCase("txt")){
            txtBlockView.setText(textResult);
            txtTabContent.setVisibility(View.VISIBLE);
            qrTabContent.setVisibility(View.GONE);
        }
        else {
            txtBlockView.setText(qrText);
            txtTabContent.setVisibility(View.GONE);
            qrTabContent.setVisibility(View.VISIBLE);
        }
        txtBlockView.setVisibility(View.VISIBLE);
        editText.setVisibility(View.GONE);
        editModeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit_d));
    }
}
