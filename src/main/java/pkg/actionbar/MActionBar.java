/*
 * Wraps an action bar and its options menu so that loading start and finish events swap the
 * visible menu item between refresh and stop-loading. The menu must be handed over through addMenu
 * before start or finish have any effect; until then both calls do nothing. updateMenu can also be
 * called directly with any menu and one of the mode constants.
 */
package pkg.actionbar;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import pkg.interfaces.loading.OnLoadingStateChange;

import ua.com.mammam.R;

public class MActionBar implements OnLoadingStateChange{

    public final static int MODE_DEFAULT = 0;
    public final static int MODE_LOADING = 1;

    /**
     * Only checked for null in updateMenu; a null context suppresses every menu change.
     */
    Context context;
    ActionBar actionBar;
    Menu menu;

    public MActionBar(Context actvityContext, ActionBar bar) {
        context = actvityContext;
        actionBar = bar;
    }

    /**
     * Returns this so calls can be chained; with a null bar nothing changes.
     */
    public MActionBar showIndicator(boolean show){
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(show);
            actionBar.setHomeButtonEnabled(show);
        }
        return this;
    }

    public void addMenu(Menu actionBarMenu){
        menu = actionBarMenu;
    }

    /**
     * The parameter shadows the field, so the passed menu is changed, not the stored one. Both
     * items must exist; if either is missing, neither is toggled. Any state other than the two
     * mode constants is ignored.
     */
    public void updateMenu(Menu menu, int state){
        if(context!=null && menu != null) {
            switch (state){
                case MODE_DEFAULT:
                    MenuItem refresh = menu.findItem(R.id.refresh);
                    MenuItem stopLoading = menu.findItem(R.id.stop_loading);
                    if(refresh != null && stopLoading != null){
                        refresh.setVisible(true);
                        stopLoading.setVisible(false);
                    }
                    break;

                case MODE_LOADING:
                    refresh = menu.findItem(R.id.refresh);
                    stopLoading = menu.findItem(R.id.stop_loading);
                    if(refresh != null && stopLoading != null){
                        refresh.setVisible(false);
                        stopLoading.setVisible(true);
                    }
                    break;

                default:break;
            }
        }
    }

    @Override
    public void start() {
        if(menu != null) {
            updateMenu(menu, MODE_LOADING);
        }
    }

    @Override
    public void finish() {
        if(menu != null) {
            updateMenu(menu, MODE_DEFAULT);
        }
    }
}
