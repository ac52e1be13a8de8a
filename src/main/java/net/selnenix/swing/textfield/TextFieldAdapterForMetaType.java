/*
 * Turns a MetaType annotation into a character filter and lazily supplies the string adapter class
 * the annotation names.
 */
package net.selnenix.swing.textfield;

import net.model3.lang.ClassX;
import net.selnenix.swing.HStringProvider;

public class TextFieldAdapterForMetaType implements TextAcceptor {

    MetaType _metaType;
    HStringProvider.HStringAdapter<?> _hstringAdapter;

    public TextFieldAdapterForMetaType(MetaType metaType) {
        _metaType = metaType;
    }

    @Override
    public boolean accept(char c) {
        // Case mapping runs first, so under Upper a typed 'a' is checked as 'A' against
        // allowedCharacters.
        c = _metaType.caseSensitivity().translate(c);
        if (_metaType.allowedCharacters().indexOf(c) == -1) {
            return false;
        }
        return true;
    }

    public MetaType getMetaType() {
        return _metaType;
    }

    /**
     * The adapter is built on the first call and cached, so later calls return the same instance.
     */
    public HStringProvider.HStringAdapter<?> getHstringAdapter() {
        if (_hstringAdapter == null) {
            // If the annotation names the base adapter type itself, the result is an adapter whose
            // valueToString returns null for every value. Any other class is instantiated through
            // ClassX.
            if (_metaType.hstringAdapter().equals(HStringProvider.HStringAdapter.class)) {
                _hstringAdapter = new HStringProvider.HStringAdapter<Object>() {
                    @Override
                    public String valueToString(Object value) {
                        return null;
                    }

                };
            }
            else {
                _hstringAdapter = ClassX.newInstance(_metaType.hstringAdapter());
            }
        }
        return _hstringAdapter;
    }

}
