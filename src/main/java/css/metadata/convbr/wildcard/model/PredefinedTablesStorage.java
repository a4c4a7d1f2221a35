package css.metadata.convbr.wildcard.model;

public class PredefinedTablesStorage
{
	private static final int STATE_WIRELINE_KEYUP = 2;
	private static final int STATE_PHONE_PATCH_ACTIVE = 7;
	private static final int STATE_MAIN_STATION_ACTIVE = 8;
	private static final int STATE_STANDBY_STATION_ACTIVE = 9;

	private static final int CMD_KEY_TRANSMITTER = 1;
	private static final int CMD_DEKEY_TRANSMITTER = 2;
	private static final int CMD_SET_OUTPUT = 3;
	private static final int CMD_CLEAR_OUTPUT = 4;
	private static final int CMD_ROUTE_AUDIO = 7;

	public static WildCardTable[] getTRCTables()
	{
		return createTables(WildCardTable.Type.TRC_TABLE_TYPE, "TRC Keyup", STATE_WIRELINE_KEYUP,
			createCommand(CMD_KEY_TRANSMITTER, 0), createCommand(CMD_DEKEY_TRANSMITTER, 0));
	}

	public static WildCardTable[] getPhonePatchTables()
	{
		return createTables(WildCardTable.Type.PHONEPATCH_TABLE_TYPE, "Phone Patch", STATE_PHONE_PATCH_ACTIVE,
			createCommand(CMD_ROUTE_AUDIO, 1), null);
	}

	public static WildCardTable[] getMainTables()
	{
		return createTables(WildCardTable.Type.MAIN_TABLE_TYPE, "Main Station", STATE_MAIN_STATION_ACTIVE,
			createCommand(CMD_SET_OUTPUT, 1), createCommand(CMD_CLEAR_OUTPUT, 1));
	}

	public static WildCardTable[] getStandbyTables()
	{
		return createTables(WildCardTable.Type.STANDBY_TABLE_TYPE, "Standby Station", STATE_STANDBY_STATION_ACTIVE,
			createCommand(CMD_SET_OUTPUT, 2), createCommand(CMD_CLEAR_OUTPUT, 2));
	}

	private static WildCardTable[] createTables(WildCardTable.Type tableType, String description, int stateCode,
		Command action, Command inaction)
	{
		WildCardTable table = new WildCardTable(tableType);
		table.setDescription(description);
		table.setState(0, stateCode, 0);
		table.getActions().add(action);
		if (null != inaction)
		{
			table.getInactions().add(inaction);
		}
		return new WildCardTable[] {table};
	}

	private static Command createCommand(int code, int operand)
	{
		CommandType type = CommandType.createType((byte) code);
		return new Command(type, operand, type.getDefaultValue());
	}
}
