/*
 * Holds one cart product, saves and restores it through a Parcel, renders it as a list row and
 * drives the cart page in a BrowserView. getView inflates the row and fills in the name, count,
 * price and total. It then starts a remote thumbnail load and a reservation countdown. open and
 * openEvent load the product or event URL, while updateReserve and deleteFromCart run JavaScript
 * calls built from the event, id, size and token. The Parcel constructor and writeToParcel share
 * one field order.
 */
package pkg.shopping.cart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

import pkg.async.task.img.AsyncImageSetter;
import pkg.async.task.reserve.ExpirationHandler;
import pkg.browser.unit.BrowserView;
import pkg.market.MMarket;
import pkg.support.development.MLog;

import ua.com.mammam.R;

public class MProduct implements Parcelable {

	private int id = 0;
	private int event = 0;
	/**
	 * A product built with the empty constructor counts as one unit, so its total equals its
	 * price.
	 */
	private int count = 1;

	private String productUrl = MProduct.NO_URL;
	private String eventUrl = MProduct.NO_URL;

	/**
	 * Token, size and name default to empty strings. The JSON path always sets all three.
	 */
	private String token = "";

	private String size = "";
	private String name = "";
	private String currency = "грн.";

	private float price = 0;

	private long reserveTo = 0;

	private MTumbnails tumbnails;

	/**
	 * Placeholder image drawn before the remote thumbnail arrives.
	 */
	private static final int NO_IMG = R.drawable.mamam_logo;
	private static final String NO_URL = "about:blank";
	private static final int LAYOUT = R.layout.product_layout;


	/**
	 * Required by the Parcelable contract to rebuild products written by writeToParcel.
	 */
	public static final Parcelable.Creator<MProduct> CREATOR = new Parcelable.Creator<MProduct>(){
		@Override
		public MProduct createFromParcel(Parcel source) {
			return new MProduct(source);
		}

		@Override
		public MProduct[] newArray(int size) {
			return new MProduct[size];
		}
	};



	public MProduct(){

	}

	public MProduct(
			int id,
			int event,
			int count,

			String token,

			String eventUrl,
			String productUrl,

			String size,
			String name,
			String currency,

			float price,

			long reserveTo,

			MTumbnails tumbnails
	){
		this.setId(id);
		this.setEvent(event);
		this.setCount(count);

		this.setToken(token);

		this.setEventUrl(eventUrl);
		this.setProductUrl(productUrl);

		this.setSize(size);
		this.setName(name);
		this.setCurrency(currency);

		this.setPrice(price);

		this.setReserveTo(reserveTo);

		this.setTumbnails(tumbnails);

	}


	/**
	 * Reads fields in exactly the order writeToParcel writes them: three ints, six strings, a
	 * float, a long, then the thumbnails. Changing one side without the other shifts every later
	 * value.
	 */
	public MProduct(Parcel parcel){
		this.setId(parcel.readInt());
		this.setEvent(parcel.readInt());
		this.setCount(parcel.readInt());

		this.setToken(parcel.readString());

		this.setEventUrl(parcel.readString());
		this.setProductUrl(parcel.readString());

		this.setSize(parcel.readString());
		this.setName(parcel.readString());
		this.setCurrency(parcel.readString());

		this.setPrice(parcel.readFloat());

		this.setReserveTo(parcel.readLong());
		// A null written for the thumbnails comes back as null, and getView then skips the image
		// load.
		this.setTumbnails((MTumbnails)parcel.readParcelable(getClass().getClassLoader()));
	}

	public View getView(Context context){
		// Inflated with no parent, so the caller must attach the returned row itself.
		View production = LayoutInflater.from(context).inflate(LAYOUT, null);
		TextView productName = (TextView)production.findViewById(R.id.product_name);
		TextView productCount = (TextView)production.findViewById(R.id.product_count);
		TextView productPrice = (TextView)production.findViewById(R.id.product_price);

		TextView totalPrice = (TextView)production.findViewById(R.id.total_price);

		ImageView productImg = (ImageView)production.findViewById(R.id.product_img);
		ProgressBar imgLoadingIndicator = (ProgressBar)production.findViewById(R.id.img_loading_indicator);

		RelativeLayout reservIndicators = (RelativeLayout) production.findViewById(R.id.reserv_indicators);
		TextView resTimer = (TextView) production.findViewById(R.id.timer);
		Button reservExpired = (Button) production.findViewById(R.id.reserve_expired);
		// Keeps the button from taking focus away from the row that contains it.
		reservExpired.setFocusable(false);

		Resources resources = context.getResources();


		// Only &quot; is unescaped. Other entities are shown as they are.
		if(productName != null)productName.setText(getName().replace("&quot;", "\""));
		if(productCount != null)productCount.setText(resources.getString(R.string.product_count) + " " + this.getStringCount());
		// The currency is appended to the price with no space, so a price of 12.5 shows as the
		// label, " 12.5", then the currency.
		if(productPrice != null)productPrice.setText(resources.getString(R.string.product_price) + " " + this.getStringPrice() + getCurrency());

		// The total is count times price as a float; for example 3 × 12.5 shows "37.5".
		if(totalPrice != null)totalPrice.setText(resources.getString(R.string.total_price) + " " + this.getStringTotalPrice() + this.getCurrency());

		// The placeholder is set first so the row shows it while the remote image loads. Without
		// thumbnails, the image view keeps whatever the layout defines.
		if(productImg != null && imgLoadingIndicator != null && tumbnails != null){
			productImg.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), MProduct.NO_IMG));
			changeImgToRemote(productImg, imgLoadingIndicator);
		}

		if(resTimer != null && reservIndicators != null && reservExpired != null && context != null){
			this.runReserveTimer(reservIndicators, resTimer, reservExpired);
		}

		return production;
	}

	private void runReserveTimer(
			RelativeLayout reservIndicators,
			TextView timer,
			TextView reservExpired
	){
		ExpirationHandler expirationHandler = new ExpirationHandler();
		expirationHandler.setTimerView(timer)
				.setExpirationTime(
						this.getReserveTo()
				)
				.setIndicatorsContainer(reservIndicators)
				.setExpireView(reservExpired);


		// The result of go is only logged, and the row is returned either way.
		if(expirationHandler.go())
			MLog.w("TIMER_LOOP", "Start timer...");
		else
			MLog.w("TIMER_LOOP","CANT START TIMER!");
	}

	private void changeImgToRemote(ImageView productImg, ProgressBar imgLoadingIndicator){

		// Reached only from getView after tumbnails was checked for null. An empty small60 URL
		// skips the load and leaves the placeholder.
		String imgUri = this.getTumbnails().getSmall60();

		if(!imgUri.equals("")){

			AsyncImageSetter asyncImageSetter = new AsyncImageSetter();
			asyncImageSetter.setDestinationView(
					productImg
			).setIndicator(imgLoadingIndicator)
					.setUrl(imgUri);

			if(asyncImageSetter.go()){
				MLog.w("REMOTE_IMG", "Run remote image setter");
			}
			else {
				MLog.w("REMOTE_IMG", "CANT RUN REMOTE IMG SETTER");
			}
		}
	}

	public void open(BrowserView browser){
		// The stored URL is prefixed with MMarket.SHEME before loading.
		String url = MMarket.SHEME + this.getProductUrl();
		browser.openUrl(url);
	}

	public void openEvent(BrowserView browser){
		String url = MMarket.SHEME + this.getEventUrl();
		browser.openUrl(url);
	}

	/**
	 * Builds a call to the page's cart update function. Event and id go in as bare numbers, while
	 * size and token pass through JSONObject.quote, which adds quotes and escapes characters so
	 * they form valid JavaScript string literals. For event 7, id 42, size M and token abc, the
	 * arguments are (7,42,"M","abc").
	 */
	public void updateReserve(BrowserView browser){
		String event = this.getStringEvent();
		String product = this.getStringId();

		String variant = JSONObject.quote(this.getSize());
		String token = JSONObject.quote(this.getToken());

		String updateReserveJS = "Mamam.app.cart.update(" + event + "," + product + "," + variant + "," + token + ");";
		browser.executeJavascript(updateReserveJS);
	}

	public void deleteFromCart(BrowserView browser){
		String event = this.getStringEvent();
		String product = this.getStringId();

		String variant = JSONObject.quote(this.getSize());

		// Same shape as updateReserve, without the token argument.
		String removeProductJS = "Mamam.app.cart.remove(" + event + "," + product + "," + variant + ")";
		browser.executeJavascript(removeProductJS);
	}


	public MProduct setId(int id){
		this.id = id;
		return this;
	}
	public MProduct setEvent(int event){
		this.event = event;
		return this;
	}
	public MProduct setCount(int count){
		this.count = count;
		return this;
	}
	public MProduct setToken(String token){
		this.token = token;
		return this;
	}
	public MProduct setEventUrl(String eventUrl){
		this.eventUrl = eventUrl;
		return this;
	}
	public MProduct setProductUrl(String productUrl){
		this.productUrl = productUrl;
		return this;
	}
	public MProduct setSize(String size){
		this.size = size;
		return this;
	}
	public MProduct setName(String name){
		this.name = name;
		return this;
	}
	public MProduct setCurrency(String currency){
		this.currency = currency;
		return this;
	}
	public MProduct setPrice(float price){
		this.price = price;
		return this;
	}

	public MProduct setReserveTo(long reserveTo){
		this.reserveTo = reserveTo;
		return this;
	}
	public MProduct setTumbnails(MTumbnails tumbnails){
		this.tumbnails = tumbnails;
		return this;
	}


	public int getId(){
		return this.id;
	}

	public String getStringId(){
		return String.valueOf(this.getId());
	}

	public int getEvent(){
		return this.event;
	}

	public String getStringEvent(){
		return String.valueOf(this.getEvent());
	}

	public String getToken(){
		return this.token;
	}

	public String getEventUrl(){
		return this.eventUrl;
	}

	public String getProductUrl(){
		return this.productUrl;
	}

	public String getSize(){
		return this.size;
	}

	public String getName(){
		return this.name;
	}

	public String getCurrency(){
		return this.currency;
	}

	public float getPrice(){
		return this.price;
	}
	public String getStringPrice(){
		return String.valueOf(this.getPrice());
	}

	public int getCount(){
		return this.count;
	}

	public String getStringCount(){
		return String.valueOf(this.getCount());
	}

	/**
	 * The total is not stored but recomputed from count and price on each call, so changing either
	 * one updates it.
	 */
	public float getTotalPrice(){
		return (this.getCount() * this.getPrice());
	}

	public String getStringTotalPrice(){
		return String.valueOf(this.getCount() * this.getPrice());
	}


	public long getReserveTo(){
		return this.reserveTo;
	}

	public String getStringReserveTo(){
		return String.valueOf(this.getReserveTo());
	}

	public MTumbnails getTumbnails(){
		return this.tumbnails;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(this.getId());
		parcel.writeInt(this.getEvent());
		parcel.writeInt(this.getCount());

		parcel.writeString(this.getToken());

		parcel.writeString(this.getEventUrl());
		parcel.writeString(this.getProductUrl());

		parcel.writeString(this.getSize());
		parcel.writeString(this.getName());
		parcel.writeString(this.getCurrency());

		parcel.writeFloat(this.getPrice());

		parcel.writeLong(getReserveTo());

		// writeParcelable also records the thumbnails' class name, which the matching
		// readParcelable in the Parcel constructor needs.
		parcel.writeParcelable(
				this.getTumbnails(),
				flags
		);
	}
}
