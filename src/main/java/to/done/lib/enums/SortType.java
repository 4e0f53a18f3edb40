/*
 * Names four sort kinds, each with a numeric value and a display label that the enum stores but
 * never exposes.
 */
package to.done.lib.enums;

public enum SortType {

    PRICE(0, "Price"),
    ALPHABETICAL(1, "Alphabetical"),
    CATEGORY(2, "Category"),
    PRICE_AND_NAME(3, "PRICE_AND_NAME");
    private final long value;
    private final String label;

    SortType(long value, String label) {
        this.value = value;
        this.label = label;
    }
}
