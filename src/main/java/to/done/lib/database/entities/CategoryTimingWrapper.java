/*
 * Wraps a JSON "data" object as a map from Long keys to CategoryTiming records, which Gson fills
 * when it parses the response.
 */
package to.done.lib.database.entities;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class CategoryTimingWrapper {

	/**
	 * Gson reads each string key of the JSON object as a Long.
	 */
	@SerializedName("data")
	private HashMap<Long, CategoryTiming> categoryTimings;

	public HashMap<Long, CategoryTiming> getCategoryTimings() {
		return categoryTimings;
	}

	public void setCategoryTimings(HashMap<Long, CategoryTiming> categoryTimings) {
		this.categoryTimings = categoryTimings;
	}
}
