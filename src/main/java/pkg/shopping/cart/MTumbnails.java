/*
 * Holds the thumbnail URLs for a product, one per named size. It is filled either from a JSON
 * object or from a Parcel, and written back to a Parcel in the same fixed order. Every URL
 * defaults to an empty string, and an empty small60 makes the product row skip its remote image.
 */
package pkg.shopping.cart;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class MTumbnails implements Parcelable {
	/**
	 * JSON keys looked up by the JSON constructor, one for each URL field below.
	 */
	private String SMALL_60_KEY = "small60";
	private String SMALL_70_KEY = "small70";
	private String SMALL_150_KEY = "small150";
	private String MID_320_KEY = "mid320";
	private String MID_320_PROMO_KEY = "mid320promo";
	private String MID_320_PRODUCT_LIST_KEY = "mid320_prodlist";
	private String MID_380_KEY = "mid380";
	private String BIG_620_MAILING_KEY = "big620mailing";

	/**
	 * The empty defaults stand for an absent URL and remain after a failed JSON read.
	 */
	private String SMALL_60 = "";
	private String SMALL_70 = "";
	private String SMALL_150 = "";
	private String MID_320 = "";
	private String MID_320_PROMO = "";
	private String MID_320_PRODUCT_LIST = "";
	private String MID_380 = "";
	private String BIG_620_MAILING = "";


	public static final Parcelable.Creator<MTumbnails> CREATOR = new Parcelable.Creator<MTumbnails>() {

		@Override
		public MTumbnails createFromParcel(Parcel source) {
			return new MTumbnails(source);
		}

		@Override
		public MTumbnails[] newArray(int size) {
			return new MTumbnails[size];
		}
	};

	public MTumbnails(){

	}

	/**
	 * Reads eight strings in the order writeToParcel writes them. Reordering either side puts URLs
	 * under the wrong sizes.
	 */
	public MTumbnails(Parcel parcel){
		this.setSmall60(parcel.readString());
		this.setSmall70(parcel.readString());
		this.setSmall150(parcel.readString());

		this.setMid320(parcel.readString());
		this.setMid320Promo(parcel.readString());
		this.setMid320ProductList(parcel.readString());
		this.setMid380(parcel.readString());
		this.setBig620Mailing(parcel.readString());
	}

	/**
	 * getString throws on a missing key, which stops the assignments at that key. If mid320 is
	 * absent, the three small URLs are set and the five from mid320 on stay empty. The exception
	 * is printed and swallowed, so callers such as JSONCart still get an object.
	 */
	public MTumbnails(JSONObject tumbnails){
		try {
			this.setSmall60(tumbnails.getString(this.SMALL_60_KEY));
			this.setSmall70(tumbnails.getString(this.SMALL_70_KEY));

			this.setSmall150(tumbnails.getString(this.SMALL_150_KEY));

			this.setMid320(tumbnails.getString(this.MID_320_KEY));
			this.setMid320Promo(tumbnails.getString(this.MID_320_PROMO_KEY));
			this.setMid320ProductList(tumbnails.getString(this.MID_320_PRODUCT_LIST_KEY));
			this.setMid380(tumbnails.getString(this.MID_380_KEY));

			this.setBig620Mailing(tumbnails.getString(this.BIG_620_MAILING_KEY));
		}
		catch (JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * The setters accept any string, including null, which Parcel.writeString stores and
	 * readString returns as null.
	 */
	public void setSmall60(String resourceUrl){
		this.SMALL_60 = resourceUrl;
	}

	public void setSmall70(String resourceUrl){
		this.SMALL_70 = resourceUrl;
	}

	public void setSmall150(String resourceUrl){
		this.SMALL_150 = resourceUrl;
	}

	public void setMid320(String resourceUrl){
		this.MID_320 = resourceUrl;
	}

	public void setMid320Promo(String resourceUrl){
		this.MID_320_PROMO = resourceUrl;
	}

	public void setMid320ProductList(String resourceUrl){
		this.MID_320_PRODUCT_LIST = resourceUrl;
	}

	public void setMid380(String resourceUrl){
		this.MID_380 = resourceUrl;
	}

	public void setBig620Mailing(String resourceUrl){
		this.BIG_620_MAILING = resourceUrl;
	}

	public String getSmall60(){
		return this.SMALL_60;
	}

	public String getSmall70(){
		return this.SMALL_70;
	}

	public String getSmall150(){
		return this.SMALL_150;
	}

	public String getMid320(){
		return this.MID_320;
	}

	public String getMid320Promo(){
		return this.MID_320_PROMO;
	}

	public String getMid320ProductList(){
		return this.MID_320_PRODUCT_LIST;
	}

	public String getMid380(){
		return this.MID_380;
	}

	public String getBig620Mailing(){
		return this.BIG_620_MAILING;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(getSmall60());
		parcel.writeString(getSmall70());
		parcel.writeString(getSmall150());

		parcel.writeString(getMid320());
		parcel.writeString(getMid320Promo());
		parcel.writeString(getMid320ProductList());
		parcel.writeString(getMid380());
		parcel.writeString(getBig620Mailing());
	}


}
