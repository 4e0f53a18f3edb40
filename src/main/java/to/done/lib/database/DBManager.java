/*
 * Keeps a local SQLite copy of outlet, area, city, menu, user, address, order-status and
 * notification data, and answers the app's queries against it through one shared DatabaseHelper
 * and its ORMLite DAOs. Network response objects are written by the insert...InTx methods inside
 * callInTransaction, and the clear methods empty whole tables, including the outlet and menu
 * tables that those inserts fill with create rather than createOrUpdate. Most reads build raw SQL
 * strings and map rows with the mapper classes or a DAO's raw row mapper. Product listings then
 * run more queries for each product to fetch its attributes and customization categories, and each
 * customization category runs one more query for its products. The helper sits in a static field
 * that releaseHelper nulls and refreshHelper restores, so every data method relies on that field
 * being set.
 */
package to.done.lib.database;

import android.content.Context;
import android.database.Cursor;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import to.done.lib.database.entities.DataSync;
import to.done.lib.database.entities.GcmNotification;
import to.done.lib.database.entities.areas.Area;
import to.done.lib.database.entities.areas.SolrCity;
import to.done.lib.database.entities.areas.Subarea;
import to.done.lib.database.entities.order.OrderStatus;
import to.done.lib.database.entities.outlet.Outlet;
import to.done.lib.database.entities.outlet.OutletAttribute;
import to.done.lib.database.entities.outlet.OutletAttributesGroup;
import to.done.lib.database.entities.outlet.OutletAttributesMapping;
import to.done.lib.database.entities.outlet.OutletProductMapping;
import to.done.lib.database.entities.outlet.OutletTiming;
import to.done.lib.database.entities.products.Category;
import to.done.lib.database.entities.products.OutletCategoryMapping;
import to.done.lib.database.entities.products.Product;
import to.done.lib.database.entities.products.ProductAttribute;
import to.done.lib.database.entities.products.ProductAttributeGroup;
import to.done.lib.database.entities.products.ProductAttributeMapping;
import to.done.lib.database.entities.products.ProductCategoryMapping;
import to.done.lib.database.entities.user.Address;
import to.done.lib.database.entities.user.User;
import to.done.lib.database.mapper.AddressMapper;
import to.done.lib.database.mapper.ProductAttributeMapper;
import to.done.lib.database.mapper.ProductMapper;
import to.done.lib.database.tos.Customization;
import to.done.lib.database.tos.ProductFilter;
import to.done.lib.enums.SortType;
import to.done.lib.network.response.FindMeResponse;
import to.done.lib.network.response.OutletAreaSubareaResponse;
import to.done.lib.network.response.OutletMenuResponse;
import to.done.lib.network.response.OutletResponse;
import to.done.lib.network.response.SolrCityResponse;
import to.done.lib.utils.Toolbox;

/**
 * Singleton: the private constructor runs only from getInstance, so the context passed on the
 * first call builds the helper, and later calls get that same instance whatever context they pass.
 */
public class DBManager {

	/**
	 * Display-type codes matched against product_attribute.display_type; getProductAttribute keeps
	 * only attributes whose display type is one of these three values.
	 */
	public static final int FILTER_TEXT = 1;
	public static final int USE_IN_FILTER_AND_PRODUCT_CELL_AS_TEXT = 2;
	public static final int USE_IN_FILTER_AND_PRODUCT_CELL_AS_IMAGE = 3;
	
	private static final String TAG = DBManager.class.getSimpleName();
	private static Context context = null;
	private static DBManager dbManager = null;

	/**
	 * Static and shared by every method and instance; set by the constructor and by refreshHelper,
	 * and set to null by releaseHelper.
	 */
	private static DatabaseHelper databaseHelper = null;

	private DBManager(Context context) {
		DBManager.context = context;
		databaseHelper = new DatabaseHelper(context);
	}

	/**
	 * Returns whatever the static field holds, which is null between releaseHelper and the next
	 * refreshHelper.
	 */
	public static DatabaseHelper getDatabaseHelper() {
		return databaseHelper;
	}

	/**
	 * Synchronized so that two threads calling first at the same time cannot each see null and
	 * build two helpers.
	 */
	public static synchronized DBManager getInstance(Context context){
		if(dbManager == null){
			dbManager = new DBManager(context);
		}
		return dbManager;
	}
	
	/**
	 * Loads the products of one category whose outlet product mapping has its
	 * parent_outlet_product_id in ids, together with that mapping's price, sort number and default
	 * flag. ids must already be a parenthesised SQL list such as ('12','15'), as
	 * getCustomizationCategoryWithProducts builds it. Returns null if the query throws.
	 */
	private List<Product> getProductsForCustomization(long categoryId, String ids) {
    	StringBuilder query = new StringBuilder();
    	query.append(" SELECT p.id,p.code,p.name,p.description,p.photo_url,p.row_status,p.created_at,p.modified_at,p.company_id, ");
    	query.append(" opm.id AS outlet_product_id, opm.parent_outlet_product_id,opm.outlet_id,opm.sort_no,opm.price, opm.default_selected ");
    	query.append(" FROM product_category_mapping pcm ");
    	query.append(" INNER JOIN product p ON pcm.product_id=p.id ");
    	query.append(" INNER JOIN outlet_product_mapping opm ON p.id=opm.product_id ");
    	query.append(" WHERE pcm.category_id='"+categoryId+"' AND opm.parent_outlet_product_id IN "+ids);
    	// Grouping by product id returns a product mapped under several of the listed parents only
    	// once; SQLite then takes the opm columns for that group from one of its rows.
    	query.append(" GROUP BY p.id ");
    	List<Product> productList = null;
		try {
			// ProductMapper turns each row into a Product, and the aliases such as
			// outlet_product_id are the column names it reads.
			GenericRawResults<Product> rawResults = getDatabaseHelper().getProductDao().queryRaw(query.toString(), new ProductMapper());
			productList = rawResults.getResults();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return productList;
	}

	/**
	 * Empties the subarea table and then the area table completely; if the first clear throws, the
	 * area table is left as it was.
	 */
	public void clearAreaSubarea(long outletId)	{
		try {
			TableUtils.clearTable(databaseHelper.getConnectionSource(), Subarea.class);
			TableUtils.clearTable(databaseHelper.getConnectionSource(), Area.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every stored city row; getCities returns an empty list afterwards.
	 */
	public void clearCities() {
		try {
			TableUtils.clearTable(databaseHelper.getConnectionSource(), SolrCity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the outlet tables one by one with no transaction, so a failure part way leaves the
	 * earlier tables empty and the later ones untouched. Clearing data_sync also removes the
	 * per-outlet sync rows, so getLastProductDataSync returns 0 until insertOutletDataInTx creates
	 * them again.
	 */
	public void clearOutletData() {
		try {			
			TableUtils.clearTable(databaseHelper.getConnectionSource(), Outlet.class);
			TableUtils.clearTable(databaseHelper.getConnectionSource(), OutletTiming.class);
			TableUtils.clearTable(databaseHelper.getConnectionSource(), OutletAttribute.class);
			TableUtils.clearTable(databaseHelper.getConnectionSource(), OutletAttributesGroup.class);
			TableUtils.clearTable(databaseHelper.getConnectionSource(), OutletAttributesMapping.class);
			TableUtils.clearTable(databaseHelper.getConnectionSource(), DataSync.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empties every menu table, including the outlet-category mapping table, before
	 * insertOutletMenuInTx writes a fresh menu with create.
	 */
	public void clearOutletMenuData() {
		try {
			TableUtils.clearTable(databaseHelper.getConnectionSource(), Category.class);
			TableUtils.clearTable(databaseHelper.getConnectionSource(), Product.class);
			TableUtils.clearTable(databaseHelper.getConnectionSource(), ProductCategoryMapping.class);
			TableUtils.clearTable(databaseHelper.getConnectionSource(), OutletProductMapping.class);
			TableUtils.clearTable(databaseHelper.getConnectionSource(), ProductAttribute.class);
			TableUtils.clearTable(databaseHelper.getConnectionSource(), ProductAttributeMapping.class);
			TableUtils.clearTable(databaseHelper.getConnectionSource(), ProductAttributeGroup.class);
			TableUtils.clearTable(databaseHelper.getConnectionSource(), OutletCategoryMapping.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the same whole tables as clearOutletMenuData except the outlet-category mapping
	 * table; no row is filtered by outlet.
	 */
	public void clearOutletMenuDataByOultetId(long outletId) {
		try {
			TableUtils.clearTable(databaseHelper.getConnectionSource(), Category.class);
			TableUtils.clearTable(databaseHelper.getConnectionSource(), Product.class);
			TableUtils.clearTable(databaseHelper.getConnectionSource(), ProductCategoryMapping.class);
			TableUtils.clearTable(databaseHelper.getConnectionSource(), OutletProductMapping.class);
			TableUtils.clearTable(databaseHelper.getConnectionSource(), ProductAttribute.class);
			TableUtils.clearTable(databaseHelper.getConnectionSource(), ProductAttributeMapping.class);
			TableUtils.clearTable(databaseHelper.getConnectionSource(), ProductAttributeGroup.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the row whose id matches the given address object.
	 */
	public void deleteAddress(Address address) {
		try {
			databaseHelper.getAddressDao().delete(address);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Deletes every address whose is_new_address flag is true, whatever user it belongs to.
	 */
	public void deleteAddressWhereFlag() {
		try {
			DeleteBuilder<Address, Integer> deletebuilder = databaseHelper.getAddressDao().deleteBuilder();
			Where<Address, Integer> where = deletebuilder.where();
			where.eq("is_new_address", true);
			deletebuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Catches any Exception here, not only SQLException, and prints it.
	 */
	public void deleteAllAddress() {
		try {
			TableUtils.clearTable(databaseHelper.getConnectionSource(), Address.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Removes every user row with this primary phone, so a later createOrUpdate with the same
	 * phone leaves a single row.
	 */
	public void deleteDuplicateUser(String primaryPhone) {
		try {
			DeleteBuilder<User, Integer> deleteBuilder = databaseHelper.getUserDao().deleteBuilder();
			Where<User, Integer> where = deleteBuilder.where();
			where.eq("primary_phone", primaryPhone);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes by the notification's id; the object must come from the DAO, for example from
	 * getAllNotification.
	 */
	public void deleteGcmMsg(GcmNotification gcmNotification){
		try {
			databaseHelper.getGcmNotificationDao().delete(gcmNotification);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins each address to its area, its subarea and the area's outlet, so every row carries the
	 * outlet's city and state ids and the area and subarea names that AddressMapper reads. Returns
	 * null, never an empty list, when nothing matches or the query fails.
	 */
	public List<Address> getAddressesForUser(Long userId, Long outletId) {
		
		try {
			StringBuilder query1 = new StringBuilder("select ad.id,ad.flat_no,ad.society,ad.street,ad.landmark,ad.tag,outlet.city_id,outlet.state_id,s.subarea_name as sub_areaname , ");
			query1.append(" a.area_name as area_name,a.id as area_id,s.id as subarea_id,s.subarea_name as subarea_name,ad.user_id as user_id, ad.is_new_address as new_address ");
			query1.append(" from address ad ");
			query1.append(" inner join area a on  a.id = ad.area_id ");
			query1.append(" inner join subarea s on s.id = ad.subarea_id ");
			query1.append(" inner join outlet outlet on outlet.id = a.outlet_id ");
			query1.append(" where (ad.subarea_id in(select s.id from subarea s ");
			query1.append(" inner join area a on a.id=s.area_id inner join outlet o on a.outlet_id=o.id ");
			query1.append(" where o.id="+outletId+") or ad.subarea_id is null) ");
			// A null userId selects addresses that have no user, as saved before login.
			if(userId!=null) {
				query1.append("and ad.user_id="+userId);
			} else {
				query1.append("and ad.user_id is null");
			}
			// AND binds tighter than OR in SQL, so the condition reads ((subarea in this outlet or
			// no subarea) and user matches) or is_new_address = 1, and flagged addresses are
			// returned for any user or outlet.
			query1.append(" or is_new_address = 1 ");
			
			// queryRaw runs any SQL text on any DAO; the product DAO only supplies the connection,
			// and AddressMapper decides the result type.
			GenericRawResults<Address> addressList = databaseHelper.getProductDao().queryRaw(query1.toString(), new AddressMapper());
			List<Address> addressesResults=addressList.getResults();
			if(addressesResults != null && addressesResults.size()>0) {
					return addressesResults;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns every stored notification row, or null if the query throws.
	 */
	public List<GcmNotification> getAllNotification(){
		try {
			return databaseHelper.getGcmNotificationDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Lists the subareas stored for this outlet, sorted by name; subarea.outlet_id is stamped by
	 * insertAreasAndSubAreaInTx. The raw row mapper fills Subarea fields from the selected column
	 * names. Any exception yields null.
	 */
	public List<Subarea> getAllSubsForOutlet(Long outletId) {
		List<Subarea> subareaList = null;
		
		try {
			String query = "SELECT s.id,s.subarea_name,s.area_id from subarea s  inner join outlet o on o.id=s.outlet_id where o.id="
					+ outletId + " order by s.subarea_name";
			GenericRawResults<Subarea> rawResults = databaseHelper.getSubareaDao().queryRaw(query, databaseHelper.getSubareaDao().getRawRowMapper());
			subareaList = rawResults.getResults();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subareaList;
	}
	
	/**
	 * The long id is cast to int, so ids above Integer.MAX_VALUE wrap to a different key.
	 * SQLException is passed to the caller.
	 */
	public Area getAreaById(long areaId) throws SQLException {
		return databaseHelper.getAreaDao().queryForId((int)areaId);
	}

	/**
	 * Returns the attributes mapped to one product, ordered by pa.sr, or null when productId is
	 * null or the query throws. The query text is built before the null check but only runs when
	 * productId is set.
	 */
	public List<ProductAttribute> getAttributesForProduct(Long productId) {
		List<ProductAttribute> attributes = null;
		String query = "SELECT pa.* FROM `product` p inner join product_attribute_mapping pam on p.id=pam.product_id inner join product_attribute pa on pa.id=pam.product_attribute_id where p.id ="
				+ productId + " order by pa.sr";
		
		if(productId!=null) {
			try {
				GenericRawResults<ProductAttribute> rawResults = databaseHelper.getProductAttributeDao()
								.queryRaw(query,databaseHelper.getProductAttributeDao().getRawRowMapper());
				attributes = rawResults.getResults();
				rawResults.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return attributes;
	}

	/**
	 * Returns how many categories carry this outlet_id, not the categories themselves; 0 also when
	 * the query throws.
	 */
	public int getCategories(long outletId){
		try {
	            List<Category> categories = databaseHelper.getCategoryDao().queryForEq("outlet_id", outletId);
	            return categories.size();
	           
        } catch (SQLException e) {
            e.printStackTrace();
        }
		return 0;
	}
	
	/**
	 * Every stored category ordered by sr ascending, or null on failure.
	 */
	public List<Category> getCategories() {
		try {
			return databaseHelper.getCategoryDao().queryBuilder().orderBy("sr",true).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Direct children of categoryId, ordered by sr; a null id makes the where clause match rows
	 * whose parent is null, by ORMLite's eq handling of null.
	 */
	public List<Category> getChildCategory(Long categoryId)	{
		List<Category> categoryChildList = null;
		try {
			categoryChildList = databaseHelper.getCategoryDao().queryBuilder().orderBy("sr",true).where().eq("parent_category_id", categoryId).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return categoryChildList;
	}

	/**
	 * All cities sorted by name ascending, or null on failure.
	 */
	public List<SolrCity> getCities() {
		try {
			return databaseHelper.getCityDao().queryBuilder().orderBy("city_name", true).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

    /**
     * Returns this outlet's opening windows for the calendar's weekday, with open and close times
     * turned into 12-hour text. SQLException from the query goes to the caller.
     */
    public List<OutletTiming> getCurrentOutletTimings(long outletId, Calendar calendar) throws SQLException {
        // Sets the seconds field on the caller's Calendar object, so the caller sees the change
        // after the call.
        calendar.set(Calendar.SECOND, 0);
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        dateFormat.format(calendar.getTime());
        List<OutletTiming> openTimings = new ArrayList<>();

        String countQuery = "select COUNT(open_time) from outlet_timing WHERE outlet_id='"+outletId+"' AND day_of_week='"+calendar.get(Calendar.DAY_OF_WEEK)+"'";
		databaseHelper.getProductDao().queryRawValue(countQuery);

    		// TIME(open_time, duration) has SQLite apply the stored duration to open_time as a
    		// time modifier to give close_time. day_of_week is compared to Calendar.DAY_OF_WEEK,
    		// which runs from 1 for Sunday to 7 for Saturday, so stored rows must use that
    		// numbering.
    		String query = "SELECT open_time,TIME(open_time,duration) AS close_time FROM outlet_timing WHERE outlet_id='"+outletId+"' AND day_of_week='"+calendar.get(Calendar.DAY_OF_WEEK)+"'";

        GenericRawResults<OutletTiming> rawResults = databaseHelper.getOutletTimingDao()
                .queryRaw(query, databaseHelper.getOutletTimingDao().getRawRowMapper());
        List<OutletTiming> resultOutLetTimings = rawResults.getResults();
        // Converts each row in place through Toolbox before the list is copied.
        for(OutletTiming outletTiming:resultOutLetTimings){
            String openTimeConverted = Toolbox.convertTo12HourTime(outletTiming.getOpenTime());
            String closeTimeConverted = Toolbox.convertTo12HourTime(outletTiming.getCloseTime());
            outletTiming.setOpenTime(openTimeConverted);
            outletTiming.setCloseTime(closeTimeConverted);
        }
        // Copies the rows into a new ArrayList that the caller owns.
        openTimings.addAll(resultOutLetTimings);
        return openTimings;
    }

    /**
     * Runs the same query as getProductsForCustomization, built as one string; mappingId must also
     * be a parenthesised SQL list such as ('12').
     */
    public List<Product> getCustForCatByMappingId(long categoryId,String mappingId){
    	
    	String query = " SELECT p.id,p.code,p.name,p.description,p.photo_url,p.row_status,p.created_at,p.modified_at,p.company_id,  opm.id AS outlet_product_id, opm.parent_outlet_product_id,opm.outlet_id,opm.sort_no,opm.price, opm.default_selected  FROM product_category_mapping pcm  INNER JOIN product p ON pcm.product_id=p.id  INNER JOIN outlet_product_mapping opm ON p.id=opm.product_id  WHERE pcm.category_id='"+categoryId+"' AND opm.parent_outlet_product_id IN "+mappingId+" GROUP BY p.id ";
    	
		List<Product> productList = null;
		
		try {
			productList = getDatabaseHelper().getProductDao().queryRaw(query, new ProductMapper()).getResults();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return productList;
    }
    
    /**
     * Turns the mapping ids into a quoted SQL list, for example [12, 15] becomes ('12','15'); an
     * empty list gives (), which SQLite accepts and which matches no row.
     */
    public List<Category> getCustomCatsWithProdsByMappingId(List<Long> productOutletMappingIds) {
    	
    	StringBuilder idList = new StringBuilder();
        idList.append("(");
        for (int i = 0; i < productOutletMappingIds.size(); i++) {
        	Long value = productOutletMappingIds.get(i);
        	idList.append("'");
        	idList.append(value);
        	idList.append("'");
        	if(i < productOutletMappingIds.size()-1) {
        		idList.append(",");
        	}
		}
        idList.append(")");
		List<Category> customizationsCategoriesList = null;
		try {
			// Finds the categories of every child product hung under the listed parent mappings,
			// one row per category, ordered by c.sr.
			String cusCatsWithProdsquery = " SELECT c.*  FROM  outlet_product_mapping opm  INNER JOIN product_category_mapping pcm ON opm.product_id=pcm.product_id  INNER JOIN category c ON pcm.category_id=c.id  WHERE opm.parent_outlet_product_id IN "+idList.toString()+" GROUP BY c.id ORDER BY c.sr";
			GenericRawResults<Category> rawResults = getDatabaseHelper().getCategoryDao().queryRaw(cusCatsWithProdsquery, databaseHelper.getCategoryDao().getRawRowMapper());
			customizationsCategoriesList = rawResults.getResults();
			// Closing the raw results releases the cursor before the loop starts its own queries.
			rawResults.close();
			// Runs one more query per category, so the number of queries grows with the number of
			// customization categories.
			for (Category category : customizationsCategoriesList) {
				List<Product> productList = getCustForCatByMappingId(category.getId(),idList.toString());
				category.setProducts(productList);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return customizationsCategoriesList;
	}

	/**
	 * Same result as getCustomCatsWithProdsByMappingId, built with a StringBuilder, with products
	 * loaded by getProductsForCustomization; both product listings call this one.
	 */
	public List<Category> getCustomizationCategoryWithProducts(List<Long> productOutletMappingIds) {
    	
        StringBuilder idList = new StringBuilder();
        idList.append("(");
        for (int i = 0; i < productOutletMappingIds.size(); i++) {
        	Long value = productOutletMappingIds.get(i);
        	idList.append("'");
        	idList.append(value);
        	idList.append("'");
        	if(i < productOutletMappingIds.size()-1) {
        		idList.append(",");
        	}
		}
        idList.append(")");
		List<Category> customizationsCategoriesList = null;
		try {
			
			StringBuilder custCatWithProdQuery = new StringBuilder();
			
			custCatWithProdQuery.append(" SELECT c.*  FROM ");
			custCatWithProdQuery.append(" outlet_product_mapping opm ");
			custCatWithProdQuery.append(" INNER JOIN product_category_mapping pcm ON opm.product_id=pcm.product_id ");
			custCatWithProdQuery.append(" INNER JOIN category c ON pcm.category_id=c.id ");
			custCatWithProdQuery.append(" WHERE opm.parent_outlet_product_id IN ");
			custCatWithProdQuery.append(idList.toString());
			custCatWithProdQuery.append(" GROUP BY c.id ORDER BY c.sr");
			
			GenericRawResults<Category> rawResults = getDatabaseHelper().getCategoryDao().queryRaw(custCatWithProdQuery.toString(), databaseHelper.getCategoryDao().getRawRowMapper());
			customizationsCategoriesList = rawResults.getResults();
			rawResults.close();
			for (Category category : customizationsCategoriesList) {
				List<Product> productList = getProductsForCustomization(category.getId(), idList.toString());
				category.setProducts(productList);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return customizationsCategoriesList;
	}
    
    /**
     * Sums the prices and joins the product names of the chosen outlet product mappings into one
     * Customization. The list holds only the quoted ids; the query adds the parentheses. For ids 4
     * and 9 the filter is IN ('4','9') and the names come back joined by ", ".
     */
    public Customization getCustomizationString(List<Customization> customList){
    		StringBuilder idList = new StringBuilder();
    		for (int i = 0; i < customList.size(); i++) {
    			idList.append("'");
    			idList.append(customList.get(i).getOutletProductId());
    			idList.append("'");
    			if(i < customList.size()-1) {
    				idList.append(",");
    			}
    		}
    		
    		final String query = "SELECT GROUP_CONCAT(p.name,', ') as customization, sum(opm.price) as price FROM product p inner join outlet_product_mapping opm ON p.id=opm.product_id WHERE opm.id IN ("+idList.toString()+")";
    		// Uses the Android cursor directly; an aggregate query with no GROUP BY always yields
    		// exactly one row, so moveToFirst finds a row even when no id matches.
    		Cursor cursor = databaseHelper.getWritableDatabase().rawQuery(query, null);
    		cursor.moveToFirst();
    		Customization customization = new Customization();

    		// SUM and GROUP_CONCAT give NULL when no row matches, which becomes an empty string
    		// and a price of 0.
    		customization.setCustomizationString((cursor.getString(0)!=null)? (cursor.getString(0)) : "");
    		customization.setPrice((cursor.getString(1)!=null)? (Double.parseDouble(cursor.getString(1))) : 0);
    		
    		// A non-empty list whose ids match no product returns null, while an empty list
    		// returns a Customization with "" and 0. The cursor is closed on both paths.
    		if(customList.size() > 0 && cursor.getString(0) == null) {
    			cursor.close();
    			customization = null;
    		} else {
    			cursor.close();
    		}
    		
    		return customization;
    	}
    
    /**
     * Returns the stored last_product_sync value for the outlet, the millisecond time written by
     * insertOutletMenuInTx, or 0 when the outlet has no data_sync row.
     */
    public long getLastProductDataSync(long outletId) {
		String query = "SELECT last_product_sync FROM data_sync where outlet_id = " + outletId;
		long lastSync = 0;
		Cursor cursor = databaseHelper.getWritableDatabase().rawQuery(query, null);
		cursor.moveToFirst();
		// moveToFirst on an empty cursor moves nowhere, so the count check keeps getLong from
		// reading a missing row.
		if(cursor.getCount() > 0) {
			lastSync = cursor.getLong(0);
		}
		cursor.close();
		return lastSync;
	}
    
    /**
     * MIN and MAX run over the price column of the product table; the result is the first row as
     * strings, in the order min then max.
     */
    public String[] getMinMaxPrice(long outletId) {
		try {
			QueryBuilder<Product, Integer> queryBuilder = databaseHelper.getProductDao().queryBuilder();
			queryBuilder.selectRaw(" MIN(price), MAX(price)");
			return queryBuilder.queryRaw().getFirstResult();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

    /**
     * Returns the display text of the order status with this id, or null when it is unknown or the
     * query throws.
     */
    public String getOrderStatus(long orderStatusId) {
		try {
			List<OrderStatus> orderStatus = databaseHelper.getOrderStatusDao().queryBuilder().where().eq("id", orderStatusId).query();
			return orderStatus.isEmpty() ? null : orderStatus.get(0).getDisplayText();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}	

	/**
	 * Loads the outlet by its id cast to int and attaches its opening windows for today's weekday;
	 * null when the id is absent or the timing query throws.
	 */
	public Outlet getOutlet(long outletId) {
		Outlet outlet = null;
		try {
			outlet = databaseHelper.getOutletDao().queryForId((int) outletId);
			if (outlet != null) {
				List<OutletTiming> outletTimings = getCurrentOutletTimings(outlet.getId(), Calendar.getInstance());
				outlet.setOutletTimings(outletTimings);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return outlet;
	}
    
    /**
     * Returns a timing that carries the message and show_menu flag of the window the calendar's
     * time falls in, or null when no window matches or anything fails.
     */
    public OutletTiming getOutletCloseMessage(long outletId, Calendar calendar) {

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm aa");
        // The pattern gives text such as "14:05 PM"; it is compared with the stored times as text,
        // so "14:05 PM" lies between "09:00:00" and "17:00:00" character by character.
        String formattedTime = sdf.format(calendar.getTime());
      		
        String countQuery = "SELECT TIME(open_time,duration) AS close_time FROM outlet_timing WHERE outlet_id='"+outletId+"' AND day_of_week='"+calendar.get(Calendar.DAY_OF_WEEK)+"'";
        // count(*) with no GROUP BY always returns one row; outlet_msg and show_menu come from a
        // matching row, or are NULL when none matches.
        String messageQuery = "SELECT count(*), outlet_msg , show_menu FROM outlet_timing "+ "WHERE '"+formattedTime+"' BETWEEN open_time AND time(open_time,duration) AND outlet_id='"+outletId+"' AND day_of_week='"+calendar.get(Calendar.DAY_OF_WEEK)+"'";
    	
        OutletTiming result = null;
        
		try {
			// getFirstResult returns the columns as strings in select order: count, message,
			// show_menu.
			String[] row = databaseHelper.getOutletTimingDao().queryRaw(messageQuery).getFirstResult();
			
            OutletTiming outletTiming = new OutletTiming() ;
            String countText = row[0];
            String message = row [1];
            String showMenu = row [2];
            
            int count = Integer.parseInt(countText);
            
            // A null message is stored as an empty string and a null show_menu as 1.
            outletTiming.setOutletMessage((message!= null && message!="")?(message) :"");
            outletTiming.setShowMenu((showMenu!= null && showMenu!="")?(Integer.parseInt(showMenu)) :1);
            
            // Only a count above zero, meaning the time lies inside at least one window, makes the
            // method return the timing.
            if (count>0) {
				result = outletTiming;

            }
            

		} catch (NumberFormatException e) {
			result = null;
			e.printStackTrace();
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		
		
        return result;
		
	}
    
    /**
     * Like getCurrentOutletTimings but also selects duration and leaves the caller's Calendar
     * unchanged; each timing also gets the message of the window active at the calendar's time.
     */
    public List<OutletTiming> getOutletTimings(long outletId, Calendar calendar) throws SQLException {
		String query = "SELECT open_time,TIME(open_time,duration) AS close_time,duration FROM outlet_timing WHERE outlet_id='"+outletId+"' AND day_of_week='"+calendar.get(Calendar.DAY_OF_WEEK)+"'";

        GenericRawResults<OutletTiming> rawResults = databaseHelper.getOutletTimingDao()
                .queryRaw(query, databaseHelper.getOutletTimingDao().getRawRowMapper());
        List<OutletTiming> resultOutLetTimings = rawResults.getResults();
        for(OutletTiming outletTiming:resultOutLetTimings){
            String openTimeConverted = Toolbox.convertTo12HourTime(outletTiming.getOpenTime());
            String closeTimeConverted = Toolbox.convertTo12HourTime(outletTiming.getCloseTime());
            outletTiming.setOpenTime(openTimeConverted);
            outletTiming.setCloseTime(closeTimeConverted);
            
            // The message query depends only on outlet and time, so every timing in the list gets
            // the same message and show_menu, taken from the currently matching window.
            OutletTiming outletMessage = getOutletCloseMessage(outletId, calendar);
            if(outletMessage != null) {
            	outletTiming.setOutletMessage(outletMessage.getOutletMessage());
            	outletTiming.setShowMenu(outletMessage.getShowMenu());
            }
        }
        return resultOutLetTimings;
    }
    
    /**
     * Loads every stored outlet, highest id first, and fills in whether it is open now and its
     * timings for today. Catches any Exception, so a timing failure for one outlet makes the whole
     * call return null.
     */
    public List<Outlet> getOutletsByCompany() {
    	try {
			List<Outlet> outletList = databaseHelper.getOutletDao().queryBuilder().orderBy("id", false).query();
			for (int i = 0; i < outletList.size(); i++) {
				Outlet outlet = outletList.get(i);
				// isOutletOpenNow and getOutletTimings each read Calendar.getInstance separately,
				// so the two use slightly different moments.
				outlet.setOutletOpen(isOutletOpenNow(outlet.getId()));
				List<OutletTiming> outletTimings = getOutletTimings(outlet.getId(), Calendar.getInstance());
				outlet.setOutletTimings(outletTimings);
				outletList.set(i, outlet);
			}
			return outletList;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return null;
	}
    
    /**
     * Returns filterable attributes: those whose group has at least one attribute mapped to a
     * product sold at this outlet, limited to the three display-type codes. products_count is the
     * number of product_attribute_mapping rows joined to each attribute. Returns null if the query
     * throws.
     */
    public List<ProductAttribute> getProductAttribute(Long outletId) {
		try {
			StringBuilder query = new StringBuilder("SELECT pa.id as id,pa.name as name,pa.product_attribute_group_id as product_attribute_group_id,pa.photo_url as photo_url,");
			query.append(" pa.sr  as sr");
			query.append(" ,pa.display_type as display_type");
			query.append(" ,count(*) as products_count");
			query.append(" FROM product_attribute pa ");
			query.append(" INNER JOIN product_attribute_mapping pam ON pa.id=pam.product_attribute_id");
			query.append(" WHERE pa.product_attribute_group_id in ( ");
			query.append(" SELECT distinct(pag.id) FROM product_attribute_group pag ");
			query.append(" INNER JOIN product_attribute pa ON pag.id=pa.product_attribute_group_id ");
			query.append(" INNER JOIN product_attribute_mapping pam ON pa.id=pam.product_attribute_id ");
			query.append(" INNER JOIN product p ON pam.product_id=p.id ");
			query.append(" INNER JOIN outlet_product_mapping opm ON opm.product_id=p.id ");
			query.append(" WHERE opm.outlet_id='" + outletId + "')");
			query.append(" AND " + " pa.display_type IN (");
			// With the constants above this appends the text "3, 2,1)".
			query.append("" + USE_IN_FILTER_AND_PRODUCT_CELL_AS_IMAGE + ", " + USE_IN_FILTER_AND_PRODUCT_CELL_AS_TEXT + "," + FILTER_TEXT + ")");
			query.append(" GROUP BY pa.id");
			query.append(" order by pa.sr");
			// ProductAttributeMapper reads the aliased columns, including products_count.
			GenericRawResults<ProductAttribute> rawResults = databaseHelper.getProductAttributeDao().queryRaw(query.toString(), new ProductAttributeMapper());
			return rawResults.getResults();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Looks up one top-level outlet product mapping (no parent) with its product, default child
	 * and category id; the inner join to def_opm means a mapping with no child mapping returns
	 * null. Only the first row is used.
	 */
	public Product getProductByOutletProductId(long outletProductId) {

		StringBuilder query = new StringBuilder();

		query.append("SELECT p.id,p.code,p.name,p.description,p.photo_url,p.row_status,p.created_at,p.modified_at,p.company_id,");
		query.append("opm.id AS outlet_product_id, opm.parent_outlet_product_id,opm.outlet_id,opm.sort_no,opm.price, ");
		query.append(" def_opm.id AS default_outlet_product_id, def_opm.product_id AS default_product_id, def_opm.parent_outlet_product_id AS default_parent_outlet_product_id,def_opm.price AS default_price, ");
		query.append(" def_p.name AS default_name, def_p.description AS default_description,");
		query.append(" pcm.category_id ");
		query.append(" FROM product p INNER JOIN outlet_product_mapping opm ON p.id=opm.product_id ");
		query.append(" INNER JOIN outlet_product_mapping def_opm ON opm.id=def_opm.parent_outlet_product_id ");
		query.append(" INNER JOIN product def_p ON def_p.id=def_opm.product_id ");
		query.append(" INNER JOIN product_category_mapping pcm ON pcm.product_id=p.id");
		query.append(" WHERE opm.parent_outlet_product_id IS NULL AND ");
		query.append(" opm.id='" + outletProductId + "' ");

		try {
			List<Product> productList = databaseHelper.getProductDao().queryRaw(query.toString(), new ProductMapper()).getResults();
			if (productList != null && productList.size() > 0) {
				return productList.get(0);
			}
			else
				return null;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Lists all top-level products of the outlet with a default ProductFilter and no category
	 * filter.
	 */
	public List<Product> getProductsForOutlet(long outletId, SortType sortType) {
		return getProductsForOutletByFilters(outletId, new ProductFilter(), null, sortType);
	}

	/**
	 * Builds one product listing query from the filter's attribute ids, the category ids and the
	 * price range, then loads attributes and customization categories for each result. Returns
	 * null when the query fails and an empty list when nothing matches.
	 */
	public List<Product> getProductsForOutletByFilters(long outletId, ProductFilter productFilter, List<Long> categoryIds, SortType sortType) {
		StringBuilder customizatonQuery = new StringBuilder();

		List<Long> productCustomizationIds = productFilter.getProductAttributeIds();
		
		// When both attribute and category filters are present, the attribute part opens a
		// parenthesis here and the category part closes it, giving for attributes [5] and
		// categories [2,3] the text AND ( pam.product_attribute_id IN ('5') AND pcm.category_id IN
		// ('2','3') ). Both conditions must change together or the brackets stop matching.
		if (productCustomizationIds != null && productCustomizationIds.size() > 0) {
			
			customizatonQuery.append(" AND ");
			
			if(categoryIds != null && categoryIds.size() > 0){
				customizatonQuery.append(" ( ");
			}
			
			customizatonQuery.append(" pam.product_attribute_id IN ( ");
			for (int i = 0; i < productCustomizationIds.size(); i++) {
				Long value = productCustomizationIds.get(i);
				customizatonQuery.append("'");
				customizatonQuery.append(value);
				customizatonQuery.append("'");
				if (i < productCustomizationIds.size() - 1) {
					customizatonQuery.append(",");
				}
			}
			customizatonQuery.append(" ) ");
		}
		
		StringBuilder catQuery = new StringBuilder();
		
		// Category filter: each id is quoted, as in ('2','3').
		if (categoryIds != null && categoryIds.size() > 0) {
			catQuery.append(" AND ");
			catQuery.append(" pcm.category_id IN ( ");
			for (int i = 0; i < categoryIds.size(); i++) {
				Long value = categoryIds.get(i);
				catQuery.append("'");
				catQuery.append(value);
				catQuery.append("'");
				if (i < categoryIds.size() - 1) {
					catQuery.append(",");
				}
			}
			catQuery.append(" ) ");
			
			
			// Closes the parenthesis opened by the attribute part; it uses the same test as that
			// part.
			if (productCustomizationIds != null && productCustomizationIds.size() > 0) {
				catQuery.append(" ) ");
			}
			
		}

		StringBuilder query = new StringBuilder();

		// Selects each top-level outlet product mapping of the outlet; child mappings
		// (customizations) are left-joined as def_opm, so products without customizations still
		// appear with cust_count 0.
		query.append("SELECT p.id,p.code,p.name,p.description,p.photo_url,p.row_status,p.created_at,p.modified_at,p.company_id,");
		query.append("opm.id AS outlet_product_id, opm.parent_outlet_product_id,opm.outlet_id,opm.sort_no,opm.price, p.current_stock, ");
		query.append(" count(def_opm.id) AS cust_count, def_opm.id AS default_outlet_product_id, ");
		query.append(" def_opm.product_id AS default_product_id, def_opm.parent_outlet_product_id AS default_parent_outlet_product_id, ");
		// The default child's price, name and description are used only when that child is marked
		// default_selected; otherwise price 0 and empty text are used, so price filters and sorts
		// use opm.price plus the default add-on.
		query.append(" CASE WHEN def_opm.default_selected = 1 THEN def_opm.price ELSE 0 END AS default_price, ");
		query.append(" CASE WHEN def_opm.default_selected = 1 THEN def_p.name ELSE '' END AS default_name, ");
		query.append(" CASE WHEN def_opm.default_selected = 1 THEN def_p.description ELSE '' END AS default_description,  ");
		query.append(" pcm.category_id, MAX(def_opm.default_selected) AS default_selected ");
		query.append(" FROM product p INNER JOIN outlet_product_mapping opm ON p.id=opm.product_id ");
		query.append(" LEFT JOIN outlet_product_mapping def_opm ON opm.id=def_opm.parent_outlet_product_id ");
		query.append(" LEFT JOIN product def_p ON def_p.id=def_opm.product_id ");
		query.append(" LEFT JOIN product_attribute_mapping pam ON pam.product_id=p.id ");
		query.append(" INNER JOIN product_category_mapping pcm ON pcm.product_id=p.id");
		query.append(" INNER JOIN category c ON c.id=pcm.category_id ");
		query.append(" WHERE opm.parent_outlet_product_id IS NULL ");
		query.append("AND opm.outlet_id='" + outletId + "'");
		query.append(customizatonQuery.toString());
		query.append(catQuery.toString());
		// Both bounds set (not -1) gives BETWEEN, for example 100 and 250 gives between 100 and
		// 250; only a minimum gives a strict greater-than; only a maximum applies no price
		// condition.
		if (productFilter.getMinPrice() != -1 && productFilter.getMaxPrice() != -1) {
			query.append(" and (opm.price+default_price) " + "between  " + productFilter.getMinPrice() + " and "
					+ productFilter.getMaxPrice());
		} else {
			if (productFilter.getMinPrice() != -1 && productFilter.getMaxPrice() == -1) {
				query.append(" and (opm.price+default_price) > " + productFilter.getMinPrice());
			}
		}
		query.append(" GROUP BY p.id ");
		// One of the branches below must append a sort key; PRICE, ALPHABETICAL, CATEGORY and
		// PRICE_AND_NAME each do.
		query.append(" ORDER BY ");

		if (sortType == SortType.PRICE) {
			query.append(" (opm.price+default_price) ASC");
		} else if (sortType == SortType.ALPHABETICAL) {
			query.append(" p.name ASC ");
		}
		if (sortType == SortType.CATEGORY) {
			query.append(" c.sr,opm.sort_no ASC ");
		}
		// Sorts by price descending when getSortPrice() is 7, and ascending for any other value.
		if (sortType == SortType.PRICE_AND_NAME) {
			query.append((productFilter.getSortPrice() == 7) ? (" (opm.price+default_price) DESC ")
					: (" (opm.price+default_price) ASC "));
			query.append((productFilter.getSortPrice() == 7) ? (" , (opm.price+default_price) DESC ")
					: (" , (opm.price+default_price) ASC "));

		}

		List<Product> productList = null;

		try {
			// A failing query leaves productList null, and that null is returned.
			productList = databaseHelper.getProductDao().queryRaw(query.toString(), new ProductMapper()).getResults();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Each product needs one attribute query, and products with customizations also need the
		// category queries; cust_count above 0 shows that child mappings exist.
		if (productList != null && productList.size() > 0) {
			for (Product product : productList) {
				product.setProductAttributes(getAttributesForProduct(product.getId()));
				if (product.getCustCount() > 0) {
					List<Long> mappingIds = new ArrayList<>();
					mappingIds.add(product.getOutletProductId());
					product.setCustomizationscategoryList(getCustomizationCategoryWithProducts(mappingIds));
				}
			}

		}
		return productList;
	}

	/**
	 * Returns the first user with this primary phone, or null when none exists or the query
	 * throws.
	 */
	public User getUserByPrimaryMobile(String mobile) {
		User user = null;
		try {
			List<User> users = databaseHelper.getUserDao().queryForEq("primary_phone", mobile);
			if (users != null && users.size() > 0) {
				user = users.get(0);
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * Inserts or replaces the address by id; null is ignored and SQLException goes to the caller.
	 */
	public void insertAddress(Address address) throws SQLException {
		if (address != null) {
			databaseHelper.getAddressDao().createOrUpdate(address);
		}

	}
	
	/**
	 * Changes only the tag of the address with this id and does nothing unless both arguments are
	 * non-null.
	 */
	public void insertAddressTag(Long id, String tag) throws SQLException {
		if(id!=null && tag!=null) {
			// the tag is bound as an argument so quotes in it cannot break the statement
			String query = "update 'address' set tag= ? where id= " + id;
			databaseHelper.getAddressDao().executeRaw(query, tag);
		}
	}

	/**
	 * Saves the response's areas and subareas for one outlet in a single transaction, so a failure
	 * saves neither; the exception is printed, not thrown.
	 */
	public void insertAreasAndSubAreaInTx(final OutletAreaSubareaResponse areaSubareaResponse, final long outletId) {
		Callable<Void> insertAreaSubareaCallable = new Callable<Void>() {
			List<Area> areaList;
			List<Subarea> subAreaList;
			@Override
			public Void call() throws SQLException {
				if (areaSubareaResponse.areas.size() > 0) {
					// Keys the rows by id so duplicates collapse and the last one in the response
					// wins; for area ids 3, 3, 5 two rows are saved.
					Map<Long, Area> areaHashMap = new HashMap<Long, Area>();
					for (Area area : areaSubareaResponse.areas) {
						areaHashMap.put(area.getId(), area);
					}
					// HashMap values come out in no set order, so rows are saved in an arbitrary
					// order.
					areaList = new ArrayList<Area>(areaHashMap.values());
					for (Area area : areaList) {
						// Stamps the outlet id that getAllSubsForOutlet and the address queries
						// join on.
						area.setOutletId(outletId);
                        databaseHelper.getAreaDao().createOrUpdate(area);
					}
				}
				
				// Subareas are written after areas in the same transaction, deduplicated by id the
				// same way.
				if (areaSubareaResponse.subareas.size() > 0) {
					Map<Long, Subarea> subareaHashMap = new HashMap<Long, Subarea>();
					for (Subarea subarea : areaSubareaResponse.subareas) {
						subareaHashMap.put(subarea.getId(), subarea);
					}
					subAreaList = new ArrayList<Subarea>(subareaHashMap.values());
					for (Subarea subarea : subAreaList) {
						subarea.setOutletId(outletId);
                        databaseHelper.getSubareaDao().createOrUpdate(subarea);
					}
				}

				return null;
			}
		};
		try {
			databaseHelper.callInTransaction(insertAreaSubareaCallable);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts or replaces one city by id; null is ignored.
	 */
	public void insertCity(SolrCity solrCity) throws SQLException {
		if (solrCity != null) {
			databaseHelper.getCityDao().createOrUpdate(solrCity);
		}
	}

	/**
	 * Saves every city in the response in one transaction; unlike most insert methods the
	 * SQLException reaches the caller.
	 */
	public void insertCityInTx(final SolrCityResponse cityResponse) throws SQLException {
		Callable<Void> insertCityListCallable = new Callable<Void>() {
			List<SolrCity> solrCities;
			@Override
			public Void call() throws SQLException {
				solrCities = cityResponse.docs;
				for (SolrCity city : solrCities) {
                    databaseHelper.getCityDao().createOrUpdate(city);
				}
				return null;
			}
		};
		databaseHelper.callInTransaction(insertCityListCallable);
	}
	
	/**
	 * Stores a new notification stamped with the current time in milliseconds; a failure is
	 * printed and the message is lost.
	 */
	public void insertGcmMsg(String photoUrl, String title, String msg){
		GcmNotification gcmNotification = new GcmNotification();
		Date date = new Date();
		gcmNotification.setCreatedAt(date.getTime());
		gcmNotification.setPhotoUrl(photoUrl);
		gcmNotification.setMsg(msg);
		gcmNotification.setTitle(title);
		try {
			databaseHelper.getGcmNotificationDao().create(gcmNotification);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each status is saved on its own with no transaction, so a failure part way leaves the
	 * earlier ones saved and throws to the caller.
	 */
	public void insertOrderStatus(List<OrderStatus> orderStatuses) throws SQLException {
		if (orderStatuses != null) {
			for (OrderStatus orderStatus : orderStatuses) {
				databaseHelper.getOrderStatusDao().createOrUpdate(orderStatus);
			}
		}
	}

	/**
	 * Writes outlets and their timings in one transaction; a null response is ignored, and a
	 * failure is printed and rolls back every row.
	 */
	public void insertOutletDataInTx(final OutletResponse outletResponse) {
		if (outletResponse != null) {
			Callable<Void> insertOutletDataCallable = new Callable<Void>() {
				@Override
				public Void call() throws SQLException {
					if (outletResponse.outlets.size() > 0) {
						for (Outlet outlet : outletResponse.outlets) {
							// create inserts a new row rather than updating one, the same tables
							// that clearOutletData empties.
							databaseHelper.getOutletDao().create(outlet);
							DataSync dataSync = new DataSync();
							dataSync.setOutletId(outlet.getId());
							// Each outlet gets a fresh data_sync row, which insertOutletMenuInTx
							// later stamps and getLastProductDataSync reads.
							getDatabaseHelper().getDataSyncDao().create(dataSync);
						}
					}

					// Timings are stored as sent; day_of_week must use Calendar's 1 to 7 numbering
					// for the timing queries to find them.
					if (outletResponse.outletTiming.size() > 0) {
						for (OutletTiming outletTiming : outletResponse.outletTiming) {
							databaseHelper.getOutletTimingDao().create(outletTiming);
						}
					}
					return null;
				}
			};
			try {
				databaseHelper.callInTransaction(insertOutletDataCallable);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes each outlet menu in its own transaction, so a failing menu is rolled back and printed
	 * while earlier menus stay saved and later ones are still tried.
	 */
	public void insertOutletMenuInTx(final List<OutletMenuResponse> outletMenuResponseList) {
		Callable<Void> insertCategoryListCallable = null;
		if (outletMenuResponseList != null && outletMenuResponseList.size() > 0) {
			for (final OutletMenuResponse outletMenuResponse : outletMenuResponseList) {

				insertCategoryListCallable = new Callable<Void>() {
					@Override
					public Void call() throws SQLException {
						Long outletId = null;
						// The outlet id is taken only when the menu has outlet product mappings;
						// otherwise it stays null for the category rows and the sync update.
						if (outletMenuResponse.outletProductMapping.size() > 0) {
							for (OutletProductMapping productMapping : outletMenuResponse.outletProductMapping) {
								getDatabaseHelper().getOutletProductMappingDao().create(productMapping);
								outletId = outletMenuResponse.outletId;
							}

						}

						if (outletMenuResponse.outletCategoryMapping.size() > 0) {
							for (OutletCategoryMapping outletCategoryMapping : outletMenuResponse.outletCategoryMapping) {
								getDatabaseHelper().getOutletCategoryMappingDao().create(outletCategoryMapping);
							}
						}

						if (outletMenuResponse.categories != null && outletMenuResponse.categories.size() > 0) {
							for (Category category : outletMenuResponse.categories) {
								// Categories are stamped with that outlet id, which
								// getCategories(long) counts on.
								category.setOutletId(outletId);
								databaseHelper.getCategoryDao().create(category);
							}
						}

						if (outletMenuResponse.products != null && outletMenuResponse.products.size() > 0) {
							for (Product product : outletMenuResponse.products) {
								databaseHelper.getProductDao().create(product);
							}
						}

						if (outletMenuResponse.productCategoryMapping != null && outletMenuResponse.productCategoryMapping.size() > 0) {
							for (ProductCategoryMapping productCategoryMapping : outletMenuResponse.productCategoryMapping) {
								databaseHelper.getProductCategoryMappingDao().create(productCategoryMapping);
							}
						}

						if (outletMenuResponse.productAttributes != null && outletMenuResponse.productAttributes.size() > 0) {
							for (ProductAttribute productAttribute : outletMenuResponse.productAttributes) {
								databaseHelper.getProductAttributeDao().create(productAttribute);
							}
						}

						if (outletMenuResponse.productAttributeGroup != null && outletMenuResponse.productAttributeGroup.size() > 0) {
							for (ProductAttributeGroup productAttributeGroup : outletMenuResponse.productAttributeGroup) {
								databaseHelper.getProductAttributeGroupDao().create(productAttributeGroup);
							}
						}

						if (outletMenuResponse.productAttributeMapping != null && outletMenuResponse.productAttributeMapping.size() > 0) {
							for (ProductAttributeMapping productAttributeMapping : outletMenuResponse.productAttributeMapping) {
								databaseHelper.getProductAttributeMappingDao().create(productAttributeMapping);
							}
						}
						
						// After a menu's rows are written, the outlet's data_sync row gets the
						// current time in milliseconds as its last product sync, inside the same
						// transaction.
						if(outletId!=null) {
							Date date = new Date();
								UpdateBuilder<DataSync, Integer> updatebuilder = getDatabaseHelper().getDataSyncDao().updateBuilder();
		                        Where<DataSync, Integer> where = updatebuilder.where();
		                        where.eq("outlet_id", outletId);
		                        updatebuilder.updateColumnValue("last_product_sync", date.getTime());
		                        updatebuilder.update();
						}
							
						
						return null;
					}
				};
				try {
					databaseHelper.callInTransaction(insertCategoryListCallable);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Inserts or replaces the user by id; null is ignored and SQLException goes to the caller.
	 */
	public void insertUser(User user) throws SQLException {
		if (user != null) {
			databaseHelper.getUserDao().createOrUpdate(user);
		}

	}

	/**
	 * Replaces the stored user with the one in the response and saves the response's addresses for
	 * that user, all in one transaction; a failure is printed and nothing changes.
	 */
	public void insertUserAndAddressInTx(final FindMeResponse findMeResponse, final Outlet outlet) {

		final User user = new User();
		user.setId(findMeResponse.id);
		user.setName(findMeResponse.name);
		user.setPrimaryEmail(findMeResponse.primaryEmail);
		user.setPrimaryPhone(findMeResponse.primaryPhone);

		Callable<Void> insertUserAndAddressCallable = new Callable<Void>() {
			List<Address> addressList;

			@Override
			public Void call() throws SQLException {
				// removing older user
				DeleteBuilder<User, Integer> deletebuilder = databaseHelper.getUserDao().deleteBuilder();
				// A delete builder with no where clause removes every user row, so after commit
				// the new user is the only one.
				deletebuilder.delete();
				// adding new user
				databaseHelper.getUserDao().createOrUpdate(user);
				addressList = findMeResponse.addresses;
				// Each address is tied to the response's user id and, when an outlet is given,
				// takes that outlet's state and city ids.
				for (Address address : addressList) {
					address.setUserId(findMeResponse.id);
					if (outlet != null) {
						address.setStateId(outlet.getStateId());
						address.setCityId(outlet.getCityId());
					}
					databaseHelper.getAddressDao().createOrUpdate(address);
				}
				return null;
			}
		};
		try {
			databaseHelper.callInTransaction(insertUserAndAddressCallable);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts the addresses that getAddressesForUser would return and reports whether there is at
	 * least one; both queries must keep the same filter. Returns false if the query throws.
	 */
	public boolean isAddressAvailable(Long userId,
			Long outletId) {
		
		try {
			Integer addressCount = 0;
			StringBuilder query = new StringBuilder("select count(*) as no_count ");
			query.append(" from address ad ");
			query.append(" inner join area a on  a.id = ad.area_id ");
			query.append(" inner join subarea s on s.id = ad.subarea_id ");
			query.append(" inner join outlet outlet on outlet.id = a.outlet_id ");
			query.append(" where (ad.subarea_id in(select s.id from subarea s ");
			query.append(" inner join area a on a.id=s.area_id inner join outlet o on a.outlet_id=o.id ");
			query.append(" where o.id="+outletId+") or ad.subarea_id is null) ");
			if(userId!=null) {
				query.append("and ad.user_id="+userId);
			} else {
				query.append("and ad.user_id is null");
			}
			// As in getAddressesForUser, AND binds before OR, so any address flagged
			// is_new_address is counted whatever user or outlet it has.
			query.append(" or is_new_address = 1 ");
			String rawQuery = query.toString();
			// count(*) always yields one row, so result[0] is present.
			String[] result = databaseHelper.getProductDao().queryRaw(rawQuery).getFirstResult();
			addressCount = Integer.parseInt(result[0]);
			return addressCount > 0;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	

	/**
	 * Reports whether the calendar's time falls inside any of the outlet's windows for that
	 * weekday; any failure gives false.
	 */
	public boolean isOutletOpenAt(long outletId, Calendar calendar) {

		// The time is written as text such as "09:30 AM" and compared with open_time and the
		// computed close time as text.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm aa");
		String formattedTime = sdf.format(calendar.getTime());
		
		String query="SELECT COUNT(*) FROM outlet_timing WHERE '"+formattedTime+"' BETWEEN open_time AND time(open_time,duration) AND outlet_id='"+outletId+"' AND day_of_week='"+calendar.get(Calendar.DAY_OF_WEEK)+"'";

        boolean isOpenNow = false;
        int count = 0;
		
		try {
            
		String[] row = databaseHelper.getOutletTimingDao().queryRaw(query).getFirstResult();
		String countText = row[0];
		// A count that is not a number is printed and leaves the result false.
		try {
			count = Integer.parseInt(countText);
			if (count>0) {
				isOpenNow = true;
            }
        
		} catch (NumberFormatException e) {   
              e.printStackTrace();
		}
		}catch(Exception e){
			isOpenNow =false;
			e.printStackTrace();
		}
	return isOpenNow;
	}
	
	/**
	 * Same check using the device's current time.
	 */
	public boolean isOutletOpenNow(long outletId) {
		return isOutletOpenAt(outletId, Calendar.getInstance());
	}
	
	/**
	 * Builds a new helper only when releaseHelper has cleared it; otherwise the context is not
	 * used.
	 */
	public void refreshHelper(Context context) {
		if (databaseHelper == null) {
			databaseHelper = new DatabaseHelper(context);
		}
	}

	/**
	 * Tells OpenHelperManager to release its helper, then clears the static field, so every data
	 * method needs refreshHelper before it is used again.
	 */
	public void releaseHelper() {
		OpenHelperManager.releaseHelper();
		databaseHelper = null;
	}
	
    /**
     * Searches the outlet's top-level products by name or description, sorted by name, and
     * enriches each result like the filter listing; returns null when the query fails.
     */
    public List<Product> searchProducts(long outletId,String query) {
    	StringBuilder query1 = new StringBuilder();
    	query1.append("SELECT p.id,p.code,p.name,p.description,p.photo_url,p.row_status,p.created_at,p.modified_at,p.company_id,");
        query1.append("opm.id AS outlet_product_id, opm.parent_outlet_product_id,opm.outlet_id,opm.sort_no,opm.price, p.current_stock,");
        query1.append(" count(def_opm.id) AS cust_count, def_opm.id AS default_outlet_product_id, ");
        query1.append(" def_opm.product_id AS default_product_id, def_opm.parent_outlet_product_id AS default_parent_outlet_product_id, ");
        query1.append(" CASE WHEN def_opm.default_selected = 1 THEN def_opm.price ELSE 0 END AS default_price, ");
        query1.append(" CASE WHEN def_opm.default_selected = 1 THEN def_p.name ELSE '' END AS default_name, ");
        query1.append(" CASE WHEN def_opm.default_selected = 1 THEN def_p.description ELSE '' END AS default_description,  ");
        query1.append(" pcm.category_id, MAX(def_opm.default_selected) AS default_selected ");
        query1.append(" FROM product p INNER JOIN outlet_product_mapping opm ON p.id=opm.product_id ");
        query1.append(" LEFT JOIN outlet_product_mapping def_opm ON opm.id=def_opm.parent_outlet_product_id ");
        query1.append(" LEFT JOIN product def_p ON def_p.id=def_opm.product_id ");
        query1.append(" LEFT JOIN product_attribute_mapping pam ON pam.product_id=p.id ");
        query1.append(" INNER JOIN product_category_mapping pcm ON pcm.product_id=p.id");
        query1.append(" INNER JOIN category c ON c.id=pcm.category_id ");
        query1.append(" WHERE opm.parent_outlet_product_id IS NULL ");
        query1.append(" AND opm.outlet_id=");
        query1.append("'" + outletId + "'");
        // the search text is bound as an argument so quotes in it cannot break the query
        query1.append(" AND (lower(p.name) like ?");
        query1.append(" OR lower(p.description) like ?)");
        query1.append(" GROUP BY p.id ");
        query1.append(" ORDER BY p.name ASC ");

        // Wraps the text in % so it matches anywhere; "pan" becomes "%pan%" and finds "Paneer
        // Tikka", because SQLite's LIKE ignores case for ASCII letters.
        String pattern = "%" + query + "%";
        List<Product> productList = null;

        try {
            // The pattern is passed twice because the query has two placeholders, one for name and
            // one for description.
            productList = databaseHelper.getProductDao().queryRaw(query1.toString(), new ProductMapper(), pattern, pattern).getResults();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (productList != null && productList.size() > 0) {
            for (Product product : productList) {
                product.setProductAttributes(getAttributesForProduct(product.getId())); //product customization attributes
                  if (product.getCustCount() > 0) { // check customization exists for the product
                      List<Long> mappingIds = new ArrayList<>();
                      mappingIds.add(product.getOutletProductId());
                      product.setCustomizationscategoryList(getCustomizationCategoryWithProducts(mappingIds));
                  }
            }

        }
        return productList;
    }
}
