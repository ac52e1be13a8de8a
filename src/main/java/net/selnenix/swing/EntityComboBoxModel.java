package net.selnenix.swing;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.event.ListEvent;
import ca.odell.glazedlists.event.ListEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import net.model3.collections.CollectionX;
import net.model3.collections.ListX;
import net.model3.guice.DependencyInjector;
import net.model3.lang.ObjectX;
import net.selnenix.datafeed.DataFeedListener;
import net.selnenix.datafeed.DataFeedService;

/***
 * An implementation of {@link javax.swing.ComboBoxModel ComboBoxModel} model
 * that operates on a list of entities of parameterized type T.
 * The selection operates on the entities rather than basic strings.
 */
public class EntityComboBoxModel<T> extends AbstractListModel implements
		ComboBoxModel {
	private static final long serialVersionUID = 2462597237665753013L;

	/***
	 * Creates and returns an empty {@link EntityComboBoxModel} initialized with
	 * an empty {@link ArrayList}.
	 */
	public static <U> EntityComboBoxModel<U> create() {
		return new EntityComboBoxModel<U>(new ArrayList<U>());
	}

	private List<String> _visualItems = new ArrayList<String>();

	private List<T> _entities = new ArrayList<T>();

	private String _selectedItem;
	private T _selectedEntity;
	private boolean _nullable;
	/**
	 * Always 0 or 1, kept in step by setNullable. Combo indexes subtract it to reach _entities;
	 * for example, nullable with 3 entities gives getSize 4, and index 2 maps to _entities index
	 * 1.
	 */
	private int _nullableOffset;
	private T _default;

	String _nullText = "";

	private HStringProvider.HStringAdapter<T> _stringConverter;

	DataFeedListener<T> _dataFeedListener;

	/***
	 * Creates and returns an {@link EntityComboBoxModel} initialized with the
	 * elements from the array {@code entities}.
	 */
	public EntityComboBoxModel(T[] entities) {
		this(CollectionX.toList(entities));
	}

	/***
	 * Creates and initializes an empty {@link EntityComboBoxModel} model.
	 * The {@code _nullable} is {@code false}, so the {@code _nullableOffset} is {@code 0}.
	 */
	public EntityComboBoxModel() {

		this(ListX.create());
	}

	/***
	 * Creates and initializes an {@link EntityComboBoxModel} model. The
	 * {@code _nullable} is {@code false}. It adds all elements of
	 * {@code entities} to {@code _entities}, sorted by their string values.
	 * @param entities The entities to be added.
	 */
	public EntityComboBoxModel(Iterable<T> entities) {
		this.setNullable(false);
		setItems(entities);
	}

	/***Clears {@code _entities} and adds the elements of
	 * {@code items} to {@code _entities}, sorted by their string values.
	 * @param items The elements to be added to _entities
	 */
	public void setItems(Iterable<T> items) {
		setItems(items, true);
	}
	
	/***
	 * Sets a list of entities and keeps the model in step with later
	 * changes of that list.
	 * @param items The list of entities to be set.
	 */
	public void setLiveItems(EventList<T> items) {
		setItems(items);
		items.addListEventListener(new ListEventListener<T>() {

			@Override
			public void listChanged(ListEvent<T> listChanges) {
				while (listChanges.next()) {
					if (listChanges.getType() == ListEvent.INSERT) {
						// Inserts go to the end, not to the event's index, and are not re-sorted, so
						// live changes can break the order setItems created.
						_entities.add(listChanges.getSourceList().get(listChanges.getIndex()));
					} else if (listChanges.getType() == ListEvent.UPDATE) {
						// The old value is looked up with equals, and only its first match is
						// replaced.
						int i = _entities.indexOf(listChanges.getOldValue());
						if (i >= 0) {
							_entities.set(i, listChanges.getSourceList().get(listChanges.getIndex()));
						}
					} else if (listChanges.getType() == ListEvent.DELETE) {
						_entities.remove(listChanges.getOldValue());
					}
				}
				resetVisuals();
				fireEverythingHasChanged();
			}
		});
	}

	/***
	 * Adds the entity {@code bean} to _entities if it is not {@code null}
	 *@param bean The entity to add.
	 */

	public void addEntity(T bean) {
		if (bean != null) {
			// List.add always returns true, so duplicates are kept. Each call fires a change,
			// including every item added by setItems.
			if (_entities.add(bean)) {
				resetVisuals();
				fireEverythingHasChanged();
			}
		}
	}

	/***
	 * Adds the entity {@code bean} at the combo index {@code index}.
	 * @param bean The entity to add.
	 * @param index The combo index, as removeEntityAt and getEntityAt take it.
	 */
	public void addEntityAt(T bean, int index) {
		if (bean != null) {
			_entities.add(index - _nullableOffset, bean);
			resetVisuals();
			fireEverythingHasChanged();
		}
	}

	/***
	 * Removes the entity {@code bean} from _entities.
	 * @param bean The entity to remove.
	 */
	public void removeEntity(T bean) {
		if (bean != null) {
			if (_entities.remove(bean)) {
				resetVisuals();
				fireEverythingHasChanged();
			}
		}
	}

	/***
	 * Removes the entity at the {@code index} from _entities unless
	 * {@code index} is the {@code null} entry of a nullable model.
	 * @param index The index to be removed.
	 */
	public void removeEntityAt(int index) {
		// The index is a combo index; when nullable, index 0 is the null entry and cannot be
		// removed, and index 1 removes _entities index 0.
		if (!(index == 0 && _nullable)) {
			_entities.remove(index - _nullableOffset);
			resetVisuals();
			fireEverythingHasChanged();
		}
	}

	@Override
	public int getSize() {
		return _entities.size() + _nullableOffset;
	}

	/***
	 * Sets the boolean value of _nullable to {@code nullable} 
	 * If {@code nullable} is {@code true}, a {@code null} entity is made 
	 * selectable in the model.
	 * @param nullable The boolean value of {@code _nullable}.
	 */
	public void setNullable(boolean nullable) {
		_nullable = nullable;
		if (_nullable) {
			_nullableOffset = 1;
		} else {
			_nullableOffset = 0;
		}
		resetVisuals();
	}

	/***
	 * Clears {@code _entities} and adds {@code items} to {@code _entities} if 
	 * {@code items} is not {@code null}. If {@code sort} is {@code true},
	 * sorts {@code _entities} by their string values.
	 * Notifies listeners about changes in contents of {@code _entities}.
	 * @param items The entities to be set.
	 * @param sort If {@code true}, {@code items} are sorted.
	 */
	public void setItems(Iterable<T> items, boolean sort) {
		// Existing entities are cleared first, so a null items argument leaves the model empty.
		_entities.clear();
		if (items != null) {
			for (T item : items) {
				addEntity(item);
			}
			if (sort) {
				Comparator<T> comparator = new Comparator<T>() {
					@Override
					public int compare(T s0, T s1) {
						// Sorting goes by display string, so the converter decides the order and
						// may be resolved here on first use.
						return ObjectX.compareTo(valueToString(s0), valueToString(s1));
					}
				};
				Collections.sort(_entities, comparator);
			}
		}

		resetVisuals();
		fireEverythingHasChanged();
	}

	/***Rebuilds {@code _visualItems} from the strings of the entities
	 * in {@code _entities}.
	 */
	public void resetVisuals() {
		List<String> strings = ListX.create();
		for (T entity : _entities) {

			// _visualItems stays parallel to _entities with no null entry, so both share the same
			// indexes.
			strings.add(valueToString(entity));
		}
		_visualItems = strings;
		fireEverythingHasChanged();

	}

	/***Converts {@code entity} to its display string. If {@code entity} is
	 * {@code null}, it returns _nullText, otherwise it uses _stringConverter,
	 * which is taken from the {@code HStringProvider} for the entity's class
	 * if none was set.
	 * @param entity The entity to convert.
	 */
	protected String valueToString(T entity) {
		if (entity == null) {
			return this._nullText;
		} else {

			// The adapter is resolved once, from the class of the first non-null entity, and then
			// reused for all entities.
			if (_stringConverter == null) {
				HStringProvider provider = DependencyInjector
						.getInstance(HStringProvider.class);
				_stringConverter = provider.getAdapter(entity.getClass());
			}

			return _stringConverter.valueToString(entity);
		}
	}

	/***
	 * Sets the adapter that converts the entities of this model to strings.
	 * @param converter The adapter to be used.
	 */
	public void setStringConverter(HStringProvider.HStringAdapter<T> converter) {
		_stringConverter = converter;
	}

	/***
	 * Gets the  entity at the index {@code index}.
	 * @param index The index to retrieve.
	 * @return {@code null} if {@code index} is equal to {@code 0} and
	 * {@code _nullable} is {@code true}; otherwise, the entity at {@code index}.
	 */
	public T getEntityAt(int index) {
		if (index == 0 && _nullable) {
			return null;
		} else {
			return _entities.get(index - _nullableOffset);
		}
	}

	/***Gets the string values.
	 * @return The string values.
	 */
	public List<String> getVisualItems() {
		return _visualItems;
	}

	@Override
	public Object getElementAt(int index) {
		// While the visual list is empty, every index, including out-of-range ones, gives
		// _nullText.
		if (_visualItems == null || _visualItems.isEmpty()) {
			return _nullText;
		} else if (index == 0 && _nullable) {
			return _nullText;
		} else if (index < 0 || index >= getSize()) {
			return _nullText;
		} else {
			return _visualItems.get(index - _nullableOffset);
		}
	}

	@Override
	public void setSelectedItem(Object anItem) {
		String item = null;
		T entity = null;
		if (anItem == null || anItem.equals(_nullText)) {
			item = null;
			entity = null;
		} else {
			// Visual and entity lists share indexes, so the first entity whose display string
			// matches is selected; duplicate strings always pick the earlier one. A string that no
			// entity shows clears the selection.
			int index = _visualItems.indexOf(anItem);
			if (index >= 0) {
				item = _visualItems.get(index);
				entity = _entities.get(index);
			}
		}
		_selectedItem = item;
		_selectedEntity = entity;
		fireEverythingHasChanged();
	}

	/***Notifies listeners about changes in a single element in _entities
	 * at the entity {@code item}.
	 */
	public void fireItemChanged(T item) {
		int index = _entities.indexOf(item);
		if (index >= 0) {
			fireContentsChanged(this, index + _nullableOffset, index + _nullableOffset);
		}
	}

	/***Notifies listeners about changes in contents of _entities.
	 */
	public void fireEverythingHasChanged() {
		fireContentsChanged(this, 0, _entities.size() + _nullableOffset);
	}

	/***Gets the selected entity.
	 * @return The selected entity.
	 */
	public T getSelectedEntity() {
		return _selectedEntity;
	}

	/***Sets the selected entity.
	 * @param item The entity to be set.
	 */
	public void setSelectedEntity(T item) {
		String selectedItem = null;
		T selectedEntity = null;
		if (item != null) {
			int index = _entities.indexOf(item);
			// The selection is cleared when item is null or not in the model.
			if (!_entities.isEmpty() && index >= 0) {
				selectedItem = _visualItems.get(index);
				selectedEntity = item;
			}
		}
		_selectedEntity = selectedEntity;
		_selectedItem = selectedItem;
		fireEverythingHasChanged();
	}

	@Override
	public Object getSelectedItem() {
		if (_selectedItem == null) {
			return _nullText;
		} else {
			return _selectedItem;
		}
	}

	/***Sets _default's entity.
	 * @param item The entity to be set.
	 */
	public void setDefault(T item) {
		_default = item;
	}

	/***Registers a DataFeedListener for {@code clazz} that keeps the entities
	 * in step with the data feed.
	 * @param clazz The class of the data feed.
	 */
	public void registerDataFeed(final Class<T> clazz) {
		// Registers once per model; later calls are ignored, even with another class.
		if (_dataFeedListener == null) {
			DataFeedService dfs = DependencyInjector.getInstance(DataFeedService.class);
			_dataFeedListener = dfs.registerDataFeed(clazz, new DataFeedListener<T>() {

				@Override
				public void beanAdded(T datum) {
					if (!_entities.contains(datum)) {
						addEntity(datum);
					}
				}

				@Override
				public void beanRemoved(T datum) {
					if (_entities.contains(datum)) {
						removeEntity(datum);
					}
				}

				@Override
				public void beanChanged(T datum) {
					int index = _entities.indexOf(datum);
					if (index >= 0) {
						// Only the display string is refreshed; the entity keeps its position even
						// if the sort order would change.
						_visualItems.set(index, valueToString(datum));
						fireContentsChanged(EntityComboBoxModel.this, index + _nullableOffset, index + _nullableOffset);
					}
				}

				@Override
				public void newBeanList(EventList<T> datums) {
					setItems(datums);
				}

			});
		}
	}

	/***Gets the _default's entity. If none was set and there is exactly one
	 * entity, that entity becomes the default.
	 * @return The _default's entity.
	 */
	public T getDefault() {
		// The single entity is stored as the default and stays the default after more entities are
		// added.
		if (_default == null) {
			if (_entities.size() == 1) {
				_default = _entities.get(0);
			}
		}
		return _default;
	}

	/***Sets _nullText's to {@code text}.
	 * @param text The text to be set to _nullText.
	 */
	public void setNullText(String text) {
		_nullText = text;
		resetVisuals();
	}

	/***Gets _nullText's.
	 * @return _nullText's text.
	 */
	public String getNullText() {
		return _nullText;
	}

	/***Does the specified entity exist in the model?
	 * @param entity The entity to check.
	 */
	public boolean containsEntity(T entity) {
		return _entities.contains(entity);
	}

	/***
	 * Selects the default entity.
	 */
	public void reset() {
		setSelectedEntity(getDefault());
	}
}
