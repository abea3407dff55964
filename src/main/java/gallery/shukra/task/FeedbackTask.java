/*
 * Posts two form fields, email and feedback, URL-encoded in UTF-8, to the address in
 * R.string.feedback_url on the AsyncTask background thread, then shows a toast on the main thread
 * that depends on whether the server answered HTTP 200.
 */
package gallery.shukra.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import gallery.shukra.R;

/**
 * Sends the user's address and feedback text as form fields to the feedback URL, then says
 * whether it arrived.
 */
public class FeedbackTask extends AsyncTask<String, Void, Boolean>
{
    private Context context;

    public FeedbackTask(Context context)
    {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... params)
    {
        try
        {
            // params[0] and params[1] become the two fields, so "hi there & more" encodes as
            // "hi+there+%26+more". Missing params or a null value throw here, and the task reports
            // that as false.
            String form = "email=" + URLEncoder.encode(params[0], "UTF-8")
                    + "&feedback=" + URLEncoder.encode(params[1], "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.feedback_url)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream())
            {
                out.write(form.getBytes("UTF-8"));
            }
            // Only 200 counts as sent; any other response code gives false.
            boolean sent = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            connection.disconnect();
            return sent;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean sent)
    {
        Toast.makeText(context, sent ? "Thanks for your feedback" : "Unable to send feedback", Toast.LENGTH_SHORT).show();
    }
}
