// Stand-in for the support library's Fragment: the framework Fragment, which also plays the
// view animation its transaction asked for.
package android.support.v4.app;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;

public class Fragment extends android.app.Fragment {
    int enterAnimation;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (enterAnimation != 0) view.startAnimation(AnimationUtils.loadAnimation(getActivity(), enterAnimation));
    }
}
