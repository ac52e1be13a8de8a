/*
 * Pairs an error text with the object that raised it, so messages can be cleared per owner.
 */
package net.selnenix.swing.beanprops.form;

public class ErrorMessage {
	Object _owner;
	String _message;

	public ErrorMessage(Object owner, String message) {
		_owner = owner;
		_message = message;
	}

	public Object getOwner() {
		return _owner;
	}

	public String getMessage() {
		return _message;
	}
}
