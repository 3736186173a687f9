/*
 * Parses a JSON array string of cart entries into a SparseArray of MProduct keyed by product id.
 * For each entry it reads the top-level fields, the nested urls object and the thumbnails object.
 */
package pkg.shopping.cart;

import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pkg.support.development.MLog;

public class JSONCart {
	private static final String ID = "id";
	private static final String EVENT = "eventId";
	private static final String COUNT = "number";
	private static final String TOKEN = "token";
	private static final String EVENT_URL = "event";
	private static final String PRODUCT_URL = "product";
	private static final String SIZE = "size";
	private static final String NAME = "name";
	private static final String CURRENCY = "currency";
	private static final String PRICE = "price";
	private static final String RESERV_TO = "reservedTo";
	private static final String RESERV_TO_W3C = "reservedToW3C";
	private static final String URLS = "urls";
	private static final String TUMBNAILS = "thumbnails";

	public static SparseArray<MProduct> getProductsWithJSON(String stringJSON){
		SparseArray<MProduct> products = new SparseArray<MProduct>();

		// Null or empty input returns an empty array without parsing.
		if(null != stringJSON && !stringJSON.equals("")){
			try {
				JSONArray jArray = new JSONArray(stringJSON);

				for(int i = 0; i < jArray.length(); i++){
					// Each element must be an object. Anything else throws ClassCastException,
					// which the JSONException catch below does not handle.
					JSONObject obj = (JSONObject)jArray.get(i);


					int id, event, count;
					id = obj.getInt(ID);
					event = obj.getInt(EVENT);
					count = obj.getInt(COUNT);


					JSONObject urls = obj.getJSONObject(URLS);
					String eventUrl, productUrl;
					eventUrl = urls.getString(EVENT_URL);
					productUrl = urls.getString(PRODUCT_URL);

					String size, name, currency;
					size = obj.getString(SIZE);
					name = obj.getString(NAME);
					currency = obj.getString(CURRENCY);

					float price;
					long reserveTo;
					price = (float)obj.getDouble(PRICE);
					// The value is read as a double and truncated, so 1500.9 becomes 1500.
					reserveTo = (long)obj.getDouble(RESERV_TO);

					MTumbnails mTumbnails = new MTumbnails(obj.getJSONObject(TUMBNAILS));
					String token = obj.getString(TOKEN);

					MProduct product = new MProduct(
							id,
							event,
							count,
							token,
							eventUrl,
							productUrl,
							size,
							name,
							currency,
							price,
							reserveTo,
							mTumbnails
					);

					// Entries are keyed by id, so a later entry with the same id replaces the
					// earlier one.
					products.put(
							id,
							product
					);

				}
			} catch (JSONException e) {
				// Any missing or mistyped key ends the whole loop, and products parsed before it
				// stay in the result.
				MLog.w("JSON", "Error: " + e.getMessage() );
				e.printStackTrace();
			}
		}

		return products;
	}
}
