/*
 * Builds and shows a non-cancelable alert dialog through a fluent wrapper around
 * AlertDialog.Builder. Setters for title, message and buttons each forward to the one builder and
 * return this, so they are chained before show. show creates a fresh dialog from the builder's
 * current settings each time, first cancelling any dialog still on screen, and keeps it so cancel
 * can close it later. Positive buttons either open a URL in a BrowserView or run a caller's
 * listener; negative buttons either only dismiss or run a caller's listener.
 */
package pkg.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import pkg.browser.unit.BrowserView;
import pkg.support.development.MLog;

public class MAlert {
    /**
     * Created in the constructor and never replaced, so the null checks in every setter only guard
     * the constructor's result.
     */
    private AlertDialog.Builder builder;
    /**
     * The last dialog made by show; null until show is first called.
     */
    private AlertDialog alert;

    public MAlert(Context context){
        builder = new AlertDialog.Builder(context);
    }

    public MAlert setTitle(String title){
        if(builder != null)
            builder.setTitle(title);
        else MLog.w("ALERT", "BUILDER IS NULL");
        return this;
    }

    public MAlert setTitle(int title){
        if(builder != null)
            builder.setTitle(title);
        else MLog.w("ALERT", "BUILDER IS NULL");

        return this;
    }

    public MAlert setMessage(String message){
        if(builder != null)
            builder.setMessage(message);
            else MLog.w("ALERT", "BUILDER IS NULL");
        return this;
    }

    public MAlert setMessage(int message){
        if(builder != null)
            builder.setMessage(message);
        else MLog.w("ALERT", "BUILDER IS NULL");

        return this;
    }

    /**
     * If browserView is null the button is not added at all and no warning is logged, unlike the
     * title and message setters. The url is captured as given and opened only when the button is
     * clicked.
     */
    public MAlert addPositiveButton(String btnText, final BrowserView browserView, final String url){
        if(builder != null && browserView != null)
            builder.setPositiveButton(btnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    browserView.openUrl(url);
                }
            });
        return this;
    }

    public MAlert addPositiveButton(int btnText, final BrowserView browserView, final String url){
        if(builder != null && browserView != null)
            builder.setPositiveButton(btnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    browserView.openUrl(url);
                }
            });
        return this;
    }

    public MAlert addPositiveButton(String btnText, DialogInterface.OnClickListener onClickListener){
        if(builder != null)
            builder.setPositiveButton(btnText, onClickListener);
        return this;
    }

    public MAlert addPositiveButton(int btnText, DialogInterface.OnClickListener onClickListener){
        if(builder != null)
            builder.setPositiveButton(btnText, onClickListener);
        return this;
    }

    /**
     * The listener does nothing itself; the dialog's own button handling closes it after the
     * click.
     */
    public MAlert addNegativeButton(String btnText){

        if(builder != null)
            builder.setNegativeButton(btnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    return;
                }
            });
        return this;
    }

    public MAlert addNegativeButton(int btnText){
        if(builder != null)
            builder.setNegativeButton(btnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    return;
                }
            });
        return this;
    }

    public MAlert addNegativeButton(String btnText, DialogInterface.OnClickListener onClickListener){
        if(builder != null)
            builder.setNegativeButton(btnText, onClickListener);
        return this;
    }

    public MAlert addNegativeButton(int btnText, DialogInterface.OnClickListener onClickListener){
        if(builder != null)
            builder.setNegativeButton(btnText, onClickListener);
        return this;
    }

    /**
     * setCancelable(false) means back presses and outside touches do not close the dialog, so a
     * button or cancel must. Calling show twice replaces the first dialog instead of stacking a
     * second one.
     */
    public void show(){
        if(builder != null){

            if(alert != null && alert.isShowing()){
                alert.cancel();
            }

            builder.setCancelable(false);
            alert = builder.create();
            alert.show();
        }
    }

    /**
     * Does nothing when show was never called or the dialog is already closed.
     */
    public void cancel(){
        if(alert != null && alert.isShowing()){
            alert.cancel();
        }
    }


}
