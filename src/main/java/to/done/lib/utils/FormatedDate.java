/*
 * Pairs a Calendar value with the text prepared for displaying it; toString prints both fields.
 */
package to.done.lib.utils;

import java.util.Calendar;

public class FormatedDate {
	public Calendar date;
	public String displayDate;
	
	public FormatedDate(Calendar date, String displayDate) {
		this.date = date;
		this.displayDate = displayDate;
	}

	@Override
	public String toString() {
		return "FormatedDate{" +
				"date=" + date +
				", displayDate='" + displayDate + '\'' +
				'}';
	}
}
