package net.selnenix.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import javax.swing.JComponent;

import net.model3.chrono.TimeOnly;
import net.model3.chrono.TimeRange;
import net.model3.chrono.TimeRangeIterable;
import net.model3.lang.TimeDuration;
import net.model3.logging.Log;
import net.model3.logging.LogHelper;

/**
 * {@link TimeRangeWidget} is a widget that allows the user to select time ranges on a linear graph.  The component contains one
 * or more time spans, which are composed of a start and end pair of draggable markers and a connector
 * between them.
 * 
 * Usage:
 * <pre>
 *      ActionListener listener = new ActionListener() {
 *          public void actionPerformed(ActionEvent e) {
 *              List<TimeRange> values = myTimeWidget.getValue();
 *              // do something with the new values
 *          }
 *      };
 *      TimeRangeWidget myTimeWidget = new TimeRangeWidget(listener);
 * </pre>
 * 
 */
public class TimeRangeWidget extends JComponent {
	
	/**
	 * Logger
	 */
	private static final Log logger = LogHelper.getLog();

	private static final long serialVersionUID = 1L;
	
	/**
	 * The [width, height] size of each marker (rectangle) that appears on screen.
	 */
	Dimension _markerSize = new Dimension(10, 20);
	
	/**
	 * The pixel position of the center of the start marker on the time line
	 */
	Integer _startPosition;
	
	/**
	 * The pixel position of the center of the end marker on the time line
	 */
	Integer _endPosition;
	
	/**
	 * List containing all current timespans within the widget
	 */
	List<TimeSpan> timespans = new ArrayList<TimeSpan>();
	
	/**
	 * Current timespan being modified or added to
	 */
	TimeSpan timespan = new TimeSpan();
	
	/**
	 * The outer boundaries of the entire widget timespan
	 */
	TimeRange _componentRange = new TimeRange(new TimeOnly("6:00am"), new TimeOnly("8:00pm"));
	
	/**
	 * The increment for the linear timerange, default 15 minutes
	 */
	TimeDuration _increment = new TimeDuration("15 minutes");
	
	/**
	 * Keep track of where the increments line up
	 */
	double _incrementSize = .01;
	
	/**
	 * The number of marks per hour
	 */
	int _ticksPerHour = 4;
	
	/**
	 * State handling flags
	 */
	boolean pressBeganWithinStart = false;
	boolean pressBeganWithinEnd = false;
	/**
	 * Set on presses that must not move anything and after markers cross; cleared only on release.
	 */
	boolean ignoreDragEvents = false;
	boolean mapIsInitialized = false;
	/**
	 * Set when setValue runs while the widget has zero width or no map yet.
	 */
	boolean unpaintedTimespansToDraw = false;
	/**
	 * Fired and cleared on the next paint.
	 */
	boolean needToFireValuesChanged = false;
	
	/**
	 * Map containing pixel positions to time values.  This is used for reference when dragging
	 * or resizing markers in order to obtain the correct values to display in the widget.
	 */
	NavigableMap<Integer,String> positionToTime = new TreeMap<Integer,String>();
	
	/**
	 * The color to be used when drawing a connector between two markers
	 */
	Color activeConnectorColor = Color.red;

	/**
	 * The color to be used when drawing the connectors for previous timeranges not currently active
	 */
	Color inactiveConnectorColor = Color.LIGHT_GRAY;
	
	/**
	 * The color to be used when filling the interior of a marker
	 */
	Color activeMarkerFillColor = Color.BLACK;
	
	/**
	 * The color to be used when drawing the spans for previous timeranges not currently active
	 */
	Color inactiveMarkerFillColor = Color.GRAY;
	
	/**
	 * The color to be used when drawing the text of a marker
	 */
	Color activeMarkerTextColor = Color.BLACK;

	/**
	 * The color to be used when drawing the text within previous timeranges not currently active
	 */
	Color inactiveMarkerTextColor = Color.GRAY;
	
	/**
	 * An optional listener that will be notified whenever the set of time ranges within the
	 * widget has changed. 
	 */
	ActionListener _valuesChangedListener;
	
	/**
	 * Constructs a new widget. The time range available for use will be between 6 am and 8 pm.
	 * Increments are 15 minutes.
	 */
	public TimeRangeWidget() {
		this.init();
	}

	/**
	 * Constructs a new widget. The time range available for use will be between 6 am and 8 pm.
	 * Increments are 15 minutes.
	 * 
	 * @param valuesChangedListener an optional listener that will be notified whenever the set of
	 * time ranges within the widget has changed.
	 */
	public TimeRangeWidget(ActionListener valuesChangedListener) {
		this._valuesChangedListener = valuesChangedListener;
		this.init();
	}

	/**
	 * Constructs a new widget.
	 * 
	 * @param timeRange range of times available for use.
	 * @param increment time increment size.
	 */
	public TimeRangeWidget(TimeRange timeRange, TimeDuration increment) {
		this._componentRange = timeRange;
		this._increment = increment;
		this.init();
	}

	/**
	 * Constructs a new widget.
	 * 
	 * @param timeRange range of times available for use.
	 * @param increment time increment size.
	 * @param valuesChangedListener an optional listener that will be notified whenever the set of
	 * time ranges within the widget has changed.
	 */
	public TimeRangeWidget(TimeRange timeRange, TimeDuration increment, ActionListener valuesChangedListener) {
		this._componentRange = timeRange;
		this._increment = increment;
		this._valuesChangedListener = valuesChangedListener;
		this.init();
	}

	@Override
	public boolean isFocusable() {
		return super.isFocusable();
	}

	private void init() {

		// the widget accepts keyboard focus
		this.setFocusable(true);
		
		this.addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent e) {
				logger.trace("Focus lost on TimeRangeWidget");
			}
			
			@Override
			public void focusGained(FocusEvent e) {
				logger.trace("Focus gained on TimeRangeWidget");
			}
		});
		
		/*
		 * Whenever the widget is resized, we must recalculate the pixel position to time map so that
		 * dragging works properly.
		 */
		ComponentAdapter adapter = new ComponentAdapter(){
			public void componentResized(ComponentEvent e) {
				super.componentResized(e);
				logger.trace("new size = "+TimeRangeWidget.this.getWidth());
				logger.trace("redo the map... we've changed our size");
				// Copy the old map before initPositionToTimeMap clears it. redraw reads each
				// marker's label at its old pixel from this copy, then moves the marker to that
				// label's pixel in the new map.
				NavigableMap<Integer, String> tmpMap = new TreeMap<Integer, String>();
				Iterator<Map.Entry<Integer, String>> iter = positionToTime.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<Integer, String> pairs = iter.next();
		
					tmpMap.put(pairs.getKey(), pairs.getValue().toString());
				}
				
				initPositionToTimeMap();
				// Drop the span being edited. With both positions null, paintComponent starts a
				// fresh span instead of redrawing stale pixels.
				timespan = new TimeSpan();
				_startPosition = null;
				_endPosition = null;
				
				for (TimeSpan span : timespans) {
					span.redraw((Graphics2D)e.getComponent().getGraphics(), tmpMap);
				}
			}
		};
		
		/*
		 * When the user clicks on the time line, a new timespan is created at the nearest increment.
		 * A press on an existing marker begins resizing that timespan instead.
		 */
		MouseAdapter mouseAdapter = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				
				//always request focus on a mouse press for focus handling purposes
				grabFocus();
				
				// A press is accepted only within half a marker height of the vertical centre.
				// Otherwise drags are ignored until release.
				if (Math.abs((((TimeRangeWidget.this.getHeight() / 2)) - e.getPoint().getY())) 
						> (_markerSize.height/2)) {
					logger.trace("must click near the line or on a marker");
					ignoreDragEvents = true;
					
				//the right-click is the context (popup) menu
				} else if (e.getButton() == MouseEvent.BUTTON3) {
					
					ignoreDragEvents = true;
					
				} else if ((timespan = getTimeSpanWithConnectionContainingPoint(timespans, e.getPoint())) != null) {
					logger.trace("nothing should happen, click was on connector. must click on markers to resize");
					ignoreDragEvents = true;
					_startPosition = (int) timespan.getStartMarker().getCenterX();
					_endPosition = (int) timespan.getEndMarker().getCenterX();
					
				// click on start marker
				} else if ((timespan = getTimeSpanWithStartMarkerContainingPoint(timespans, e.getPoint())) != null) {
					pressBeganWithinStart = true;
					_startPosition = e.getX();
					_endPosition = (int) timespan.getEndMarker().getCenterX();
					logger.trace("inside the start marker");
					
				// click on end marker
				} else if ((timespan = getTimeSpanWithEndMarkerContainingPoint(timespans, e.getPoint())) != null) {
					pressBeganWithinEnd = true;
					_startPosition = (int) timespan.getStartMarker().getCenterX();
					_endPosition = e.getX();
					logger.trace("inside the end marker");
					
				} else { 

					timespan = new TimeSpan();
					timespans.add(timespan);

					Map.Entry<Integer,String> before = null;
					Map.Entry<Integer,String> after = null;
					Map.Entry<Integer,String> theEntry = null;
					// Snap the click to the nearest key; ties go to the earlier key.
					before = positionToTime.floorEntry(e.getX());
					after = positionToTime.ceilingEntry(e.getX());
					
					if (before != null && after != null) {
						if (e.getX() - before.getKey() <= after.getKey() - e.getX()) {
							theEntry = before;
						} else {
							theEntry = after;
						}
					} else if (before != null) {
						theEntry = before;
					} else {
						theEntry = after;
					}
					if (theEntry != null) {
						_startPosition = theEntry.getKey();
						// The end goes two keys above the click, not two above the start, and at
						// least a marker width above the start, or paint takes the overlapping
						// markers as crossed and deletes the span. For example, with keys 20, 30,
						// 40, a click at 26 gives start 30 and end 40, and a click at 22 gives
						// start 20 and end 40. Near the right end there is no such key, so the
						// span ends on the last key and starts at least a marker width below it.
						_endPosition = positionToTime.lastKey();
						_startPosition = Math.min(_startPosition, positionToTime.floorKey(_endPosition - _markerSize.width));
						Map.Entry<Integer,String> tmpEntry = positionToTime.higherEntry(e.getX());
						if (tmpEntry != null) {
							Map.Entry<Integer,String> endEntry = positionToTime.higherEntry(tmpEntry.getKey());
							if (endEntry != null) {
								_endPosition = Math.max(endEntry.getKey(), positionToTime.ceilingKey(_startPosition + _markerSize.width));
								logger.trace("new starting time span " + _startPosition);
							}
						}
						repaint();
						needToFireValuesChanged = true;
					}
				}
			}	
			
			public void mouseReleased(MouseEvent e) {
				super.mouseReleased(e);
				
				//resume drag events
				ignoreDragEvents = false;
				
				//if mouse press began within the start marker, snap to closest increment
				if (pressBeganWithinStart && timespan != null && timespan.getStartMarker() != null) {

					// don't be picky below, if the values match exactly, it's ok
					if (positionToTime.containsKey(_startPosition)) {
						logger.trace("start already snapped to grid");
					} else {
						// Snap from the drawn centre rather than the mouse x, because drawMarker
						// may have clamped the marker to the ends of the line.
						int centerPos = (int) timespan.getStartMarker().getCenterX();
						logger.trace("snap start to grid from center position "+centerPos);
						Map.Entry<Integer, String> entryBefore = null;
						Map.Entry<Integer, String> entryAfter = null;
						entryBefore = positionToTime.floorEntry(centerPos);
						entryAfter = positionToTime.ceilingEntry(centerPos);
						if (entryBefore != null) {
							logger.trace("to floor ("+entryBefore.getKey()+") = "+(centerPos-entryBefore.getKey())+
									" -- to ceiling ("+entryAfter.getKey()+") = "+(entryAfter.getKey()-centerPos));
						}
						
						if (entryBefore != null && entryAfter != null) {
							if (centerPos-entryBefore.getKey() <= entryAfter.getKey() - centerPos) {
								_startPosition = entryBefore.getKey();
							} else {
								_startPosition = entryAfter.getKey();
							}
						} else if (entryBefore != null) {
							_startPosition = entryBefore.getKey();
						} else {
							_startPosition = entryAfter.getKey();
						}
					}
					// Listeners are told from paintComponent, so a repaint is asked for even when
					// the marker already sits on the grid.
					needToFireValuesChanged = true;
					repaint();
					
				//if mouse press began within end marker, snap to closest increment
				} else if (pressBeganWithinEnd && timespan != null && timespan.getEndMarker() != null) {

					// don't be picky below, if the values match exactly, it's ok
					if (positionToTime.containsKey(_endPosition)) {
						logger.trace("end already snapped to grid");
					} else {
						// Snap from the drawn centre rather than the mouse x, because drawMarker
						// may have clamped the marker to the ends of the line.
						int centerPos = (int) timespan.getEndMarker().getCenterX();
						logger.trace("snap end to grid from center position "+centerPos);
						Map.Entry<Integer, String> entryBefore;
						Map.Entry<Integer, String> entryAfter;
						entryBefore = positionToTime.floorEntry(centerPos);
						entryAfter = positionToTime.ceilingEntry(centerPos);
						if (entryBefore != null && entryAfter != null) {
							if (centerPos-entryBefore.getKey() <= entryAfter.getKey() - centerPos) {
								_endPosition = entryBefore.getKey();
							} else {
								_endPosition = entryAfter.getKey();
							}
						} else if (entryBefore != null) {
							_endPosition = entryBefore.getKey();
						} else {
							_endPosition = entryAfter.getKey();
						}
					}					
					needToFireValuesChanged = true;
					repaint();
				}
				
				pressBeganWithinStart = false;
				pressBeganWithinEnd = false;
			}

			/**
			 * Allow the user to resize markers when dragging
			 */
			public void mouseDragged(MouseEvent e) {
				if (ignoreDragEvents) {
					return;
				}
				
				if (pressBeganWithinStart) {
					_startPosition = e.getX();
					// The untouched end is taken from its current marker, because paint redraws
					// both markers from the two positions.
					_endPosition = (int) timespan.getEndMarker().getCenterX();
					logger.trace("move start");
					repaint();
				} else if (pressBeganWithinEnd) {
					// The untouched end is taken from its current marker, because paint redraws
					// both markers from the two positions.
					_startPosition = (int) timespan.getStartMarker().getCenterX();
					_endPosition = e.getX();
					logger.trace("move end");
					repaint();
				}
			}
		};
		this.addMouseListener(mouseAdapter);
		this.addMouseMotionListener(mouseAdapter);
		this.addMouseWheelListener(mouseAdapter);
		
		this.addComponentListener(adapter);
		
		// The number of increment steps in one sample hour, excluding its end. paintTimeLine uses
		// it to pick which ticks are hours.
		_ticksPerHour = new TimeRange(new TimeOnly("6:00am"), new TimeOnly("7:00am"))
				.iter(_increment, false).getCount();
	}
	
	/**
	 * @return the active connector color
	 */
	public Color getActiveConnectorColor() {
		return activeConnectorColor;
	}

	/**
	 * Sets the color to be used when drawing the connector between two markers
	 * @param activeConnectorColor the active connector color
	 */
	public void setActiveConnectorColor(Color activeConnectorColor) {
		this.activeConnectorColor = activeConnectorColor;
		this.repaint();
	}

	/**
	 * @return the color to be used when drawing the connectors within previous timeranges not currently in focus
	 */
	public Color getInactiveConnectorColor() {
		return inactiveConnectorColor;
	}

	/**
	 * Sets the color to be used when drawing the connectors within previous timeranges not currently in focus
	 * @param inactiveConnectorColor the color
	 */
	public void setInactiveConnectorColor(Color inactiveConnectorColor) {
		this.inactiveConnectorColor = inactiveConnectorColor;
		this.repaint();
	}

	/**
	 * @return the color to be used when drawing the interior of a marker
	 */
	public Color getActiveMarkerFillColor() {
		return activeMarkerFillColor;
	}

	/**
	 * Sets the color to be used when drawing the interior of a marker
	 * @param activeMarkerFillColor the color
	 */
	public void setActiveMarkerFillColor(Color activeMarkerFillColor) {
		this.activeMarkerFillColor = activeMarkerFillColor;
		this.repaint();
	}

	/**
	 * @return the color to be used when filling the interior of markers within previous timeranges not currently in focus
	 */
	public Color getInactiveMarkerFillColor() {
		return inactiveMarkerFillColor;
	}

	/**
	 * Sets the color to be used when filling the interior of markers within previous timeranges not currently in focus
	 * @param inactiveMarkerFillColor the color
	 */
	public void setInactiveMarkerFillColor(Color inactiveMarkerFillColor) {
		this.inactiveMarkerFillColor = inactiveMarkerFillColor;
		this.repaint();
	}

	/**
	 * @return the active color to be used when drawing the text of a marker
	 */
	public Color getActiveMarkerTextColor() {
		return activeMarkerTextColor;
	}

	/**
	 * Sets the color to be used when drawing the text of a marker
	 * @param activeMarkerTextColor the color
	 */
	public void setActiveMarkerTextColor(Color activeMarkerTextColor) {
		this.activeMarkerTextColor = activeMarkerTextColor;
		this.repaint();
	}

	/**
	 * @return the color to be used when drawing the text within previous timeranges not currently in focus
	 */
	public Color getInactiveMarkerTextColor() {
		return inactiveMarkerTextColor;
	}

	/**
	 * Sets the color to be used when drawing the text within previous timeranges not currently in focus
	 * @param inactiveMarkerTextColor the color
	 */
	public void setInactiveMarkerTextColor(Color inactiveMarkerTextColor) {
		this.inactiveMarkerTextColor = inactiveMarkerTextColor;
		this.repaint();
	}

	/**
	 * @return the range of times currently selected within the widget
	 */
	public List<TimeRange> getValue() {
		
		List<TimeRange> returnTimes = new ArrayList<TimeRange>();
		for (TimeSpan ts : timespans) {
			// Markers are centred on their keys. A span set before the first paint has no markers
			// yet and gives the time strings setValue stored.
			String startTime = ts.getStartMarker() == null ? ts.getStartTime() : resolveTimeFromPosition((int)(ts.getStartMarker().getCenterX()));
			logger.trace("Got start value of "+ts.getStartMarker()+" as "+startTime);
			String endTime = ts.getEndMarker() == null ? ts.getEndTime() : resolveTimeFromPosition((int)(ts.getEndMarker().getCenterX()));
			logger.trace("Got end value of "+ts.getEndMarker()+" as "+endTime);
			// Turn the map's special labels back into text that TimeOnly is given elsewhere in
			// this class.
			if ("Noon".equals(startTime)) {
				startTime = "12:00pm";
			}
			if ("Noon".equals(endTime)) {
				endTime = "12:00pm";
			}
			if ("Midnight".equals(startTime)) {
				startTime = "12:00am";
			}
			if ("Midnight".equals(endTime)) {
				endTime = "12:00am";
			}
			returnTimes.add(new TimeRange(
					new TimeOnly(startTime),
					new TimeOnly(endTime)));
		}
		return returnTimes;
	}
	
	/**
	 * Allows the user to programmatically set the widget's timeranges.  Use {@link #getValue()} 
	 * to obtain the current value.
	 * 
	 * @param timeranges the list of timeranges
	 */
	public void setValue(List<TimeRange> timeranges) {
		/*
		 * Iterate over each timerange and draw it on the component.  Obtain the start and end markers and connection
		 * and populate properties of the internal timespan.  Add the timespan to the timespan list.
		 */
		
		timespans.clear();
		// Clearing both positions makes the next paint start a fresh active span.
		_startPosition = null;
		_endPosition = null;
		timespan = new TimeSpan();
		
		if (timeranges == null || timeranges.isEmpty()) {
			repaint();
			return;
		}
		logger.trace("Set the value: "+timeranges.size()+" timeranges -- width: "+getWidth());
		// With no width the map cannot be built, and it is built only on a resize or paint. Until
		// then spans keep only their time strings, and redraw creates their markers on a later paint.
		unpaintedTimespansToDraw = getWidth() == 0 || !mapIsInitialized;
		for (TimeRange thisTimerange : timeranges) {
			TimeSpan span = new TimeSpan();
			// The string must equal a map label exactly, or resolvePositionFromTime finds no
			// position and the range is skipped.
			String startTime = thisTimerange.getStart().getHourAs12Hour()+
				":"+(thisTimerange.getStart().getMinutes() < 10 ? "0" : "")+thisTimerange.getStart().getMinutes()+
				(thisTimerange.getStart().getHour() < 12 ? "am" : "pm");
			String endTime = thisTimerange.getEnd().getHourAs12Hour()+
				":"+(thisTimerange.getEnd().getMinutes() < 10 ? "0" : "")+thisTimerange.getEnd().getMinutes()+
				(thisTimerange.getEnd().getHour() < 12 ? "am" : "pm");
			// Replace the composed string with the labels the map uses at these whole hours.
			if (thisTimerange.getStart().getHour() == 12 && thisTimerange.getStart().getMinutes() == 0) {
				startTime = "Noon";
			}
			if (thisTimerange.getEnd().getHour() == 12 && thisTimerange.getEnd().getMinutes() == 0) {
				endTime = "Noon";
			}			
			if ((thisTimerange.getStart().getHour() == 24 || thisTimerange.getStart().getHour() == 0) && thisTimerange.getStart().getMinutes() == 0) {
				startTime = "Midnight";
			}
			if ((thisTimerange.getEnd().getHour() == 24 || thisTimerange.getEnd().getHour() == 0) && thisTimerange.getEnd().getMinutes() == 0) {
				endTime = "Midnight";
			}
			
			if (unpaintedTimespansToDraw) {
				span.setStartTime(startTime);
				span.setEndTime(endTime);
				timespans.add(span);
				continue;
			}
			Integer start = resolvePositionFromTime(startTime);
			Integer end = resolvePositionFromTime(endTime);
			
			// Times that match no grid label are dropped without notice.
			if (start == null || end == null) {
				continue;
			}
			
			logger.trace("Draw the timespans");
			span.setStartMarker(drawMarker((Graphics2D) getGraphics(), start));
			span.setEndMarker(drawMarker((Graphics2D) getGraphics(), end));
			span.setConnection(connectMarkers((Graphics2D) getGraphics(), start, end));
			span.reset((Graphics2D) getGraphics());
			timespans.add(span);
		}		
		repaint();
	}
	
	protected void paintComponent(Graphics g) {
		
		// The map is built on first paint, once a width is known.
		if (!mapIsInitialized) {
			this.initPositionToTimeMap();
		}
		
		Graphics2D g2 = (Graphics2D)g;
		Paint savePaint = g2.getPaint();
		
		g.setColor(this.getBackground());
		g.drawRect(0,0,this.getWidth(), this.getHeight());		
		g.setColor(getForeground());
		
		this.paintTimeLine(g);
		
		//both starting and ending positions ought not to be null, even after selecting a new starting position
		if (_startPosition == null && _endPosition == null) {
			
			timespan = new TimeSpan();
		
		//detect crossed markers
		} else if (timespan.getEndMarker() != null && timespan.getStartMarker() != null && 
				timespan.endMarker.getMinX() < timespan.getStartMarker().getMaxX()) {
			logger.trace("intersection occured - delete range");
			timespans.remove(timespan);
			timespan = new TimeSpan();
			ignoreDragEvents = true;
			needToFireValuesChanged = true;
			
		} else if (pressBeganWithinStart && timespan.getStartMarker() != null && isStartMarkerOverlapping(timespans, timespan)) {
				
			logger.trace("our beginning is hitting the end of another");		
			timespan.setStartMarker(drawMarker(g2, _startPosition));
			timespan.setEndMarker(drawMarker(g2, _endPosition));
			timespan.setConnection(connectMarkers(g2, _startPosition, _endPosition));
			timespan.reset(g2);
		} else if (pressBeganWithinEnd && timespan.getEndMarker() != null && isEndMarkerOverlapping(timespans, timespan)) {
				
			logger.trace("our end is hitting the beginning of another");
			timespan.setStartMarker(drawMarker(g2, _startPosition));
			timespan.setEndMarker(drawMarker(g2, _endPosition));
			timespan.setConnection(connectMarkers(g2, _startPosition, _endPosition));
			timespan.reset(g2);
			
		} else if (timespan.getStartMarker() != null && timespan.getEndMarker() != null
				&& timespan.getStartMarker().intersects(timespan.getEndMarker())) {
				
			logger.trace("**********************CORNER CASE******************************");
			
		} else {
			
			logger.trace("no intersection");
			/*
			 * No need to check extremes/maximums, markers and connectors take care of that themselves by checking
			 * the map of pixels to times and repositioning if necessary.
			 */
			timespan.setStartMarker(drawMarker(g2, _startPosition));
			timespan.setEndMarker(drawMarker(g2, _endPosition));
			timespan.setConnection(connectMarkers(g2, _startPosition, _endPosition));
			timespan.reset(g2);			
		}
		
		// A span that setValue stored before there was a map is dropped once a time of it matches
		// no grid label, as setValue drops such a range when there is one.
		timespans.removeIf(span -> span.getStartTime() != null
				&& (resolvePositionFromTime(span.getStartTime()) == null || resolvePositionFromTime(span.getEndTime()) == null));
		// The current span was drawn above in active colours; every other span is painted
		// inactive.
		for (TimeSpan span : timespans) {
			if (!span.equals(timespan)) {
				span.redraw(g2, null);
			}
		}
		
		g2.setPaint(savePaint);

		//notify listener
		if (needToFireValuesChanged) {
			if (_valuesChangedListener != null) {
				_valuesChangedListener.actionPerformed(null);
			}
			needToFireValuesChanged = false;
		}
	}	
	
	/**
	 * Draws a marker in the provided position on the provided graphics instance.
	 * 
	 * @param pos center of the marker in pixels
	 * @return A Rectangle containing the bounds of the marker.
	 */
	private Rectangle drawMarker(Graphics2D g2, Integer pos) {
		
		Rectangle start = null;
		if (pos != null) {
			
			//compute the top-left corner of the marker, kept within the time line
			int verticalPos = this.getHeight() / 2 - _markerSize.height / 2;
			int horizontalPos = pos - _markerSize.width / 2; 
			
			// Keep the marker centred on the first or last key when pos is past it. For example,
			// with a first key of 20, pos 12 gives a left edge of 7, which is moved to 15, centred
			// on 20.
			if (horizontalPos > positionToTime.lastKey()) {
				horizontalPos = positionToTime.lastKey() - _markerSize.width / 2;
			} else if (horizontalPos < positionToTime.firstKey()) {
				horizontalPos = positionToTime.firstKey() - _markerSize.width / 2;
			}
			
			//draw the rectangle marker
			g2.setColor(activeMarkerFillColor);
			Rectangle rect = new Rectangle(horizontalPos, verticalPos, _markerSize.width, _markerSize.height);
			g2.fill(rect);
			start = rect;
			
			//draw the text above the marker indicating the current time
			String text = resolveTimeFromPosition(pos);
			logger.trace("resolving "+pos+" as time "+text);
			// Falls back to the first label if resolution gives nothing.
			if (text == null || text.length() == 0) {
				text = positionToTime.firstEntry().getValue();
			}
			g2.setColor(activeMarkerTextColor);
			g2.drawString(text, horizontalPos - _markerSize.width, verticalPos - 20);
			
			g2.setColor(Color.black);
		}
		
		return start;
	}

	/**
	 * Draws a lead or connector between the start and end timerange markers.
	 *
	 * @param startPosition start position of the measure in pixels
	 * @param endPosition end position of the measure in pixels
	 * @return A Rectangle containing the bounds of the connector.
	 */
	private Rectangle connectMarkers(Graphics2D g2, Integer startPosition, Integer endPosition) {
		Rectangle connect = null;
		
		if (startPosition != null && endPosition != null && startPosition < endPosition) {
			
			int startPos;
			int endPos;
			
			// Equivalent to startPosition < firstKey, so the connector never starts left of the
			// first marker.
			if (startPosition + _markerSize.width/2 < positionToTime.firstKey() + _markerSize.width/2) {
				startPos = positionToTime.firstKey() + _markerSize.width/2; 
			} else {
				startPos = startPosition + _markerSize.width/2;
			}
			
			//draw the connecting rectangle
			int verticalPos = this.getHeight() / 2 - _markerSize.height / 2 - 2;
			
			// endPos is a width, not a position: the gap from the start marker's right edge to the
			// end marker's left edge. For example, positions 27 and 55 give x 32 and width 55 - 5
			// - 32 = 18.
			endPos = endPosition - (_markerSize.width/2) - startPos;
			// Trim the connector so it stops before the last key.
			if ((startPos + endPos) > (positionToTime.lastKey() - _markerSize.width)) {
				endPos = positionToTime.lastKey() - startPos - _markerSize.width/2;
			}
			// The top lands 3 px below the marker top (centre - 10 - 2 + 5), the same offset
			// redraw uses for rebuilt connectors.
			Rectangle rect = new Rectangle(startPos, verticalPos+5, endPos, _markerSize.height-5);
			g2.setColor(activeConnectorColor);			
			g2.fill(rect);
			connect = rect;
		}
		
		return connect;
	}
	
	/**
	 * Takes the provided pixel position and returns the time string value associated with that position
	 * on the current linear timerange.  If not keyed to an existing label position, the nearest neighbor 
	 * time will be returned.
	 * 
	 * @param position the pixel position to resolve
	 * @return the human readable time string like "2:00am"
	 */
	private String resolveTimeFromPosition(Integer position) {
		
		String timeString = "";
		
		if (position == null) {
			return timeString;
		}
		
		logger.trace("Reconciling position = "+position);
		Map.Entry<Integer,String> before = positionToTime.floorEntry(position);
		Map.Entry<Integer,String> after = positionToTime.ceilingEntry(position);
		if (before != null && after != null) {
			// Ties between two keys resolve to the earlier time.
			if (position - before.getKey() <= after.getKey() - position) {
				timeString = before.getValue();
			} else {
				timeString = after.getValue();
			}
		} else if (before != null) {
			timeString = before.getValue();
		} else {
			timeString = after.getValue();
		}
		return timeString;
	}

	/**
	 * Takes the provided time String and returns the pixel position associated with that time on
	 * the current linear timerange.  If a pixel position cannot be obtained from the time string,
	 * return {@code null}.  This function is the reverse of {@link #resolveTimeFromPosition(Integer)}
	 *  
	 * @param time the timestring like "2:00am"
	 * @return the pixel position associated with that timestring
	 */
	private Integer resolvePositionFromTime(String time) {
		Integer position = null;
		
		if (time == null || time.length() <=0 ) {
			return position;
		}
		
		// Linear scan for an exact label; the first match in pixel order wins.
		for (Iterator<Map.Entry<Integer, String>> iterator = positionToTime.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<Integer, String> anEntry = iterator.next();
			if (time.equals(anEntry.getValue())) {
				position = anEntry.getKey();
				break;
			}
		}
		return position;
	}

	/**
	 * Iterates over the available timerange and uses the provided increment to fill the map with
	 * the pixel position as the key and a human readable time string as the value.  Uses only
	 * whole numbers in order to properly align labels on the graph.
	 */
	private void initPositionToTimeMap() {
		//build the pixel:value map
		positionToTime.clear();
		int position;
		TimeRangeIterable iter;
		iter = _componentRange.iter(_increment, true);
		Iterator<TimeOnly> iterator = iter.iterator();
		int idx = 0;
		int numberOfMarks = iter.getCount();

		// Average pixel gap between neighbouring marks, used by the overlap checks as one
		// increment. For example, a width of 460 and 57 marks gives (460 - 60) / 56 ≈ 7.14.
		_incrementSize = ((this.getWidth() - 40) - 20) / (double)(numberOfMarks - 1);
		
		while (iterator.hasNext()) {
			// Multiplying before dividing keeps the integer positions spread evenly over the
			// width, with a 20 px margin on the left. For example, a width of 440 and 40 marks put
			// idx 10 at 400 * 10 / 40 + 20 = 120. paintTimeLine uses the same formula, so ticks
			// and snap positions line up.
			position = ((this.getWidth() - 40) * idx / numberOfMarks) + 20;
			TimeOnly temp = iterator.next();
			String minutes = temp.getMinutes()+"";
			if (minutes.length() == 1) {
				minutes = "0"+minutes;
			}
			String label = null;

			int hour = temp.getHour();
			// Whole hours 0 and 12 use word labels, and all other times use h:mm with am or pm,
			// such as "1:30pm" or "12:15am".
			if (hour == 0 && "00".equals(minutes)) {
				label = "Midnight";
			} else if (hour == 12 && "00".equals(minutes)) {
				label = "Noon";
			} else if (hour == 12) {
				label = hour+":"+minutes+"pm";
			} else if (hour >= 12) {
				hour = hour - 12;
				label = hour+":"+minutes+"pm";
			} else {
				label = (hour == 0 ? 12 : hour)+":"+minutes+"am";
			}
			
			positionToTime.put(position, label);
			idx++;
		}
		mapIsInitialized = true;
	}
	
	/**
	 * Paints the time progression line and labels onto the provided graphics object
	 * 
	 * @param g2d the graphics to appear drawn on
	 */
	private void paintTimeLine(Graphics g2d) {

		TimeRangeIterable trIter = _componentRange.iter(_increment, true);
		int numberOfMarks = trIter.getCount();
		List<TimeOnly> times = trIter.getTimes();

		FontMetrics fm = g2d.getFontMetrics();
		
		int vCenter = this.getHeight() / 2;
		int vTop = vCenter - 10;
		int vBottom = vCenter + 10;
		g2d.drawLine(10, vCenter, getWidth(), vCenter);
		
		int horizontalPos = -1;
		for (int i = 0; i < numberOfMarks; i++) {

			horizontalPos = ((this.getWidth() - 40) * i / numberOfMarks) + 20;
			String text = null;
			
			// Labels fall every two hours counted from the first mark. They land on whole hours
			// only if the range starts on one.
			if (i % (_ticksPerHour*2) == 0) {	//draw labelled hour, every two hours
				g2d.drawLine(horizontalPos, vBottom, horizontalPos, vTop);
				int hour = times.get(i).getHour();
				if (hour == 0) {
					text = "Midnight";
				} else if (hour == 12) {
					text = "Noon";
				} else if (hour > 12) {
					hour = hour - 12;
					text = hour+"pm";
				} else {
					text = hour+"am";
				}
				g2d.drawString(text, horizontalPos - fm.stringWidth(text)/2, vCenter+35);
			} else if (i % _ticksPerHour == 0) {	//draw unlabelled hour
				g2d.drawLine(horizontalPos, vBottom, horizontalPos, vTop);
			} else {								//draw minor increment
				g2d.drawLine(horizontalPos, vBottom - 3, horizontalPos, vTop + 3);
			}
		}
	}
	
	private TimeSpan getTimeSpanWithConnectionContainingPoint(List<TimeSpan> timespans, Point point) {
		
		TimeSpan containingTimespan = null;
		
		if (timespans == null || timespans.isEmpty()) {
			return containingTimespan;
		}
		
		for (TimeSpan timespan : timespans) {
			if (timespan.getConnection() != null && timespan.getConnection().contains(point)) {
				containingTimespan = timespan;
				break;
			}
		}
		return containingTimespan;
	}

	private TimeSpan getTimeSpanWithStartMarkerContainingPoint(List<TimeSpan> timespans, Point point) {
		
		TimeSpan containingTimespan = null;
		
		if (timespans == null || timespans.isEmpty()) {
			return containingTimespan;
		}
		
		for (TimeSpan timespan : timespans) {
			if (timespan.getStartMarker() != null && timespan.getStartMarker().contains(point)) {
				containingTimespan = timespan;
				break;
			}			
		}
		return containingTimespan;
	}

	private TimeSpan getTimeSpanWithEndMarkerContainingPoint(List<TimeSpan> timespans, Point point) {
		
		TimeSpan containingTimespan = null;
		
		if (timespans == null || timespans.isEmpty()) {
			return containingTimespan;
		}
		
		for (TimeSpan timespan : timespans) {
			if (timespan.getEndMarker() != null && timespan.getEndMarker().contains(point)) {
				containingTimespan = timespan;
				break;
			}			
		}
		return containingTimespan;
	}

	/**
	 * Finds the nearest other span whose end, plus one increment, lies between the dragged start
	 * and this span's end. As a side effect it moves _startPosition to just past that end, so call
	 * it before drawing.
	 */
	private boolean isStartMarkerOverlapping(List<TimeSpan> timespans, TimeSpan currentSpan) {

		double smallestDistanceTemp = 0;
		TimeSpan containingTimespan = null;
		
		if (timespans == null || timespans.isEmpty()) {
			return false;
		}
		
		for (TimeSpan ts : timespans) {
			if (ts.equals(currentSpan)) {
				continue;
			}
			
			// A span without an end marker gets an unreachable bound and is never chosen.
			double temp = ts.getEndMarker() != null ? ts.getEndMarker().getMaxX()+_incrementSize : Double.MAX_VALUE;
			double tempStart = _startPosition;
			if (currentSpan.getEndMarker().getMinX() > temp && tempStart < temp) {
				
				double distance = currentSpan.getEndMarker().getMaxX() - ts.getEndMarker().getMaxX();
				if (containingTimespan == null || distance < smallestDistanceTemp) {
					smallestDistanceTemp = distance;
					containingTimespan = ts;
				}
			}
		}
		
		if (containingTimespan != null) {
			// lowerEntry is strictly below, so the start snaps to the first key past the
			// neighbour's end. For example, with keys 20, 27, 34, a neighbour end centred at 27
			// has maxX 32; adding 7.0 gives 39, and lowerEntry(39) is 34.
			_startPosition = positionToTime.lowerEntry((int)(containingTimespan.getEndMarker().getMaxX()+_incrementSize)).getKey();
		}
		
		return containingTimespan != null ? true : false; 
	}

	/**
	 * Finds the nearest other span whose start, minus one increment, lies between this span's
	 * start and the dragged end. As a side effect it moves _endPosition to just before that start.
	 */
	private boolean isEndMarkerOverlapping(List<TimeSpan> timespans, TimeSpan currentSpan) {

		double smallestDistanceTemp = 0;
		TimeSpan containingTimespan = null;
		
		if (timespans == null || timespans.isEmpty()) {
			return false;
		}
		
		for (TimeSpan ts : timespans) {
			if (ts.equals(currentSpan)) {
				continue;
			}
		
			// Double.MIN_VALUE is the smallest positive double, not a negative one. A span without
			// a start marker therefore gives a bound near 0, which no marker at a positive x lies
			// left of, so that span never matches.
			double temp = ts.getStartMarker() != null ? ts.getStartMarker().getMinX()-_incrementSize : Double.MIN_VALUE;
			double tempEnd = _endPosition;
			if (currentSpan.getStartMarker().getMaxX() < temp && tempEnd > temp) {
				
				double distance = ts.getStartMarker().getMinX() - currentSpan.getStartMarker().getMinX();
				if (containingTimespan == null || distance < smallestDistanceTemp) {
					smallestDistanceTemp = distance;
					containingTimespan = ts;
				}
			}
		}
		
		if (containingTimespan != null) {
			// Mirror of the start case: the end snaps to the last key before the neighbour's
			// start. For example, with keys 27, 34, 41, a neighbour start centred at 41 has minX
			// 36; subtracting 7.0 gives 29, and higherEntry(29) is 34.
			_endPosition = positionToTime.higherEntry((int)(containingTimespan.getStartMarker().getMinX()-_incrementSize)).getKey();
		}
		
		return containingTimespan != null ? true : false; 
	}
	
	/**
	 * A span is either drawn, holding rectangles, or pending, holding only the time strings stored
	 * by setValue before the widget had a map.
	 */
	private class TimeSpan {
		
		Rectangle startMarker;
		Rectangle endMarker;
		Rectangle connection;
		Rectangle container;
		
		String startTime;
		String endTime;

		public Rectangle getConnection() {
			return connection;
		}

		public void setConnection(Rectangle connection) {
			this.connection = connection;
		}

		public Rectangle getContainer() {
			return container;
		}

		public void setContainer(Rectangle container) {
			this.container = container;
		}

		public Rectangle getEndMarker() {
			return endMarker;
		}

		public void setEndMarker(Rectangle endMarker) {
			this.endMarker = endMarker;
		}

		public Rectangle getStartMarker() {
			return startMarker;
		}

		public void setStartMarker(Rectangle startMarker) {
			this.startMarker = startMarker;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public void reset(Graphics2D g2d) {
			container = new Rectangle();
			// The container stays empty unless all three parts exist.
			if (startMarker != null && connection != null && endMarker != null) {
				Rectangle.union(startMarker, connection, container);
				Rectangle.union(container, endMarker, container);
			}
		}
		
		/**
		 * With a map this relocates markers from the old pixel grid to the new one without
		 * painting them. With null it paints the span in inactive colours.
		 */
		public void redraw(Graphics2D g2, NavigableMap<Integer,String> positionToTimeMap) {

			int vPos = getHeight() / 2 - _markerSize.height / 2;
			int vPosText = getHeight() / 2 - _markerSize.height / 2 - 30;	
			g2.setColor(Color.BLACK);
			
			if (startMarker != null) {
				String text = null;
				
				if (positionToTimeMap != null) {
					int pos = (int)startMarker.getCenterX();
					// Exact lookup at the centre; a marker whose centre is not a key keeps its old
					// location.
					text = positionToTimeMap.get(pos);

					Integer position = resolvePositionFromTime(text);
					if (position != null) {
						startMarker.setLocation(position-_markerSize.width/2, vPos);
					}

				} else {
					g2.setColor(inactiveMarkerFillColor);			
					g2.fill(startMarker);
					int pos = (int)startMarker.getCenterX();
					text = resolveTimeFromPosition(pos);
				}
				// Reached when the exact lookup fails; uses the first label of the supplied map.
				if (text == null || text.length() == 0) {
					text = positionToTimeMap.firstEntry().getValue();
				}
				g2.drawString(text, startMarker.x, vPosText);
			} else if (startTime != null && startTime.length() > 0) {
				Integer pos = resolvePositionFromTime(startTime);
				startMarker = drawMarker(g2, pos);
			}
			
			if (endMarker != null) {
				String text = null;

				if (positionToTimeMap != null) {
					int pos = (int)endMarker.getCenterX();
					text = positionToTimeMap.get(pos);

					Integer position = resolvePositionFromTime(text);
					if (position != null) {
						endMarker.setLocation(position-_markerSize.width/2,vPos);
					}

				} else {
					g2.setColor(inactiveMarkerFillColor);
					g2.fill(endMarker);
					int pos = (int)endMarker.getCenterX();
					text = resolveTimeFromPosition(pos);
				}
				if (text == null || text.length() == 0) {
					text = positionToTimeMap.firstEntry().getValue();
				}
				g2.drawString(text, endMarker.x, vPosText);
			} else if (endTime != null && endTime.length() > 0) {
				Integer pos = resolvePositionFromTime(endTime);
				endMarker = drawMarker(g2, pos);
			}

			if (connection != null) {
				g2.setColor(inactiveConnectorColor);
				if (positionToTimeMap != null) {
					// The connector is rebuilt between the relocated markers.
					int width = (int)(endMarker.getMinX() - startMarker.getMaxX());
					Rectangle newConnector = new Rectangle((int)startMarker.getMaxX(), vPos+3, width, _markerSize.height-5);
					g2.fill(newConnector);
					connection = newConnector;
				} else {
					g2.fill(connection);
				}
				g2.setColor(Color.BLACK);
			} else if (startMarker != null && endMarker != null) {
				connection = connectMarkers(g2, (int)startMarker.getMaxX(), (int)endMarker.getMinX());
			}
			this.reset(g2);
		}
	}
}
