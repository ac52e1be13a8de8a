package net.selnenix.swing.beanprops.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Listener that can be plugged into things to monitor changes.
 *
 */
public class MegaListener implements DocumentListener, KeyListener, ItemListener, ListDataListener {

  /** Already checking for changes... */
  boolean _alreadyCheckingForChanges = false;

  /** the editor being watched */
  final AbstractEditor<?, ?> _editor;

  /** action to perform on change */
  final MegaListenerAction _action;

  /** last known value */
  Object _lastValue;

  /** constructor
   * @param editor the editor we are responding to
   * @param action the action to invoke when a change is detected */
  public MegaListener(AbstractEditor<?, ?> editor, MegaListenerAction action) {
    _editor = editor;
    _action = action;
  }

  /** @param de {@inheritDoc} */
  public void changedUpdate(DocumentEvent de) {
    doAction();
  }

  /** @param de {@inheritDoc} */
  public void insertUpdate(DocumentEvent de) {
    doAction();
  }

  /** @param de {@inheritDoc} */
  public void removeUpdate(DocumentEvent de) {
    doAction();
  }

  /** @param ie {@inheritDoc} */
  public void itemStateChanged(ItemEvent ie) {
    doAction();
  }

  /** @param ke {@inheritDoc} */
  public void keyPressed(KeyEvent ke) {

  }

  /** @param ke {@inheritDoc} */
  public void keyReleased(KeyEvent ke) {

  }

  /** @param ke {@inheritDoc} */
  public void keyTyped(KeyEvent ke) {
    // keyTyped arrives before the text changes, so the check is deferred until the key has been
    // applied.
    SwingUtilities.invokeLater(new Runnable() {

      public void run() {
        doAction();
      }
    });
  }

  /** {@inheritDoc} */
  public void contentsChanged(ListDataEvent e) {
    // Only contentsChanged is watched; adding or removing intervals does not trigger the action.
    doAction();
  }

  /** {@inheritDoc} */
  public void intervalAdded(ListDataEvent e) {
  }

  /** {@inheritDoc} */
  public void intervalRemoved(ListDataEvent e) {
  }

  /** a common action we take for changes */
  private void doAction() {
    // While the value is null every event fires, since null is never compared. Otherwise the
    // action runs only when the value differs from the last one seen.
    if (_lastValue == null || !_lastValue.equals(_editor.getValueFromWidget())) {
      _lastValue = _editor.getValueFromWidget();
      _action.performAction();
    }
  }
}
