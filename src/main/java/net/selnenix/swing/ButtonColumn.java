/*
 * Turns one table column into clickable buttons, using a single object as both the renderer and
 * the editor for that column. The constructor installs itself on the given column. One button is
 * painted in every cell, and a second button handles the actual click. When clicked, editing
 * stops, and then the listener receives the table's selected row. The editor value is the cell's
 * original text, so stopping the edit writes the same value back.
 */
package net.selnenix.swing;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class ButtonColumn extends AbstractCellEditor implements TableCellRenderer, TableCellEditor, ActionListener
{
	private static final long serialVersionUID = 1L;

	public interface ButtonColumnListener
	{
		void buttonPressed( int row );
	}

	JTable _table;
	JButton _renderButton;
	JButton _editButton;
	String _text;
	ButtonColumnListener _buttonColumnListener;

	public ButtonColumn( JTable table, int column )
	{
		_table = table;

		// The renderer button is only used to paint cells, so a separate button with the action
		// listener handles clicks. Both start with the text "select".
		_renderButton = new JButton( "select" );
		_renderButton.setMargin( new Insets( 1, 2, 2, 1 ) );

		_editButton = new JButton( "select" );
		_editButton.setFocusPainted( false );
		_editButton.addActionListener( this );
		_editButton.setMargin( new Insets( 1, 2, 2, 1 ) );

		TableColumnModel columnModel = table.getColumnModel();
		columnModel.getColumn( column ).setCellRenderer( this );
		columnModel.getColumn( column ).setCellEditor( this );
	}

	/**
	 * Sets the same text on both buttons. The cell values themselves are never shown on the
	 * buttons.
	 */
	public void setText( String text )
	{
		_renderButton.setText( text );
		_editButton.setText( text );
	}

	@Override
	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col )
	{
		// A focused cell uses the normal button colours, a selected cell uses the table's
		// selection colours, and any other cell uses the normal button colours.
		if ( hasFocus )
		{
			_renderButton.setForeground( table.getForeground() );
			_renderButton.setBackground( UIManager.getColor( "Button.background" ) );
		}
		else if ( isSelected )
		{
			_renderButton.setForeground( table.getSelectionForeground() );
			_renderButton.setBackground( table.getSelectionBackground() );
		}
		else
		{
			_renderButton.setForeground( table.getForeground() );
			_renderButton.setBackground( UIManager.getColor( "Button.background" ) );
		}

		return _renderButton;
	}

	@Override
	public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column )
	{
		// Remembered so that stopping the edit writes the cell's value back unchanged. A null
		// value becomes "".
		_text = ( value == null ) ? "" : value.toString();
		return _editButton;
	}

	@Override
	public Object getCellEditorValue()
	{
		return _text;
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		// Editing is stopped before the listener runs. The row passed is JTable.getSelectedRow, a
		// view index that is not converted to the model, and it is -1 when no row is selected.
		fireEditingStopped();
		if ( _buttonColumnListener != null )
		{
			_buttonColumnListener.buttonPressed( _table.getSelectedRow() );
		}
	}

	public void setButtonColumnListener( ButtonColumnListener buttonColumnListener )
	{
		this._buttonColumnListener = buttonColumnListener;
	}
}
