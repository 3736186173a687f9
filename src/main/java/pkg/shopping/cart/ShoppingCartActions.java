package pkg.shopping.cart;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import pkg.browser.unit.BrowserView;
import pkg.google.analytics.MEasyAnalytics;
import pkg.interfaces.cart.OnCallItemOptionsListener;
import pkg.interfaces.cart.OnItemOptionSelect;
import pkg.interfaces.cart.OnOpenCloseListener;
import pkg.market.MMarket;
import pkg.shopping.cart.options.ProductOptions;
import pkg.support.development.MLog;

import ua.com.mammam.R;

/**
 * класс экшенов для корзины на body
 */

public class ShoppingCartActions implements
		//слушатель на клик, лонг и выбор итема
        OnCallItemOptionsListener,
		//слушатель для открытия и закрытия
        OnOpenCloseListener
{

	protected BrowserView browser;
	//интерфейс, который может отменить действие с итемом
	OnItemOptionSelect onItemOptionSelectListener;
	ShoppingCartList shoppingCart;

	//настройки корзины
	ProductOptions productOptions;

	/**
	 * Builds the options helper once, so long presses on product rows reuse it and only swap in
	 * the tapped product.
	 */
	public void init(Context context, ShoppingCartList shoppingCart){
		this.shoppingCart = shoppingCart;
		productOptions = new ProductOptions(context, shoppingCart);
	}

	protected void setOnItemOptionSelectListener(OnItemOptionSelect onItemOptionSelectListener){
		this.onItemOptionSelectListener = onItemOptionSelectListener;
	}

	public ShoppingCartActions setBrowser(BrowserView browser){
		this.browser = browser;
		return this;
	}

	/**
	 * Обрабатывает события элементов списка корзины при долгом тапе по ним
	 * @see ShoppingCartList
	 */
	@Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
		if(ShoppingCartIdentifier.isItems(parent, position)){
			MProduct product = (MProduct)parent.getItemAtPosition(position);
			if(product != null){
                // Reached only if init was not called. The helper is then created with the tapped
                // product and kept for later presses.
                if(productOptions == null){
                    productOptions = new ProductOptions(view.getContext(), shoppingCart, product);
                    productOptions.build().show();
                }else{
                    productOptions.setProduct(product)
                            .build()
                            .show();
                }
			}
			MLog.w("LONG: item id: " + String.valueOf(id));
		}else if(ShoppingCartIdentifier.isTotal(parent, position)){
			//ничего не происходит
			MLog.w("LONG: total");
		}else if(ShoppingCartIdentifier.isBuy(parent, position)){
			//ничего не происходит
			MLog.w("LONG: buy");
		}else{
			MLog.w("SHOPPING_CART", "UNKNOWN CONTROL");
		}
		
		// True only for product rows, so the long press is consumed there. On the total and buy
		// rows it is left unconsumed, so the normal click can still be delivered.
		return ShoppingCartIdentifier.isItems(parent, position);
	}

	/**
	 * Обрабатывает события элементов списка корзины при обычном тапе по ним
	 * @see ShoppingCartList
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(ShoppingCartIdentifier.isItems(parent, position)){
			MProduct product = (MProduct)parent.getItemAtPosition(position);
			if(product != null && shoppingCart != null)
				shoppingCart.openProduct(product);

		}else if(ShoppingCartIdentifier.isTotal(parent, position)){
			//ничего не происходит
			MLog.w("CLICK: total");
		}else if(ShoppingCartIdentifier.isBuy(parent, position)){
			//ничего не происходит
			MLog.w("CLICK: buy");
		}else{
			MLog.w("SHOPPING_CART", "UNKNOWN CONTROL");
		}
		
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	/* 
	 * при открытии списка корзины отображает заголовок корзины и отправляет данные об открытии корзины на GoogleAnalytics
	 */
	@Override
	public void open(View view) {
		if(shoppingCart != null){
			shoppingCart.setTitle(R.string.shopping_cart_title_uppercase);
			MEasyAnalytics.openCart(shoppingCart.getContext());
		}
		
	}
	/*
	 * при закрытии списка корзины отображает базовый заголовок и отправляет данные о закрытии корзины на GoogleAnalytics
	 */
	@Override
	public void close(View view) {
		if(shoppingCart != null){
			shoppingCart.setTitle(R.string.base_title);
			MEasyAnalytics.closeCart(shoppingCart.getContext());
		}
	}

	/*
	 * при нажатии на название продукта, если интерфейс не отменяет действие, переходит на страницу этого продукта
	 */
	public void openProduct(MProduct product){
		// Nothing happens without a browser. The listener gets a chance to veto before the product
		// page opens, and the same rule holds for the actions below.
		if(browser != null && onItemOptionSelectListener.willOpenProduct(browser, product)){
			product.open(browser);
		}
		
	}
	/*
	 * при нажатии на акцию открывает ссылку акции, если интерфейс не отменяет действие
	 */
	public void openEvent(MProduct product){
		if(browser != null && onItemOptionSelectListener.willOpenEvent(browser, product)){
			product.openEvent(browser);
		}
	}
	/**
	 * по нажатии на кнопку купить, если интерфейс не отменяет действие, открывает страницу оформления доставки
	 */
	public void buy(){
		if(browser != null && onItemOptionSelectListener.willBuy(browser)){
			browser.openUrl(MMarket.BUY_PAGE);
		}
	}
	/*
	 * по нажатии на кнопку обновления времени бронирования, если интерфейс не отменяет действие, вызывается метод updateReserve из класса MProduct и отправляется информация об обновлении времени на GoogleAnalytics
	 */
	public void updateReserve(MProduct product){
		if(browser != null && onItemOptionSelectListener.willUpdateReserve(browser, product)){
			// Analytics is sent only after the reserve update has been started, and only when the
			// cart list exists.
			product.updateReserve(browser);
			if(shoppingCart != null) MEasyAnalytics.updateReserveTime(shoppingCart.getContext(), product.getName());
		}
	}
	/*
	 * по нажатии на кнопку удаления товара, если интерфейс не отменяет действие, вызывается метод deleteFromCart из класса MProduct
	 */
	public void deleteProductFromCart(MProduct product){
		if(browser != null && onItemOptionSelectListener.willDeleteProductFromCart(browser, product)){
			product.deleteFromCart(browser);
			// Runs after the deletion call so the top menu cart on the page is reloaded to match.
			browser.executeJavascript("Mamam.cart.reloadTopMenuCart();");
			if(shoppingCart != null) MEasyAnalytics.deleteProduct(shoppingCart.getContext(), product.getName());
		}
	}

}
