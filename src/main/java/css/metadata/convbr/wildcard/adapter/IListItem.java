/*
 * Contract for selectable list entries that apply themselves to a table and may carry an integer
 * value.
 */
package css.metadata.convbr.wildcard.adapter;

public interface IListItem
{
	void processItemSelection();

	boolean hasValue();

	int getValue();

	void setValue(int value);
}
