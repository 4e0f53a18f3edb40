/*
 * Maps one raw query row onto a ProductAttribute, setting a field for each recognised, non-null
 * column and ignoring the rest; the timestamps are kept as strings, while the ids and the product
 * count are parsed.
 */
package to.done.lib.database.mapper;

import com.j256.ormlite.dao.RawRowMapper;

import to.done.lib.database.entities.products.ProductAttribute;

public class ProductAttributeMapper implements RawRowMapper {
    private static final String TAG = ProductAttributeMapper.class.getSimpleName();

    @Override
    public ProductAttribute mapRow(String[] columnNames, String[] resultColumns) {
        ProductAttribute attribute = new ProductAttribute();
        for (int i = 0; i < columnNames.length; i++) {
            // A repeated column name is applied again, so its last non-null value wins.
            if (columnNames[i] != null && resultColumns[i] != null) {
                if (columnNames[i].equals("id")) {
                    attribute.setId(Long.parseLong(resultColumns[i]));
                }
                if (columnNames[i].equals("created_at")) {
                    attribute.setCreatedAt(resultColumns[i]);
                }
                if (columnNames[i].equals("modified_at")) {
                    attribute.setModifiedAt(resultColumns[i]);
                }
                if (columnNames[i].equals("name")) {
                    attribute.setName(resultColumns[i]);
                }
                if (columnNames[i].equals("value_type")) {
                    attribute.setValueType(resultColumns[i]);
                }
                if (columnNames[i].equals("product_attribute_group_id")) {
                    attribute.setProductAttributeGroupId(Long.parseLong(resultColumns[i]));
                }
                if (columnNames[i].equals("products_count")) {
                    // The column products_count feeds setProductCount and is parsed as int; a
                    // non-numeric value throws NumberFormatException out of mapRow.
                    attribute.setProductCount(Integer.parseInt(resultColumns[i]));
                }
            }
        }
        return attribute;
    }
}
