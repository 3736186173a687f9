package pkg.interfaces.account;

/**
 * Сообщает о полученом аккаунте на устройстве.
 */
public interface OnAccountGetListener {
	/**
	 * Получить аккаунт
	 * 
	 * @param account
	 */
	public void onAccountReceived(final String account);
}
