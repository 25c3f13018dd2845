package pl.dravenor.yoy.api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.net.UnknownHostException;

import pl.dravenor.yoy.R;
import pl.dravenor.yoy.activities.BaseActivity;

/**
 * Abstract class for executing tasks final result of which is to display some data.
 * Implementations provide doTask and may override onResult and onTaskFinished
 * to present the new data to the user.
 * @param <Params> This set of params will be passed to task
 * @param <Progress> Progress parameter is unused
 * @param <Result> This type defines the result which will go into the <code>onResult()</code>
 */
public abstract class ApiTask<Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result>
{
    private static final String logTag = ApiTask.class.getSimpleName();

    /**
     * Set on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground completes.
     */
    private Exception error;

    protected Context context;

    /**
     * Constructs API task
     * @param context Context used to display errors
     */
    public ApiTask(Context context) {
        super();
        this.context = context;
    }

    /**
     * Task to process on background thread - implementation performing actual HTTP request.
     * If you perform any UI operations, please do it in <code>onResult</code> which is executed
     * on UI thread.
     * @param params Values passed to <code>execute()</code>
     * @return This result will be used in <code>onResult()</code>
     * @throws IOException For example on connectivity issues
     */
    protected abstract Result doTask(Params... params) throws IOException;

    /**
     * Callback to denote that task finished work. It's perfect time to hide progress bars etc.
     */
    protected void onTaskFinished() {}

    /**
     * Display API request error to the user
     * @param e exception
     */
    protected void showError(Exception e) {
        Log.e(logTag, "Error in ApiTask", e);

        // Activities derived from BaseActivity show the message in their own way; any other
        // context falls back to a short toast.
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            // An UnknownHostException is the only error shown as a connection problem; every other
            // exception, and null, gets the generic API error.
            if(e != null && e instanceof UnknownHostException) {
                activity.showMessage(R.string.conn_err);
            } else {
                activity.showMessage(R.string.msg_api_err);
            }
        } else {
            if(e != null && e instanceof UnknownHostException) {
                Toast.makeText(context, R.string.conn_err, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.msg_api_err, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Display API request result.
     * @param result value returned by <code>doTask()</code>
     */
    protected void onResult(Result result) {}

    @Override
    protected Result doInBackground(Params... params) {
        Result result = null;

        // Any exception, not only IOException, is caught here so it reaches the UI thread instead
        // of ending the background thread.
        try {
            Log.d(logTag, "ApiTask doTask from " + this.getClass().getSimpleName());
            result = doTask(params);
        } catch (Exception e) {
            // On failure the result stays null and is never passed to onResult; onPostExecute
            // checks this field, not the result.
            error = e;
        }

        return result;
    }

    /**
     * Final so subclasses cannot skip the error dispatch; they customise behaviour through
     * onResult, showError and onTaskFinished.
     */
    @Override
    final protected void onPostExecute(Result result) {
        // onTaskFinished runs on both paths, after onResult or showError, so progress indicators
        // are always hidden.
        if(error == null) {
            onResult(result);
            onTaskFinished();
        } else {
            showError(error);
            onTaskFinished();
        }
    }
}
