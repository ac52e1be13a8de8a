/*
 * Stand-in for the unavailable SwingLabs xswingx PromptSupport, written from this project's
 * callers. It hands on to SwingX's org.jdesktop.swingx.prompt.PromptSupport.
 */
package org.jdesktop.xswingx;

import javax.swing.text.JTextComponent;

public class PromptSupport {

	/** Shows the prompt text in the component while it is empty. */
	public static void setPrompt(String promptText, JTextComponent textComponent) {
		org.jdesktop.swingx.prompt.PromptSupport.setPrompt(promptText, textComponent);
	}
}
