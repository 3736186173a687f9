package pkg.interfaces.cart;

import pkg.browser.unit.BrowserView;
import pkg.shopping.cart.MProduct;

/**
 * {@link #willDeleteProductFromCart(BrowserView, MProduct)} - вызывается когда нужно удалить продукт из корзины<br>
 * {@link #willOpenProduct(BrowserView, MProduct)} - вызывется когда пользователь тапает по продукту<br>
 * {@link #willBuy(BrowserView)} - вызывается когда пользователь нажимает кнопку покупки продуктов в корзине<br>
 * {@link #willUpdateReserve(BrowserView, MProduct)} - собитие вызывается когда пользователь нажимает на нумератор корзины в меню заказа<br>
 * {@link #willOpenEvent(BrowserView, MProduct)} - вызывается когда пользватель тапнул на событие в корзине
 */
public interface OnItemOptionSelect {
	/**
	 * Every callback receives the BrowserView showing the cart. product is the entry the user
	 * acted on, and willBuy has no product because it covers the whole cart.
	 */
	public boolean willDeleteProductFromCart(final BrowserView view, final MProduct product);

	public boolean willOpenProduct(final BrowserView view, final MProduct product);

	public boolean willBuy(final BrowserView view);

	public boolean willUpdateReserve(final BrowserView view, final MProduct product);

	public boolean willOpenEvent(final BrowserView view, final MProduct product);
}
