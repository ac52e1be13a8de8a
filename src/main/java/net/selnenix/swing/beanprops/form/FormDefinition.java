package net.selnenix.swing.beanprops.form;

import java.util.List;

import net.java.dev.properties.container.IPropertyContext;
import net.java.dev.properties.container.PropertyContextable;
import net.model3.collections.ListX;
import net.model3.logging.Logger;
import net.model3.logging.LoggerHelper;

/**
 * The layout of {@link FormBuilder}.
 */
public class FormDefinition {
    private static final Logger logger = LoggerHelper.getLogger();
    
    /**
     * The default of 2 matches the list-based constructor.
     */
    int _columns = 2;
    Object[][] _layout;
    
    /** Bean type, resolved lazily from the layout. */ 
    Class<?> _beanType;
    
    /**
     * Constructor.
     */
    public FormDefinition() {
    }
    
    /**
     * Constructor using a default 2-column layout.
     */
    public FormDefinition(List<IPropertyContext> propertyContexts) {
        setProperties(2, propertyContexts);
    }

    /**
     * Constructor using the given number of columns.
     */
    public FormDefinition(int columns, List<IPropertyContext> propertyContexts) {
        setProperties(columns, propertyContexts);
    }
    
    /**
     * Constructor with specified layout.
     * @param layout rows/columns of {@link IPropertyContext}s or Strings
     */
    public FormDefinition(Object[][] layout) {
        _layout = layout;
        for (Object[] row : layout) {
            _columns = Math.max(_columns, row.length);
        }
    }

    /**
     * Sets a vertical list of {@link IPropertyContext}s as a columnar layout.
     */
    public void setProperties(int columns, List<IPropertyContext> propertyContexts) {
        // Lays contexts out row by row. For example, 5 contexts in 2 columns give 3 rows, and the
        // last row is [e, null]. Trailing null cells become empty columns in populateFormBuilder.
        // columns must be at least 1: 0 fails at row[0], and a negative value fails at array
        // creation. An empty list gives an empty layout.
        _columns = columns;
        _beanType = null;
        List<Object[]> rows = ListX.create();
        Object[] row = null;
        int column = 0;
        for (PropertyContextable pc : propertyContexts) {
            if(pc == null) {
                // A null entry is skipped without using a cell.
                continue;
            }
            IPropertyContext child = pc.getContext();
            if(row == null) {
                row = new Object[columns];
                rows.add(row);
            }
            row[column] = child;
            column++;
            if(column >= columns) {
                column = 0;
                row = null;
            }
        }
        _layout = rows.toArray(new Object[0][0]);
    }
    
    /** Columns */
    public int getColumns() {
        return _columns;
    }

    /** Columns = Maximum number of columns to use */
    public void setColumns(int columns) {
        // Only stores the count. An existing _layout is not reshaped.
        _columns = columns;
    }

    /**
     * From an existing beans context, creates a new {@link FormBuilder}.  This overload creates a
     * {@link FormBuilder} of generic type &lt;T&gt; so the signature is:
     * <br><br><code>
     *     &#160;&#160;&#160;&#160; FormBuilder&lt;T&gt; builder = createFormBuilder();<br>
     *     &#160;&#160;&#160;&#160; Person bean = builder.getBean();<br>
     * </code>
     * ...where T is resolved from the types in {@link IPropertyContext}s.
     * @see #populateFormBuilder(FormBuilder)
     * @see #setProperties(int, List)
     */
    @SuppressWarnings({ "unchecked" })
    public <T> FormBuilder<T> createFormBuilder() {
        // getType is null when the layout holds no IPropertyContext.
        FormBuilder<T> formBuilder = new FormBuilder<T>((Class<T>)getType());
        populateFormBuilder(formBuilder);
        return formBuilder;
    }

    /**
     * From an existing beans context, populates a {@link FormBuilder}.
     * @see #createFormBuilder()
     * @see #setProperties(int, List)
     */
    public <T> FormBuilder<T> populateFormBuilder(FormBuilder<T> formBuilder) {
        // _layout must be set first. The no-arg constructor leaves it null.
        formBuilder.setColumns(_columns);
        int numRows = _layout.length;
        for(int r = 0; r < numRows; r++) {
            Object[] row = _layout[r];
            for(Object col : row) {
                if(col instanceof IPropertyContext) {
                    IPropertyContext pc = (IPropertyContext)col;
                    formBuilder.addColumn(pc);
                } else if(col instanceof String) {
                    formBuilder.addSeperator((String)col);
                } else if(col == null) {
                    formBuilder.addEmptyColumn();
                } else {
                    // An unknown cell adds no column, so the cells after it in that row shift
                    // left.
                    logger.warn("don't know how to handle {} in a form layout", col);
                }
            }
            // Every layout row ends a builder row, including a row that is empty or only partly
            // filled.
            formBuilder.nextRow();
        }
        return formBuilder;
    }
    
    /**
     * Flatten the properties into a list.
     */
    public List<IPropertyContext> getFields() {
        // Row-major order. Strings and nulls are skipped.
        List<IPropertyContext> properties = ListX.create();
        int numRows = _layout.length;
        for(int r = 0; r < numRows; r++) {
            Object[] row = _layout[r];
            for(Object col : row) {
                if(col instanceof IPropertyContext) {
                    properties.add((IPropertyContext)col);
                }
            }
        }
        return properties;
    }

    Class<?> getType() {
        // Cached from the first IPropertyContext's parent bean. If there is none, the value stays
        // null and the layout is rescanned on each call.
        if(_beanType == null) {
            int numRows = _layout.length;
            for(int r = 0; r < numRows; r++) {
                Object[] row = _layout[r];
                for(Object col : row) {
                    if(col instanceof IPropertyContext) {
                        IPropertyContext pc = (IPropertyContext)col;
                        _beanType = pc.getParentBeanContext().getType();
                        return _beanType;
                    }
                }
            }
        }
        return _beanType;
    }

}
