/*
 * Puts the three AdapterView item listeners (click, selection and long click) into one interface,
 * so a single object can be attached to a list for all three events.
 */
package pkg.interfaces.cart;

import android.view.View;
import android.widget.AdapterView;

/**
 * Интерфейс для подключения обработчиков событий для элемента списка
 */
public interface OnCallItemOptionsListener extends AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
	public void onItemClick(AdapterView<?> parent, View view, int position, long id);

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id);

	/**
	 * Returning true marks the long click as handled.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);
}
