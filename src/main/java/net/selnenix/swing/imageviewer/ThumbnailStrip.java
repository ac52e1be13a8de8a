/*
 * A scrollable panel that lays out Thumbnails in groups, with one fixed-grid panel per distinct
 * grouping-field value and a titled separator above each group whose value is non-null.
 * addThumbnail creates and wires a Thumbnail, then resetGroups rebuilds the whole component tree
 * from _thumbnails, ordering the groups by field and each group by the strategy's comparator. A
 * viewport listener pushes the viewport width into every group's grid so rows rewrap. Each
 * thumbnail's mouse listener keeps the selection: a left click selects one thumbnail, a ctrl-click
 * toggles one, and a right-click selects and opens the popup. getImageCollection follows
 * _sortedGroups, which only resetGroups sets.
 */
package net.selnenix.swing.imageviewer;

import com.google.common.base.Function;
import com.google.inject.Inject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.model3.collections.ListX;
import net.model3.guice.DependencyInjector;
import net.model3.imaging.ImageProxy;
import net.model3.imaging.Size;
import net.model3.lang.ObjectX;
import net.model3.logging.Log;
import net.model3.logging.LogHelper;
import net.model3.swing.FixedGridLayout;
import net.model3.swing.GuiHelper;
import net.selnenix.swing.ComponentFactory;
import net.selnenix.swing.HStringProvider;
import net.selnenix.swing.M3Layout;

public class ThumbnailStrip<T> extends JPanel implements Scrollable {

	private static Log logger = LogHelper.getLog();
	private static final long serialVersionUID = 5033107173079199660L;

	private Size _thumbnailSize = new Size(100, 100);
	private List<Thumbnail<T>> _thumbnails = new ArrayList<Thumbnail<T>>();			// All the Thumbnails
	private Set<Thumbnail<T>> _selectedThumbnails = new HashSet<Thumbnail<T>>();	// Just the selected Thumbnails
	private ActionListener _selectionListener;
	private JScrollPane _scrollPane;
	private ImageProxyPopupFactory _popupFactory;
	
	/**
	 * Keyed by grouping-field value using equals and hashCode; null is a valid key, so the default
	 * strategy yields a single group.
	 */
	private LinkedHashMap<Object, Group> _groups = new LinkedHashMap<Object, Group>(); 
	private List<Group> _sortedGroups = new ArrayList<Group>();
	/**
	 * Last viewport width seen; it is zero until the first viewport event, and groups built later
	 * take it in createPanel.
	 */
	private int _viewportWidth;
	
	@Inject
	ComponentFactory _componentFactory;

	/**
	 * With a null field and a null comparator, every thumbnail lands in one untitled group, kept
	 * in insertion order.
	 */
	private GroupingStrategy<T> _groupingStrategy = new GroupingStrategy<T>() {
		
		// Doesn't group anything.
		@Override
		public Object getGroupingField(T delegate) {
			return null;
		}
		
		@Override
		public Comparator<T> getComparator() {
			return null;
		}
	};
	
	private CaptionProvider<T> _captionProvider = new CaptionProvider<T>() {
		
		@Override
		public String getCaption(T delegate) {
			return null;
		}
	};
	
	public void setCaptionProvider(CaptionProvider<T> captionProvider) {
		_captionProvider = captionProvider;
		resetCaptions();
	}

	public ThumbnailStrip() {
		super();
		DependencyInjector.inject(this);
		setLayout(new M3Layout("fillx"));
		setBackground(Color.WHITE);
		setOpaque(true);
	}

	public ThumbnailStrip(JScrollPane scrollPane) {
		this();
		setScrollPane(scrollPane);
	}
	
	public void setSelectionListener(ActionListener l) {
		_selectionListener = l;
	}	
	
	public void setThumbnailSize(Size d) {
		_thumbnailSize = d;
	}

	/**
	 * Returns the live set. A left click replaces it with a new set, so a caller holding the old
	 * set does not see later selections.
	 */
	public Set<Thumbnail<T>> getSelectedThumbnails() {
		return _selectedThumbnails;
	}	
	
	/**
	 * Adds a Thumbnail for the given image to this ThumbnailStrip.
	 * @param ip
	 */
	public void addThumbnail(ImageProxy<T> ip) {

		final Thumbnail<T> t = new Thumbnail<T>(ip, this, _thumbnailSize);
		
		t.addSelectListener(new MouseAdapter() {
			
			@Override
			public void mousePressed(MouseEvent e) {
                
				// Right-click acts only when a popup factory is set. A thumbnail already selected
				// keeps the whole selection, so the popup can act on several; otherwise it becomes
				// the only selection. The selection listener is not notified here.
				if (e.getButton() == MouseEvent.BUTTON3 && _popupFactory != null) {

					// The user right clicked the image so select it
					if (!_selectedThumbnails.contains(t)) {
						for (Thumbnail<T> it : _selectedThumbnails) {
							it.setUnselectedBorder();
						}
						_selectedThumbnails.clear();
						_selectedThumbnails.add(t);
						t.setSelectedBorder();
					}
					
					_popupFactory.createPopup(t.getImage()).show(e.getComponent(), e.getX(), e.getY());
				}

				// The current selection is copied only for a plain ctrl-click, then t is toggled.
				// With {A, B} selected, a ctrl-click on B gives {A}, and a plain click on B gives
				// {B}.
				if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1) {

					final Set<Thumbnail<T>> thumbnails = new HashSet<Thumbnail<T>>();

					if (e.isControlDown() && !e.isShiftDown() && !e.isAltDown()) {
						thumbnails.addAll(_selectedThumbnails);
					}
					
					if (thumbnails.contains(t)) {
						thumbnails.remove(t);
					}
					else {
						thumbnails.add(t);
					}

					// All old borders are cleared before the new ones are set, so a thumbnail in
					// both sets ends up selected.
					for (Thumbnail<T> it : _selectedThumbnails) {
						it.setUnselectedBorder();
					}
					for (Thumbnail<T> it : thumbnails) {
						it.setSelectedBorder();
					}
					
					_selectedThumbnails = thumbnails;
					
					// The listener gets a null event, so it must read the selection from
					// getSelectedThumbnails.
					if (_selectionListener != null)
						_selectionListener.actionPerformed(null);
				}
			}
		});
		
		
		// The thumbnail must be in _thumbnails before resetGroups, which rebuilds every group and
		// panel from that list.
		_thumbnails.add(t);
		
		getGroup(t).add(t);
		
		doLayoutHack();
		
		resetGroups();
	}

	private void doLayoutHack() {
		
		GuiHelper.doLayoutHack(this);

		if (_scrollPane != null)
			GuiHelper.doLayoutHack(_scrollPane);
	}

	public List<ImageProxy<T>> getImageCollection() {

		List<ImageProxy<T>> collection = ListX.create();

		// _sortedGroups is set only by resetGroups and is empty before its first run. The list
		// follows the display order: group order first, then order within each group.
		for (Group group : _sortedGroups) {
			for (Thumbnail<T> thumbnail : group._thumbnails) {
				collection.add(thumbnail.getImage());
			}
		}
		return collection;
	}

	/**
	 * Gets the total number of Thumbnails.
	 */
	public int getScanCount() {
		return _thumbnails.size();
	}

	/**
	 * The scroll pane must not be null. Viewport events also fire on scrolling; the width check
	 * limits relayout to width changes, which push the new width into each group's grid.
	 */
	public void setScrollPane(JScrollPane scrollPane) {
		
		_scrollPane = scrollPane;

		_scrollPane.getViewport().addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
                
				int newViewPortWidth = _scrollPane.getViewport().getWidth();
				
				if (_viewportWidth != newViewPortWidth) {
                    
					_viewportWidth = newViewPortWidth;

					logger.trace("view port width = {}", _viewportWidth);

					for (Group group : _groups.values()) {
						if (group._layout.getMaximumWidth() != _viewportWidth) {
							group._layout.setMaximumWidth(_viewportWidth);
							GuiHelper.doLayoutHack(group._panel);
                        }
                    }
					
					doLayoutHack();
                }
            }
        });
    }
	


	public void setPopupFactory(ImageProxyPopupFactory imageProxyPopupFactory) {
		_popupFactory = imageProxyPopupFactory;
	}

	public void removeAllThumbnails() {
		_thumbnails.clear();
		_selectedThumbnails.clear();
		resetCaptions();
		resetGroups();
	}

	/**
	 * Matches on equals of the delegate and removes only the first match.
	 */
	public void removeThumbnail(T delegate) {

		Thumbnail<T> found = null;

		for (Thumbnail<T> t : _thumbnails) {
			if (t.getImage().getDelegate().equals(delegate)) {
				found = t;
				break;
			}
		}
		if (found != null) {
			// The groups are rebuilt without it, which also resets the captions.
			_thumbnails.remove(found);
			_selectedThumbnails.remove(found);
			resetGroups();
		}
	}

	public void resetCaptions() {
		
		for (Thumbnail<T> t : _thumbnails) {
			t.setCaption(_captionProvider.getCaption(t.getDelegate()));
		}
	}
	
	public Thumbnail<T> getThumbnailByImageProxy(ImageProxy<T> ip) {
		for (Thumbnail<T> t : _thumbnails) {
			// Matches by identity, unlike getThumbnailByReference, which uses equals on the
			// delegate.
			if (t.getImage() == ip)
				return t;
		}
		return null;
	}
	
	public Thumbnail<T> getThumbnailByReference(T reference) {
		for (Thumbnail<T> t : _thumbnails) {
			if (t.getImage().getDelegate().equals(reference))
				return t;
		}
		return null;
	}

	public GroupingStrategy<T> getGroupingStrategy() {
		return _groupingStrategy;
	}

	public void setGroupingStrategy(GroupingStrategy<T> groupingStrategy) {
		_groupingStrategy = groupingStrategy;
		resetGroups();
	}

	/**
	 * Clears the groups and the child components, regroups every thumbnail in list order, sorts
	 * the groups by field and each group internally, then adds an optional separator and a fresh
	 * grid panel per group. Call it after any change to grouping or membership.
	 */
	public void resetGroups() {
		
		_groups.clear();
		removeAll();
		
		
		for (Thumbnail<T> t : _thumbnails) {
			
			t.setCaption(_captionProvider.getCaption(t.getDelegate()));

			getGroup(t).add(t);
		}

		List<Group> groups = new ArrayList<Group>(_groups.values());
		
		Collections.sort(groups, new Comparator<ThumbnailStrip<T>.Group>() {

			public int compare(Group o1, Group o2) {
				return ObjectX.compareTo(o1._groupingField, o2._groupingField);
			}
		});

		for (Group group : groups) {

			group.sort();

			// A null field gets no separator. The title joins the strategy's toString with the
			// provider's text for the field value.
			if (group._groupingField != null) {
				
				String desc = DependencyInjector.getInstance(HStringProvider.class).toString(group._groupingField);
				String captionMessage = _groupingStrategy + " " + desc;
				add(_componentFactory.createTitledSeperator(captionMessage), "wrap");
			}
			add(group.createPanel(), "wrap");
		}
		
		
		// Set only after all panels are built; getImageCollection reads this order.
		_sortedGroups = groups;
		
		resetCaptions();
		doLayoutHack();
	}

	
	/**
	 * Creates the group on the first use of a field value.
	 */
	private Group getGroup(Thumbnail<T> thumbnail) {
		
        Object fieldValue = _groupingStrategy.getGroupingField(thumbnail.getDelegate());

			Group group = _groups.get(fieldValue);
			if (group == null) {
				group = new Group();
				group._groupingField = fieldValue;
				_groups.put(fieldValue, group);
			}
        return group;
    }
	
	/**
	 * Thumbnails that share one grouping-field value and, once createPanel has run, the grid panel
	 * that shows them.
	 */
	class Group {
		
		Object _groupingField;
		List<Thumbnail<T>> _thumbnails = new ArrayList<Thumbnail<T>>();
		
		JPanel _panel;
		
		FixedGridLayout _layout = new FixedGridLayout();
        
		/**
		 * Builds a new panel on each resetGroups, using the latest viewport width; the viewport
		 * listener later updates _layout in place.
		 */
		JPanel createPanel() {
        	
            _panel = new JPanel();
			_panel.setBackground(Color.white);
        	
			_layout.setMaximumWidth(_viewportWidth);
			_panel.setLayout(_layout);
			
			for (Thumbnail<T> thumbnail : _thumbnails) {
				_panel.add(thumbnail);
			}
			
			return _panel;
        }

		/**
		 * Before createPanel, the thumbnail is only recorded, and createPanel adds it to the panel
		 * later.
		 */
		void add(Thumbnail<T> thumbnail) {
			
			_thumbnails.add(thumbnail);
			
			if (_panel != null)
				_panel.add(thumbnail);
		}
		
		/**
		 * Orders by each thumbnail's delegate using the strategy's comparator. On ties it falls
		 * back to the delegates' natural order when both are Comparable, else they stay equal. A
		 * null comparator keeps insertion order.
		 */
		void sort() {
			
            if (_groupingStrategy.getComparator() != null) {

                final Comparator<T> comparator = _groupingStrategy.getComparator();

                CollectionHelper.reducingSort(
                	_thumbnails, new Function<Thumbnail<T>, T>() {

						public T apply(Thumbnail<T> thumbnail) {
							return thumbnail.getDelegate(); // Sort based on reference
						}
					},
                	new Comparator<T>() {
        
						public int compare(T o1, T o2) {
            
							int sign = comparator.compare(o1, o2);
							if (sign == 0) {
                        
								if (o1 instanceof Comparable && o2 instanceof Comparable)
									return ObjectX.compareTo(o1, o2);
								else
									return 0;
							}
							else {
								return sign;
							}
						} 
                	});
			}
        }
	}

	/**
	 * An implementation of this class determines how the thumbnails are grouped together.
	 * @param <U>
	 */
	public static abstract class GroupingStrategy<U> {
		
		public abstract Comparator<U> getComparator();
		
		public boolean showOnCaption() {
			return true;
		}
		
		/**
		 * Returns an instance of Object that thumbnails are being grouped together by.
		 */
		public abstract Object getGroupingField(U delegate);
	}
	
	public List<T> getDelegates() {

		List<T> delegates = ListX.create();
		
		for (Thumbnail<T> thumbnail : _thumbnails) {
			delegates.add(thumbnail.getDelegate());
		}
		
		return delegates;
	}

	public List<T> getSelectedDelegates() {

		List<T> delegates = ListX.create();
		
		for (Thumbnail<T> thumbnail : _selectedThumbnails) {
			delegates.add(thumbnail.getDelegate());
		}
		
		return delegates;
	}

	public ImageProxyPopupFactory getPopupFactory() {
		return _popupFactory;
	}
	
	//
	// Scrollable
	//

	public Dimension getPreferredScrollableViewportSize() {
		return null;
	}

	/**
	 * Unit and block increments are both 15 pixels in either orientation.
	 */
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 15;
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 15;
	}

	/**
	 * Tracking the viewport width keeps the strip as wide as the viewport, so scrolling is
	 * vertical and the grids wrap to that width. The height is not tracked, so the strip can grow
	 * taller than the viewport.
	 */
	public boolean getScrollableTracksViewportWidth() {
		return true;
	}

	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	public interface CaptionProvider<T> {
		
		public String getCaption(T delegate);		
	}
}
