package net.selnenix.datafeed;

import ca.odell.glazedlists.EventList;

/**
 * A data feed adapter that only requires you to implement the dataFeedEvent method.
 * @param <T>
 */
public abstract class SimpleDataFeedAdapter<T extends Object> extends DataFeedAdapter<T> {

    /**
     * {@inheritDoc}
     */
    @Override
    public void beanChanged(T bean) {
        // Every event is routed to dataFeedEvent. The bean itself is not passed on.
        dataFeedEvent();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void beanAdded(T bean) {
        dataFeedEvent();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void beanRemoved(T bean) {
        dataFeedEvent();
    }


    /**
     * Called with a new list of beans
     */
    @Override
    public void newBeanList(EventList<T> beans) {
        dataFeedEvent();
    }


    /**
     * Implement this method instead of the specific methods to handle multiple types of events
     */
    public abstract void dataFeedEvent();
}
