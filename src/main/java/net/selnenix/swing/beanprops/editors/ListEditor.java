/*
 * Edits a list-valued property as a scrolling list with Add and Remove buttons and
 * drag-to-reorder. Add opens the component factory's entity selection popup and appends the chosen
 * entity unless it is already listed, while Remove deletes every selected row. Values pass through
 * the list's own EntityComboBoxModel: setValueInWidget loads entries in the property's order, and
 * getValueFromWidget copies them back out. ReorderListener keeps press and release indices across
 * mouse events to move one entry within that same model.
 */
package net.selnenix.swing.beanprops.editors;

import com.google.inject.Inject;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

import net.model3.collections.ListX;
import net.selnenix.swing.BeanListener;
import net.selnenix.swing.ComponentFactory;
import net.selnenix.swing.EntityComboBoxModel;
import net.selnenix.swing.M3Panel;

/**
 * Editor for properties of type List
 *
 * @param type of entity being stored / manipulated by this editor */
public class ListEditor<T> extends AbstractEditor<List<T>, JComponent> {

  /** dependency on component factory */
  @Inject
  ComponentFactory _componentFactory;

  /** The entity list */
  EntityModelJList _jlist;

  /** add button */
  JButton _addButton;

  /** remove button */
  JButton _removeButton;

  /** {@inheritDoc} */
  @Override
  public JComponent initWidget() {
    M3Panel panel = new M3Panel();
    panel.getLayout().setRowConstraints("center");
    _jlist = new EntityModelJList();
    JScrollPane scroll = new JScrollPane(_jlist);
    scroll.setMinimumSize(new Dimension(250, 100));
    scroll.setPreferredSize(new Dimension(400, 100));
    panel.add(scroll, "grow");
    _addButton = new JButton(new AbstractAction("Add") {

      private static final long serialVersionUID = -5644390861803492172L;

      public void actionPerformed(ActionEvent e) {
        showSelectionPopup();
      }
    });
    panel.add(_addButton, "center");
    _removeButton = new JButton(new AbstractAction("Remove") {

      private static final long serialVersionUID = -5644390861803492172L;

      public void actionPerformed(ActionEvent e) {
        // Entities are gathered by index first and removed afterwards, so that removing one entry
        // cannot change which entity a later selected index refers to.
        int[] selectedItems = _jlist.getSelectedIndices();
        if (selectedItems != null && selectedItems.length > 0) {
          List<T> entities = ListX.create();
          for (int row : selectedItems) {
            entities.add(_jlist.getModel().getEntityAt(row));
          }
          for (T t : entities) {
            _jlist.getModel().removeEntity(t);
          }
        }
      }
    });
    panel.add(_removeButton);
    return panel;
  }

  /** {@inheritDoc} */
  @Override
  public List<T> getValueFromWidget() {
    List<T> value = null;
    // An empty list is reported as null, not as an empty list, so a cleared widget hands null back
    // to the property.
    int size = _jlist.getModel().getSize();
    if (size > 0) {
      value = ListX.create();
      for (int x = 0; x < size; x++) {
        T o = _jlist.getModel().getEntityAt(x);
        value.add(o);
      }
    }
    return value;
  }

  /** {@inheritDoc} */
  @Override
  public void setValueInWidget(List<T> listX) {
    // The property's own order is kept, not sorted by display text.
    _jlist.getModel().setItems(listX, false);
  }

  /** helper method to add an item to the given widget */
  @SuppressWarnings("unchecked")
  protected void addValueToWidget(T t) {
    // Picking an entity that is already in the list does nothing, so the list never holds the same
    // entity twice through Add.
    if (!_jlist.getModel().containsEntity(t)) {
      _jlist.getModel().addEntity(t);
    }
  }

  /** helper method to show a selection popup */
  @SuppressWarnings("unchecked")
  public void showSelectionPopup() {
    // The widget anchors the popup, and the whole property context is passed so the factory can
    // decide what to offer.
    _componentFactory.showEntitySelectionPopup(getWidget(), getProperty(), new BeanListener<T>() {

      public void beanEvent(T obj) {
        addValueToWidget(obj);
      }
    });
  }

  /** Model JList */
  public class EntityModelJList extends JList {

    private static final long serialVersionUID = 7982173047282641774L;

    /**
     * The list keeps its own typed model and overrides getModel to return it, so callers reach
     * entity methods such as getEntityAt without casting.
     */
    private EntityComboBoxModel<T> _model = new EntityComboBoxModel<T>();

    public EntityModelJList() {
      setModel(_model);
      // One listener instance is registered for both plain and motion mouse events, so press, drag
      // and release all share its index fields.
      ReorderListener listener = new ReorderListener(this);
      addMouseListener(listener);
      addMouseMotionListener(listener);
    }

    @Override
    public EntityComboBoxModel<T> getModel() {
      return _model;
    }
  }

  /** listener for managing dnd of list elements */
  class ReorderListener extends MouseAdapter {

    /** our list */
    private EntityModelJList list;

    /** index of press */
    private int pressIndex = 0;

    /** index of release */
    private int releaseIndex = 0;

    /** constructor */
    public ReorderListener(EntityModelJList list) {
      this.list = list;
    }

    public void mousePressed(MouseEvent e) {
      // May be -1 when there is no cell to map to, for example on an empty list.
      pressIndex = list.locationToIndex(e.getPoint());
    }

    public void mouseReleased(MouseEvent e) {
      releaseIndex = list.locationToIndex(e.getPoint());
      // Nothing moves when the pointer ends on the same cell it started on, or when no cell is
      // found.
      if (releaseIndex != pressIndex && releaseIndex != -1) {
        reorder();
      }
    }

    public void mouseDragged(MouseEvent e) {
      // Each drag step acts as a release and then takes the current cell as the new start.
      // Example: press row 1 and drag over row 2, and the entry moves to 2. Dragging on over row 3
      // moves it to 3. The final release on row 3 then matches the start and does nothing.
      mouseReleased(e);
      pressIndex = releaseIndex;
    }

    private void reorder() {
      EntityComboBoxModel model = list.getModel();
      Object dragged = model.getEntityAt(pressIndex);
      // Removal comes first and the entry is then inserted at the release index, so it ends
      // exactly there. Example: moving index 0 to 2 in four entries leaves the dragged entry at
      // index 2.
      model.removeEntityAt(pressIndex);
      model.addEntityAt(dragged, releaseIndex);
    }
  }
}
