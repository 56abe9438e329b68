package com.elviren.smpp.app.file;

import java.util.Comparator;

public class PriorityComparator implements Comparator {

    /*
     * Orders file names by their extension; names with the same extension
     * are ordered by the number after the last underscore, descending.
     */
    public int compare(Object obj1, Object obj2) {

        String file1 = (String) obj1;
        String file2 = (String) obj2;

        // For "list.txt_5000.1" the index is 5000 and the key ".1". Keys compare as strings, so
        // ".10" sorts before ".2". A name without a dot or numeric index throws.
        Long index1 = new Long(file1.substring(file1.lastIndexOf("_") + 1, file1.lastIndexOf(".")));
        Long index2 = new Long(file2.substring(file2.lastIndexOf("_") + 1, file2.lastIndexOf(".")));

        file1 = file1.substring(file1.lastIndexOf("."), file1.length());
        file2 = file2.substring(file2.lastIndexOf("."), file2.length());

        if (file1.compareTo(file2) == 0) {
            return index2.compareTo(index1);
        }
        else {
            return file1.compareTo(file2);
        }
    }
}
