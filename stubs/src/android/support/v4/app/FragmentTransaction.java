// Stand-in for the support library's FragmentTransaction: the framework transaction. The
// framework takes animators only, so the tween animation is handed to the fragment to play.
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;
    private int enterAnimation;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        enterAnimation = enter;
        return this;
    }

    public FragmentTransaction replace(int containerId, Fragment fragment, String tag) {
        fragment.enterAnimation = enterAnimation;
        transaction.replace(containerId, fragment, tag);
        return this;
    }

    public int commit() {
        return transaction.commit();
    }
}
