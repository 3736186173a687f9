/*
 * Shows the cart in a ListView, backed by a ShoppingCartAdapter, and is also the cart's action
 * handler, since it extends ShoppingCartActions and registers itself as the list's listener.
 * Product changes are posted to the activity's UI thread, then the adapter is notified and the
 * list redrawn. While the adapter, list or activity is null, addProduct, setProducts and
 * downProduct only log a warning. setProducts also replaces the action bar icon with one showing
 * the product count. saveState and restoreState keep the product array in a Bundle under one key.
 */
package pkg.shopping.cart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.SparseArray;
import android.widget.ListView;

import pkg.support.development.MLog;

import ua.com.mammam.R;

/**
 * класс списка корзины, тут происходит взаимодействие между списком в xml и другими классами, которые хранят в себе данные для списка
 */
public class ShoppingCartList extends ShoppingCartActions{
	//название ключа
	private static final String STACK_STATE_KEY = "shopping_cart_state";

	private ShoppingCartAdapter adapter;
	/*
	 * контекст вызова
	 */
	private ActionBarActivity context;
	protected ListView list;

	public ShoppingCartList(ActionBarActivity context){
        // Passing this makes the inherited shoppingCart field point back to this object, so item
        // clicks and option dialogs act on this same list.
        init(context, this);
		this.context = context;
		// The adapter shows every product plus two fixed rows, total and buy, so the list length
		// is the product count plus 2.
		adapter = new ShoppingCartAdapter(this);
	}

	public Context getContext(){
		return context;
	}
	/**
	 * устанавливает адаптер(adapter) на список(list) и устанавливает на нем слушатель
	 */
	public void initialise(){
		if(adapter != null && list != null){

			list.setAdapter(adapter);
			//пункт списка не выделяется
			list.setDrawSelectorOnTop(false);
			//слушатель на лонг
			list.setOnItemLongClickListener(this);
			//слушатель на выбор
			list.setOnItemSelectedListener(this);
			//слушатель на клик
			list.setOnItemClickListener(this);
		}else{
			MLog.w("ERROR", "ADAPTER OR DRAWER LIST IS NULL");
		}
	}
	/**
	 * добавляет в список продкут, в случае удачной иниализации списка и адаптера
	 */
	public ShoppingCartList addProduct(final MProduct product){
		if(adapter != null && list != null && context != null){
			// The adapter's data is changed only inside runOnUiThread, so callers on other threads
			// never touch the ListView's data directly.
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.addProduct(product);
					adapter.notifyDataSetChanged();
					list.invalidateViews();

				}
			});

		}else{
			MLog.w("ITEM_FROM_JS", "CANT ADD TO SHOPPING CART");
		}
		return this;
	}

	public ShoppingCartList setProducts(final SparseArray<MProduct> products){
		if(adapter != null && list != null && context != null){
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The adapter keeps this same SparseArray instance, so later add and down
					// calls change the caller's array too.
					adapter.setProducts(products);
					adapter.notifyDataSetChanged();
					list.invalidateViews();

					// With 3 products the icon becomes ic_counted_launcher with "3" drawn on it;
					// with 0 it goes back to ic_launcher.
					if(getProductCount() > 0){
						BitmapDrawable launcher = writeOnDrawable(list.getContext(), R.drawable.ic_counted_launcher, String.valueOf(getProductCount()));
						context.getSupportActionBar().setIcon(launcher);
					}else{
						context.getSupportActionBar().setIcon(R.drawable.ic_launcher);
					}

				}
			});

		}else{
			MLog.w("ITEM_FROM_JS", "CANT ADD TO SHOPPING CART");
		}
		return this;
	}

	public BitmapDrawable writeOnDrawable(Context context, int drawableId, String text) {
		// Resource bitmaps decode immutable, and Canvas needs a mutable bitmap, hence the
		// ARGB_8888 copy.
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);
		float DESTENY = context.getResources().getDisplayMetrics().density;
		// 16 is scaled by screen density, so at density 2 the text is 32 px.
		float TEXT_SIZE = 16 * DESTENY;

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(Color.WHITE);
		paint.setTextSize(TEXT_SIZE);
		paint.setFakeBoldText(false);

		Canvas canvas = new Canvas(bm);
		// The text is centred on 68% of the width; for a 96 px icon and 20 px of text, x = 65.28 -
		// 10 = 55.28, and y = 45.12 + 32 = 77.12, both taken from the width.
		float offsetX = (((canvas.getWidth()/100f) * 68f) - (paint.measureText(text)/2));
		float offsetY = ((canvas.getWidth()/100f) * 47f) + TEXT_SIZE;

		MLog.w("ACTION_BAR", "bm HEIGHT: " + String.valueOf(bm.getHeight()));
		MLog.w("ACTION_BAR", "bm WIDTH: " + String.valueOf(bm.getWidth()));

		MLog.w("ACTION_BAR", "canvas HEIGHT: " + String.valueOf(canvas.getHeight()));
		MLog.w("ACTION_BAR", "canvas WIDTH: " + String.valueOf(canvas.getWidth()));

		MLog.w("ACTION_BAR", "pivot x: " + String.valueOf((canvas.getWidth()/100f) * 67f));
		MLog.w("ACTION_BAR", "pivot y: " + String.valueOf((canvas.getHeight()/100f) * 48f));
		MLog.w("ACTION_BAR", "text width: " + String.valueOf(paint.measureText(text)));
		//рисуем текст на иконке
		canvas.drawText(text, offsetX, offsetY, paint);
		return new BitmapDrawable(context.getResources(), bm);
	}

		public ShoppingCartList downProduct(final int uid) {
		if(adapter != null && list != null && context != null){
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A count above 1 drops by one, otherwise the entry is removed; an unknown uid
					// changes nothing.
					adapter.downProduct(uid);
					adapter.notifyDataSetChanged();
					list.invalidateViews();

				}
			});

		}else{
			MLog.w("ITEM_FROM_JS", "CANT REMOVE FROM SHOPPING CART");
		}
		return this;
	}

    public int getProductCount(){
		int count = 0;
		// Counts only products, not the two fixed rows, and is 0 without an adapter.
		if(adapter != null) count = adapter.getProductsCount();
		return count;
	}

    public void saveState(Bundle outState){
		if(adapter != null){
			SparseArray<MProduct> stack = adapter.getStack();
			// putSparseParcelableArray requires MProduct to be Parcelable.
			outState.putSparseParcelableArray(STACK_STATE_KEY, stack);
		}
	}

	public void restoreState(Bundle savedInstanceState) {
		if(adapter != null && savedInstanceState != null){
			SparseArray<MProduct> products = savedInstanceState.getSparseParcelableArray(STACK_STATE_KEY);
			if(products != null){
				// Saved products are merged with put, so an id already in the cart is overwritten
				// rather than duplicated.
				adapter.addProducts(products);
				if(list != null) list.invalidateViews();
				MLog.w("RESTORE_ITEMS", "RESTORE SUCCESS");
			}

		}

	}

	/**
	 * устанавливает новое имя заголовку
	 * @param stringResId
	 */
	public void setTitle(int stringResId){
		if(context != null) context.getSupportActionBar().setTitle(stringResId);
	}

}
