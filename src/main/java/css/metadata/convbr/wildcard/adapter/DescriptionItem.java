/*
 * Holds an editable copy of one table's description. Edits stay local until
 * processDescriptionUpdate writes them back to the table.
 */
package css.metadata.convbr.wildcard.adapter;

import css.metadata.convbr.wildcard.model.WildCardTable;

public class DescriptionItem
{
	/**
	 * Indexed by the ordinal of WildCardTable.Type, so the order must stay USER, TRC, PHONEPATCH,
	 * MAIN, STANDBY.
	 */
	private static final String[] TABLE_TYPE_GUI_STRINGS = {"User", "TRC", "Phone Patch", "Main", "Standby"};

	private final WildCardTable m_oTable;
	private String m_sDescription;

	public DescriptionItem(WildCardTable table)
	{
		m_oTable = table;
		m_sDescription = table.getDescription();
	}

	public String getDescription()
	{
		return m_sDescription;
	}

	public void setDescription(String description)
	{
		m_sDescription = description;
	}

	public void processDescriptionUpdate()
	{
		m_oTable.setDescription(m_sDescription);
	}

	public static String getTableTypeGuiString(WildCardTable table)
	{
		return TABLE_TYPE_GUI_STRINGS[table.getTableType().ordinal()];
	}
}
