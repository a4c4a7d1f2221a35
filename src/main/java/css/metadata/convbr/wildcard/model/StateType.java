/*
 * Keeps a static, shared registry of state-type rows, filled by init, just as CommandType does.
 * Instances wrap one row each, whose columns are code, name, value flag, default value and
 * expanded flag.
 */
package css.metadata.convbr.wildcard.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class StateType
{
	private static final Map<Integer, Object[]> s_oTypes = new LinkedHashMap<Integer, Object[]>();
	private static final Object[] EMPTY_TYPE = {0, "", false, 0, false};

	private final Object[] m_aoType;

	private StateType(Object[] aoType)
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

	public static Set<Integer> getValidStateCodes()
	{
		return s_oTypes.keySet();
	}

	public static StateType createType(int code)
	{
		// Code 0 always maps to the empty type without a lookup; any other unregistered code gives
		// null, which the parser uses to reject input.
		Object[] aoType = 0 == code ? EMPTY_TYPE : s_oTypes.get(code);
		return null == aoType ? null : new StateType(aoType);
	}

	public static StateType createEmptyType()
	{
		return new StateType(EMPTY_TYPE);
	}

	public int getCode()
	{
		return (Integer) m_aoType[0];
	}

	public boolean hasValue()
	{
		return (Boolean) m_aoType[2];
	}

	public int getDefaultValue()
	{
		return (Integer) m_aoType[3];
	}

	public boolean isExpandedState()
	{
		return (Boolean) m_aoType[4];
	}

	@Override
	public String toString()
	{
		return (String) m_aoType[1];
	}
}
