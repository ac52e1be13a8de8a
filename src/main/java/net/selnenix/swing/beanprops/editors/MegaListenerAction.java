package net.selnenix.swing.beanprops.editors;

/**
 * Action to take on change of a mega listener
 *
 */
public interface MegaListenerAction {

  /**
   * Called when a watched editor's value differs from the last value seen.
   */
  public void performAction();
}
