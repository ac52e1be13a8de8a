/*
 * Edits a value chosen from a list of entities with an auto-completing combo box. The combo box is
 * wrapped in a JXLayer that opens the popup on any click. The selection lives in an
 * EntityComboBoxModel held by the editor, so items can be set before or after the widget is built.
 */
package net.selnenix.swing.beanprops.editors;

import com.google.inject.Inject;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import net.selnenix.swing.EntityComboBoxModel;
import net.selnenix.swing.HStringProvider;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.AbstractLayerUI;
import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;

public class DropDownEditor<T> extends AbstractEditor<T, JComponent> {

	/**
	 * Created with the editor, so the list constructor and subclasses can fill it before
	 * initWidget runs.
	 */
	EntityComboBoxModel<T> _model = new EntityComboBoxModel<T>();
	@Inject
	HStringProvider _stringProvider;

	public DropDownEditor(List<T> list) {
		_model.setItems(list);
	}

	public DropDownEditor() {
		super();
	}

	@Override
	public T getValueFromWidget() {
		// The value is read from the model, not from the combo box, so it does not depend on the
		// layer wrapping.
		return _model.getSelectedEntity();
	}

	@Override
	public void setValueInWidget(T value) {
		_model.setSelectedEntity(value);
	}

	@Override
	public JComponent initWidget() {
		final JComboBox comboBox = new JComboBox(_model);
		// Decoration happens before wrapping, on the bare combo box.
		AutoCompleteDecorator.decorate(comboBox);
		final JXLayer<JComboBox> layer = 
					new JXLayer(comboBox);
		layer.setUI(new AbstractLayerUI<JComboBox>(){

			// open the popup when the combo box is clicked
			@Override
	        protected void processMouseEvent(MouseEvent e, JXLayer<? extends JComboBox> l) {
	        	super.processMouseEvent(e, l);
	        	// Only full clicks open the popup; presses and releases are passed on unchanged by
	        	// super.
	        	if(e.getID() == MouseEvent.MOUSE_CLICKED){
	        		comboBox.showPopup();
	        	}
	        }
		});
		
		// The layer, not the combo box, becomes the widget, which is why the widget type is
		// JComponent.
		return layer;
	}

	public EntityComboBoxModel<T> getModel() {
		return _model;
	}

}
