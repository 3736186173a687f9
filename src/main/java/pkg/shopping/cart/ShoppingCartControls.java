package pkg.shopping.cart;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pkg.support.development.MLog;

import ua.com.mammam.R;

/*
 * генерирует специальные вью для итема корзины, итоговых расчетов и кнопки купить
 */

public class ShoppingCartControls {

	
	private static final int TOTAL_LAYOUT_RESOURCE_ID = R.layout.total_layout;
	private static final int BUY_LAYOUT_RESOURCE_ID = R.layout.buy_layout;

	/**
	 * With n products, positions 0..n-1 are products, n is the total row and n+1 is the buy row.
	 * The count comes from products, so it must match the adapter's getCount.
	 */
	public static View getProductView(final ShoppingCartList shoppingCart, final SparseArray<MProduct> products, int position, float finalPrice, String currency){
		View view = null;
		//если итем
		if(ShoppingCartIdentifier.isItems(ShoppingCartIdentifier.getCount(products), position)){
			MProduct product = ShoppingCartIdentifier.getItem(products, position);
			if(product != null){
				view = product.getView(shoppingCart.getContext());
				// Listeners are attached to each freshly built product view. No listener survives
				// a rebuild of the row.
				setUpdateReserveBtnClickListener(shoppingCart, product, view);//обновить резерв
				setDeletFromCartBtnClickListener(shoppingCart, product, view);//убрать итем из корзины
			}
			
		}else if(ShoppingCartIdentifier.isTotal(ShoppingCartIdentifier.getCount(products), position)){//если часть с расчетом цены всех итемов
			view = getTotalView(shoppingCart.getContext());
			if(shoppingCart != null) setTotalPrice(view, finalPrice, currency, shoppingCart.getProductCount()==0);
			
		}else if(ShoppingCartIdentifier.isBuy(ShoppingCartIdentifier.getCount(products), position)){//если часть с кн. купить

            if(shoppingCart != null){
                // With an empty cart the buy row keeps its position but shows an empty layout
                // instead of the button.
                if(shoppingCart.getProductCount() > 0){
			        view = getBuyBtn(shoppingCart.getContext());
			        setBuyBtnClickListener(shoppingCart, view);
                }else{
                    view = new RelativeLayout(shoppingCart.getContext());
                    view.setFocusable(true);
                }
            }
			
		}else{
			//если неизвестная часть
			MLog.w("SHOPPING_CART", "UNKNOWN CONTROL");
		}
		
		//возвращаем вью для итема, если он имеется там, либо null
		return view;
	}
	/*
	 * бросает созданную вью для итогового расчета
	 */
	public static View getTotalView(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent, so the layout params of the XML root are not applied.
		return inflater.inflate(TOTAL_LAYOUT_RESOURCE_ID, null);
	}
	/*
	 * находим кнопку и ставим на нее слушатель, при нажатии на нее обновляем резерв.
	 */
	public static void setUpdateReserveBtnClickListener(final ShoppingCartActions cart, final MProduct product, View view){
		final Button delete = (Button)view.findViewById(R.id.delete_from_cart);
		Button button = (Button)view.findViewById(R.id.reserve_expired);
		final ProgressBar updateIndicator = (ProgressBar)view.findViewById(R.id.updating_cart_indicator);
		
		if(button != null)
			button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cart != null){
					cart.updateReserve(product);
					// The delete button is hidden only when an indicator exists to take its place.
					// Nothing here hides the indicator again; it goes away when the row is
					// rebuilt.
					if(updateIndicator != null) {
						updateIndicator.setVisibility(View.VISIBLE);
						if(delete != null) delete.setVisibility(View.GONE);
					}
				}
				
			}
		});
	}
	/*
	 * находим кнопку и ставим на нее слушатель, при нажатии на нее удаляем выбранный продукт из корзины.
	 */
	public static void setDeletFromCartBtnClickListener(final ShoppingCartActions cart, final MProduct product, final View view){
		final Button button = (Button)view.findViewById(R.id.delete_from_cart);
		final ProgressBar updateIndicator = (ProgressBar)view.findViewById(R.id.updating_cart_indicator);
		if(button != null)
			button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cart != null){
					cart.deleteProductFromCart(product);
					if(updateIndicator != null) {
						updateIndicator.setVisibility(View.VISIBLE);
						if(button != null) button.setVisibility(View.GONE);
					}
				}
				
			}
		});
	}
	/*
	 * в заданной вью(view) показывает индикатор пустой корзины, либо итоговую цену продуктов в корзине(finalPrice) со знаком валюты(currency)
	 */
	public static void setTotalPrice(View view, float finalPrice, String currency, boolean emptyCart){
		RelativeLayout emptyCartIndicator = (RelativeLayout)view.findViewById(R.id.empty_cart_indicator);
		RelativeLayout finalPriceContainer = (RelativeLayout)view.findViewById(R.id.final_price_container);
		// Exactly one of the empty indicator and the price container is visible at a time.
		if(emptyCartIndicator != null) emptyCartIndicator.setVisibility(emptyCart?View.VISIBLE:View.GONE);
		if(finalPriceContainer != null) finalPriceContainer.setVisibility(!emptyCart?View.VISIBLE:View.GONE);
		TextView text = (TextView)view.findViewById(R.id.final_price);
		String priceLabel = view.getResources().getString(R.string.final_price);
		// Example: a price of 100 prints as "100.0" after the label and a space, followed directly
		// by the currency with no space.
		if(text != null) text.setText(priceLabel + " " + String.valueOf(finalPrice) + currency);
	}
	/*
	 * бросает созданную вью для кн. Купить
	 */
	public static View getBuyBtn(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		return inflater.inflate(BUY_LAYOUT_RESOURCE_ID, null);
	}
	/*
	 * находим кнопку и ставим на нее слушатель, при нажатии на нее вызываем метод купить, находящийся в классе ShoppingCartActions
	 * @see ShoppingCartActions#buy()
	 */
	public static void setBuyBtnClickListener(final ShoppingCartActions cart, View view){
		Button button = (Button)view.findViewById(R.id.buy);
		if(button != null)
			button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cart != null)cart.buy();
				
			}
		});
	}
}
