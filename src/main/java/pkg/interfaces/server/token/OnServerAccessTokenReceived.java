package pkg.interfaces.server.token;

public interface OnServerAccessTokenReceived {
	/**
	 * The token and server time arrive as strings, the same form that BackendRegistrator.setToken
	 * and setTime take. Both are null when the request or its answer fails.
	 */
	public void get(final String token, final String server_time);
}
