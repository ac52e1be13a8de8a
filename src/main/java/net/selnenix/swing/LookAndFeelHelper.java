package net.selnenix.swing;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;

import net.model3.collections.ListX;
import net.model3.lang.ClassX;
import net.model3.lang.SystemX;
import net.model3.logging.Logger;
import net.model3.logging.LoggerHelper;

/**
 * Simple framework for building a look and feel menu
 */
public class LookAndFeelHelper {

    private static final Logger logger = LoggerHelper.getLogger();

	/**
	 * You need to add the jars to the runtime for this to work.
	 */
	public static void howToSetAJGoodiesTheme(){
	}

	/**
	 * Adds a list of Look and feel menu items to a given menu
	 * <p>Items are mutually exclusive and named after the look and feel.
	 * @param addTo
	 * @param componentsToReset
	 * @see LookAndFeelHelper#setLookAndFeel(String, Component...) for info on side effects of changing look and feel.
	 */
	public static void addLookAndFeelMenuItems(JMenu addTo, final Component...componentsToReset) {

		// One list is shared by every item's listener, so checking one item can uncheck all the
		// others.
		final List<LookAndFeelHolder> holders = ListX.create();

		
        // add all Knows look and feels....
        List<LookAndFeelInfo> possibleLookandFeels = getPossibleLookAndFeels();
        for (final LookAndFeelInfo nextLaf : possibleLookandFeels) {
        	final LookAndFeelHolder selectedLnf = new LookAndFeelHolder(nextLaf);
            holders.add(selectedLnf);
            addTo.add(selectedLnf.getMenuItem());
            selectedLnf.getMenuItem().addItemListener(new ItemListener(){
                public void itemStateChanged(ItemEvent e) {
                	// Only checking an item acts. The setState(false) calls below fire this
                	// listener again but fall through here.
                	if (selectedLnf.getMenuItem().getState()) {
	                    if (LookAndFeelHelper.setLookAndFeel(selectedLnf._lookAndFeelInfo.getClassName(), componentsToReset)) {
	                        for(LookAndFeelHolder holder : holders) {
	                            // Mutual exclusion is done by hand: the chosen item stays checked
	                            // and every other item is cleared.
	                            holder._menuItem.setState((holder == selectedLnf));
	                        }
	                    } else {
	                        // failed.
	                        JOptionPane.showMessageDialog((componentsToReset.length == 0) ? null : componentsToReset[0], "Settting the look and feel failed.");
	                        // Uncheck again so the menu does not show a look and feel that was
	                        // never applied.
	                        selectedLnf.getMenuItem().setState(false);
	                    }
                	}
                }
            });
        }
	}

	/**
	 * Sets the look and feel.
	 * @param className
	 * @param componentsToReset reset these to use the new LaF
	 * @return true if the LAF was set.
	 */
	public static boolean setLookAndFeel(final String className, Component... componentsToReset) {
		try {
            logger.info("setting look and feel to {}", className);
            // This affects only components created afterwards. Existing trees must be refreshed
            // below. A failure here returns false.
            UIManager.setLookAndFeel(className);
            logger.info("look and feel name is now {}", UIManager.getLookAndFeel().getName());
            for (Component next : componentsToReset) {
                // Each tree is updated on its own, so one failing component neither stops the rest
                // nor turns the result into false.
                try {
                    SwingUtilities.updateComponentTreeUI(next);
                } catch (Exception e) {
                    logger.error("error updating the tree ui after a look and feel change", e);
                }
            }
            return true;
        } catch (Exception e) {
            logger.error("unable to set look and feel", e);
            // sorry. couldn't set it.
            return false;
        }
	}

	/**
	 * Return the look and feels available.
	 * @return
	 */
	public static List<LookAndFeelInfo> getPossibleLookAndFeels(){
		List<LookAndFeelInfo> lookAndFeels = ListX.create();

		// Add them from Swing since they should be there.
        LookAndFeelInfo[] lafs = UIManager.getInstalledLookAndFeels();
        for (LookAndFeelInfo laf : lafs) {
            lookAndFeels.add(laf);
        }

        // Try to add any Jgoodies Look and Feels - just on windows
        if (SystemX.isWindows()){
        	for (String str : new String[] {
		       "JGoodies Windows:com.jgoodies.looks.windows.WindowsLookAndFeel"
    	       ,"JGoodies Plastic:com.jgoodies.looks.plastic.PlasticLookAndFeel"
    	       ,"JGoodies Plastic 3D:com.jgoodies.looks.plastic.Plastic3DLookAndFeel"
    	       ,"JGoodies Plastic XP:com.jgoodies.looks.plastic.PlasticXPLookAndFeel"
        	}){
        		// Each entry is "display name:class name" split at the colon. For example,
        		// "JGoodies Plastic:com.jgoodies.looks.plastic.PlasticLookAndFeel" is listed as
        		// "JGoodies Plastic". Names must not contain a colon.
        		tryLookAndFeel(lookAndFeels, str.split(":")[0], str.split(":")[1]);
        	}
        }

        // Try to add the Tiny Look and Feel.
        tryLookAndFeel(lookAndFeels, "Tiny", "de.muntjak.tinylookandfeel.TinyLookAndFeel");

        return lookAndFeels;
	}

    private static void tryLookAndFeel(List<LookAndFeelInfo> lookAndFeels, String name, String className) {
        try {
            // Loading the class checks that it is on the classpath. If it is absent, the entry is
            // skipped and logged only at trace, so these jars are optional.
            ClassX.load(className);
            lookAndFeels.add(new LookAndFeelInfo(name, className));
        } catch (Exception e) {
            logger.trace("unable to load look and feel class {}", className, e);
        }
    }

    /**
	 * Wraps a checkbox menu item for the look and feel
	 */
	public static class LookAndFeelHolder {
		LookAndFeelInfo _lookAndFeelInfo;
        JCheckBoxMenuItem _menuItem;
        LookAndFeelHolder(LookAndFeelInfo laf) {
        	_menuItem = new JCheckBoxMenuItem();
        	_lookAndFeelInfo = laf;
        	_menuItem.setText(laf.getName());
            // The item starts checked only for the look and feel currently installed.
            _menuItem.setState(isSelected());
        }
		/**
		 * Check to see if this is the current look and feel
		 * @return true if this is the selected look and feel
		 */
		public boolean isSelected() {
			// Comparison is by display name, not class name. A name given in tryLookAndFeel must
			// equal the name the look and feel reports, or its item never starts checked.
			return (_lookAndFeelInfo.getName().equals(UIManager.getLookAndFeel().getName()));
		}
		public JCheckBoxMenuItem getMenuItem()		{			return this._menuItem;		}
		public LookAndFeelInfo getLookAndFeelInfo()	{			return this._lookAndFeelInfo;		}

		@Override
		public String toString() {
			return this._lookAndFeelInfo.getName();
		}
    }
}
