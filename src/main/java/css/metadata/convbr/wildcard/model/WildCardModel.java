/*
 * Holds the editable wildcard data: an ordered list of tables, a group assignment for each binary
 * entity, and an expanded-mode flag. serialize writes the byte layout that WildCardBytesParser
 * reads back, and records its size.
 */
package css.metadata.convbr.wildcard.model;

import css.metadata.convbr.wildcard.adapter.binarygrp.BinaryGroupEntities;
import css.metadata.convbr.wildcard.adapter.binarygrp.BinaryGroupItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class WildCardModel
{
	private final List<WildCardTable> m_oTables = new ArrayList<WildCardTable>();
	private final Map<BinaryGroupEntities, BinaryGroupItem> m_oBinaryGroups
		= new EnumMap<BinaryGroupEntities, BinaryGroupItem>(BinaryGroupEntities.class);
	private boolean m_bIsExpanded = false;
	/**
	 * Stays 0 until serialize has been called once.
	 */
	private int m_nLastSerializedSize = 0;

	public int getTablesCount()
	{
		return m_oTables.size();
	}

	public WildCardTable getTable(int tableIdx)
	{
		return m_oTables.get(tableIdx);
	}

	public int createEmptyTable()
	{
		addTable(new WildCardTable(WildCardTable.Type.USER_TABLE_TYPE));
		return m_oTables.size() - 1;
	}

	public void addTable(WildCardTable table)
	{
		m_oTables.add(table);
	}

	/**
	 * Returns false for an out-of-range index; loadDefaultTables uses this to stop its clear-all
	 * loop.
	 */
	public boolean deleteTable(int tableIdx)
	{
		if (tableIdx < 0 || tableIdx >= m_oTables.size())
		{
			return false;
		}
		m_oTables.remove(tableIdx);
		return true;
	}

	public int getTableSize(int tableIdx)
	{
		return getTable(tableIdx).getTableSize();
	}

	/**
	 * Returns true as soon as any table uses a type other than user or TRC, an expanded-only
	 * state, or an expanded-only command. Every state code must be registered or be 0, since
	 * createType returns null otherwise.
	 */
	public boolean areAnyExpandedItemsDefined()
	{
		for (WildCardTable table : m_oTables)
		{
			if (WildCardTable.Type.USER_TABLE_TYPE != table.getTableType()
				&& WildCardTable.Type.TRC_TABLE_TYPE != table.getTableType())
			{
				return true;
			}
			for (int stateIdx = 0; stateIdx < 3; stateIdx++)
			{
				if (StateType.createType(table.getStateCode(stateIdx)).isExpandedState())
				{
					return true;
				}
			}
			List<Command> commands = new ArrayList<Command>(table.getActions());
			commands.addAll(table.getInactions());
			for (Command command : commands)
			{
				if (command.getType().isExpanded())
				{
					return true;
				}
			}
		}
		return false;
	}

	public void setExpandedMode(boolean isExpanded)
	{
		m_bIsExpanded = isExpanded;
	}

	public boolean isInExpandedMode()
	{
		return m_bIsExpanded;
	}

	public BinaryGroupItem getBinaryGroupForEntity(BinaryGroupEntities entity)
	{
		return m_oBinaryGroups.get(entity);
	}

	/**
	 * Assigning NULL_GRP removes the mapping, so getBinaryGroupForEntity returns null for
	 * unassigned entities.
	 */
	public void setBinaryGroup(BinaryGroupItem item)
	{
		if (item.getGroup().isNullGroup())
		{
			m_oBinaryGroups.remove(item.getEntity());
		}
		else
		{
			m_oBinaryGroups.put(item.getEntity(), item);
		}
	}

	public void serialize(OutputStream outputStream) throws IOException
	{
		// Everything is built in memory first so the total size can be recorded before the bytes
		// go to the target stream.
		ByteArrayOutputStream oOut = new ByteArrayOutputStream();
		for (BinaryGroupEntities entity : BinaryGroupEntities.values())
		{
			BinaryGroupItem item = m_oBinaryGroups.get(entity);
			// An unassigned entity is written as 0, the ordinal of NULL_GRP.
			oOut.write(null == item ? 0 : item.getGroup().ordinal());
		}
		// The table count is a single byte, so counts above 255 keep only their low 8 bits.
		oOut.write(m_oTables.size());
		for (WildCardTable table : m_oTables)
		{
			table.serialize(oOut);
		}
		m_nLastSerializedSize = oOut.size();
		oOut.writeTo(outputStream);
	}

	public int getLastSerializedSize()
	{
		return m_nLastSerializedSize;
	}
}
