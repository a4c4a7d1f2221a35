/*
 * Represents one choice for a condition slot. On selection it writes its condition code into that
 * slot of the table. It carries no value, so setValue is ignored and getValue is always 0.
 */
package css.metadata.convbr.wildcard.model;

import css.metadata.convbr.wildcard.adapter.IListItem;

public class ConditionItem implements IListItem
{
	private final ConditionType m_oType;
	private final WildCardTable m_oTable;
	private final int m_nConditionIdx;

	public ConditionItem(ConditionType type, WildCardTable table, int conditionIdx)
	{
		m_oType = type;
		m_oTable = table;
		m_nConditionIdx = conditionIdx;
	}

	public void processItemSelection()
	{
		m_oTable.setCondition(m_nConditionIdx, m_oType.getCode());
	}

	public boolean hasValue()
	{
		return false;
	}

	public int getValue()
	{
		return 0;
	}

	public void setValue(int value)
	{
	}

	@Override
	public String toString()
	{
		return m_oType.toString();
	}
}
