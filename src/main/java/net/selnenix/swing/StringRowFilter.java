/*
 * Keeps a row when any of its values, read as strings, contains the filter text regardless of
 * case; the filter text is lowercased once, in the constructor.
 */
package net.selnenix.swing;

import javax.swing.RowFilter;

public class StringRowFilter<M, I> extends RowFilter<M, I> {

    String _string;
    
    StringRowFilter( String str ) {
      _string = str.toLowerCase();
    }

    @Override
    public boolean include(Entry<? extends M, ? extends I> entry) {
      for (int i = entry.getValueCount() ; --i >= 0 ; ) {
            if ( include( entry, i ) )
                return true;
        }
        return false;
    }
    
    boolean include(Entry<? extends M, ? extends I> entry, int i) {
        // Null values never match, and an empty filter text matches every non-null value.
        String v = entry.getStringValue(i);
        if ( v != null )
        	return v.toLowerCase().contains(_string);
        else
        	return false;
    }
    

}
