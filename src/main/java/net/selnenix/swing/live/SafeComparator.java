/*
 * Orders Comparable values by compareTo and other objects by identity hash code, an arbitrary
 * order in which distinct objects may tie.
 */
package net.selnenix.swing.live;

import java.util.Comparator;

public class SafeComparator<T> implements Comparator<T> {

  @SuppressWarnings({
      "unchecked", "rawtypes"
  })
  public int compare(T o1, T o2) {
    
    if (o1 instanceof Comparable) {
      return ((Comparable) (o1)).compareTo(o2);
    }
    
    Integer hc1 = System.identityHashCode(o1);
    Integer hc2 = System.identityHashCode(o2);
    
    return hc1.compareTo(hc2);

  }

}
