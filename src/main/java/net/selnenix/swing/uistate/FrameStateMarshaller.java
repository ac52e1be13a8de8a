/*
 * Saves a window's component-tree state as XML under a data directory when the window closes, and
 * restores it when the window is attached. State files are keyed by the window's name, so windows
 * that share a name share one file.
 */
package net.selnenix.swing.uistate;

import com.google.inject.Inject;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import net.model3.guice.bootstrap.ConfigurationDirectory;
import net.model3.logging.Log;
import net.model3.logging.LogHelper;
import net.model3.newfile.Directory;
import net.model3.newfile.File;
import net.model3.xstream.M3XStreamer;

public class FrameStateMarshaller {

    private static final Log logger = LogHelper.getLog();

    private M3XStreamer _xstream = new M3XStreamer();
    Directory _dataDirectory;

    @Inject
    public FrameStateMarshaller(final ConfigurationDirectory dataDirectory) {
        this(dataDirectory.get());
    }

    public FrameStateMarshaller(Directory dataDirectory) {
        super();
        _dataDirectory = dataDirectory;
    }

    /**
     * Call this method to bind the window to the UIState engine.
     *
     * @param window
     */
    public void attach(final Window window) {
        try {
            // The close listener is added before loading, so even if loading fails and is logged,
            // the window still saves on close.
            window.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    try {
                        saveWindowStateToDisk(window);
                    }
                    catch (Exception ex) {
                        logger.warn("error saving frame state for {}", window.getName(), ex);
                    }
                }
            });
            loadWindowStateFromDisk(window);
        }
        catch (Exception ex) {
            logger.warn("error loading frame state for {}", window.getName(), ex);
        }
    }

    public void loadWindowStateFromDisk(Window window) {
        File f = getStateFile(window.getName());
        try {
            // A missing file leaves the window as it is.
            if (f.exists()) {
                WindowState windowState = (WindowState) _xstream.fromXML(f.readText());
                windowState.loadComponentTreeFromState(window);
            }
        }
        catch (java.lang.ClassCastException ex){
            logger.info("Legacy uistate file found | {}", window.getName());
        }

        catch (Exception ex) {
            logger.warn("unable to load from state {}", f.getCanonicalPath(), ex);
        }
    }

    public void saveWindowStateToDisk(Window window) {
        WindowState windowState = new WindowState(window);
        // Each save builds a fresh WindowState from the live window and overwrites the file.
        getStateFile(window.getName()).write(_xstream.toXML(windowState));
    }

    File getStateFile(String name) {
        // For a window named "main" the path is <data>/uistate/main.uistate. The uistate folder is
        // created on every call, before any read or write.
        File uiStateFile = new File(_dataDirectory, "uistate/" + name + ".uistate");
        uiStateFile.getParent().makeDirectories();
        return uiStateFile;
    }
}
