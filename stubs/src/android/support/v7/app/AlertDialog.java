// Stand-in for the support library's AlertDialog: the framework dialog and builder under the
// support names the app calls.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialog {
    private final android.app.AlertDialog dialog;

    AlertDialog(android.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }

        public Builder a(CharSequence title) {
            setTitle(title);
            return this;
        }

        public Builder b(CharSequence message) {
            setMessage(message);
            return this;
        }

        public Builder a(boolean cancelable) {
            setCancelable(cancelable);
            return this;
        }

        public Builder b(View view) {
            setView(view);
            return this;
        }

        public Builder a(int textRes, DialogInterface.OnClickListener listener) {
            setPositiveButton(textRes, listener);
            return this;
        }

        public Builder b(int textRes, DialogInterface.OnClickListener listener) {
            setNegativeButton(textRes, listener);
            return this;
        }

        public AlertDialog b() {
            return new AlertDialog(create());
        }
    }
}
