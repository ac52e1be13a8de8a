package net.selnenix.swing.imageviewer;

import com.google.common.base.Function;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.model3.collections.ListX;

/**
 * Helper methods for manipulating collections.
 *
 */
public class CollectionHelper
{

	/**
	 * Sort a list using a reducing comparator method
	 * 
	 * @param <F> the objects to compare
	 * @param <T> the objects after the reduce method
	 * @param list the objects to sort
	 * @param reducer reduces the objects prior to comparison
	 * @param comp comparator for the reduced objects
	 */
	public static <F, T> void reducingSort(
	        List<F> list, final Function<F, T> reducer, final Comparator<T> comp)
	{
		// Sorts in place, so the list must be modifiable. Collections.sort is stable, so elements
		// whose reduced values compare equal keep their order.
		Collections.sort(list, new Comparator<F>()
		{
			@Override
            public int compare(F left, F right)
			{
				// The reducer runs twice per comparison, so many times per element; it must return
				// consistent values for the same input.
				T leftReduced = reducer.apply(left);
				T rightReduced = reducer.apply(right);

				return comp.compare(leftReduced, rightReduced);
			}
		});
	}

	/**
	 * Reduce a collection of objects to a list of a different type of objects
	 * 
	 * @param <F> the objects to be reduced
	 * @param <T> the objects after the reduce method
	 * @param assets objects to be reduced
	 * @param reducer the reduce method
	 * @return List of objects as passed through the reduce method
	 */
	public static <F, T> List<T> reduce(Iterable<F> assets,
	        Function<F, T> reducer)
	{
		// The result keeps the iteration order of assets, one entry per input element.
		List<T> result = ListX.create();
		for (F asset : assets)
		{
			result.add(reducer.apply(asset));
		}
		return result;
	}

}
