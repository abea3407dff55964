// Stand-in for the support library's AppCompatActivity: the framework Activity, its action bar
// and its fragment manager under the support names the app calls.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {
    public ActionBar getSupportActionBar() {
        return getActionBar() == null ? null : new ActionBar(getActionBar());
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
