package net.selnenix.swing.beanprops.editors;

import com.google.inject.Inject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import net.java.dev.properties.container.IPropertyContext;
import net.selnenix.beanprops.BeanPropsHelper;
import net.selnenix.datafeed.DataFeedListener;
import net.selnenix.datafeed.DataFeedService;
import net.selnenix.swing.BeanListener;
import net.selnenix.swing.ComponentFactory;
import net.selnenix.swing.EntityComboBoxModel;
import net.selnenix.swing.M3Panel;
import net.selnenix.swing.beanprops.form.FormBuilder;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.AbstractLayerUI;
import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;

/**
 * A drop down editor for properties that store a foreign key or pointer to another entity.
 * @param type of entity being stored / manipulated by this editor */
public class ForeignKeyDropDownEditor<T> extends AbstractEditor<T, M3Panel> {

  /** the inner model */
  EntityComboBoxModel<T> _model = new EntityComboBoxModel<T>();

  /** dependency */
  @Inject
  ComponentFactory _componentFactory;

  /** dependency */
  @Inject
  DataFeedService _dataAccessService;

  /** the inner component */
  JComboBox _comboBox;

  /** feed listener */
  DataFeedListener<T> _dataFeedListener;

  /**
   * Create and initialize the UI widget.
   * @return The JComponent which will be used to edit a property. */
  @Override
  public M3Panel initWidget() {
    //
    // the combo box
    //

    _comboBox = new JComboBox(_model);
    // Lets the user type into the combo box and have it complete to a matching item.
    AutoCompleteDecorator.decorate(_comboBox);

    //
    // the search button
    //

    final JButton searchButton = _componentFactory.createSearchButton();

    searchButton.addActionListener(new ActionListener() {

      @SuppressWarnings("unchecked")
      public void actionPerformed(ActionEvent e) {
        // The popup lists entities of the property's type. A pick goes into the model, not the
        // combo box, so the widget and getValueFromWidget() stay in step.
        _componentFactory.showEntitySelectionPopup(searchButton, getProperty().getType(), new BeanListener<T>() {

          public void beanEvent(T obj) {
            getModel().setSelectedEntity(obj);
          }
        });
      }
    });

    //
    // the JXLayer that we use to override the mouse listener for the combo box button.
    // We want a single click on the combo box button to show the pop up to select an item specific to
    // this value editor. Default combo box behavior is a double click, which is sometimes confusing.
    //

    JXLayer layer = new JXLayer(_comboBox);
    layer.setUI(new AbstractLayerUI<JComboBox>() {

      /** overriden */
      @Override
      protected void processMouseEvent(MouseEvent e, JXLayer<? extends JComboBox> l) {
        // The combo box keeps its normal handling first. Then any single click also opens the
        // list.
        super.processMouseEvent(e, l);
        if (e.getID() == MouseEvent.MOUSE_CLICKED) {
          _comboBox.showPopup();
        }
      }
    });

    //
    // the panel that ensures everything is positioned well.
    //

    M3Panel panel = new M3Panel("fillx,insets 0");
    panel.add(layer, "growx");
    panel.add(searchButton, "");
    return panel;
  }

  /** {@inheritDoc} */
  @Override
  @SuppressWarnings("unchecked")
  public void init(FormBuilder<?> builder, IPropertyContext property) {
    // Runs before the model setup below, which reads getProperty().
    super.init(builder, property);
    Class type = property.getType();
    // The model's items come from the data feed for the property's type.
    getModel().registerDataFeed(type);
    getModel().setNullable(getProperty().isNullable());
    getModel().setNullText(BeanPropsHelper.getNullText(getProperty().getType()));
  }

  /** {@inheritDoc} */
  @Override
  public T getValueFromWidget() {
    return _model.getSelectedEntity();
  }

  /** @return The combo box within this wrapper
   * TODO fix this to use a focus listener because this violates the getWidget() method definition. */
  public JComboBox getComboBox() {
    return _comboBox;
  }

  /** {@inheritDoc} */
  @Override
  public void setValueInWidget(final T value) {
    _model.setSelectedEntity(value);

    // If this drop down is not nullable, then and it is null,
    // then select it for them on the event queue.
    // having it happen on the event queue allows the value to get stored beforehand.

    if ((_model.getSelectedEntity() == null) && (getProperty().isNullable() == false)
        && (_model.getSize() == 1)) {
      SwingUtilities.invokeLater(new Runnable() {

        public void run() {
          _model.setSelectedEntity(_model.getEntityAt(0));
          // Reports the automatic pick as a change, as if the user had chosen it.
          checkEditorForChanges();
        }
      });
    }
  }

  /** @return The inner data model. */
  public EntityComboBoxModel<T> getModel() {
    return _model;
  }
}
