package net.selnenix.datafeed;

import com.google.inject.Inject;

import java.util.List;

import net.model3.guice.DependencyInjector;
import net.selnenix.swing.beanprops.form.FormAdapter;
import net.selnenix.swing.beanprops.form.FormBuilder;

/**
 * Form listener that saves the edited bean through DataFeedService when the form is committed.
 */
public class DataFeedFormCommitter<T extends Object> extends FormAdapter<T> {

    @Inject
    DataFeedService _dataFeedService;


    /**
     * Injection here sets _dataFeedService before formCommitted can run.
     */
    public DataFeedFormCommitter() {
        DependencyInjector.inject(this);
    }


    @Override
    public void formCommitted(FormBuilder<T> bean) {
        _dataFeedService.save(bean.getBean());
        // save fires no feed event, so the feed's listeners, a grid among them, are told here: a
        // bean the feed already holds is updated, any other is inserted.
        List<?> feed = _dataFeedService.getDataFeed(bean.getBean().getClass());
        if(feed != null && feed.contains(bean.getBean())) {
            _dataFeedService.fireBeanUpdated(bean.getBean());
        } else {
            _dataFeedService.fireBeanInserted(bean.getBean());
        }
    }
}
