package pkg.shopping.cart;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import pkg.support.currency.MCurrency;

/**
 * класс адаптера, который заполняет корзину итемами
 */
public class ShoppingCartAdapter extends BaseAdapter {
	
	/**
	 * Keyed by product id. SparseArray keeps its keys sorted, so rows appear in ascending id
	 * order, not in the order products were added.
	 */
	SparseArray<MProduct> products = new SparseArray<MProduct>();
	ShoppingCartList shoppingCart;
	
	/**
	 * конструктор, вызывается из класса ShoppingCartList
	 * @see ShoppingCartList
	 * @param ShoppingCartList shoppingCart - единственный параметр - корзина продуктов
	 */
	public ShoppingCartAdapter(ShoppingCartList shoppingCart){
		this.shoppingCart = shoppingCart;
	}
	/**
	 * возвращает список продуктов(объектов), которые могут быть в корзине
	 * @return SparseArray<MProduct> products - добавленные продукты
	 * @see SparseArray<MProduct>
	 */
	public SparseArray<MProduct> getStack(){
		return products;
	}
	/**
	 * добавляет в определенную позицию SparseArray<MProduct> продукт
	 * @param MProduct product - добавленный продукт
	 */
	public void addProduct(MProduct product){
		// A product whose id is already present replaces the old entry rather than adding a second
		// row.
		if(products != null) products.append(product.getId(), product);
	}
	/**
	 * добавляет в список продуктов новые продукты
	 * @param SparseArray<MProduct> products - массив новых продуктов
	 */
	public void addProducts(SparseArray<MProduct> products){
		if(this.products == null) this.products = new SparseArray<MProduct>();
		for (int i = 0; i < products.size(); i++){
			// put merges: entries with new ids are added, entries with existing ids are
			// overwritten, and all others are kept.
			this.products.put(products.keyAt(i), products.valueAt(i));
		}
	}
	/**
	 * перезаписывает список новыми продуктами
	 * @param SparseArray<MProduct> products - массив продуктов
	 */
	public void setProducts(SparseArray<MProduct> products){
		// Stores the given array itself, so later changes the caller makes to it show up in the
		// cart.
		this.products = products;
	}

	/**
	 * переопределяет метод BaseAdapter.getCount(), который возвращает количество элементов списка корзины
	 */
	@Override
	public int getCount() {
		// Two more than the number of products, for the total row and the buy row.
		return ShoppingCartIdentifier.getCount(products);
	}
	/**
	 * возвращает количество продуктов
	 * @return Integer - количество продуктов
	 */
	public int getProductsCount(){
		// Counts products only, without the two fixed rows.
		return products.size();
	}
	
	/**
	 * переопределяет метод BaseAdapter.getItem(int pos), который возвращает продукт из массива
	 * @param Integer pos - индекс искомого продукта
	 * @return MProdukt - искомый продукт
	 */
	@Override
	public Object getItem(int pos) {
		return ShoppingCartIdentifier.getItem(products, pos);
	}

	/**
	 * переопределяет метод BaseAdapter.getItemId(int pos), который возвращает идентификационный номер продукта из базы данных
	 * @param Integer pos - индекс продукта
	 * @return Integer - ID продуктка в базе данных
	 */
	@Override
	public long getItemId(int pos) {
		return ShoppingCartIdentifier.getItemId(products, pos);
	}
	/**
	 * переопределяет метод BaseAdapter.getView(int pos, View convertView, ViewGroup parent), который создает наш кастомный View для каждого продукта в корзине
	 * @param Integer pos - индекс продукта
	 * @param View convertView - View, который подлежит отображению к списку корзины
	 * @param ViewGroup parent - список корзины
	 * @see ShoppingCartControls#getProductView(ShoppingCartList, SparseArray, int, float, String)
	 * @return View - view продуктка к списку корзины
	 */
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		//инициализируем products, если он не хранит в себе продукты
		if(products == null) products = new SparseArray<MProduct>();
		//инициализируем переменную currency, которая хранит в себе символ валюты(по стандарту из ресурсов - 2)
		String currency = products.size() == 0? MCurrency.getReduction(parent.getContext(), 2):products.valueAt(0).getCurrency();
		//создаем переменную view и присваиваем ей кастомный вид элемента в зависимости от позиции
		View view = null;
		// A fresh view is built on every call and convertView is never reused. Row state, such as
		// a visible progress indicator, therefore does not carry over between refreshes.
		if(shoppingCart != null) view = ShoppingCartControls.getProductView(shoppingCart, products, pos, getFinalPrice(), currency);
		//если переменная view все же не содержит в себе кастомный вид, тогда присвоим ей значение, которое пройдет без ошибок
		if(view == null){
			view = new TextView(parent.getContext());
			((TextView) view).setText("");
		}
	
		return view;
	}

	/**
	 * возвращает суммарную стоимость продуктов, которые хранит в себе список корзины
	 * @return Float - итоговая цена 
	 */
	public float getFinalPrice() {
		// Float sum of each product's total price. An empty cart gives 0.0.
		float finalPrice = 0;
		for(int i = 0; i < products.size(); i++){
			finalPrice += products.valueAt(i).getTotalPrice();
		}
		return finalPrice;
	}
	/**
	 * убавляет количество приобретаемых продуктов данного вида, если уже кол-во = 1, то удаляет продукт из списка полностью
	 * @param Integer uid - идентификационный номер продукта, который хранится в базе данных
	 */
	public void downProduct(int uid) {
		if(products == null) products = new SparseArray<MProduct>();
		MProduct product = products.get(uid);
		if(product != null){
			// Example: a count of 3 becomes 2, while a product at count 1 or less is removed. An
			// unknown uid leaves the array unchanged.
			if(product.getCount() > 1){
				product.setCount(product.getCount() - 1);
			}else{
				products.remove(uid);
			}
		}
	}
}
