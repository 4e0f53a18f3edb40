/*
 * Turns one raw ORMLite query row, given as parallel arrays of column names and string values,
 * into an Address by matching each name against a fixed set and calling the matching setter.
 * Numeric columns are parsed; society, street, landmark, sub-area name and area name pass through
 * WordUtils.toTitleCase; unknown columns are ignored.
 */
package to.done.lib.database.mapper;

import com.j256.ormlite.dao.RawRowMapper;

import to.done.lib.database.entities.user.Address;
import to.done.lib.utils.WordUtils;

public class AddressMapper implements RawRowMapper {
    @Override
    public Address mapRow(String[] columnNames, String[] resultColumns) {
        Address address = new Address();
        for (int i = 0; i < columnNames.length; i++) {
            // A null name or value skips the column, so its setter is not called; resultColumns
            // must be at least as long as columnNames.
            if (columnNames[i] != null && resultColumns[i] != null) {
                if (columnNames[i].equals("id")) {
                    // Long.parseLong throws NumberFormatException on a non-numeric value such as
                    // an empty string, and that leaves mapRow without a result.
                    address.setId(Long.parseLong(resultColumns[i]));
                }
                if (columnNames[i].equals("flat_no")) {
                    address.setFlatNo(resultColumns[i]);
                }
                if (columnNames[i].equals("society")) {
                    address.setSociety(WordUtils.toTitleCase(resultColumns[i]));
                }
                if (columnNames[i].equals("street")) {
                    address.setStreet(WordUtils.toTitleCase(resultColumns[i]));
                }
                if (columnNames[i].equals("landmark")) {
                    address.setLandmark(WordUtils.toTitleCase(resultColumns[i]));
                }
                if (columnNames[i].equals("subarea_id")) {
                    address.setSubareaId(Long.parseLong(resultColumns[i]));
                }
                if (columnNames[i].equals("subarea_name")) {
                    address.setSubAreaName(WordUtils.toTitleCase(resultColumns[i]));
                }
                if (columnNames[i].equals("area_id")) {
                    address.setAreaId(Long.parseLong(resultColumns[i]));
                }
                if (columnNames[i].equals("area_name")) {
                    address.setAreaName(WordUtils.toTitleCase(resultColumns[i]));
                }
                if (columnNames[i].equals("state_id")) {
                    // State and city ids are parsed as int, so a value past Integer.MAX_VALUE
                    // throws where the long ids would not.
                    address.setStateId(Integer.parseInt(resultColumns[i]));
                }
                if (columnNames[i].equals("city_id")) {
                    address.setCityId(Integer.parseInt(resultColumns[i]));
                }
                if (columnNames[i].equals("user_id")) {
                    address.setUserId(Long.parseLong(resultColumns[i]));
                }
                if (columnNames[i].equals("new_address")) {
                    // Only the exact text "1" gives true; "0", "true" or "01" all give false.
                    address.setNewAddress(resultColumns[i].equals("1"));
                }
                if (columnNames[i].equals("tag")) {
                    // An empty tag becomes "Home"; a null tag is skipped above, so the setter is
                    // never called for it.
                    address.setTag(resultColumns[i].isEmpty() ? "Home" : resultColumns[i]);
                }

            }
        }
        return address;
    }
}
