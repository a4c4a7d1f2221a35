/*
 * Sets 0/1 flags telling whether a state slot's code and value differ from the table's reference
 * copy. A table with no reference gets a blank one, so any nonzero code is flagged.
 */
package css.metadata.convbr.wildcard.model;

public class StateIndicatorHandler
{
	private int m_nStateInd = 0;
	private int m_nValueInd = 0;

	public void calculateIndicators(WildCardTable table, int stateIdx)
	{
		WildCardTable refTable = table.getRefTable();
		m_nStateInd = refTable.getStateCode(stateIdx) != table.getStateCode(stateIdx) ? 1 : 0;
		m_nValueInd = refTable.getStateValue(stateIdx) != table.getStateValue(stateIdx) ? 1 : 0;
	}

	public int getStateInd()
	{
		return m_nStateInd;
	}

	public int getValueInd()
	{
		return m_nValueInd;
	}
}
