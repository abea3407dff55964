// Stand-in for TapTargetView's TapTargetSequence: shows each target's title and description in a
// dialog in turn, and reports each step, the finish and a cancel to the listener.
package com.getkeepsafe.taptargetview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Queue;

public class TapTargetSequence {
    private final Activity activity;
    private final Queue<TapTarget> targets = new LinkedList<>();
    private Listener listener;

    public TapTargetSequence(Activity activity) {
        this.activity = activity;
    }

    public TapTargetSequence targets(TapTarget... targets) {
        Collections.addAll(this.targets, targets);
        return this;
    }

    public TapTargetSequence listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        final TapTarget target = targets.poll();
        if (target == null) {
            if (listener != null) listener.onSequenceFinish();
            return;
        }
        // A dialog takes the place of the highlight TapTargetView draws over the target's view;
        // here that view is not drawn around at all.
        new AlertDialog.Builder(activity).setTitle(target.title).setMessage(target.description)
                .setCancelable(target.cancelable)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onSequenceStep(target, true);
                        start();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) listener.onSequenceCanceled(target);
                    }
                })
                .show();
    }

    public interface Listener {
        void onSequenceFinish();

        void onSequenceStep(TapTarget target, boolean targetClicked);

        void onSequenceCanceled(TapTarget target);
    }
}
