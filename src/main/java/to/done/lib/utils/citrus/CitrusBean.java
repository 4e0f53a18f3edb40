/*
 * Serializable holder for a single public string value, with no logic.
 */
package to.done.lib.utils.citrus;

import java.io.Serializable;

public class CitrusBean implements Serializable {
    public String value;
}
