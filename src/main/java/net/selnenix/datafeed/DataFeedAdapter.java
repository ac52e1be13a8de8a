/*
 * Implements every feed callback as a no-op, so a subclass overrides only the events it handles.
 */
package net.selnenix.datafeed;

import ca.odell.glazedlists.EventList;

public class DataFeedAdapter<T extends Object> implements DataFeedListener<T> {

    /**
     * {@inheritDoc}
     */
    public void beanChanged(T bean) {
    }

    /**
     * {@inheritDoc}
     */
    public void beanAdded(T bean) {
    }

    /**
     * {@inheritDoc}
     */
    public void beanRemoved(T bean) {
    }

    /**
     * {@inheritDoc}
     */
    public void newBeanList(EventList<T> beans) {
    }
}
