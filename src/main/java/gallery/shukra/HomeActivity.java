/*
 * Hosts a Photo and a Video fragment in R.id.frame, switched by the bottom navigation, and offers
 * feedback and share from the options menu plus a rate dialog. onCreate styles the action bar,
 * stores the grid column count and initializes ads. It loads an interstitial through a
 * FolderSelectListener that both fragments receive, then shows Photo. It also starts a tap-target
 * tour while demo mode is on, and counts launches in AppPrefs to decide when the rate dialog
 * appears. The dialogs write their choices back to AppPrefs or send text through FeedbackTask, and
 * onRestart returns to SplashScreen when MediaLibrary.folders is empty.
 */
package gallery.shukra;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import gallery.shukra.FolderRegistry.MediaLibrary;
import gallery.shukra.UiUtils.StorageUtils;
import gallery.shukra.task.FeedbackTask;

public class HomeActivity extends AppCompatActivity {
    private FolderSelectListener interstitialController;
    private InterstitialAd mInterstitialAd;
    private Photo photoFragment;
    /**
     * The listener reads photoFragment and videoFragment, which onCreate sets before attaching it.
     * It returns true only for the two known items, so the navigation bar marks only those as
     * selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            FragmentTransaction transaction = HomeActivity.this.getSupportFragmentManager().beginTransaction();
            switch (menuItem.getItemId()) {
                case R.id.navigation_dashboard:
                    transaction.setCustomAnimations(R.anim.right_in, R.anim.right_out);
                    // Replacing with the same fragment instance each time, tagged by simple class
                    // name, keeps a single Photo and a single Video for the activity's life.
                    transaction.replace(R.id.frame, HomeActivity.this.videoFragment, HomeActivity.this.videoFragment.getClass().getSimpleName()).commit();
                    return true;
                case R.id.navigation_home:
                    transaction.setCustomAnimations(R.anim.left_in, R.anim.left_out);
                    transaction.replace(R.id.frame, HomeActivity.this.photoFragment, HomeActivity.this.photoFragment.getClass().getSimpleName()).commit();
                    return true;
                default:
                    return false;
            }
        }
    };
    private Video videoFragment;

    private void showFeedbackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_feedback, null);
        Button laterButton = (Button) inflate.findViewById(R.id.later);
        Button button = (Button) inflate.findViewById(R.id.submit);
        final EditText editText = (EditText) inflate.findViewById(R.id.feedback_txt);
        builder.setView(inflate);
        final AlertDialog dialog = builder.create();
        laterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String obj = editText.getText().toString();
                // A valid text is sent by FeedbackTask and closes the dialog. Otherwise the field
                // shows an error and takes focus, and the dialog stays open.
                if (StorageUtils.isValidString(obj)) {
                    editText.setError(null);
                    new FeedbackTask(HomeActivity.this).execute("", obj);
                    dialog.dismiss();
                    return;
                }
                editText.setError("Invalid Text");
                editText.requestFocus();
            }
        });
        dialog.show();
    }

    public void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_rate, null);
        Button button = (Button) inflate.findViewById(R.id.rate_now);
        Button button2 = (Button) inflate.findViewById(R.id.rate_never);
        Button button3 = (Button) inflate.findViewById(R.id.rate_later);
        builder.setView(inflate);
        // Not cancelable, so only one of the three buttons closes the dialog.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Uri parse = Uri.parse("market://details?id=" + HomeActivity.this.getPackageName());
                Intent intent = new Intent("android.intent.action.VIEW", parse);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // The prompt is turned off only when the market intent starts. If no app handles
                // it, the web store page opens instead and the prompt stays enabled.
                try {
                    HomeActivity.this.startActivity(intent);
                    AppPrefs.disableRatePrompt(HomeActivity.this);
                } catch (ActivityNotFoundException e) {
                    HomeActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + HomeActivity.this.getPackageName())));
                }
            }
        });
        button3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Stores today's day number since the epoch. onCreate shows the dialog again only
                // when the day is more than one past it, so pressing later on day 19000 allows it
                // again from day 19002.
                AppPrefs.setRateLaterDay(HomeActivity.this, System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS);
                dialog.dismiss();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Turns the prompt off; onCreate then keeps counting launches and never shows the
                // dialog.
                AppPrefs.disableRatePrompt(HomeActivity.this);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_home);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setIcon(R.drawable.njd);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setTitle(" " + getString(R.string.app_name));
        // The column count from StorageUtils is computed once here and kept in the static
        // MediaLibrary.spanCount.
        MediaLibrary.spanCount = new StorageUtils().getColumnCount(this, 130);
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        this.mInterstitialAd = new InterstitialAd(this);
        this.mInterstitialAd.setAdUnitId(getString(R.string.interstitial_exit));
        // One FolderSelectListener loads the interstitial and is handed to both fragments through
        // their constructors.
        this.interstitialController = new FolderSelectListener(this, new AdRequest.Builder().build());
        this.interstitialController.loadAd(this.mInterstitialAd);
        this.photoFragment = new Photo(this.interstitialController);
        this.videoFragment = new Video(this.interstitialController);
        ((BottomNavigationView) findViewById(R.id.navigation)).setOnNavigationItemSelectedListener(this.navigationListener);
        // Photo is shown first, with the same tag scheme the navigation listener uses.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, this.photoFragment, this.photoFragment.getClass().getSimpleName()).commit();
        if (AppPrefs.isDemoMode(this)) {
            // The 1000 ms delay lets onCreate finish and the options menu holding R.id.feedback be
            // inflated before TapTarget looks up that view.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // cancelable(false) keeps taps outside the target from ending the single-step
                    // sequence.
                    new TapTargetSequence(HomeActivity.this).targets(TapTarget.forView(HomeActivity.this.findViewById(R.id.feedback), HomeActivity.this.getString(R.string.feedback_demo), HomeActivity.this.getString(R.string.feedback_demo_desc)).outerCircleColor(R.color.black).cancelable(false)).listener(new TapTargetSequence.Listener() {

                        @Override
                        public void onSequenceFinish() {
                            // Demo mode is cleared only here, so a tour that never finishes shows
                            // again when onCreate next runs.
                            AppPrefs.setDemoMode(HomeActivity.this, false);
                        }

                        @Override
                        public void onSequenceStep(TapTarget target, boolean clicked) {
                        }

                        @Override
                        public void onSequenceCanceled(TapTarget target) {
                        }
                    }).start();
                }
            }, 1000);
        }
        // Launches are counted while the stored count is 4 or less or the prompt is off. Once the
        // count passes 4 with the prompt allowed, counting stops and each launch checks the day
        // instead.
        if (AppPrefs.getOpenedCount(this) <= 4 || !AppPrefs.isRatePromptAllowed(this)) {
            AppPrefs.setOpenedCount(AppPrefs.getOpenedCount(this) + 1, this);
        } else if (System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS > AppPrefs.getRateLaterDay(this) + 1) {
            showRateDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.feedback) {
            showFeedbackDialog();
            return true;
        } else if (menuItem.getItemId() == R.id.share) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            // The share text is the share_line string followed by a fixed store link for
            // gallery.shukra, sent without a chooser.
            intent.putExtra("android.intent.extra.TEXT", getString(R.string.share_line) + ": https://play.google.com/store/apps/details?id=gallery.shukra");
            intent.setType("text/plain");
            startActivity(intent);
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // An empty MediaLibrary.folders on restart sends the user back through SplashScreen and
        // finishes this activity.
        if (MediaLibrary.folders.size() < 1) {
            startActivity(new Intent(this, SplashScreen.class));
            finish();
        }
    }
}
