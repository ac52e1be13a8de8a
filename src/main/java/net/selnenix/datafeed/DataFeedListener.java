/*
 * Callbacks a data feed sends to its listeners as beans change.
 */
package net.selnenix.datafeed;

import ca.odell.glazedlists.EventList;

public interface DataFeedListener<T extends Object> {

    void beanChanged(T bean);


    void beanAdded(T bean);


    void beanRemoved(T bean);


    void newBeanList(EventList<T> beans);
}
