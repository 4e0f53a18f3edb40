/*
 * Opens the app's local SQLite database through ORMLite, creating one table per entity class
 * listed in onCreate and handing out typed DAOs for them. Each getter creates its DAO on first use
 * and keeps it in a field, so later calls return the same object until close clears some of them.
 * Table configurations come from a raw resource passed to the base class. A database stored at an
 * older version is rebuilt by onUpgrade, which drops every table and calls onCreate, so all local
 * rows are discarded, users and addresses included.
 */
package to.done.lib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.concurrent.Callable;

import to.done.lib.R;
import to.done.lib.database.entities.DataSync;
import to.done.lib.database.entities.GcmNotification;
import to.done.lib.database.entities.areas.Area;
import to.done.lib.database.entities.areas.SolrCity;
import to.done.lib.database.entities.areas.Subarea;
import to.done.lib.database.entities.order.OfferRules;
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

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG =
            DatabaseHelper.class.getSimpleName();

    /**
     * Changing the file name opens a fresh, empty database instead of upgrading the existing file.
     */
    private static final String DATABASE_NAME = "done2.db";

    /**
     * Raising this number makes onUpgrade run on the next open, which wipes every table. A new
     * install records this version after onCreate.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * DAO caches start null and are filled by their getters; a null field only means that DAO has
     * not been requested since creation or the last close.
     */
    private Dao<Outlet, Integer> outletDao = null;
    private Dao<OutletAttribute, Integer> outletAttributeDao = null;
    private Dao<OutletTiming, Integer> outletTimingDao = null;
    private Dao<OutletAttributesGroup, Integer> outletAttributesGroupDao = null;
    private Dao<OutletAttributesMapping, Integer> outletAttributesMappingDao = null;

    private Dao<Category, Integer> categoryDao = null;
    private Dao<Product, Integer> productDao = null;
    private Dao<ProductCategoryMapping, Integer> productCategoryMappingDao = null;
    private Dao<OutletProductMapping, Integer> outletProductMappingDao = null;
    private Dao<ProductAttribute, Integer> productAttributeDao = null;
    private Dao<ProductAttributeGroup, Integer> productAttributeGroupDao = null;
    private Dao<ProductAttributeMapping, Integer> productAttributeMappingDao = null;

    private Dao<OutletCategoryMapping, Integer> outletCategoryMappingDao = null;

    private Dao<DataSync, Integer> dataSyncDao = null;

    private Dao<Area, Integer> areaDao = null;
    private Dao<Subarea, Integer> subAreaDao = null;

    private Dao<User, Integer> userDao = null;
    private Dao<Address, Integer> addressDao = null;

    private Dao<SolrCity, Integer> cityDao = null;

    private Dao<OrderStatus, Integer> orderStatusDao = null;

    private Dao<GcmNotification, Integer> gcmNotificationDao = null;


    public DatabaseHelper(Context context) {
        // The null argument selects the default cursor factory, and the last argument is the raw
        // resource id of the ORMLite table configuration file.
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
    }

    public void callInTransaction(Callable callable)
            throws SQLException {
        // Runs the callable in one transaction on this helper's connection source. It commits when
        // the callable returns, and rolls back and rethrows when it throws, so a batch of DAO
        // writes is applied whole or not at all.
        TransactionManager.callInTransaction(getConnectionSource(), callable);
    }

    @Override
    public void close() {
        // Closes the base helper first. Only the five outlet DAO caches are cleared afterwards, so
        // those are rebuilt on their next getter call while the other cached DAOs keep their
        // existing objects.
        super.close();

        outletDao = null;
        outletAttributeDao = null;
        outletTimingDao = null;
        outletAttributesGroupDao = null;
        outletAttributesMappingDao = null;

    }

    public Dao<Address, Integer> getAddressDao()
            throws SQLException {
        // Same lazy pattern as every getter below: getDao builds the DAO once for the configured
        // table and the field keeps it, while any SQLException from getDao passes straight to the
        // caller.
        if (addressDao == null) {
            addressDao = getDao(Address.class);
        }
        return addressDao;
    }

    public Dao<Area, Integer> getAreaDao()
            throws SQLException {
        if (areaDao == null) {
            areaDao = getDao(Area.class);
        }
        return areaDao;
    }

    public Dao<Category, Integer> getCategoryDao()
            throws SQLException {
        if (categoryDao == null) {
            categoryDao = getDao(Category.class);
        }
        return categoryDao;
    }

    public Dao<SolrCity, Integer> getCityDao()
            throws SQLException {
        // SolrCity rows are reached through this getter under the name getCityDao.
        if (cityDao == null) {
            cityDao = getDao(SolrCity.class);
        }
        return cityDao;
    }

    public Dao<DataSync, Integer> getDataSyncDao()
            throws SQLException {
        if (dataSyncDao == null) {
            dataSyncDao = getDao(DataSync.class);
        }
        return dataSyncDao;
    }

    public Dao<GcmNotification, Integer> getGcmNotificationDao()
            throws SQLException {
        if (gcmNotificationDao == null) {
            gcmNotificationDao = getDao(GcmNotification.class);
        }
        return gcmNotificationDao;
    }

    public Dao<OrderStatus, Integer> getOrderStatusDao()
            throws SQLException {
        if (orderStatusDao == null) {
            orderStatusDao = getDao(OrderStatus.class);
        }
        return orderStatusDao;
    }

    public Dao<OutletAttribute, Integer> getOutletAttributeDao()
            throws SQLException {
        if (outletAttributeDao == null) {
            outletAttributeDao = getDao(OutletAttribute.class);
        }
        return outletAttributeDao;
    }

    public Dao<OutletAttributesGroup, Integer> getOutletAttributesGroupDao()
            throws SQLException {
        if (outletAttributesGroupDao == null) {
            outletAttributesGroupDao = getDao(OutletAttributesGroup.class);
        }
        return outletAttributesGroupDao;
    }

    public Dao<OutletAttributesMapping, Integer> getOutletAttributesMappingDao()
            throws SQLException {
        if (outletAttributesMappingDao == null) {
            outletAttributesMappingDao = getDao(OutletAttributesMapping.class);
        }
        return outletAttributesMappingDao;
    }

    public Dao<OutletCategoryMapping, Integer> getOutletCategoryMappingDao()
            throws SQLException {
        if (outletCategoryMappingDao == null) {
            outletCategoryMappingDao = getDao(OutletCategoryMapping.class);
        }
        return outletCategoryMappingDao;
    }

    public Dao<Outlet, Integer> getOutletDao()
            throws SQLException {
        if (outletDao == null) {
            outletDao = getDao(Outlet.class);
        }
        return outletDao;
    }

    public Dao<OutletProductMapping, Integer> getOutletProductMappingDao()
            throws SQLException {
        if (outletProductMappingDao == null) {
            outletProductMappingDao = getDao(OutletProductMapping.class);
        }
        return outletProductMappingDao;
    }

    public Dao<OutletTiming, Integer> getOutletTimingDao()
            throws SQLException {
        if (outletTimingDao == null) {
            outletTimingDao = getDao(OutletTiming.class);
        }
        return outletTimingDao;
    }

    public Dao<ProductAttribute, Integer> getProductAttributeDao()
            throws SQLException {
        if (productAttributeDao == null) {
            productAttributeDao = getDao(ProductAttribute.class);
        }
        return productAttributeDao;
    }

    public Dao<ProductAttributeGroup, Integer> getProductAttributeGroupDao()
            throws SQLException {
        if (productAttributeGroupDao == null) {
            productAttributeGroupDao = getDao(ProductAttributeGroup.class);
        }
        return productAttributeGroupDao;
    }

    public Dao<ProductAttributeMapping, Integer> getProductAttributeMappingDao()
            throws SQLException {
        if (productAttributeMappingDao == null) {
            productAttributeMappingDao = getDao(ProductAttributeMapping.class);
        }
        return productAttributeMappingDao;
    }

    public Dao<ProductCategoryMapping, Integer> getProductCategoryMappingDao()
            throws SQLException {
        if (productCategoryMappingDao == null) {
            productCategoryMappingDao = getDao(ProductCategoryMapping.class);
        }
        return productCategoryMappingDao;
    }

    public Dao<Product, Integer> getProductDao()
            throws SQLException {
        if (this.productDao == null) {
            this.productDao = getDao(Product.class);
        }
        return productDao;
    }

    public Dao<Subarea, Integer> getSubareaDao()
            throws SQLException {
        if (subAreaDao == null) {
            subAreaDao = getDao(Subarea.class);
        }
        return subAreaDao;
    }

    public Dao<User, Integer> getUserDao()
            throws SQLException {
        if (userDao == null) {
            userDao = getDao(User.class);
        }
        return userDao;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Creates the tables in this order on a brand-new file. createTable fails if a table
            // already exists, so this runs only on an empty database or right after onUpgrade's
            // drops.
            TableUtils.createTable(connectionSource, Outlet.class);
            TableUtils.createTable(connectionSource, OutletAttribute.class);
            TableUtils.createTable(connectionSource, OutletAttributesGroup.class);
            TableUtils.createTable(connectionSource, OutletAttributesMapping.class);
            TableUtils.createTable(connectionSource, OutletTiming.class);
            TableUtils.createTable(connectionSource, Category.class);
            TableUtils.createTable(connectionSource, Product.class);
            TableUtils.createTable(connectionSource, ProductCategoryMapping.class);
            TableUtils.createTable(connectionSource, OutletProductMapping.class);
            TableUtils.createTable(connectionSource, ProductAttribute.class);
            TableUtils.createTable(connectionSource, ProductAttributeMapping.class);
            TableUtils.createTable(connectionSource, ProductAttributeGroup.class);
            TableUtils.createTable(connectionSource, OutletCategoryMapping.class);
            // OfferRules gets a table here and is dropped on upgrade, though this class keeps no
            // cached DAO getter for it.
            TableUtils.createTable(connectionSource, OfferRules.class);

            TableUtils.createTable(connectionSource, Area.class);
            TableUtils.createTable(connectionSource, Subarea.class);
            TableUtils.createTable(connectionSource, DataSync.class);
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, Address.class);
            TableUtils.createTable(connectionSource, SolrCity.class);
            TableUtils.createTable(connectionSource, OrderStatus.class);

            TableUtils.createTable(connectionSource, GcmNotification.class);
        } catch (SQLException e) {
            // A failed creation is rethrown unchecked because this callback cannot throw
            // SQLException, so opening the database fails rather than continuing with a partial
            // schema.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag makes each drop ignore errors, so a table missing from the old schema
            // does not stop the remaining drops.
            TableUtils.dropTable(connectionSource, Outlet.class, true);
            TableUtils.dropTable(connectionSource, OutletAttribute.class, true);
            TableUtils.dropTable(connectionSource, OutletAttributesMapping.class, true);
            TableUtils.dropTable(connectionSource, OutletAttributesGroup.class, true);
            TableUtils.dropTable(connectionSource, OutletTiming.class, true);
            TableUtils.dropTable(connectionSource, Category.class, true);
            TableUtils.dropTable(connectionSource, Product.class, true);
            TableUtils.dropTable(connectionSource, ProductCategoryMapping.class, true);
            TableUtils.dropTable(connectionSource, OutletProductMapping.class, true);
            TableUtils.dropTable(connectionSource, ProductAttribute.class, true);
            TableUtils.dropTable(connectionSource, ProductAttributeMapping.class, true);
            TableUtils.dropTable(connectionSource, ProductAttributeGroup.class, true);
            TableUtils.dropTable(connectionSource, OutletCategoryMapping.class, true);
            TableUtils.dropTable(connectionSource, OfferRules.class, true);

            TableUtils.dropTable(connectionSource, Area.class, true);
            TableUtils.dropTable(connectionSource, Subarea.class, true);
            TableUtils.dropTable(connectionSource, DataSync.class, true);
            TableUtils.dropTable(connectionSource, User.class, true);
            TableUtils.dropTable(connectionSource, Address.class, true);
            TableUtils.dropTable(connectionSource, SolrCity.class, true);
            TableUtils.dropTable(connectionSource, OrderStatus.class, true);

            TableUtils.dropTable(connectionSource, GcmNotification.class, true);

            // Recreating after the drops leaves an empty schema that matches the current entity
            // classes; no rows are carried over.
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            // Wrapped for the same reason as in onCreate, so a failed rebuild makes the database
            // open fail.
            throw new RuntimeException(e);
        }

    }
}
