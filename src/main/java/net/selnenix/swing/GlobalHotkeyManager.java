package net.selnenix.swing;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.KeyStroke;

/**
 * Hot keys over the whole application: every key event passes through a KeyEventDispatcher
 * before it reaches the focused component. A registered key calls its listener with the
 * component the key was typed in as source and the hot key's name as command, and goes no
 * further.
 */
public class GlobalHotkeyManager implements KeyEventDispatcher {

    private static final GlobalHotkeyManager _instance = new GlobalHotkeyManager();

    final Map<KeyStroke, HotKey> _hotKeys = new ConcurrentHashMap<KeyStroke, HotKey>();

    static class HotKey {
        final String _name;
        final ActionListener _listener;

        HotKey(String name, ActionListener listener) {
            _name = name;
            _listener = listener;
        }
    }

    GlobalHotkeyManager() {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
    }

    public static GlobalHotkeyManager getInstance() {
        return _instance;
    }

    /**
     * Registering a key stroke again replaces its earlier listener.
     */
    public void addHotKey(KeyStroke keyStroke, String name, ActionListener listener) {
        _hotKeys.put(keyStroke, new HotKey(name, listener));
    }

    public boolean dispatchKeyEvent(KeyEvent e) {
        HotKey hotKey = _hotKeys.get(KeyStroke.getKeyStrokeForEvent(e));
        if (hotKey == null) {
            return false;
        }
        hotKey._listener.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, hotKey._name));
        return true;
    }
}
