package pkg.shopping.cart.options;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import pkg.shopping.cart.MProduct;
import pkg.shopping.cart.ShoppingCartList;

import ua.com.mammam.R;

/**
 * The long-press dialog of a cart product: its items, in the order of the product_options array,
 * run the cart's product actions.
 */
public class ProductOptions implements DialogInterface.OnClickListener {
    private static final int OPEN_PRODUCT = 0;
    private static final int OPEN_EVENT = 1;
    private static final int UPDATE_RESERVE = 2;
    private static final int DELETE_FROM_CART = 3;

    private Context context;
    private ShoppingCartList shoppingCart;
    private MProduct product;

    public ProductOptions(Context context, ShoppingCartList shoppingCart) {
        this.context = context;
        this.shoppingCart = shoppingCart;
    }

    public ProductOptions(Context context, ShoppingCartList shoppingCart, MProduct product) {
        this(context, shoppingCart);
        this.product = product;
    }

    public ProductOptions setProduct(MProduct product) {
        this.product = product;
        return this;
    }

    public AlertDialog build() {
        return new AlertDialog.Builder(context)
                .setTitle(product.getName().replace("&quot;", "\""))
                .setItems(R.array.product_options, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case OPEN_PRODUCT:
                shoppingCart.openProduct(product);
                break;
            case OPEN_EVENT:
                shoppingCart.openEvent(product);
                break;
            case UPDATE_RESERVE:
                shoppingCart.updateReserve(product);
                break;
            case DELETE_FROM_CART:
                shoppingCart.deleteProductFromCart(product);
                break;
        }
    }
}
