package base.app.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

import app.util.net.http.HttpRequest;

import com.elvator.common.Speaker;
import com.elvator.lockscreen.kc.R;

/**
 * A spoken wait dialog around one GET. request() shows the dialog and speaks its message, runs the
 * request off the UI thread and hands a 200 body to onResponse there; then, on the UI thread, the
 * dialog closes and onComplete runs. A failed request (no answer, status other than 200, or an
 * onResponse that throws) speaks that the network is not available and skips onComplete.
 */
public class HttpDialog extends ProgressDialog {
    private final Activity activity;
    private final String message;

    public HttpDialog(Activity activity, String title, String message) {
        super(activity);
        this.activity = activity;
        this.message = message;
        setTitle(title);
        setMessage(message);
        setIndeterminate(true);
        // Back cannot close it. Only the end of the request does.
        setCancelable(false);
    }

    public void request(final String url, final ResponseCallback callback) {
        show();
        Speaker.getInstance().speak(message);
        // A new thread for each call. isOk does the network work, which must stay off the UI
        // thread.
        new Thread() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    HttpRequest request = HttpRequest.create(url);
                    // Any status other than 200, even another 2xx, counts as failure and speaks
                    // the network message.
                    if (request.isOk() && request.getStatusCode() == 200) {
                        callback.onResponse(request.getBody());
                        success = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean ok = success;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        if (ok) {
                            callback.onComplete();
                        } else {
                            Speaker.getInstance().speak(activity.getString(R.string.network_not_availab));
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * onResponse runs on the request thread with the body; onComplete runs on the UI thread after
     * the dialog has closed.
     */
    public static class ResponseCallback {
        public int onResponse(String response) {
            return 0;
        }

        public boolean onComplete() {
            return true;
        }
    }
}
