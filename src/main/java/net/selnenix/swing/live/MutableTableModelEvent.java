/*
 * Lets one TableModelEvent instance be rewritten and fired again by assigning the row range,
 * column and type fields that TableModelEvent keeps protected.
 */
package net.selnenix.swing.live;

import ca.odell.glazedlists.event.ListEvent;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * A MutableTableModelEvent can be reused by calling setType, setRange and/or setValues.
 */
final class MutableTableModelEvent extends TableModelEvent {
  public MutableTableModelEvent(TableModel source) {
    super(source);
  }

  public void setRange(int firstRow, int endRow) {
    this.firstRow = firstRow;
    this.lastRow = endRow;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setStructureChanged() {
    // HEADER_ROW in both bounds is how TableModelEvent marks a structure change, telling listeners
    // the columns themselves may differ.
    this.firstRow = TableModelEvent.HEADER_ROW;
    this.lastRow = TableModelEvent.HEADER_ROW;
    this.column = TableModelEvent.ALL_COLUMNS;
    this.type = TableModelEvent.UPDATE;
  }

  /**
   * Repaint the entire table.
   */
  public void setAllDataChanged() {
    firstRow = 0;
    // Integer.MAX_VALUE as the last row covers every row from 0 on, whatever the current row
    // count.
    lastRow = Integer.MAX_VALUE;
    column = TableModelEvent.ALL_COLUMNS;
    type = TableModelEvent.UPDATE;
  }

  public void setValues(int index0, int index1, int evtype) {
    firstRow = index0;
    lastRow = index1;

    // Glazed list event types map to the matching Swing types; any other evtype keeps the previous
    // type, while the range and column are still overwritten.
    if (evtype == ListEvent.INSERT) {
      type = TableModelEvent.INSERT;
    } else if (evtype == ListEvent.DELETE) {
      type = TableModelEvent.DELETE;
    } else if (evtype == ListEvent.UPDATE) {
      type = TableModelEvent.UPDATE;
    }
    column = TableModelEvent.ALL_COLUMNS;
  }
}
