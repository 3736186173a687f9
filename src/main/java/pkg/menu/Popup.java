/*
 * Builds a support PopupMenu anchored to a view of the given activity and fills it from a menu
 * resource. createPopupMenu must run first, since the listener and show calls do nothing until a
 * menu exists.
 */
package pkg.menu;

import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;

public class Popup {
	PopupMenu popupMenu;
	ActionBarActivity context;

	public Popup(ActionBarActivity context){
		this.context = context;
	}

	public Popup createPopupMenu(int menu, int btnId){
		// A zero id for either argument skips creation.
		if(menu != 0 && btnId != 0){
			popupMenu = new PopupMenu(
					context.getSupportActionBar().getThemedContext(),
					context.findViewById(btnId)
			);

			popupMenu.getMenuInflater().inflate(
					menu,
					popupMenu.getMenu()
			);
		}

		return this;
	}

	public Popup setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener onMenuItemClickListener){
		if(popupMenu != null){
			popupMenu.setOnMenuItemClickListener(onMenuItemClickListener);
		}

		return this;
	}

	public void show(){
		if(popupMenu != null){
			popupMenu.show();
		}
	}
}
