/*
 * Turns the shopping cart list into the content of a navigation drawer. The setters bind the
 * drawer layout and list view, initOpenCloseHandler ties drawer events to the action bar toggle,
 * and the cart item callbacks close the drawer before a product, event or checkout is opened. The
 * drawer layout must be set before setShadow or initOpenCloseHandler, which do nothing without it.
 * syncState logs an error until both the layout and the handler exist.
 */
package pkg.navigation.drawer;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.Toast;

import pkg.browser.unit.BrowserView;
import pkg.interfaces.cart.OnItemOptionSelect;
import pkg.shopping.cart.MProduct;
import pkg.shopping.cart.ShoppingCartList;
import pkg.support.development.MLog;

import ua.com.mammam.R;

public class DrawerCart extends ShoppingCartList implements OnItemOptionSelect{

	private DrawerLayout drawerLayout;

	private Activity context;

	private OpenCloseHandler openCloseHandler;


	public DrawerCart(ActionBarActivity context){
		super(context);
		this.context = context;

		// Registering itself routes the will* callbacks below to this class.
		this.setOnItemOptionSelectListener(this);
	}

	public DrawerCart setDrawerLayout(DrawerLayout drawerLayout){
		this.drawerLayout = drawerLayout;
		return this;
	}
	public DrawerCart setDrawerLayout(int id){
		if(context != null){
			this.drawerLayout = (DrawerLayout)this.context.findViewById(id);
		}
		return this;
	}

	public DrawerCart setDrawerList(ListView drawerOptions){
		// list is not declared here, so it comes from the parent cart list.
		list = drawerOptions;
		return this;
	}

	public DrawerCart setDrawerList(int id){
		if(context != null){
			list = (ListView)this.context.findViewById(id);
		}
		return this;
	}

	public DrawerCart setShadow(int id){
		if(context != null && drawerLayout != null){
			drawerLayout.setDrawerShadow(
					id,
					Gravity.TOP | Gravity.LEFT
			);
		}
		return this;
	}
	public DrawerCart initOpenCloseHandler(){
		if(context != null && drawerLayout != null){
			// Passes the drawer icon, then the cart title and base title as the toggle's open and
			// close description resources.
			openCloseHandler = new OpenCloseHandler(
					context,
					drawerLayout,
					R.drawable.ic_drawer,
					R.string.shopping_cart_title,
					R.string.base_title
			);

			openCloseHandler.setOnOpenCloseListener(this);

			drawerLayout.setDrawerListener(openCloseHandler);
		}
		return this;
	}

	public void syncState(){
		if(drawerLayout != null && openCloseHandler != null){
			openCloseHandler.syncState();
		}
		else
			MLog.w(
					"ERROR",
					"CANT SYNC STATE: "+
							(drawerLayout == null ? "DRAWER LAYOUT IS NULL" : "OPENCLOSEHANDLER IS NULL")

			);
	}

	public void open(){
		if(this.drawerLayout != null){
			drawerLayout.openDrawer(Gravity.TOP | Gravity.LEFT);
		}
	}

	public void toggle(){
		if(this.drawerLayout != null){
			// Every drawer call here uses the TOP | LEFT edge, so open, toggle and close all
			// target the same drawer.
			if(drawerLayout.isDrawerOpen(Gravity.TOP | Gravity.LEFT)) {
				// closeDrawers closes every drawer in the layout, not just this one.
				drawerLayout.closeDrawers();
			}
			else {
				drawerLayout.openDrawer(Gravity.TOP | Gravity.LEFT);
			}
		}
	}
	public void closeDrawer(){
		if(drawerLayout != null){
			if(drawerLayout.isDrawerOpen(Gravity.TOP | Gravity.LEFT)) {
				drawerLayout.closeDrawers();
			}
		}
	}

	@Override
	public boolean willOpenProduct(BrowserView view, MProduct product) {
		closeDrawer();
		return true;
	}

	@Override
	public boolean willOpenEvent(BrowserView view, MProduct product) {
		closeDrawer();
		return true;
	}

	@Override
	public boolean willBuy(BrowserView view) {

		// An empty cart blocks buying. With zero products a toast is shown and false is returned.
		// With one or more, the drawer closes and true is returned.
		boolean result = this.getProductCount()>0;

		if(result){
			closeDrawer();
		}
		else if(context != null){
			Toast.makeText(
					this.context,
					R.string.shopping_cart_is_empty,
					Toast.LENGTH_SHORT
			).show();
		}
		return result;
	}

	@Override
	public boolean willUpdateReserve(BrowserView view, MProduct product) {
		// Reserve updates and deletions are always allowed and leave the drawer open.
		return true;
	}

	@Override
	public boolean willDeleteProductFromCart(BrowserView view, MProduct product) {
		return true;
	}
}
