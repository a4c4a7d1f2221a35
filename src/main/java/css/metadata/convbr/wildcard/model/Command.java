/*
 * Holds one immutable table command. It is stored as its code byte, then an operand byte and a
 * value byte only when its type has them. getSerializedSize mirrors serialize, so Start Timer
 * takes 3 bytes and Key Transmitter takes 1.
 */
package css.metadata.convbr.wildcard.model;

import java.io.ByteArrayOutputStream;

public class Command
{
	private final CommandType m_oType;
	private final int m_nOperand;
	private final int m_nValue;

	public Command(CommandType type, int operand, int value)
	{
		m_oType = type;
		m_nOperand = operand;
		m_nValue = value;
	}

	public CommandType getType()
	{
		return m_oType;
	}

	public int getOperand()
	{
		return m_nOperand;
	}

	public int getValue()
	{
		return m_nValue;
	}

	public int getSerializedSize()
	{
		return 1 + (m_oType.hasOperand() ? 1 : 0) + (m_oType.hasValue() ? 1 : 0);
	}

	/**
	 * ByteArrayOutputStream.write keeps only the low 8 bits, so operands and values must stay
	 * within 0 to 255.
	 */
	void serialize(ByteArrayOutputStream oOut)
	{
		oOut.write(m_oType.getCode());
		if (m_oType.hasOperand())
		{
			oOut.write(m_nOperand);
		}
		if (m_oType.hasValue())
		{
			oOut.write(m_nValue);
		}
	}
}
