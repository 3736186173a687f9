/*
 * Open and close callbacks, each given the View that is affected.
 */
package pkg.interfaces.cart;

import android.view.View;

public interface OnOpenCloseListener {
	public void open(View view);

	public void close(View view);
}
