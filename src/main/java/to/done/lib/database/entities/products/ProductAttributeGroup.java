package to.done.lib.database.entities.products;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A group of product attributes. Only its id is read, to find the groups an outlet's products use.
 */
@DatabaseTable(tableName = "product_attribute_group")
public class ProductAttributeGroup {
    /**
     * Primary key, taken from the JSON id.
     */
    @SerializedName("id")
    @DatabaseField(id = true)
    private Long id;
}
