/*
 * Adds header popups to a LiveTable. It installs a SortableFilterableHeaderRender on the header,
 * and clicking a column header opens a FilterPopup listing that column's distinct values. It also
 * sets up the enclosing scroll pane with an upper-right "..." button that opens an AdvancedPopup.
 * When the table has no parent yet, as during LiveTable construction, the scroll-pane setup waits
 * for an ancestor event and runs once a parent exists.
 */
package net.selnenix.swing.live;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.plaf.UIResource;
import javax.swing.table.TableCellRenderer;

import net.model3.collections.SetX;
import net.model3.logging.Log;
import net.model3.logging.LogHelper;
import net.model3.swing.GuiHelper;
import net.selnenix.swing.ColumnHandler;

public class LiveTableUtil {

  private static final Log logger = LogHelper.getLog(LiveTableUtil.class);

  /**
   * Add the framework's Advanced Popup hooks. This utility method is invoked by the LiveTable ctor.
   * 
   * @param table
   * @param enableAdvancedPopup
   */
  public static <T> void addPopupsToTable(final LiveTable<T> table, final boolean enableAdvancedPopup) {

    final LiveTableModel<T> tableModel = table.getModel();

    TableCellRenderer r = new SortableFilterableHeaderRender(tableModel);
    table.getTableHeader().setDefaultRenderer(r);



    configureEnclosingScrollPane(table, enableAdvancedPopup);

    TableCellRenderer columnRenderer = new SortableFilterableHeaderRender(tableModel);
    table.getTableImpl().getTableHeader().setDefaultRenderer(columnRenderer);


    table.getTableImpl().getTableHeader().addMouseListener(new MouseAdapter() {

      @Override
      public void mouseClicked(MouseEvent e) {
        logger.debug(e);

        // columnAtPoint gives a view index, which is converted to a model index because the
        // model's handlers are in model order.
        int col = table.getTableImpl().getTableHeader().columnAtPoint(e.getPoint());
        // A click beyond the last column (-1) opens no popup.
        if (col < 0)
          return;
        col = table.getTableImpl().convertColumnIndexToModel(col);
        // PENDING: what about a column with ColumnHandler<TRow>.getPropertyContext() that is null?

        ColumnHandler<T> column = tableModel.getColumn(col);


        // Values come from every row of the root list, and the set keeps each distinct value once,
        // so a column holding 1, 2, 2 offers {1, 2}.
        Set<Object> seen = SetX.create();

        for (T row : tableModel.getRoot()) {
          Object value = column.getColumnValue(row, col);
          seen.add(value);
        }

        new FilterPopup(table, e.getLocationOnScreen(), column, seen);
      }
    });
  }

  private static void configureEnclosingScrollPane(final LiveTable table, final boolean enableAdvancedPopup) {
    // Cleared first so the header cannot land in the container twice when this runs again.
    table.getTableHeaderContainer().removeAll();

    Container p = table.getParent();
    if (p instanceof JViewport) {
      Container gp = p.getParent();
      if (gp instanceof JScrollPane) {
        JScrollPane scrollPane = (JScrollPane) gp;
        if (enableAdvancedPopup) {

          // The upper-right corner sits beside the column header and above the vertical scrollbar,
          // so the scrollbar is always shown to leave room for the button.
          scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);


          final JButton viewPortButton = new JButton("...");
          viewPortButton.addActionListener(new ActionListener() {

            private static final long serialVersionUID = 1L;


            public void actionPerformed(ActionEvent e) {
              // Each press opens a new AdvancedPopup at the button's screen position.
              new AdvancedPopup(table, viewPortButton.getLocationOnScreen());
            }
          });

          // PENDING: add a button ? this requires tight sizing and visibility control?
          scrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, viewPortButton);

        }
        // Make certain we are the viewport's view and not, for
        // example, the rowHeaderView of the scrollPane -
        // an implementor of fixed columns might do this.
        JViewport viewport = scrollPane.getViewport();
        if (viewport != null && viewport.getView() == table) {

          table.getTableHeaderContainer().setVisible(false);
          scrollPane.setColumnHeaderView(table.getTableHeader());

          Border border = scrollPane.getBorder();
          if (border == null || border instanceof UIResource) {
            Border scrollPaneBorder = UIManager.getBorder("Table.scrollPaneBorder");

            if (scrollPaneBorder != null) {
              scrollPane.setBorder(scrollPaneBorder);
            }
          }
        }
      }
    } else if (p != null) {
      // A parent other than a viewport shows the header in the container above the table.
      table.getTableHeaderContainer().setVisible(true);
      table.getTableHeaderContainer().add(table.getTableHeader());
    } else {
      // not yet added to a parent: configure once it is
      table.addAncestorListener(new AncestorListener() {
        // Every ancestor event retries; once a parent exists, the setup runs and the listener
        // removes itself, so it applies at most once.
        void apply() {
          if (table.getParent() != null) {
            configureEnclosingScrollPane(table, enableAdvancedPopup);

            table.removeAncestorListener(this);
          }
        }

        public void ancestorRemoved(AncestorEvent event) {
          apply();
        }

        public void ancestorMoved(AncestorEvent event) {
          apply();
        }

        public void ancestorAdded(AncestorEvent event) {
          apply();
        }
      });
    }
    GuiHelper.doLayoutHack(table.getTableHeaderContainer());
  }
}
