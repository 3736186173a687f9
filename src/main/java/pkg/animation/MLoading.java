/*
 * Coordinates a loading overlay: show fades a loading screen in and hide fades it out through an
 * MViewAnimator, notifying an optional OnLoadingStateChange listener before animating. An optional
 * second view with its own animator fades alongside the main screen. The animator's started flag
 * blocks repeated show calls until hide clears it, so a second show while loading only logs a
 * warning. The setters return this and must run before show, since show needs both the loading
 * screen and the animator.
 */
package pkg.animation;

import android.view.View;

import pkg.interfaces.loading.OnLoadingStateChange;
import pkg.support.development.MLog;

public class MLoading {
    private MViewAnimator animator;
    private MViewAnimator additionalAnimator;
    private View loadingScreen;
    private View additionalLoadingElements;
    private OnLoadingStateChange onLoadingStateChange;

    public MLoading setOnLoadingStateChange(OnLoadingStateChange onLoadingStateChange){
        this.onLoadingStateChange = onLoadingStateChange;
        return this;
    }

    public MLoading setAdditionalLoadingElements(View view, MViewAnimator additionalAnimator) {
        this.additionalLoadingElements = view;
        this.additionalAnimator = additionalAnimator;
        return this;
    }

    private boolean isHaveAdditionalLoadingElements(){
        return additionalLoadingElements != null;
    }

    public MLoading setLoadingScreen(View loadingScreen) {
        this.loadingScreen = loadingScreen;
        return this;
    }

    public MLoading setViewAnimator(MViewAnimator viewAnimator){
        animator = viewAnimator;
        return this;
    }

    public void show(){
        // The started flag is checked only here; hide runs whenever a loading screen is set, even
        // if show never ran, and still notifies the listener.
        if(loadingScreen != null && !animator.isAnimationStarted()) {
            if(onLoadingStateChange != null){
                onLoadingStateChange.start();
            }
            animator.dispatcAnimationStart();
            animator.smoothlyFadeInView(loadingScreen);
            if(isHaveAdditionalLoadingElements())
                showAdditionalLoadingElements();
        }else {
            MLog.w("CANT SHOW ANIMATION");
            if(loadingScreen == null)MLog.w("BECOUSE loadingScreen = NULL");
        }
    }

    public void hide(){
        if(loadingScreen != null){
            if(onLoadingStateChange != null){
                onLoadingStateChange.finish();
            }
            animator.dispatcAnimationEnd();
            animator.smoothlyFadeOutView(loadingScreen);
            if(isHaveAdditionalLoadingElements())
                hideAdditionalLoadingElements();
        }else {
            MLog.w("CANT HIDE ANIMATION");
            if(loadingScreen == null)MLog.w("BECOUSE loadingScreen = NULL");
        }
    }

    /**
     * Fades from fully transparent to fully opaque, unlike the main screen, which stops at the
     * animator's 0.95 alpha. Needs setAdditionalLoadingElements to have set both the view and its
     * animator.
     */
    public void showAdditionalLoadingElements(){
        additionalAnimator.changeAlpha(additionalLoadingElements, MViewAnimator.INVISIBLE, MViewAnimator.VISIBLE, MViewAnimator.ANIMATION_DURATION, MViewAnimator.ANIMATION_OFFSET, false);
    }

    /**
     * Passes gone as true so the view ends hidden, unclickable and zero-width once the fade
     * finishes.
     */
    public void hideAdditionalLoadingElements(){
        additionalAnimator.changeAlpha(additionalLoadingElements, MViewAnimator.VISIBLE, MViewAnimator.INVISIBLE, MViewAnimator.ANIMATION_DURATION, MViewAnimator.ANIMATION_OFFSET, true);
    }


}
