/*
 * Runs a once-per-second countdown on a background thread until an expiration time, then swaps a
 * container of indicators for an expired view. The timer text view, the indicators container and
 * the expire view must all be set before go, which checks them and starts the thread. The
 * expiration time is given in seconds and compared with the current time in milliseconds. Text
 * updates are posted to the timer view, and the final swap runs through the Activity that owns the
 * indicators' context, so the loop thread never touches views directly.
 */
package pkg.async.task.reserve;

import android.app.Activity;
import android.text.Spanned;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pkg.support.date.MDateFormater;
import pkg.support.development.MLog;

public class ExpirationHandler {

    /**
     * Seconds since the epoch. The default -1 becomes -1000 ms, so the loop ends at once and the
     * expire view is shown.
     */
    private long expirationTime = -1;

    RelativeLayout indicators;
    View expire;

    Thread thread;
    Runnable runnable;
    TextView timer;

    public ExpirationHandler setTimerView(TextView view) {
        this.timer = view;
        return this;
    }

    public ExpirationHandler setIndicatorsContainer(RelativeLayout view) {
        this.indicators = view;
        return this;
    }

    public ExpirationHandler setExpireView(View view) {
        this.expire = view;
        return this;
    }

    public ExpirationHandler setExpirationTime(long time) {
        this.expirationTime = time;
        return this;
    }

    private boolean isValid() {
        return (timer != null && indicators != null && expire != null);
    }

    public boolean go() {
        boolean valid = isValid();
        if (valid)
            this.run();
        return valid;
    }

    /**
     * The thread is created once and then reused, so calling run or go a second time starts an
     * already started Thread, which Java rejects with IllegalThreadStateException.
     */
    public void run() {
        if (thread == null)
            thread = new Thread(getTimerChanger());
        thread.start();
    }

    /**
     * The runnable is built once and cached, so every call returns the same instance.
     */
    private Runnable getTimerChanger() {
        if (runnable == null)
            runnable = new Runnable() {
                @Override
                public void run() {
                    String tag = "TIMER_LOOP";
                    int circuls = 1;
                    // The loop stops as soon as a view is cleared or the deadline passes. Each
                    // pass formats the remaining difference and sleeps about a second, so a
                    // deadline 90 s away gives about 90 updates. An interrupt is only logged and
                    // the loop keeps going.
                    while (isValid() && getCurrTime() < getValidExpirationTime()) {
                        try {
                            setTextInView(timer, MDateFormater.getDifferenceWithBoldNums(getCurrTime(), getValidExpirationTime()));
                            Thread.sleep(1000);

                        } catch (InterruptedException e) {
                            MLog.w(tag, "Error: " + e.getMessage());
                            e.printStackTrace();
                        }
                        // circuls starts at 1, so the final log shows passes plus one, and shows 1
                        // when the deadline had already passed.
                        circuls++;
                    }
                    if (isValid() && getCurrTime() >= getValidExpirationTime()) {
                        ((Activity) indicators.getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                indicators.setVisibility(View.GONE);
                                expire.setVisibility(View.VISIBLE);
                            }
                        });
                        MLog.w(tag, "UPDATE BUTTON SHOWED!");
                    }
                    MLog.w(tag, "Thread executed : " + String.valueOf(circuls));
                }
            };
        return runnable;
    }

    /**
     * Posting queues setText on the view's UI thread, because the countdown thread may not change
     * views itself.
     */
    private void setTextInView(final TextView view, final String text) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setText(text);
            }
        });
    }

    private void setTextInView(final TextView view, final Spanned text) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setText(text);
            }
        });
    }

    /**
     * Posts the visibility change so it runs on the UI thread.
     */
    private void showView(final View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideView(final View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        });
    }

    //support
    private long getValidExpirationTime() {
        // Converts the stored seconds to milliseconds so they can be compared with
        // System.currentTimeMillis; a value of 120 becomes 120000.
        return expirationTime * 1000;
    }

    private long getCurrTime() {
        return (System.currentTimeMillis());
    }
}
