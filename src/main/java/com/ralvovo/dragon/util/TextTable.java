/*
 * Builds a plain-text table from a flat list of strings, filling rows left to right. Each column
 * is sized to its longest value plus two spaces, and rows are separated with the platform line
 * separator.
 */
package com.ralvovo.dragon.util;

import android.util.SparseIntArray;

public class TextTable {
    // Lays the values out in rows of numberOfColumns padded columns, optionally numbering each row.
    public static String formatColumns(boolean numbered, int numberOfColumns, String... values) {
        String results = "";
        int padding = 2;

        // A null or empty values array yields an empty string. A null element throws when its
        // length is read, and numberOfColumns must be positive for the modulo.
        if (Utils.isPresent(values) && Utils.isPresent(values.length)) {
            int sizeOfValues = values.length;
            SparseIntArray size = new SparseIntArray();

            for (int i = 0; i < values.length; i++) {
                int currentColumn = i % numberOfColumns;

                // SparseIntArray.get returns 0 for an unseen column, which isPresent treats as
                // absent, so the first value in a column sets its width.
                if (Utils.isPresent(size.get(currentColumn))) {
                    if (size.get(currentColumn) < values[i].length()) {
                        size.put(currentColumn, values[i].length());
                    }
                } else {
                    size.put(currentColumn, values[i].length());
                }
            }

            if (numbered) {
                // Row numbers are padded to the digit count of the total value count, not the row
                // count: 12 values in 3 columns give width 2, so "1." is followed by three spaces.
                int lengthOfNumber = String.valueOf(sizeOfValues).length();

                for (int i = 0; i < values.length; i++) {
                    int currentNumberLength = String.valueOf((i / numberOfColumns) + 1).length();
                    int currentColumn = i % numberOfColumns;

                    if (currentColumn == 0) {
                        results += ((i / numberOfColumns) + 1) + "." + Utils.spaces(lengthOfNumber - currentNumberLength + padding);
                    }
                    results += values[i] + Utils.spaces(size.get(currentColumn) - values[i].length() + padding);

                    if (currentColumn == (numberOfColumns - 1)) {
                        // No separator follows the last value, though that value keeps its
                        // trailing padding.
                        if (i != (values.length - 1)) {
                            results += System.getProperty("line.separator");
                        }
                    }
                }
            } else {
                for (int i = 0; i < values.length; i++) {
                    int currentColumn = i % numberOfColumns;

                    results += values[i] + Utils.spaces(size.get(currentColumn) - values[i].length() + padding);

                    if (currentColumn == (numberOfColumns - 1)) {
                        if (i != (values.length - 1)) {
                            results += System.getProperty("line.separator");
                        }
                    }
                }
            }
        }

        return results;
    }
}
