/*
 * Owns the highlight overlay for one window. For a RootPaneContainer window the
 * ComponentHighlighter is built on its layered pane, and dispose removes it from there. For other
 * windows it is built without a pane, so dispose does nothing. setHighlightedComponent swaps the
 * highlighted set for one component and repaints.
 */
package net.selnenix.swing.domviewer;

import java.awt.Component;
import java.awt.Window;

import javax.swing.RootPaneContainer;

import net.model3.swing.GuiHelper;

public class HighlightManager {
	Window _window;
	RootPaneContainer _rootPaneContainer;
	ComponentHighlighter _componentHighlighter;

	public HighlightManager(Window window) {
		if(window instanceof RootPaneContainer){
		_rootPaneContainer = (RootPaneContainer) window;
			_componentHighlighter = new ComponentHighlighter(_rootPaneContainer.getLayeredPane());
		}
		else {
			_componentHighlighter = new ComponentHighlighter();
		}
	}

	public ComponentHighlighter getComponentHighlighter() {
		return _componentHighlighter;
	}

	public void setHighlightedComponent(Component component){
		// Clearing first means only the latest selection stays highlighted.
		_componentHighlighter._components.clear();
		_componentHighlighter._components.add(component);
		_componentHighlighter.repaint();
	}

	public RootPaneContainer getRootPaneContainer() {
		return _rootPaneContainer;
	}
	
	public void dispose(){
		if(_rootPaneContainer != null){
			_rootPaneContainer.getLayeredPane().remove(_componentHighlighter);
			GuiHelper.doLayoutHack(_rootPaneContainer.getLayeredPane());
		}
	}
	
}
