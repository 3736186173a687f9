/*
 * Extends the action bar drawer toggle so that one optional listener hears each drawer open and
 * close before the toggle's own handling runs.
 */
package pkg.navigation.drawer;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import pkg.interfaces.cart.OnOpenCloseListener;
import pkg.support.development.MLog;

public class OpenCloseHandler extends ActionBarDrawerToggle {
	OnOpenCloseListener onOpenCloseListener;

	public OpenCloseHandler(
			Activity context,
			DrawerLayout drawer,
			int drawerImageRes,
			int openDrawerContentDescRes,
			int closeDrawerDescRes
	){
		super(context, drawer, drawerImageRes, openDrawerContentDescRes, closeDrawerDescRes);
	}

	public OpenCloseHandler setOnOpenCloseListener(OnOpenCloseListener onOpenCloseListener){
		this.onOpenCloseListener = onOpenCloseListener;
		return this;
	}

	@Override
	public void onDrawerClosed(View view) {
		// With no listener set, only the base toggle behaviour runs and nothing is logged.
		if(onOpenCloseListener != null){
			onOpenCloseListener.close(view);
			MLog.w("OPEN_CLOSE", "CLOSE");
		}
		super.onDrawerClosed(view);
	}

	@Override
	public void onDrawerOpened(View view) {
		// Same order as onDrawerClosed: the listener runs first, then the base toggle.
		if(onOpenCloseListener != null){
			onOpenCloseListener.open(view);
			MLog.w("OPEN_CLOSE", "OPEN");
		}
		super.onDrawerOpened(view);
	}
}
