/*
 * Keeps one static registry of command-type rows, shared by every caller. init replaces the
 * registry, and each instance wraps one row without copying it. The accessors read the row columns
 * by position: code, name, operand flag, value flag, default value, expanded flag, audio-routing
 * flag.
 */
package css.metadata.convbr.wildcard.model;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommandType
{
	private static final Map<Integer, Object[]> s_oTypes = new LinkedHashMap<Integer, Object[]>();
	private static final Object[] EMPTY_TYPE = {0, "", false, false, 0, false, false};

	private final Object[] m_aoType;

	private CommandType(Object[] aoType)
	{
		m_aoType = aoType;
	}

	public static void init(Object[][] aoTypes)
	{
		s_oTypes.clear();
		for (Object[] aoType : aoTypes)
		{
			s_oTypes.put((Integer) aoType[0], aoType);
		}
	}

	/**
	 * Returns the map's live key view, in registration order.
	 */
	public static Set<Integer> getValidCommandCodes()
	{
		return s_oTypes.keySet();
	}

	public static List<Integer> getValidAudioRoutingOperands()
	{
		return Arrays.asList(1, 2, 3, 4);
	}

	/**
	 * The byte widens to a signed int, so stored codes above 127 arrive negative and are not
	 * found. An unregistered code, 0 included, gives null; createEmptyType supplies the empty type
	 * instead.
	 */
	public static CommandType createType(byte code)
	{
		Object[] aoType = s_oTypes.get(Integer.valueOf(code));
		return null == aoType ? null : new CommandType(aoType);
	}

	public static CommandType createEmptyType()
	{
		return new CommandType(EMPTY_TYPE);
	}

	/**
	 * Each accessor casts its column, so a row with the wrong column type throws
	 * ClassCastException.
	 */
	public int getCode()
	{
		return (Integer) m_aoType[0];
	}

	public boolean hasOperand()
	{
		return (Boolean) m_aoType[2];
	}

	public boolean hasValue()
	{
		return (Boolean) m_aoType[3];
	}

	public int getDefaultValue()
	{
		return (Integer) m_aoType[4];
	}

	public boolean isExpanded()
	{
		return (Boolean) m_aoType[5];
	}

	public boolean isAudioRoutingCommand()
	{
		return (Boolean) m_aoType[6];
	}

	@Override
	public String toString()
	{
		return (String) m_aoType[1];
	}
}
