package pkg.interfaces.account;

/**
 * Callback после получения токена пользователя.
 */
public interface OnAccessTokenGetListener {
	/**
	 * Обратный вызов полученого токена
	 * 
	 * @param token
	 */
	public void onAccessTokenReceived(String token);
}
