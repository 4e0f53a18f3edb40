/*
 * An OrmLite table class with one column, an id that the caller supplies rather than one generated
 * by the database.
 */
package to.done.lib.database.entities.outlet;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Links an outlet attribute to an outlet.
 * The table is only created and cleared with the outlet data; nothing fills or reads it.
 */
@DatabaseTable(tableName = "outlet_attributes_mapping")
public class OutletAttributesMapping {

	@DatabaseField(id = true)
	private Long id;
}
