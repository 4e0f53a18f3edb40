/*
 * Checks the request layer: the JSON built for saving an order, the message for each Volley error
 * type, and the mapping of snake_case response keys onto entity fields. It also checks a menu
 * request made with no network. The first test fills the Cart singleton, so @After clears it for
 * the others. The last test stores a menu and areas first, then removes the active network, so the
 * request fails before anything stored is touched.
 */
package to.done.lib.network;

import android.content.Context;
import android.net.ConnectivityManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import in.dorreno.DoneApp;
import to.done.lib.Constants;
import to.done.lib.cart.Cart;
import to.done.lib.database.DBManager;
import to.done.lib.database.entities.outlet.OutletTiming;
import to.done.lib.database.entities.products.Product;
import to.done.lib.database.entities.user.Address;
import to.done.lib.database.entities.user.User;
import to.done.lib.exception.NoInternetException;
import to.done.lib.network.response.OutletAreaSubareaResponse;
import to.done.lib.network.utils.GsonRequest;
import to.done.lib.network.wrapper.OutletMenuWrapper;
import to.done.lib.utils.WordUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RequestServiceTest {

    @After
    public void clearCart() {
        Cart.getInstance().clear();
    }

    @Test
    public void saveOrderJsonLeavesOutClientAndUserOnlyFields() {
        Cart cart = Cart.getInstance();
        cart.addListener(() -> { });
        Product product = new Product();
        product.setOutletProductId(10L);
        product.setPrice(100.0);
        // The same product goes into outlets 1 and 2, so the cart holds two orders.
        cart.addProduct(Constants.companyId, 1, product);
        cart.addProduct(Constants.companyId, 2, product);
        User user = new User();
        user.setName("Jane");
        user.setPrimaryPhone("9876543210");
        // The password is set so the test can check that it stays out of the JSON.
        user.setPassword("secret");
        Address address = new Address();
        address.setSubareaId(30L);
        user.setAddress(address);
        cart.user = user;
        // as a reorder sets it, a string equal to "Deliver" but not the literal
        cart.outletName = WordUtils.capitalizeWords("deliver");
        // 1234567 ms is sent as order_date 1234, so the date goes out in whole seconds, truncated.
        cart.scheduleDate = new Date(1234567L);

        // The JSON is parsed back so that fields can be checked by name.
        JsonObject json = new JsonParser().parse(DoneApp.getRequestService().buildSaveOrderJson(cart)).getAsJsonObject();

        JsonObject sentUser = json.getAsJsonObject("user");
        assertEquals("Jane", sentUser.get("name").getAsString());
        // primary_email was never set and still appears as JSON null, so null fields are written
        // out, not dropped.
        assertTrue(sentUser.get("primary_email").isJsonNull());
        assertFalse(sentUser.has("password"));
        assertFalse(sentUser.has("company_id"));
        assertFalse(sentUser.has("outlet_id"));
        assertFalse(sentUser.has("is_new_user"));
        // is_new_address stays out of the nested address as well.
        assertFalse(sentUser.getAsJsonObject("address").has("is_new_address"));
        // The top-level subarea_id comes from the user's address.
        assertEquals(30, json.get("subarea_id").getAsLong());
        assertEquals(1234, json.get("order_date").getAsLong());
        // The cart holds two outlet orders, yet orders has one entry when the outlet name is
        // Deliver.
        assertEquals(1, json.getAsJsonArray("orders").size());
    }

    @Test
    public void errorMessagesFollowTheErrorType() {
        // Each Volley error subclass maps to its own fixed message.
        assertEquals("Something seems to be wrong on our side. Please try again.", GsonRequest.getErrorMessage(new ServerError()));
        assertEquals("It seems you have turned off your internet", GsonRequest.getErrorMessage(new NoConnectionError()));
        assertEquals("Authentication required for using this service", GsonRequest.getErrorMessage(new AuthFailureError()));
        assertEquals("Sorry!! we are unable to complete your request", GsonRequest.getErrorMessage(new ParseError()));
        assertEquals("Its taking longer then expected to connect.", GsonRequest.getErrorMessage(new TimeoutError()));
    }

    @Test
    public void responsesFillTheFieldsOfTheirKeys() {
        Gson gson = new Gson();
        // close_time and redirect_url fill getCloseTime and getRedirectUrl, so snake_case keys
        // reach these fields.
        assertEquals("22:00:00", gson.fromJson("{open_time:'10:00:00',close_time:'22:00:00'}", OutletTiming.class).getCloseTime());
        assertEquals("https://pay.example/done", gson.fromJson("{name:'Jane',redirect_url:'https://pay.example/done'}", User.class).getRedirectUrl());
    }

    @Test
    public void aMenuRequestWithoutNetworkKeepsTheStoredMenuAndAreas() throws Exception {
        Gson gson = new Gson();
        DBManager dbManager = DBManager.getInstance(RuntimeEnvironment.getApplication());
        // One category for outlet 1 is stored first so the test can check that it survives.
        dbManager.insertOutletMenuInTx(gson.fromJson("{dataArray:[{outlet_id:1,categories:[{id:10,name:'Pizza',display:'0'}],"
                + "outlet_product_mapping:[{id:1000,product_id:100,outlet_id:1,price:200}],outlet_category_mapping:[]}]}", OutletMenuWrapper.class).dataArray);
        dbManager.insertAreasAndSubAreaInTx(gson.fromJson("{areas:[{id:1,area_name:'Bandra'}],subareas:[]}", OutletAreaSubareaResponse.class), 1);
        // Clearing the active network makes the request service see no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        try {
            // requestOutletMenu throws NoInternetException from the call itself, so fail() is
            // reached only if it returns.
            DoneApp.getRequestService().requestOutletMenu(1, null, null);
            fail();
        } catch (NoInternetException expected) {
            // The failed request left the stored category and area in place.
            assertEquals(1, dbManager.getCategories(1));
            assertNotNull(dbManager.getAreaById(1));
        }
    }
}
