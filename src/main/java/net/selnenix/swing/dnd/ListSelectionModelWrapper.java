/*
 * Forwards every ListSelectionModel call unchanged to a wrapped model, and getDelegate hands that
 * model back. Separately, createLoggingModelWrapper builds a dynamic proxy that implements
 * ListSelectionModel. The proxy logs most calls at trace level, giving a timestamp, the method and
 * its arguments, and then forwards each call to the given model. The two mechanisms share no
 * state.
 */
package net.selnenix.swing.dnd;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Date;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

import net.model3.logging.Logger;
import net.model3.logging.LoggerHelper;

public class ListSelectionModelWrapper implements ListSelectionModel {

	/**
	 * The wrapped model that every method forwards to. There is no null check, so a null delegate
	 * throws NullPointerException on the first call.
	 */
	ListSelectionModel _delegate;

	public ListSelectionModelWrapper(ListSelectionModel delegate_) {
		this._delegate = delegate_;
	}

	public ListSelectionModel getDelegate() {
		return _delegate;
	}

	@Override
	public int getAnchorSelectionIndex() {
		return _delegate.getAnchorSelectionIndex();
	}

	@Override
	public int getLeadSelectionIndex() {
		return _delegate.getLeadSelectionIndex();
	}

	@Override
	public int getMaxSelectionIndex() {
		return _delegate.getMaxSelectionIndex();
	}

	@Override
	public int getMinSelectionIndex() {
		return _delegate.getMinSelectionIndex();
	}

	@Override
	public int getSelectionMode() {
		return _delegate.getSelectionMode();
	}

	@Override
	public boolean getValueIsAdjusting() {
		return _delegate.getValueIsAdjusting();
	}

	@Override
	public boolean isSelectedIndex(int index) {
		return _delegate.isSelectedIndex(index);
	}

	@Override
	public boolean isSelectionEmpty() {
		return _delegate.isSelectionEmpty();
	}

	@Override
	public void addListSelectionListener(ListSelectionListener listener) {
		_delegate.addListSelectionListener(listener);
	}

	@Override
	public void addSelectionInterval(int index0, int index1) {
		_delegate.addSelectionInterval(index0, index1);
	}

	@Override
	public void clearSelection() {
		_delegate.clearSelection();
	}

	@Override
	public void insertIndexInterval(int index, int length, boolean before) {
		_delegate.insertIndexInterval(index, length, before);
	}

	@Override
	public void removeIndexInterval(int index0, int index1) {
		_delegate.removeIndexInterval(index0, index1);
	}

	@Override
	public void removeListSelectionListener(ListSelectionListener listener) {
		_delegate.removeListSelectionListener(listener);
	}

	@Override
	public void removeSelectionInterval(int index0, int index1) {
		_delegate.removeSelectionInterval(index0, index1);
	}

	@Override
	public void setAnchorSelectionIndex(int index) {
		_delegate.setAnchorSelectionIndex(index);
	}

	@Override
	public void setLeadSelectionIndex(int index) {
		_delegate.setLeadSelectionIndex(index);
	}

	@Override
	public void setSelectionInterval(int index0, int index1) {
		_delegate.setSelectionInterval(index0, index1);
	}

	@Override
	public void setSelectionMode(int selectionMode) {
		_delegate.setSelectionMode(selectionMode);
	}

	@Override
	public void setValueIsAdjusting(boolean valueIsAdjusting) {
		_delegate.setValueIsAdjusting(valueIsAdjusting);
	}

	/**
	 * Returns a proxy rather than a ListSelectionModelWrapper, so the result cannot be cast to
	 * this class or passed to getDelegate.
	 */
	public static ListSelectionModel createLoggingModelWrapper(final ListSelectionModel listSelectionModel) {

		// The only interface in the array is ListSelectionModel, so that is the only type the
		// proxy implements.
		return (ListSelectionModel) Proxy.newProxyInstance(ListSelectionModelWrapper.class.getClassLoader(), new Class[] { ListSelectionModel.class },
				new InvocationHandler() {

					// Each proxy gets its own logger, created once when the handler is built.
					Logger logger = LoggerHelper.getLogger();

					@Override
					public Object invoke(Object proxy_, Method method_, Object[] args_) throws Throwable {

						// Calls to getLeadSelectionIndex and isSelectedIndex are forwarded without
						// being logged. Every other method is logged, including the remaining
						// getters and listener registration.
						if (!method_.getName().equals("getLeadSelectionIndex") && !method_.getName().equals("isSelectedIndex")) { //$NON-NLS-1$ //$NON-NLS-2$

							StringBuilder temp = new StringBuilder();
							// Puts the Date text, two spaces and the full method signature first.
							// The arguments follow with no separator before the first one. For
							// example, setSelectionInterval(2, 5) logs the signature followed by
							// "2,5".
							temp.append(new Date() + "  " + method_); //$NON-NLS-1$

							// args_ is null for methods that take no arguments, such as
							// clearSelection, so only the timestamp and signature are logged.
							if (args_ != null) {
								for (int i = 0; i < args_.length; i++) {
									if (i > 0) {
										temp.append(","); //$NON-NLS-1$
									}
									temp.append(args_[i]);
								}
							}
							logger.trace(temp);
						}
						// The delegate's own exception is rethrown, not its InvocationTargetException.
						try {
							// Invokes on listSelectionModel, not on proxy_. Invoking on proxy_
							// would re-enter this handler and recurse without end.
							return method_.invoke(listSelectionModel, args_);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					}

				});

	}

}
