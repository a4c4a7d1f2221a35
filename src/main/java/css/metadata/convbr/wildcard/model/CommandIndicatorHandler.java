/*
 * Computes two 0/1 change flags for one command against the command at the same index in a
 * reference list. The results are held until the next call.
 */
package css.metadata.convbr.wildcard.model;

import java.util.List;

public class CommandIndicatorHandler
{
	private int m_nCommandInd = 0;
	private int m_nValueInd = 0;

	public void calculateIndicators(Command command, List<Command> refCommands, int commandIdx)
	{
		// A command past the end of the reference list is new, so both flags are set.
		if (commandIdx >= refCommands.size())
		{
			m_nCommandInd = 1;
			m_nValueInd = 1;
			return;
		}
		Command refCommand = refCommands.get(commandIdx);
		// The command flag covers code and operand together; the value is compared on its own.
		m_nCommandInd = refCommand.getType().getCode() != command.getType().getCode()
			|| refCommand.getOperand() != command.getOperand() ? 1 : 0;
		m_nValueInd = refCommand.getValue() != command.getValue() ? 1 : 0;
	}

	public int getCommandInd()
	{
		return m_nCommandInd;
	}

	public int getValueInd()
	{
		return m_nValueInd;
	}
}
