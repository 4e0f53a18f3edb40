/*
 * Checks DBManager against the database of the Robolectric application. Gson fills it from JSON
 * parsed into the same wrapper types the network layer uses. dbManager() stores two outlets with
 * timings set relative to today, so one is open now and the other only tomorrow, whatever day the
 * test runs. Each test then reads back outlets, menus or rows that do not exist.
 */
package to.done.lib.database;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

import to.done.lib.database.entities.outlet.Outlet;
import to.done.lib.network.wrapper.OutletMenuWrapper;
import to.done.lib.network.wrapper.OutletWrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    private final Gson gson = new Gson();

    private DBManager dbManager() {
        DBManager dbManager = DBManager.getInstance(RuntimeEnvironment.getApplication());
        // DAY_OF_WEEK runs from 1 to 7, so today % 7 + 1 is tomorrow (Saturday 7 gives Sunday 1).
        // Opening at 00:00:00 for 23:59:59 covers the whole of that day.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        dbManager.insertOutletDataInTx(gson.fromJson("{responseCode:0,data:{outlets:[{id:1,name:'Open'},{id:2,name:'Closed'}],"
                + "outlet_timing:[{id:1,outlet_id:1,day_of_week:" + today + ",open_time:'00:00:00',duration:'23:59:59'},"
                + "{id:2,outlet_id:2,day_of_week:" + (today % 7 + 1) + ",open_time:'00:00:00',duration:'23:59:59'}]}}", OutletWrapper.class).data);
        return dbManager;
    }

    @Test
    public void outletsComeBackNewestFirstWithTodaysTimingsAndOpenState() {
        List<Outlet> outlets = dbManager().getOutletsByCompany();

        assertEquals(2, outlets.size());
        // Outlet 2 comes first, so the list is ordered by id, highest first. Only today's timings
        // are attached, so the closed outlet has none.
        assertEquals(2L, outlets.get(0).getId().longValue());
        assertFalse(outlets.get(0).isOutletOpen());
        assertEquals(0, outlets.get(0).getOutletTimings().size());
        assertTrue(outlets.get(1).isOutletOpen());
        // The stored 00:00:00 comes back formatted as 12:00 AM.
        assertEquals("12:00 AM", outlets.get(1).getOutletTimings().get(0).getOpenTime());
        // Outlet 2 has no timing today and still gets no close message.
        assertNull(dbManager().getOutletCloseMessage(2, Calendar.getInstance()));
    }

    @Test
    public void everyOutletOfAMenuResponseIsStored() {
        DBManager dbManager = dbManager();
        OutletMenuWrapper menu = gson.fromJson("{responseCode:0,dataArray:["
                + "{outlet_id:1,categories:[{id:10,name:'Pizza',display:'0'}],products:[{id:100,name:'Margherita',price:200}],"
                + "outlet_product_mapping:[{id:1000,product_id:100,outlet_id:1,price:200}],outlet_category_mapping:[{id:5,category_id:10,outlet_id:1}],"
                + "product_category_mapping:[{product_id:100,category_id:10}]},"
                + "{outlet_id:2,categories:[{id:20,name:'Drinks',display:'0'}],products:[{id:200,name:'Cola',price:50}],"
                + "outlet_product_mapping:[{id:2000,product_id:200,outlet_id:2,price:50}],outlet_category_mapping:[{id:6,category_id:20,outlet_id:2}],"
                + "product_category_mapping:[{product_id:200,category_id:20}]}]}", OutletMenuWrapper.class);

        // Both entries of dataArray are stored, not only the first.
        dbManager.insertOutletMenuInTx(menu.dataArray);

        // getCategories returns a count, one category for each outlet.
        assertEquals(1, dbManager.getCategories(1));
        assertEquals(1, dbManager.getCategories(2));
        // Storing a menu records a sync time for its outlet.
        assertTrue(dbManager.getLastProductDataSync(2) > 0);
        // "col" finds "Cola", so the search matches part of the name regardless of case.
        assertEquals(1, dbManager.searchProducts(2, "col").size());
    }

    @Test
    public void rowsThatAreNotThereGiveNoStatusAndNoAddress() {
        DBManager dbManager = dbManager();
        // Rows that do not exist give null or false instead of throwing.
        assertNull(dbManager.getOrderStatus(4));
        assertFalse(dbManager.isAddressAvailable(7L, 1L));
    }
}
