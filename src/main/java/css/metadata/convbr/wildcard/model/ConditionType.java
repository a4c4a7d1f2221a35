package css.metadata.convbr.wildcard.model;

import java.util.Arrays;
import java.util.List;

/**
 * Maps condition codes 0 to 2 to "", "AND" and "OR" by array index.
 */
public class ConditionType
{
	private static final String[] NAMES = {"", "AND", "OR"};

	private final byte m_nCode;

	private ConditionType(byte code)
	{
		m_nCode = code;
	}

	public static List<Integer> getAllConditionCodes()
	{
		return Arrays.asList(0, 1, 2);
	}

	public static ConditionType createType(byte code)
	{
		// Codes outside 0 to 2 give null, which lets callers reject unknown bytes.
		return code >= 0 && code < NAMES.length ? new ConditionType(code) : null;
	}

	public byte getCode()
	{
		return m_nCode;
	}

	@Override
	public String toString()
	{
		return NAMES[m_nCode];
	}
}
