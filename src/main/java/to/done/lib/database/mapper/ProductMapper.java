/*
 * Fills a Product from one raw query row, assigning each recognised, non-null column by exact,
 * case-sensitive name. The row can carry both outlet-level columns (outlet product, parent and the
 * default_ variants) and base product columns, and each lands in its own field, so a query
 * selecting only one set leaves the other unset. Ids and counts are parsed as numbers; text stays
 * as returned.
 */
package to.done.lib.database.mapper;

import com.j256.ormlite.dao.RawRowMapper;

import to.done.lib.database.entities.products.Product;

public class ProductMapper implements RawRowMapper {
    private static final String TAG = ProductMapper.class.getSimpleName();

    @Override
    public Product mapRow(String[] columnNames, String[] resultColumns) {
        Product product = new Product();
        // Columns are read in the order the query returned them; since each name maps to a
        // distinct setter, that order does not change the result unless a name repeats.
        for (int i = 0; i < columnNames.length; i++) {
            if (columnNames[i] != null && resultColumns[i] != null) {
                if (columnNames[i].equals("outlet_product_id")) {
                    product.setOutletProductId(Long.parseLong(resultColumns[i]));
                }
                if (columnNames[i].equals("outlet_id")) {
                    product.setOutletId(Long.parseLong(resultColumns[i]));
                }
                if (columnNames[i].equals("parent_outlet_product_id")) {
                    product.setParentOutletProductId(Long.parseLong(resultColumns[i]));
                }
                if (columnNames[i].equals("default_outlet_product_id")) {
                    product.setDefaultOutletProductId(Long.parseLong(resultColumns[i]));
                }
                if (columnNames[i].equals("default_parent_outlet_product_id")) {
                    product.setDefaultParentOutletProductId(Long.parseLong(resultColumns[i]));
                }
                if (columnNames[i].equals("default_product_id")) {
                    product.setDefaultProductId(Long.parseLong(resultColumns[i]));
                }
                if (columnNames[i].equals("default_price")) {
                    // Prices are parsed as double, so "12.50" becomes 12.5; an empty string throws
                    // NumberFormatException.
                    product.setDefaultPrice(Double.parseDouble(resultColumns[i]));
                }
                if (columnNames[i].equals("default_name")) {
                    product.setDefaultName(resultColumns[i]);
                }
                if (columnNames[i].equals("default_selected")) {
                    // default_selected is stored as a number, not a flag, so "1" becomes 1L rather
                    // than true.
                    product.setDefaultSelected(Long.parseLong(resultColumns[i]));
                }
                if (columnNames[i].equals("default_description")) {
                    product.setDefaultDescription(resultColumns[i]);
                }
                if (columnNames[i].equals("sort_no")) {
                    product.setSortNo(Long.parseLong(resultColumns[i]));
                }
                // The plain id column is separate from outlet_product_id; both can be set from one
                // row.
                if (columnNames[i].equals("id")) {
                    product.setId(Long.parseLong(resultColumns[i]));
                }
                if (columnNames[i].equals("code")) {
                    product.setCode(resultColumns[i]);
                }
                if (columnNames[i].equals("company_id")) {
                    product.setCompanyId(Long.parseLong(resultColumns[i]));
                }
                if (columnNames[i].equals("name")) {
                    product.setName(resultColumns[i]);
                }
                if (columnNames[i].equals("description")) {
                    product.setDescription(resultColumns[i]);
                }
                if (columnNames[i].equals("price")) {
                    product.setPrice(Double.parseDouble(resultColumns[i]));
                }
                if (columnNames[i].equals("photo_url")) {
                    product.setPhotoUrl(resultColumns[i]);
                }
                if (columnNames[i].equals("category_id")) {
                    product.setCategoryId(Long.parseLong(resultColumns[i]));
                }
                if (columnNames[i].equals("cust_count")) {
                    // Customer count and stock are parsed as int, so "-2" is accepted but a value
                    // beyond the int range throws.
                    product.setCustCount(Integer.parseInt(resultColumns[i]));
                }
                if (columnNames[i].equals("current_stock")) {
                    product.setCurrentStock(Integer.parseInt(resultColumns[i]));
                }
            }
        }
        return product;
    }
}
