/*
 * Serializable holder for one time slot's display label and start milliseconds.
 */
package to.done.lib.utils;

import java.io.Serializable;

public class TimeSlotBean implements Serializable {

    public String slotLabel;

    public long startMillis;
}
