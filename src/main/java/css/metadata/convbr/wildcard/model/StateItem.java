/*
 * Represents one choice for a state slot. On selection it writes its type's code and its own value
 * into that slot. The value starts at 0 and matters only when the type has one.
 */
package css.metadata.convbr.wildcard.model;

import css.metadata.convbr.wildcard.adapter.IListItem;

public class StateItem implements IListItem
{
	private final WildCardTable m_oTable;
	private final StateType m_oType;
	private final int m_nStateIdx;
	private int m_nValue = 0;

	public StateItem(WildCardTable table, StateType type, int stateIdx)
	{
		m_oTable = table;
		m_oType = type;
		m_nStateIdx = stateIdx;
	}

	public void processItemSelection()
	{
		m_oTable.setState(m_nStateIdx, m_oType.getCode(), m_nValue);
	}

	public boolean hasValue()
	{
		return m_oType.hasValue();
	}

	public int getValue()
	{
		return m_nValue;
	}

	public void setValue(int value)
	{
		m_nValue = value;
	}

	@Override
	public String toString()
	{
		return m_oType.toString();
	}
}
