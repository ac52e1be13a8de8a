package net.selnenix.swing.datechooser;

/**
 * ModelImpl compares only against Single and Multi, by identity.
 */
public enum SelectionMode {
	/**
	 * Allow selection of only one date
	 */
	Single,
	
	/**
	 * Allow selection of a single range of dates
	 */
	Range,
	
	/**
	 *Allow selection of multiple ranges of dates
	 */
	Multi
}
