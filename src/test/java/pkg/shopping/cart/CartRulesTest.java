package pkg.shopping.cart;

import static org.junit.Assert.*;

import android.os.Parcel;
import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;

import ua.com.mammam.AppTestRunner;

@RunWith(AppTestRunner.class)
public class CartRulesTest {

    private static String product(int id, String price) {
        return "{\"id\":" + id + ",\"eventId\":7,\"number\":2,\"token\":\"t\",\"urls\":{\"event\":\"/event/7\","
                + "\"product\":\"/product/7/" + id + "\"},\"size\":\"XL\",\"name\":\"N" + id + "\",\"currency\":\"$\","
                + "\"price\":" + price + ",\"reservedTo\":1500.7,\"thumbnails\":{\"small60\":\"https://img/" + id + "\"}}";
    }

    @Test
    public void jsonCartReadsEveryProduct() {
        SparseArray<MProduct> products = JSONCart.getProductsWithJSON("[" + product(9, "12.5") + "," + product(4, "3") + "]");
        assertEquals(2, products.size());
        MProduct product = products.get(9);
        assertEquals(7, product.getEvent());
        assertEquals(2, product.getCount());
        assertEquals("/event/7", product.getEventUrl());
        assertEquals("/product/7/9", product.getProductUrl());
        assertEquals("XL", product.getSize());
        assertEquals("$", product.getCurrency());
        assertEquals(12.5f, product.getPrice(), 0);
        assertEquals(1500, product.getReserveTo());
        assertEquals("https://img/9", product.getTumbnails().getSmall60());
        assertEquals(0, JSONCart.getProductsWithJSON("").size());
    }

    @Test
    public void badElementStopsParsingAndKeepsTheProductsBeforeIt() {
        SparseArray<MProduct> products = JSONCart.getProductsWithJSON(
                "[" + product(1, "1") + "," + product(2, "\"free\"") + "," + product(3, "1") + "]");
        assertEquals(1, products.size());
        assertNotNull(products.get(1));
    }

    @Test
    public void rowsAreProductsThenTotalThenBuy() {
        ShoppingCartAdapter adapter = new ShoppingCartAdapter(null);
        adapter.setProducts(JSONCart.getProductsWithJSON("[" + product(9, "10") + "," + product(4, "2.5") + "]"));
        assertEquals(4, adapter.getCount());
        assertEquals(4, ((MProduct) adapter.getItem(0)).getId());
        assertEquals(9, adapter.getItemId(1));
        assertNull(adapter.getItem(2));
        assertEquals(ShoppingCartIdentifier.TOTAL_FIELD, adapter.getItemId(2));
        assertEquals(ShoppingCartIdentifier.BUY_FIELD, adapter.getItemId(3));
        assertTrue(ShoppingCartIdentifier.isItems(4, 1));
        assertTrue(ShoppingCartIdentifier.isTotal(4, 2));
        assertTrue(ShoppingCartIdentifier.isBuy(4, 3));
        assertEquals(25f, adapter.getFinalPrice(), 0);

        adapter.downProduct(9);
        assertEquals(1, adapter.getStack().get(9).getCount());
        adapter.downProduct(9);
        adapter.downProduct(123);
        assertEquals(3, adapter.getCount());
        assertNull(adapter.getStack().get(9));
    }

    @Test
    public void productAndThumbnailsSurviveAParcel() {
        MTumbnails thumbnails = new MTumbnails();
        thumbnails.setSmall60("s60");
        thumbnails.setBig620Mailing("b620");
        MProduct product = new MProduct(3, 7, 2, "tok", "/event/7", "/product/7/3", "M", "Name", "$", 9.5f, 1700000000L, thumbnails);
        Parcel parcel = Parcel.obtain();
        product.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        MProduct copy = MProduct.CREATOR.createFromParcel(parcel);
        assertEquals(3, copy.getId());
        assertEquals(7, copy.getEvent());
        assertEquals(2, copy.getCount());
        assertEquals("tok", copy.getToken());
        assertEquals("/event/7", copy.getEventUrl());
        assertEquals("/product/7/3", copy.getProductUrl());
        assertEquals("M", copy.getSize());
        assertEquals("Name", copy.getName());
        assertEquals("$", copy.getCurrency());
        assertEquals(9.5f, copy.getPrice(), 0);
        assertEquals(1700000000L, copy.getReserveTo());
        assertEquals("s60", copy.getTumbnails().getSmall60());
        assertEquals("b620", copy.getTumbnails().getBig620Mailing());
    }
}
