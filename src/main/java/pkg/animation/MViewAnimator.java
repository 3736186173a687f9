/*
 * Runs alpha fades on views and tracks whether a loading animation is in progress. changeAlpha is
 * the core: it builds an AlphaAnimation that holds its end state, and its listener makes the view
 * visible, clickable and full-width as a fade-in starts, or hides it, makes it unclickable and
 * zero-width when a fade-out ends. The fade helpers call changeAlpha with fixed alpha bounds and
 * default timing. The started flag is set and cleared only by callers through the dispatc methods;
 * the animation code never touches it.
 */
package pkg.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;

import pkg.support.development.MLog;

import ua.com.mammam.R;

public class MViewAnimator {
    /**
     * Milliseconds, as passed to setDuration and setStartOffset.
     */
    public static final long ANIMATION_DURATION = 250;
    public static final long ANIMATION_OFFSET = 0;
    /**
     * Upper alpha bound for the fade helpers, so a faded-in screen stays slightly see-through.
     */
    private static final float VIEW_ALPHA = 0.95f;

    public static final float INVISIBLE = 0;
    public static final float VISIBLE = 1;

    private boolean animationStarted = false;

    /**
     * Only silences the visible and gone log messages; the animation itself is unchanged.
     */
    private boolean additional = false;

    public boolean isAnimationStarted() {
        return animationStarted;
    }

    public void dispatcAnimationStart(){
        animationStarted = true;
    }

    public void dispatcAnimationEnd(){
        animationStarted = false;
    }

    public MViewAnimator setAdditional(boolean additional){
        this.additional = additional;
        return this;
    }

    public AlphaAnimation changeAlpha(final View view, float startAlpha, float endAlpha, long duration, long offset, final boolean gone){
        AlphaAnimation alphaAnimation = new AlphaAnimation(startAlpha, endAlpha);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setStartOffset(offset);
        // Fill before and after, with fill enabled, keep the start alpha during the offset and
        // hold the end alpha once finished; without them the view would jump back to full opacity
        // after the fade.
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillBefore(true);
        alphaAnimation.setFillEnabled(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // A fade-in reveals the view at the start so the fade is seen; a fade-out hides it
                // only at the end so the fade plays out first. Each branch runs only for its own
                // case.
                if(!gone){
                    view.setVisibility(View.VISIBLE);
                    view.setClickable(true);
                    reInitProgressBars(view);
                    resizeView(view, ViewGroup.LayoutParams.MATCH_PARENT);
                    if(!additional)MLog.w("Animation: visible.");
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(gone) {
                    view.setVisibility(View.GONE);
                    view.setClickable(false);
                    reInitProgressBars(view);
                    resizeView(view, 0);
                    if(!additional)MLog.w("Animation: gone.");
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(alphaAnimation);
        return alphaAnimation;
    }

    public AlphaAnimation smoothlyFadeOutView(View view, long duration, long offset){
        return changeAlpha(view, VIEW_ALPHA, INVISIBLE, duration, offset, true);
    }

    public AlphaAnimation smoothlyFadeOutView(View view){
        return smoothlyFadeOutView(view, ANIMATION_DURATION, ANIMATION_OFFSET);
    }

    public AlphaAnimation smoothlyFadeInView(View view, long duration, long offset){
        return changeAlpha(view, INVISIBLE, VIEW_ALPHA, duration, offset, false);
    }

    public AlphaAnimation smoothlyFadeInView(View view){
        return smoothlyFadeInView(view, ANIMATION_DURATION, ANIMATION_OFFSET);
    }

    public void stop(AlphaAnimation animation){
        animation.cancel();
        animation.reset();
    }

    /**
     * Only a progress bar with that id that is currently visible is toggled to INVISIBLE and back;
     * a missing or hidden one is left alone.
     */
    private void reInitProgressBars(View conteiner){
        ProgressBar progressBar = (ProgressBar)conteiner.findViewById(R.id.progress_bar);
        if(progressBar != null && progressBar.getVisibility() ==  View.VISIBLE){
            progressBar.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets only the width and keeps the height; the view must already have layout params, since
     * they are used directly. A fade-in passes MATCH_PARENT, a fade-out passes 0.
     */
    private void resizeView(View view, int newWidth){
        if(view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = newWidth;
            view.setLayoutParams(params);
        }
    }
}
