/*
 * Gates the app behind the storage write permission. If the permission is already held, the
 * activity starts SplashScreen and finishes at once; otherwise it shows a permission panel whose
 * button drives the request flow. requestStoragePermission chooses between a rationale dialog, a
 * direct system request and a dialog that opens the app's settings page, using a stored flag that
 * records whether the permission was asked before. The outcome comes back through
 * onRequestPermissionsResult for request code 100, or through onResume after a visit to settings.
 * Each success path hides the panel, starts SplashScreen and finishes.
 */
package gallery.shukra;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import gallery.shukra.UiUtils.StorageUtils;

public class PermissionActivity extends AppCompatActivity {
    /**
     * Panel shown while the permission is missing; it is hidden just before moving on to
     * SplashScreen.
     */
    private LinearLayout permissionLayout;
    /**
     * Private preferences file holding one flag, keyed by the permission name, that becomes true
     * once requestStoragePermission has run while the permission was missing.
     */
    private SharedPreferences preferences;
    /**
     * Set only when the user picks Grant in the settings dialog, so onResume moves on after a
     * return from settings and not on every ordinary resume.
     */
    private boolean openedSettings = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        permissionLayout = findViewById(R.id.permission_view);
        preferences = getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
        // Finishing right after starting SplashScreen removes this screen from the back stack, so
        // Back from the next screen does not return here.
        if (StorageUtils.hasStoragePermission(this)) {
           permissionLayout.setVisibility(View.GONE);
            startActivity(new Intent( this,SplashScreen.class));
            finish();
        } else {
            permissionLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the app's settings page: go on once access was allowed there.
        if (openedSettings && StorageUtils.hasStoragePermission(this)) {
            this.permissionLayout.setVisibility(View.GONE);
            startActivity(new Intent( this,SplashScreen.class));
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 is the one passed to every ActivityCompat.requestPermissions call in this
        // class; any other code only shows a failure toast.
        switch (requestCode) {
            case 100:
                // Only the first entry is checked, as each request asks for a single permission.
                // An empty result array, which the platform can deliver when a request is
                // interrupted, or a denial leaves the panel visible so the user can try again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.permissionLayout.setVisibility(View.GONE);
                    startActivity(new Intent( this,SplashScreen.class));
                    finish();
                    return;
                }
                return;
            default:
                Toast.makeText(this, "Unable to get permissions", Toast.LENGTH_SHORT).show();
                return;
        }
    }

    /**
     * The View argument is unused; the method only forwards to requestStoragePermission.
     */
    public void requestPermissions(View v) {
        requestStoragePermission();
    }
    /**
     * Returns false on every path, so callers learn nothing from the result; the effect is the
     * dialog, request or screen change it triggers.
     */
    public boolean requestStoragePermission() {
        if (!StorageUtils.hasStoragePermission(this)) {
            // When the rationale helper says an explanation is due, a dialog explains why, and its
            // Grant button issues the system request with code 100.
            if (StorageUtils.shouldShowPermissionRationale(this)) {
                AlertDialog.Builder alertBuilder = new   AlertDialog.Builder(this);
                alertBuilder.setTitle("Why Permissions?");
                alertBuilder.setMessage(getString(R.string.permission_msg));
                alertBuilder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 100);
                    }
                });
                alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertBuilder.show();
            } else if (!this.preferences.getBoolean("android.permission.WRITE_EXTERNAL_STORAGE", false)) {
                ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 100);
            } else {
                // Asked before and refused for good: send the user to the app settings
                AlertDialog.Builder settingsBuilder = new AlertDialog.Builder(this);
                settingsBuilder.setTitle("Why Permissions?");
                settingsBuilder.setMessage(getString(R.string.permission_msg));
                settingsBuilder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        openedSettings = true;
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, 101);
                        Toast.makeText(getBaseContext(), "Going to Settings to get Permission", Toast.LENGTH_LONG).show();
                    }
                });
                settingsBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                settingsBuilder.show();
            }
            // Written after whichever branch ran, so the first call sees false and takes the
            // direct request, while later calls with no rationale due go to the settings dialog.
            // commit writes synchronously, so the flag is stored before the method returns.
            SharedPreferences.Editor editor = this.preferences.edit();
            editor.putBoolean("android.permission.WRITE_EXTERNAL_STORAGE", true);
            editor.commit();
            return false;
        }
        // Reached only when the permission is already held at the time of the call.
        Toast.makeText(this, "GOT PERMISSION", Toast.LENGTH_SHORT).show();
        startActivity(new Intent( this,SplashScreen.class));
        finish();
        return false;
    }

}
