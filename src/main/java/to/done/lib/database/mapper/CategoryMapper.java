/*
 * Builds a Category from one raw query row by walking the column names and storing each
 * recognised, non-null value through the matching setter. Id and count columns are parsed to
 * numbers, while name, description, photo URL, status, display, time and POS name columns are
 * stored as the raw strings.
 */
package to.done.lib.database.mapper;

import com.j256.ormlite.dao.RawRowMapper;

import to.done.lib.database.entities.products.Category;

public class CategoryMapper implements RawRowMapper {
    @Override
    public Object mapRow(String[] columnNames, String[] resultColumns) {
        Category category = new Category();
        for (int i = 0; i < columnNames.length; i++) {
            // Skipping nulls leaves a field unset, which keeps Long.parseLong from throwing on a
            // SQL NULL.
            if (columnNames[i] != null && resultColumns[i] != null) {
                if (columnNames[i].equals("id")) {
                    category.setId(Long.parseLong(resultColumns[i]));
                }
                if (columnNames[i].equals("parent_category_id")) {
                    category.setParentCategoryId(Long.parseLong(resultColumns[i]));
                }
                if (columnNames[i].equals("name")) {
                    category.setName(resultColumns[i]);
                }
                if (columnNames[i].equals("description")) {
                    category.setDescription(resultColumns[i]);
                }
                if (columnNames[i].equals("photo_url")) {
                    category.setPhotoUrl(resultColumns[i]);
                }
                if (columnNames[i].equals("row_status")) {
                    category.setRowStatus(resultColumns[i]);
                }
                if (columnNames[i].equals("selection_min")) {
                    // Minimum and maximum selection are parsed independently; nothing here
                    // compares them.
                    category.setSelectionMin(Long.parseLong(resultColumns[i]));
                }
                if (columnNames[i].equals("selection_max")) {
                    category.setSelectionMax(Long.parseLong(resultColumns[i]));
                }
                if (columnNames[i].equals("display")) {
                    category.setDisplay(resultColumns[i]);
                }
                if (columnNames[i].equals("company_id")) {
                    category.setCompanyId(Long.parseLong(resultColumns[i]));
                }
                if (columnNames[i].equals("sr")) {
                    // sr is parsed as int, unlike the long id columns, so a value such as
                    // "3000000000" throws NumberFormatException.
                    category.setSr(Integer.parseInt(resultColumns[i]));
                }
                if (columnNames[i].equals("from_time")) {
                    // Times are kept as text exactly as the query returned them; no format is
                    // checked.
                    category.setFromTime(resultColumns[i]);
                }
                if (columnNames[i].equals("to_time")) {
                    category.setToTime(resultColumns[i]);
                }
                if (columnNames[i].equals("pos_name")) {
                    category.setPosName(resultColumns[i]);
                }
                if (columnNames[i].equals("outlet_id")) {
                    category.setOutletId(Long.parseLong(resultColumns[i]));
                }
            }
        }
        return category;
    }
}
