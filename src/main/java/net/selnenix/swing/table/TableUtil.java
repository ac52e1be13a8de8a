/*
 * Turns a table's header into a sort and filter control. It installs the custom header renderer,
 * places the header and adds a mouse listener that opens a FilterPopup for the clicked column. The
 * popup receives the distinct values of that column across the model's rows. Header placement goes
 * into the enclosing scroll pane when the table sits in one, and into the helper's header panel
 * otherwise. When the table has no parent yet, placement waits for an ancestor event.
 */
package net.selnenix.swing.table;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.plaf.UIResource;

import net.model3.collections.SetX;
import net.model3.logging.Log;
import net.model3.logging.LogHelper;
import net.model3.swing.GuiHelper;
import net.selnenix.swing.ColumnHandler;
import net.selnenix.swing.IBeanTableModel;

public class TableUtil {
	private static final Log logger = LogHelper.getLog(TableUtil.class);

    /**
     * Add popups to table headers which allow for filter/sorting
     * @param advanced add a "..." button to the top right hand corner
     */
    @SuppressWarnings("unchecked")
	public static  <T> void addPopupsToTable(final TableModelColumnHelper table, final IBeanTableModel<T> tableModel,final boolean advanced) {
        tableModel.setIgnoreToggleSortOrder(true);
        table.getTableHeader().setDefaultRenderer(new SortableFilterableHeaderRender(tableModel));
        configureEnclosingScrollPane(table,advanced);
        table.getTableImpl().getTableHeader().setDefaultRenderer(new SortableFilterableHeaderRender(tableModel));
        table.getTableImpl().getTableHeader().addMouseListener(new MouseAdapter() {
            @SuppressWarnings("unchecked")
            public void mouseClicked(final MouseEvent evt) {
                logger.debug(evt);
                // columnAtPoint gives -1 for a click beyond the last column, which opens no popup.
                final int viewColumn = table.getTableImpl().getTableHeader().columnAtPoint(evt.getPoint());
                if (viewColumn < 0) return;
                // tableModel.getColumn and getColumnValue take model indexes, so the clicked view
                // column is converted first.
                final int column = table.getTableImpl().convertColumnIndexToModel(viewColumn);
                final ColumnHandler columnInfo = tableModel.getColumn(column);
                // A set keeps one entry per distinct value, so a column holding "x" in three rows
                // yields one "x" checkbox.
                final Set allElements = SetX.create();
                for (final Object object : tableModel.getRows()) {
                	allElements.add(columnInfo.getColumnValue(object, column));
                }
                new FilterPopup(table, evt.getLocationOnScreen(), columnInfo, allElements).toString();
            }
        });
    }

    /**
     * Puts the table header into an enclosing scroll pane, or into the header container otherwise.
     */
    @SuppressWarnings("unchecked")
	private static   void configureEnclosingScrollPane(final TableModelColumnHelper table, final boolean advanced) {        
        // The header panel is emptied first so that a repeated call, such as the one from the
        // ancestor listener, cannot add the header twice.
        table.getTableHeaderContainer().removeAll();
        final Container p = table.getParent();
            // The table counts as scroll-pane hosted only when its parent is a viewport whose own
            // parent is a JScrollPane.
            if (p instanceof JViewport) {
        	Container gp = p.getParent();
                if (gp instanceof JScrollPane) {
                    final JScrollPane scrollPane = (JScrollPane)gp;
                    if(advanced) {
                    	// JScrollPane shows its upper-right corner only beside a visible vertical
                    	// scrollbar and column header, so the scrollbar is kept always visible to
                    	// keep the "..." button on screen.
                    	scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
                        final JButton advanceButton = new JButton("...");
                        advanceButton.addActionListener(new ActionListener() {
                            private static final long serialVersionUID = 1L;
                            public void actionPerformed(final ActionEvent e) {
                                new AdvancedPopup(table, advanceButton.getLocationOnScreen()).toString();
                            }
                        });
                        scrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, advanceButton);
                    }
                    final JViewport viewport = scrollPane.getViewport();
                    // The header moves into the scroll pane only when the table is that viewport's
                    // view. The separate header panel is then hidden so the header does not appear
                    // twice.
                    if ((viewport != null) && (viewport.getView() == table)) {
                        table.getTableHeaderContainer().setVisible(false);
                        scrollPane.setColumnHeaderView(table.getTableHeader());
                        final Border scrollPaneBorder = scrollPane.getBorder();
                        // Only a missing border or one from the look and feel is replaced; a
                        // border set by application code stays.
                        if ((scrollPaneBorder == null) || (scrollPaneBorder instanceof UIResource)) {
                            final Border tableBorder = UIManager.getBorder("Table.scrollPaneBorder");
                            if (tableBorder != null) {
                                scrollPane.setBorder(tableBorder);
                            }
                        }
                    }
                }
            } else if (p != null) {
        	table.getTableHeaderContainer().setVisible(true);
        	table.getTableHeaderContainer().add(table.getTableHeader());            
        } else {
            // not yet added to a parent: configure once it is
            table.addAncestorListener(new AncestorListener() {
                // Placement is retried on every ancestor event until the table has a parent; the
                // listener then removes itself, so the header is placed once per attachment.
                void apply() {
                    if (table.getParent() != null) {
                        configureEnclosingScrollPane(table, advanced);
                        table.removeAncestorListener(this);
                    }
                }
                public void ancestorAdded(final AncestorEvent event) { apply(); }
                public void ancestorMoved(final AncestorEvent event) { apply(); }
                public void ancestorRemoved(final AncestorEvent event) { apply(); }
            });
        }
        GuiHelper.doLayoutHack(table.getTableHeaderContainer());
    }


}
