/*
 * An OrmLite table class with one column, an id supplied by the caller rather than generated by
 * the database.
 */
package to.done.lib.database.entities.outlet;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A group of outlet attributes.
 * The table is only created and cleared with the outlet data; nothing fills or reads it.
 */
@DatabaseTable(tableName = "outlet_attributes_group")
public class OutletAttributesGroup {

	@DatabaseField(id = true)
	private Long id;
}
