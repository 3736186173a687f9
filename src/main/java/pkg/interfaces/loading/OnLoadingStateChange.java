/*
 * Callbacks with no parameters that mark when loading starts and finishes.
 */
package pkg.interfaces.loading;

public interface OnLoadingStateChange {
	public void start();

	public void finish();
}
