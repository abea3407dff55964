// Stand-in for the support library's ActionBar: hands each call to the framework action bar.
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void a(int iconRes) {
        bar.setIcon(iconRes);
    }

    public void a(boolean showHome) {
        bar.setDisplayShowHomeEnabled(showHome);
    }

    public void b(boolean useLogo) {
        bar.setDisplayUseLogoEnabled(useLogo);
    }

    public void a(CharSequence title) {
        bar.setTitle(title);
    }

    public void b(int indicatorRes) {
        bar.setHomeAsUpIndicator(indicatorRes);
    }

    public void c(boolean homeAsUp) {
        bar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    public void d(boolean homeButton) {
        bar.setHomeButtonEnabled(homeButton);
    }
}
