package pkg.shopping.cart;

import android.util.SparseArray;
import android.widget.AdapterView;

import pkg.support.development.MLog;

/*
 * для работы с id итемов НЕ из БД, и расчета количества, итемов
 */
public class ShoppingCartIdentifier{
	// подсчитывает не нулевые итемы списка TOTAL_FIELD и BUY_FIELD
	private static final int STATIC_FIELDS_COUNT = 2;
	// ид в лисе для поля итогового расчета цены итемов
	public static final int TOTAL_FIELD  = -999;
	// ид в списке для поля с кн. Купить
	public static final int BUY_FIELD  = -998;
	

	
	
	/**
	 * Определяет, является ли объект позиция объектом списка
	 * @param parent - сам список
	 * @param position - позиция в списке
	 * @return true/false 
	 */
	public static boolean isItems(AdapterView<?> parent, int position){
		// With n products the list has n+2 rows. Example n=3: positions 0..2 are products
		// (position+1 <= 3), 3 is the total row (position+1 == 4) and 4 is the buy row (position+1
		// == 5).
		return position + 1<= parent.getCount() - STATIC_FIELDS_COUNT;
	}
	/** 
	 * Этот метод для кастомной вью, определяет, является ли объект в корзине
	 * главной позицией
	 * @param count - количество главных объектов
	 * @param position - позиция в списке
	 * @return true/false 
	 */
	public static boolean isItems(int count, int position){
		return position + 1<= count - STATIC_FIELDS_COUNT;
	}
	
	/**
	 * Определяет, является ли объект позиция полем для итоового расчета цены всех итемов, подсчета итемов
	 * @param parent - сам список
	 * @param position - позиция в списке
	 * @return true/false
	 */
	public static boolean isTotal(AdapterView<?> parent, int position){
		// The row just before the last one.
		return position + 1 == parent.getCount() - 1;
	}
	
	
	
	/**
	 *  Этот метод для кастомной вью, определяет, является ли объект в корзине полем для
	 * итогового расчета цены всех итемов, подсчета итемов
	 * @param count - количество главных объектов
	 * @param position - позиция в списке
	 * @return true/false 
	 */
	public static boolean isTotal(int count, int position){
		return position + 1 == count - 1;
	}

	/**
	 * Определяет, является ли объект позицией в корзине полем с кн. Купить
	 * @param parent - сам список
	 * @param position - позиция в списке
	 * @return true/false
	 */
	public static boolean isBuy(AdapterView<?> parent, int position){
		// Always the last row.
		return position + 1 == parent.getCount();
	}
	/**
	 * Этот метод для кастомной вью, определяет, является ли объект в корзине
	 * полем с кн. Купить
	 * @param count - количество главных объектов
	 * @param position - позиция в списке
	 * @return true/false
	 */
	public static boolean isBuy(int count, int position){
		return position + 1== count;
	}
	
	/**
	 * Считает количество элементов списка: продукты плюс статичные поля
	 * @param products - список продуктов
	 * @return Integer - общее количество элементов списка
	 */
	public static int getCount(SparseArray<MProduct> products){
		// Must stay in step with the checks above, each of which assumes exactly two fixed rows
		// after the products.
		return products.size() + STATIC_FIELDS_COUNT;
	}
	/**
	 * возвращает искомый MProduct из массива продуктов
	 * @param products - список продуктов
	 * @param position - позиция исомого продукта
	 * @return MProduct - собственно сам искомый продукт, либо null
	 */
	public static MProduct getItem(SparseArray<MProduct> products, int position){
		// The position indexes SparseArray order, that is ascending product id, and is not a key.
		// Returns null for the fixed rows.
		return isItems(getCount(products), position)?products.valueAt(position):null;
	}
	/**
	 * возвращает ID продукта из его массива, либо ид статичного поля
	 * @param products - список продуктов
	 * @param position - позиция нужного продукта
	 * @return Long - ID продукта из базы данных
	 */
	public static long getItemId(SparseArray<MProduct> products, int position){
		// An unrecognised position is returned unchanged as its own id.
		int id = position;
		if(isItems(getCount(products), position)){//если элемент - продукт
			id = products.valueAt(position).getId();
		}else if(isTotal(getCount(products), position)){//если элемент итоговый
			// Fixed rows get the constants -999 and -998 instead of a product id.
			id = TOTAL_FIELD;
		}else if(isBuy(getCount(products), position)){//если элемент - кн.Купить
			id = BUY_FIELD;
		}else {
			MLog.w("SHOPPING_CART", "UNKNOWN CONTROL");
		}
		
		return id;
	}
}
