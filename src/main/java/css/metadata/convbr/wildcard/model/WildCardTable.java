/*
 * Models one wildcard table with three state slots (code and value each), two condition bytes
 * between them, and separate action and inaction command lists. A reference copy records what the
 * table held when loaded, and the indicator handlers compare against it. serialize writes the
 * per-table bytes that the model concatenates and the parser reads.
 */
package css.metadata.convbr.wildcard.model;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class WildCardTable
{
	/**
	 * Ordinals are the stored type byte and index DescriptionItem's labels, so the constant order
	 * is part of the format.
	 */
	public enum Type
	{
		USER_TABLE_TYPE, TRC_TABLE_TYPE, PHONEPATCH_TABLE_TYPE, MAIN_TABLE_TYPE, STANDBY_TABLE_TYPE
	}

	private final Type m_eType;
	private String m_sDescription = "";
	private final int[] m_anStateCodes = new int[3];
	private final int[] m_anStateValues = new int[3];
	private final byte[] m_anConditions = new byte[2];
	private final List<Command> m_oActions = new ArrayList<Command>();
	private final List<Command> m_oInactions = new ArrayList<Command>();
	private WildCardTable m_oRefTable = null;

	public WildCardTable(Type tableType)
	{
		m_eType = tableType;
	}

	/**
	 * Snapshot copy used for the reference table: the arrays are copied and new command lists are
	 * made, while the Command objects are shared since their fields are final.
	 */
	private WildCardTable(WildCardTable table)
	{
		this(table.m_eType);
		m_sDescription = table.m_sDescription;
		System.arraycopy(table.m_anStateCodes, 0, m_anStateCodes, 0, 3);
		System.arraycopy(table.m_anStateValues, 0, m_anStateValues, 0, 3);
		System.arraycopy(table.m_anConditions, 0, m_anConditions, 0, 2);
		m_oActions.addAll(table.m_oActions);
		m_oInactions.addAll(table.m_oInactions);
	}

	public Type getTableType()
	{
		return m_eType;
	}

	public String getDescription()
	{
		return m_sDescription;
	}

	public void setDescription(String description)
	{
		// Cut to 255 characters so its length fits the one length byte; characters outside
		// ISO-8859-1 are written as '?'.
		m_sDescription = description.length() > 255 ? description.substring(0, 255) : description;
	}

	public int getStateCode(int stateIdx)
	{
		return m_anStateCodes[stateIdx];
	}

	public int getStateValue(int stateIdx)
	{
		return m_anStateValues[stateIdx];
	}

	public void setState(int stateIdx, int code, int value)
	{
		m_anStateCodes[stateIdx] = code;
		m_anStateValues[stateIdx] = value;
	}

	public byte getCondition(int conditionIdx)
	{
		return m_anConditions[conditionIdx];
	}

	public void setCondition(int conditionIdx, byte code)
	{
		m_anConditions[conditionIdx] = code;
	}

	/**
	 * Returns the live list; CommandItem and PredefinedTablesStorage change it in place.
	 */
	public List<Command> getActions()
	{
		return m_oActions;
	}

	public List<Command> getInactions()
	{
		return m_oInactions;
	}

	public WildCardTable getRefTable()
	{
		// With no snapshot set, a blank table of the same type is created once and kept, so every
		// nonzero code reads as changed.
		if (null == m_oRefTable)
		{
			m_oRefTable = new WildCardTable(m_eType);
		}
		return m_oRefTable;
	}

	public void setReferenceValuesFromTable(WildCardTable table)
	{
		m_oRefTable = new WildCardTable(table);
	}

	/**
	 * Measured by serializing. For example, an empty user table with no description and no
	 * commands takes 1+1+6+2+1+1 = 12 bytes.
	 */
	public int getTableSize()
	{
		ByteArrayOutputStream oOut = new ByteArrayOutputStream();
		serialize(oOut);
		return oOut.size();
	}

	void serialize(ByteArrayOutputStream oOut)
	{
		byte[] abDescription = m_sDescription.getBytes(StandardCharsets.ISO_8859_1);
		oOut.write(m_eType.ordinal());
		oOut.write(abDescription.length);
		oOut.write(abDescription, 0, abDescription.length);
		for (int stateIdx = 0; stateIdx < 3; stateIdx++)
		{
			// Only the low 8 bits are written, so codes and values must stay within 0 to 255.
			oOut.write(m_anStateCodes[stateIdx]);
			oOut.write(m_anStateValues[stateIdx]);
		}
		oOut.write(m_anConditions, 0, 2);
		serializeCommands(oOut, m_oActions);
		serializeCommands(oOut, m_oInactions);
	}

	private static void serializeCommands(ByteArrayOutputStream oOut, List<Command> commands)
	{
		oOut.write(commands.size());
		for (Command command : commands)
		{
			command.serialize(oOut);
		}
	}
}
