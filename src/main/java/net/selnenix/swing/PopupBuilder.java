/*
 * Wraps a heavyweight, focusable popup owned by a parent component and applies the parent's
 * stylesheet to it lazily, just before it is first shown by either show method. Hiding, toggling
 * and the visibility check go straight to the popup.
 */
package net.selnenix.swing;

import com.jidesoft.popup.JidePopup;

import css.CssHelper;
import css.Stylesheet;

import java.awt.Component;

public class PopupBuilder {

	Component _parent;
	JidePopup _popup;
	boolean _applyStylesheet = true;

	public PopupBuilder(Component parent) {
	  _parent = parent;
	  _popup = new JidePopup();
	  _popup.setPopupType(JidePopup.HEAVY_WEIGHT_POPUP);
		_popup.setFocusable(true);
		_popup.setOwner(parent);
	}

	public void showPopup() {
		ensureStylesheetIsApplied();
		_popup.showPopup();
	}

	public void showPopup(int x, int y, Component component) {
		ensureStylesheetIsApplied();
		_popup.showPopup(x, y, component);
	}

	private void ensureStylesheetIsApplied() {
		if (!_applyStylesheet)
			return;
		// The flag is cleared before the lookup, so a parent with no stylesheet is not searched
		// again on later shows.
		_applyStylesheet = false;
		Stylesheet stylesheet = CssHelper.getStylesheet(_parent);
		if (stylesheet != null)
			stylesheet.applyTo(_popup);
	}

	public void hidePopup() {
		_popup.hidePopup();
	}

	public void togglePopupVisibility() {
		if (isPopupVisible())
			_popup.hidePopup();
		else
			showPopup();
	}

	public JidePopup getPopup() {
		return _popup;
	}

	public boolean isPopupVisible() {
		return _popup.isPopupVisible();
	}

}
