/*
 * An OrmLite table class whose only column is an id that must be set before insert.
 */
package to.done.lib.database.entities.order;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Offer rules table. It is only created and dropped; offers are worked out by the server and come
 * back as AppliedOffer.
 */
@DatabaseTable(tableName = "offer_rules")
public class OfferRules {

	@DatabaseField(id = true)
	private Long id;
}
