package net.selnenix.swing.dnd;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/**
 * A {@link ListSelectionModel} wrapper that ignores every call which would
 * change the selection or its listeners.
 */
public class BlockSelectingListSelectionModelWrapper extends ListSelectionModelWrapper{

	/**
	 * Only the mutators and the listener methods are overridden here, so getters come from
	 * ListSelectionModelWrapper. Listeners passed to this wrapper are never registered, so they
	 * receive no events through it.
	 */
	public BlockSelectingListSelectionModelWrapper(ListSelectionModel model) {
		super(model);
	}
	
	/**
	 * Ignores all calls and does nothing
	 */
	@Override
	public void addListSelectionListener(ListSelectionListener x) {
		
	}
	
	/**
	 * Ignores all calls and does nothing
	 */
	@Override
	public void addSelectionInterval(int index0, int index1) {
		
	}
	
	/**
	 * Ignores all calls and does nothing
	 */
	@Override
	public void clearSelection() {
		
	}
	
	/**
	 * Ignores all calls and does nothing
	 */
	@Override
	public void insertIndexInterval(int index, int length, boolean before) {
		
	}
	
	/**
	 * Ignores all calls and does nothing
	 */
	@Override
	public void removeIndexInterval(int index0, int index1) {
		
	}
	
	/**
	 * Ignores all calls and does nothing
	 */
	@Override
	public void removeListSelectionListener(ListSelectionListener x) {
		
	}
	
	/**
	 * Ignores all calls and does nothing
	 */
	@Override
	public void removeSelectionInterval(int index0, int index1) {
		
	}
	
	/**
	 * Ignores all calls and does nothing
	 */
	@Override
	public void setAnchorSelectionIndex(int index) {
		
	}
	
	/**
	 * Ignores all calls and does nothing
	 */
	@Override
	public void setLeadSelectionIndex(int index) {
		
	}
	
	/**
	 * Ignores all calls and does nothing
	 */
	@Override
	public void setSelectionInterval(int index0, int index1) {
		
	}
	
	/**
	 * Ignores all calls and does nothing
	 */
	@Override
	public void setSelectionMode(int selectionMode) {
		
	}
	
	/**
	 * Ignores all calls and does nothing
	 */
	@Override
	public void setValueIsAdjusting(boolean valueIsAdjusting) {
		
	}

	
}
