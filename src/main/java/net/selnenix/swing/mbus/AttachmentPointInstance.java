package net.selnenix.swing.mbus;

import java.lang.ref.SoftReference;

/**
 * Represents a connection between {@link AttachmentPoint} {@code Method} and it's target.
 * 
 */
class AttachmentPointInstance {

    /**
     * The {@link AttachmentPoint}
     */
    AttachmentPoint _attachmentPoint;

    /**
     * Bean reference
     */
    SoftReference<Object> _reference;

    /**
     * Invoke {@code Method}
     * 
     * @param value
     */
    void invoke(Object value) {
        // The bean is softly held and may have been collected. Then nothing is invoked, and
        // fireBean later drops this entry.
        Object object = _reference.get();
        if (object != null) {
            _attachmentPoint.invoke(object, value);
        }
    }

}
