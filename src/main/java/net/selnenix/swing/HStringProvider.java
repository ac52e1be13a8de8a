/*
 * Turns values into display strings through a converter factory owned by each instance, and builds
 * display-only adapters on demand. toString looks up a converter by the value's runtime class and
 * falls back to the value's own toString. getAdapter reuses a converter already registered for a
 * class, or wraps one from the injected machine-readable factory and registers it, so later
 * toString calls for that class go through the adapter.
 */
package net.selnenix.swing;

import javax.swing.SwingConstants;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.java.dev.properties.RProperty;
import net.model3.bean.ConverterFactory;
import net.model3.bean.ConverterFactoryImpl;
import net.model3.bean.converters.Converter;
import net.model3.bean.converters.ConverterAdapter;
import net.model3.lang.ClassX;
import net.model3.lang.NotImplementedException;

/**
 * Supplies what converters a view may need.
 */
@Singleton
public class HStringProvider {

	public HStringProvider() {
		_converterFactory = new ConverterFactoryImpl(false);
		// Subclasses register their converters here, into the factory created on the line before,
		// so the factory must exist before this hook runs.
		initializeDefaultConverters();
	}

	protected ConverterFactory _converterFactory;

    /**
     * Injected after construction, so only getAdapter relies on it; the constructor and the
     * default hook never touch it.
     */
    @Inject ConverterFactory _machineReadableConverterFactor;

	/**
	 * Converts to string
	 * @param prop
	 * @return
	 */
	public String propToString(RProperty<?> prop){
		return toString(prop.get());
	}

	/**
	 * Converts an object to a string.
	 * @param value
	 * @return
	 */
	public String toString(Object value){
		// A null value becomes an empty string rather than "null", so propToString shows blanks
		// for unset properties.
		if (value == null) return "";
        Converter converter = _converterFactory.getConverter((value).getClass());
        if (converter == null) return value.toString();
        return converter.valueToString(value);
	}

	/**
	 * Override this to hook up your own converters
	 */
	protected void initializeDefaultConverters() {
	}

    /**
     * Gets a converter, creating and registering one from the machine readable converters if needed.
     */
    @SuppressWarnings("unchecked")
    public <T> HStringAdapter<T> getAdapter(Class<?> c) {
        // A converter registered for c, including one added by an earlier call to this method, is
        // returned without building a new one.
        HStringAdapter<T> adapter = (HStringAdapter<T>) _converterFactory.getConverter(c);
        if (adapter == null) {
            final Converter converter = _machineReadableConverterFactor.getConverter(c);
            // With no machine-readable converter for c, a minimal ConverterAdapter stands in so
            // the adapter below still has something to delegate to.
            Converter converterOrFallback = (converter == null)
            ? new ConverterAdapter<Object>() {
                @Override
                public Object stringToValue(Class<?> type, String value) {
                    return value.toString();
                }
            }
            : converter;
            adapter = new HStringAdapter(c) {
                @Override
                public String valueToString(Object object) {
                    return converterOrFallback.valueToString(object);
                }
            };
            // Registering the adapter makes the next getAdapter call for c return it directly, and
            // makes toString use it for values of that class.
            _converterFactory.setConverter(c, adapter);
        }
        return adapter;
    }

    //
    // NESTED CLASSES
    //

    /**
     * Horizontal alignment with its SwingConstants value.
     */
    public enum Justification {
        /**
         * Each constant keeps its SwingConstants value so callers can hand asSwingConstant()
         * straight to Swing alignment setters.
         */
        Left(SwingConstants.LEFT),
        Center(SwingConstants.CENTER),
        Right(SwingConstants.RIGHT);

        private Justification(int swingConstant) {
            _swingConstant = swingConstant;
        }
        int _swingConstant;

        public int asSwingConstant() {return _swingConstant;}
    }

    /**
     * Converter that only turns values into strings and knows how they should be justified.
     * @param <T>
     */
    public static abstract class HStringAdapter<T> implements Converter<T> {
        Class<T> _clazz;
        Justification _justification;

        @SuppressWarnings("unchecked")
        public HStringAdapter() {
            // The adapted class is read from the subclass's type argument, so this constructor is
            // for anonymous or named subclasses that bind T.
            _clazz = ClassX.getParameterizedType(this.getClass());
        }

        public HStringAdapter(Class<T> aClass) {
            _clazz = aClass;
        }

        public HStringAdapter(Class<T> aClass, Justification justification) {
            _clazz = aClass;
            _justification = justification;
        }

        /**
         * Not supported; conversion only goes from value to string.
         */
        public T stringToValue(Class<?> type, String value){
            // Adapters convert only from value to string.
            throw new NotImplementedException();
        }

        public abstract String valueToString(T value);

        public boolean canConvertType(Class<?> aType) {
            return ClassX.isAssignable(_clazz, aType);
        }

        public Justification getJustification() {
            // Unless a justification was passed in, numbers get Right and everything else Left;
            // the result is stored, so the check runs once.
            if (_justification == null) {
                if (ClassX.isAssignable(Number.class, _clazz)) {
                    _justification = Justification.Right;
                } else {
                    _justification = Justification.Left;
                }
            }
            return _justification;
        }

    }
} // HStringProvider
