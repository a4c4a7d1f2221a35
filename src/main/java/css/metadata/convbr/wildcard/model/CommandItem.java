/*
 * Represents one choice in a table's action or inaction command list; on selection it writes a
 * command built from its type, operand and value into that list. Operand and value start at 0
 * until they are set.
 */
package css.metadata.convbr.wildcard.model;

import css.metadata.convbr.wildcard.adapter.IListItem;

import java.util.List;

public class CommandItem implements IListItem
{
	private final WildCardTable m_oTable;
	private final CommandType m_oType;
	private final boolean m_bIsAction;
	private int m_nCommandIdx;
	private int m_nOperand = 0;
	private int m_nValue = 0;

	public CommandItem(WildCardTable table, CommandType type, boolean isAction, int commandIdx)
	{
		m_oTable = table;
		m_oType = type;
		m_bIsAction = isAction;
		m_nCommandIdx = commandIdx;
	}

	public void processItemSelection()
	{
		List<Command> commands = m_bIsAction ? m_oTable.getActions() : m_oTable.getInactions();
		// Code 0 is the empty type and means remove the command at this index; nothing happens if
		// the index is already past the end.
		if (0 == m_oType.getCode())
		{
			if (m_nCommandIdx < commands.size())
			{
				commands.remove(m_nCommandIdx);
			}
		}
		else if (m_nCommandIdx < commands.size())
		{
			commands.set(m_nCommandIdx, createCommandObject());
		}
		else
		{
			// An index past the end appends at the end, not at that index.
			commands.add(createCommandObject());
		}
	}

	public Command createCommandObject()
	{
		return new Command(m_oType, m_nOperand, m_nValue);
	}

	public void setOperand(int operand)
	{
		m_nOperand = operand;
	}

	public void setCommandIdx(int commandIdx)
	{
		m_nCommandIdx = commandIdx;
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
		// Commands with operands show as name plus operand, for example "Route Audio 2".
		return m_oType.hasOperand() ? m_oType + " " + m_nOperand : m_oType.toString();
	}
}
