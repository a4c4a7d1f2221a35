/*
 * Connects the ConvBR wildcard editor to the options tree item it is built on. The fields handler
 * reads and writes that item's fields, so the mode flag, the hex wildcard data and the station
 * settings all come from the same item. handleScreensReady takes the expanded flag and the stored
 * wildcard bytes from those fields. loadFromWinRSSCodeplug takes the bytes from an XML file
 * instead. loadDefaultTables rebuilds the tables and then replays the station-type, phone-patch
 * and main/standby field values through their change handlers.
 */
package css.metadata.convbr.wildcard.adapter;

import css.core.cplconverter.cpl.model.BasicTreeItem;
import css.core.cplconverter.cpl.model.TreeItem;
import css.core.util.CssLogger;
import css.metadata.convbr.wildcard.model.TabItem;
import css.metadata.convbr.wildcard.model.WildCardModel;

import java.io.File;
import java.io.IOException;
import java.util.EnumSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

import pnm.newgui.common.NewGuiUtilities;

public class ConvBrWildCardAdapter extends WildCardAdapter
{
	private static final CssLogger LOG = CssLogger.getCssLogger(ConvBrWildCardAdapter.class);

	/**
	 * Each row follows the column layout that CommandType reads: code, display name, has operand,
	 * has value, default value, expanded-only, audio-routing. For example, "Start Timer" (code 5)
	 * takes an operand and a value that defaults to 5.
	 */
	private static final Object[][] COMMAND_TYPES = {
		{1, "Key Transmitter", false, false, 0, false, false},
		{2, "Dekey Transmitter", false, false, 0, false, false},
		{3, "Set Output", true, false, 0, false, false},
		{4, "Clear Output", true, false, 0, false, false},
		{5, "Start Timer", true, true, 5, false, false},
		{6, "Select Channel", false, true, 1, false, false},
		{7, "Route Audio", true, false, 0, true, true},
		{8, "Enable Phone Patch", false, false, 0, true, false},
		{9, "Disable Phone Patch", false, false, 0, true, false}};

	/**
	 * Each row follows the column layout that StateType reads: code, display name, has value,
	 * default value, expanded-only. Codes 7 to 9 are the expanded-only states.
	 */
	private static final Object[][] STATE_TYPES = {
		{1, "Carrier Detect", false, 0, false},
		{2, "Wireline Keyup", false, 0, false},
		{3, "Transmitter Keyed", false, 0, false},
		{4, "Input Active", true, 1, false},
		{5, "Timer Expired", true, 1, false},
		{6, "Channel Selected", true, 1, false},
		{7, "Phone Patch Active", false, 0, true},
		{8, "Main Station Active", false, 0, true},
		{9, "Standby Station Active", false, 0, true}};

	private final BasicTreeItem m_oBaseItem;
	private final WildCardFieldsHandler m_oFieldsHandler;

	public ConvBrWildCardAdapter(BasicTreeItem brOptionsItem)
	{
		m_oBaseItem = brOptionsItem;
		m_oFieldsHandler = new WildCardFieldsHandler(this, brOptionsItem);
	}

	@Override
	public void handleScreensReady()
	{
		// The constant is the receiver of equals, so a missing field (null) gives basic mode.
		m_bIsExpanded = VALUE_CONVBR_WC_EXPANDED.equals(m_oFieldsHandler.getFieldValue(FIELD_CONVBR_WILDCARD));
		// The stored hex field is decoded here; if the field is absent, null bytes are passed on.
		handleWildcardFieldsInitialized(m_oFieldsHandler.getWildcardsBytes(m_oBaseItem), true);
		setMemoryCheckStatus(true);
	}

	@Override
	protected void handleWildcardModeChange(boolean isExpanded)
	{
		// The adapter flag and the model flag are both set before the screen is rebuilt, so the
		// rebuilt screen sees the new mode.
		m_bIsExpanded = isExpanded;
		m_oModel.setExpandedMode(isExpanded);
		getWildCardFrame().buildScreen(true);
	}

	@Override
	protected void initModelToDefault(boolean updatePnm)
	{
		// The default model holds exactly one empty user table. The PNM fields are rewritten only
		// when the caller asks for it.
		m_oModel = new WildCardModel();
		m_oModel.createEmptyTable();
		if (updatePnm)
		{
			updatePnm(true);
		}
	}

	@Override
	protected Set<TabItem> getTabItemsSet()
	{
		return EnumSet.allOf(TabItem.class);
	}

	@Override
	protected TreeItem getBaseTreeItem()
	{
		return m_oBaseItem;
	}

	@Override
	public Object[][] getCommandTypesTable()
	{
		return COMMAND_TYPES;
	}

	@Override
	public Object[][] getStateTypesTable()
	{
		return STATE_TYPES;
	}

	@Override
	public void loadFromWinRSSCodeplug(File oXmlFile)
	{
		byte[] wildcardsBytes;
		try
		{
			// Only the first element with the wildcard-data tag is used; its trimmed text must be
			// the same hex form that WildCardFieldsHandler writes.
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(oXmlFile)
				.getElementsByTagName(WildCardFieldsHandler.FIELD_CONVBR_WILDCARD_DATA);
			if (0 == nodes.getLength())
			{
				throw new IOException("no wildcard data");
			}
			wildcardsBytes = WildCardFieldsHandler.toBytes(nodes.item(0).getTextContent().trim());
		}
		catch (Exception e)
		{
			LOG.error("loadFromWinRSSCodeplug - cannot read " + oXmlFile + ": " + e);
			NewGuiUtilities.showWarningMsgBox("The codeplug file could not be read:\n" + oXmlFile, getWindowId());
			return;
		}
		handleWildcardFieldsInitialized(wildcardsBytes, true);
	}

	@Override
	public void loadDefaultTables(boolean bUserDoesntCareAboutExistingTables)
	{
		// The confirmation box appears only when the caller has not already said that existing
		// tables may be discarded.
		if (bUserDoesntCareAboutExistingTables
			|| showYesNoMessageBox("All the existing tables will be replaced by the default tables. Continue?"))
		{
			// deleteTable returns false once the list is empty, so this loop removes every table,
			// front first.
			while (m_oModel.deleteTable(0))
			{
			}
			m_oModel.createEmptyTable();
			updatePnm(true);
			// The station-type field must hold a decimal integer; the phone-patch and main/standby
			// fields are read only in expanded mode, because only then are they replayed.
			handleStationTypeChanged(Integer.parseInt(m_oFieldsHandler.getFieldValue(FIELD_CONVBR_STATION_TYPE)));
			if (m_bIsExpanded)
			{
				handlePhonePatchChanged(Integer.parseInt(m_oFieldsHandler.getFieldValue(FIELD_CONVBR_PHONE_PATCH)));
				handleMainStandbyModeChanged(Integer.parseInt(m_oFieldsHandler.getFieldValue(FIELD_CONVBR_MAIN_STDBY)));
			}
		}
	}

	@Override
	public WildCardFieldsHandler getFieldsHandler()
	{
		return m_oFieldsHandler;
	}
}
