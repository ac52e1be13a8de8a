/*
 * Edits a table cell with a JButton. Pressing the button ends editing, and when the table then
 * reads the editor value, the pending press is reported once through fireButtonPushedEvent with
 * the model row index. Subclasses override that hook to act on the press. The editor value written
 * back to the model is always an empty string.
 */
package net.selnenix.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;

public class ButtonCellEditor extends DefaultCellEditor
{
    JButton _button;
    boolean _isPushed;
    int _modelRow;

    public ButtonCellEditor()
    {
        // DefaultCellEditor has no no-argument constructor, so a checkbox is passed in. The
        // component actually shown while editing is the button.
        super( new JCheckBox() );
        _button = new JButton();
        _button.setOpaque( true );
        _button.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed( ActionEvent e )
        {
            fireEditingStopped();
        }
        } );
    }

    public JButton getButton()
    {
        return _button;
    }

    @Override
    public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column )
    {
        if ( isSelected )
        {
            _button.setForeground( table.getSelectionForeground() );
            _button.setBackground( table.getSelectionBackground() );
        }
        else
        {
            _button.setForeground( table.getForeground() );
            _button.setBackground( table.getBackground() );
        }
        // Marks a press as pending and stores the model row, so sorting or filtering does not
        // shift it. For example, view row 0 may be model row 5.
        _isPushed = true;
        _modelRow = table.convertRowIndexToModel( row );
        return _button;
    }

    @Override
    public Object getCellEditorValue()
    {
        // Reports the press at most once per editing session, then clears the flag.
        if ( _isPushed )
        {
            fireButtonPushedEvent( _modelRow );
        }
        _isPushed = false;
        // The table writes this empty string through setValueAt when editing stops.
        return "";
    }

    /**
     * override this to handle the button push click event.
     *
     * @param row
     */
    protected void fireButtonPushedEvent( int row )
    {
        // nothing
    }

    @Override
    public boolean stopCellEditing()
    {
        // The flag is cleared before the super call, so editing ended through stopCellEditing (for
        // example, by clicking another cell) reads the value without reporting a press. Only the
        // button's own action, which calls fireEditingStopped directly, leaves the flag set.
        _isPushed = false;
        return super.stopCellEditing();
    }

    @Override
    protected void fireEditingStopped()
    {
        super.fireEditingStopped();
    }
}
