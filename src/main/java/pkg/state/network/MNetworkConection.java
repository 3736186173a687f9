package pkg.state.network;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import pkg.alert.MAlert;
import pkg.interfaces.network.OnReconect;

import ua.com.mammam.R;

/**
 * Tells whether the device is online and offers to reconnect when it is not. Until a page has
 * finished loading, cancelling the alert closes the activity.
 */
public class MNetworkConection {

    private boolean exitOnCancel = true;

    public void setExitOnCancel(boolean exitOnCancel) {
        this.exitOnCancel = exitOnCancel;
    }

    public boolean hasConection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void alert(final Context context, final WebView view, final OnReconect onReconect) {
        new MAlert(context)
                .setTitle(R.string.no_connection)
                .setMessage(R.string.no_connection_message)
                .addPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (hasConection(context)) {
                            onReconect.reconection(view);
                        } else {
                            alert(context, view, onReconect);
                        }
                    }
                })
                .addNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (exitOnCancel) {
                            ((Activity) context).finish();
                        }
                    }
                })
                .show();
    }
}
