/*
 * Describes a column whose every cell is a button. The column type is String, every cell value is
 * an empty string, and the column is always editable. Each call for a renderer or an editor builds
 * a new instance, wired back to this handler's prepareButton so every cell shows the configured
 * text. A press flows from ButtonCellEditor, with the model row index, into fireButtonPushedEvent,
 * which passes that row to every listener registered through addListener via the event manager.
 */
package net.selnenix.swing;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import net.model3.lang.Visitor;
import net.model3.swing.EventManager;
import net.selnenix.swing.table.ColumnFilter;

public class ButtonColumnHandler<T> extends AbstractColumnHandler<T>
{
    public interface TableRowActionListener<T>
    {
        void actionPerformed( int modelRow );
    }

    EventManager<TableRowActionListener<T>> _eventManager = EventManager.create();
    String _buttonText = "press me";
    ColumnFilter<T> _filter;

    public ButtonColumnHandler( String name )
    {
        // The column type ends up String, which is what the renderer factory lookup and
        // getComparator see.
        super( name, Object.class );
        setColumnType( String.class );
    }

    public void addListener( TableRowActionListener<T> trl )
    {
        _eventManager.addListener( trl );
    }

    public void setButtonText( String buttonText )
    {
        _buttonText = buttonText;
    }

    @Override
    public TableCellEditor getTableCellEditor()
    {
        // Overriding the editor's press hook routes its model row into this handler's
        // fireButtonPushedEvent.
        ButtonCellEditor buttonCellEditor = new ButtonCellEditor()
            {
                @Override
                protected void fireButtonPushedEvent( int modelRow )
                {
                    ButtonColumnHandler.this.fireButtonPushedEvent( modelRow );
                }

                @Override
                public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column )
                {
                    JButton button = ( JButton )super.getTableCellEditorComponent( table, value, isSelected, row, column );

                    // The editor always passes hasFocus as true to prepareButton.
                    ButtonColumnHandler.this.prepareButton( button, table, value, isSelected, true, row, column );

                    return button;
                }
            };
        return buttonCellEditor;
    }

    @Override
    public TableCellRenderer getTableCellRenderer()
    {
        ButtonCellRenderer buttonCellRenderer = new ButtonCellRenderer()
            {
                @Override
                public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus,
                    int row, int column )
                {
                    JButton button = ( JButton )super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );

                    ButtonColumnHandler.this.prepareButton( button, table, value, isSelected, hasFocus, row, column );

                    return button;
                }
            };

        return buttonCellRenderer;
    }

    protected void prepareButton( JButton button, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
    {
        // Every cell gets the same text regardless of its value. A subclass can override
        // prepareButton to vary the text per row.
        button.setText( _buttonText );
    }

    /**
     * override this.
     *
     * @param modelRow
     */
    protected void fireButtonPushedEvent( final int modelRow )
    {
        // Each registered listener receives the model row through the event manager's
        // safeDispatch.
        _eventManager.safeDispatch( new Visitor<TableRowActionListener<T>>()
        {
            @Override
            public void visit( TableRowActionListener<T> listener ) throws RuntimeException
            {
                listener.actionPerformed( modelRow );
            }
        } );
    }

    @Override
    public Boolean isEditable()
    {
        // Always true, so BeanTableModel.isCellEditable lets a click start the button editor.
        return true;
    }

    @Override
    public Object getColumnValue( T row, int rowIndex )
    {
        // Every row yields "", so this column's filter sees "" and sorting by it finds all rows
        // equal.
        return "";
    }
}
