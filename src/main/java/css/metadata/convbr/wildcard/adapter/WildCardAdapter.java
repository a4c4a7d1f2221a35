/*
 * Connects a wildcard table model and its editing frame with a field-based configuration store.
 * Wildcard bytes from the fields handler are parsed into a model, and user edits made through list
 * items, descriptions and binary group items are applied to that model. updatePnm then serializes
 * the model back through the fields handler. Changes to the station type, phone patch and
 * main/standby fields remove or insert predefined tables under a 2048-byte limit, then rebuild the
 * screen and recompute change indicators against each table's reference copy. The object also acts
 * as a tree item whose children are built once by converting each tab item against a base tree
 * item.
 */
package css.metadata.convbr.wildcard.adapter;

import css.core.cplconverter.cpl.model.FindItemListener;
import css.core.cplconverter.cpl.model.TreeItem;
import css.core.cplconverter.cpl.model.TreeItemTranslator;
import css.core.util.CssLogger;
import css.metadata.convbr.wildcard.adapter.binarygrp.BinaryGroupEntities;
import css.metadata.convbr.wildcard.adapter.binarygrp.BinaryGroupItem;
import css.metadata.convbr.wildcard.adapter.binarygrp.BinaryGroups;
import css.metadata.convbr.wildcard.model.Command;
import css.metadata.convbr.wildcard.model.CommandIndicatorHandler;
import css.metadata.convbr.wildcard.model.CommandItem;
import css.metadata.convbr.wildcard.model.CommandType;
import css.metadata.convbr.wildcard.model.ConditionItem;
import css.metadata.convbr.wildcard.model.ConditionType;
import css.metadata.convbr.wildcard.model.PredefinedTablesStorage;
import css.metadata.convbr.wildcard.model.StateIndicatorHandler;
import css.metadata.convbr.wildcard.model.StateItem;
import css.metadata.convbr.wildcard.model.StateType;
import css.metadata.convbr.wildcard.model.TabItem;
import css.metadata.convbr.wildcard.model.WildCardBytesParser;
import css.metadata.convbr.wildcard.model.WildCardModel;
import css.metadata.convbr.wildcard.model.WildCardTable;
import css.metadata.convbr.wildcard.view.WildCardFrame;
import css.metadata.convbr.wildcard.view.WildcardTablePanel;

import java.beans.PropertyVetoException;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.JInternalFrame;

import pnm.newgui.common.NewGuiUtilities;
import pnm.newgui.common.NewGuiWindow;
import pnm.newgui.common.PnmFieldsListener;
import pnm.newgui.common.PnmTablesListener;

/**
 * Subclasses supply the command and state type tables, the tab set, the base tree item and the
 * fields handler; the shared logic here works only through those hooks.
 */
public abstract class WildCardAdapter implements NewGuiWindow, TreeItem, TreeItemTranslator {

	private static final CssLogger LOG = CssLogger.getCssLogger(WildCardAdapter.class);

	/**
	 * Public screen identifiers; nothing in this class reads them.
	 */
	public static final String SCREEN_CONVBR_OPTIONS = "br_options";
	public static final String SCREEN_CONVBR_HW = "convbr_hardware";
	
	
	/**
	 * Public field identifiers for the wildcard-related settings; nothing in this class reads
	 * them.
	 */
	public static final String FIELD_CONVBR_WILDCARD = "convBRWildcard";
	public static final String FIELD_CONVBR_SIMULCAST_OP = "convBRSimulcastOpt";
	public static final String FIELD_CONVBR_MAIN_STDBY = "convBRMainStandby";
	public static final String FIELD_CONVBR_PHONE_PATCH = "convBRPhonePatch";
	
	public static final String FIELD_CONVBR_STATION_TYPE = "brStationType";
	
	/**
	 * Main/standby field codes; handleMainStandbyModeChanged switches on them, and any other value
	 * is logged and ignored.
	 */
	protected static final int VALUE_CONVBR_MAINSTB_DISABLED = 1;
	protected static final int VALUE_CONVBR_MAINSTB_MAIN = 2;
	protected static final int VALUE_CONVBR_MAINSTB_STANDBY = 3;
	
	/**
	 * Phone patch field codes matched by handlePhonePatchChanged.
	 */
	protected static final int VALUE_CONVBR_PHPTCH_ENABLED = 1;
	protected static final int VALUE_CONVBR_PHPTCH_DISABLED = 2;
	
	/**
	 * Station type code for which handleStationTypeChanged re-inserts the predefined TRC tables;
	 * any other code leaves them removed.
	 */
	protected static final int VALUE_CONVBR_STATION_ANLG_ONLY= 2;
	
	/**
	 * String codes for the wildcard mode field, expanded and basic.
	 */
	protected static final String VALUE_CONVBR_WC_EXPANDED = "2";
	protected static final String VALUE_CONVBR_WC_BASIC = "1";
		
	/**
	 * Stays null until a model is passed in or handleWildcardFieldsInitialized builds one;
	 * initModelFromWildcardBytes replaces the whole object, so nothing should keep an old
	 * reference to it.
	 */
	protected WildCardModel 	m_oModel = null;
	/**
	 * Created lazily by getWildCardFrame; read it only through that method.
	 */
	private WildCardFrame		m_voFrame = null;
	protected WildCardBytesParser m_oWildCardsParser = null;

	/**
	 * Gates phone patch and main/standby table changes; handleWildcardFieldsInitialized forces it
	 * to true when loaded tables hold expanded items.
	 */
	protected boolean	m_bIsExpanded = false;
	protected boolean	m_bIsSacCardEnabled = false;
	private Object 		m_WindowId;
	/**
	 * Off by default; when on, addTable and isCommandChangeAllowed enforce the 2048-byte limit
	 * against the last serialized size.
	 */
	private boolean		m_bIsMemoryCheckOn = false;
	
	/**
	 * Cache of converted child tree items, filled on the first getChildItems call and never
	 * rebuilt afterwards.
	 */
	private Map <String, TreeItem> convertedChilds;
	
	
	
	
	public WildCardAdapter()
	{
		// The model is left null here and is set later by handleWildcardFieldsInitialized.
		this(null);
	}
	
	public WildCardAdapter(WildCardModel oModel)
	{
		// These calls run the subclass's abstract table getters before the subclass's own fields
		// are assigned, so those getters must not depend on instance state; each construction
		// re-initializes the static type registries.
		CommandType.init(getCommandTypesTable());
		StateType.init(getStateTypesTable());
		m_oModel = oModel;
		m_oWildCardsParser = new WildCardBytesParser();

		
	}
	protected abstract void handleWildcardModeChange(boolean isExpanded);
	
	protected abstract void initModelToDefault(boolean updatePnm);
	
	protected abstract Set<TabItem> getTabItemsSet();
	
	protected abstract TreeItem getBaseTreeItem();
	
	@Override
	public abstract void handleScreensReady();
	
	public abstract Object[][] getCommandTypesTable();
	
	public abstract Object[][] getStateTypesTable();
	
	
	public abstract void loadFromWinRSSCodeplug(File oXmlFile);
	
	public abstract void loadDefaultTables(boolean bUserDoesntCareAboutExistingTables);	

	public abstract WildCardFieldsHandler getFieldsHandler();
	
	
	/**
	 * The model must hold at least one table before it is serialized and shown. The screen is
	 * rebuilt before the indicators are refreshed, so per-index panel lookups line up with the new
	 * table list.
	 */
	private void applyWildcardsChangesFromDependency() 
	{
		if (0 == m_oModel.getTablesCount())
		{
			m_oModel.createEmptyTable();
		}

		updatePnm(true);	
		
		getWildCardFrame().buildScreen(true);
		
		refreshIndicators();
	}
	
	/**
	 * Does nothing when the frame has no binary group manager yet.
	 */
	protected void handleBinaryGroupsDependencies(boolean bRefreshBinGrpScreen,
			boolean grpInputs, boolean grpOutputs) 
	{
			if (getWildCardFrame().getBinGrpManager() != null)
			{
				getWildCardFrame().getBinGrpManager().refreshDependencies(
													grpInputs, grpOutputs, 
													bRefreshBinGrpScreen);
			}		
			
	}
	
	/**
	 * TRC tables are always removed first; they are added back only for the analog-only code.
	 * Example: with a last serialized size of 1900, 300 bytes of TRC tables removed and predefined
	 * TRC tables totalling 400, the projected size is 1600 + 400 = 2000, below 2048, so they are
	 * appended.
	 */
	public void handleStationTypeChanged(int stationType) 
	{
		LOG.enter("handleStationTypeChanged", stationType);
		
		int sizeOfRemoved = removeTablesByType(WildCardTable.Type.TRC_TABLE_TYPE);
		if (VALUE_CONVBR_STATION_ANLG_ONLY == stationType )
		{
			appendTables(PredefinedTablesStorage.getTRCTables(),true, m_oModel.getLastSerializedSize() - sizeOfRemoved);

		}
		// Runs even when nothing was re-added, so the removal is written to the fields and shown
		// on screen.
		applyWildcardsChangesFromDependency();
		LOG.exit("handleStationTypeChanged");
	}

	/**
	 * Compares each table with its reference copy and sets indicator 1 where they differ and 0
	 * where they match. The two handler objects are reused across tables, so their results must be
	 * read right after each calculateIndicators call. Tables with no panel are logged and skipped.
	 */
	protected void refreshIndicators()
	{
		LOG.enter("refreshIndicators");
		StateIndicatorHandler stateIndHandler = new StateIndicatorHandler();
		CommandIndicatorHandler cmdIndHandler = new CommandIndicatorHandler();
		for (int tableIdx = 0; tableIdx < m_oModel.getTablesCount(); tableIdx++)
		{
			WildCardTable table = m_oModel.getTable(tableIdx);
			WildCardTable refTable = table.getRefTable();
			WildcardTablePanel tablePanel = getWildCardFrame().getWildCardTablesTab().getPanelForTableIdx(tableIdx);
			if(null ==  tablePanel)
			{
				LOG.error("clearIndicators - couldn't fetch table panel for idx: " + tableIdx );
				continue;
			}
			// The reference table and its description must be non-null here, or this comparison
			// throws.
			if (false == refTable.getDescription().equals(table.getDescription()))
			{
				tablePanel.setTableDescIndicator(1);
			}
			else
			{
				tablePanel.setTableDescIndicator(0);
			}
			// each table has 2 conditions and 3 states
			for(int condIdx=0; condIdx < 2; condIdx++)
			{
				if (refTable.getCondition(condIdx) != table.getCondition(condIdx))
				{
					tablePanel.setConditionIndicator(condIdx, 1);
				}
				else
				{
					tablePanel.setConditionIndicator(condIdx, 0);
				}
			}
			for(int stateIdx=0; stateIdx < 3; stateIdx++)
			{
				stateIndHandler.calculateIndicators(table, stateIdx);

				tablePanel.setStateIndicator(stateIdx, stateIndHandler.getStateInd());
				tablePanel.setStateValueIndicator(stateIdx, stateIndHandler.getValueInd());
			}
			// The whole reference list and the current position are passed, so the handler
			// compares the command at the same index in both lists.
			for (int actionIdx = 0; actionIdx < table.getActions().size(); actionIdx++)
			{
				boolean isAction = true;
				cmdIndHandler.calculateIndicators(table.getActions().get(actionIdx), refTable.getActions(), actionIdx);
				tablePanel.setCommandIndicator(isAction, cmdIndHandler.getCommandInd(), cmdIndHandler.getValueInd(), actionIdx);
				
			}
			for (int inactionIdx = 0; inactionIdx < table.getInactions().size(); inactionIdx++)
			{
				boolean isAction = false;
				cmdIndHandler.calculateIndicators(table.getInactions().get(inactionIdx), refTable.getInactions(), inactionIdx);
				tablePanel.setCommandIndicator(isAction, cmdIndHandler.getCommandInd(), cmdIndHandler.getValueInd(), inactionIdx);
			}
			
		}
		LOG.exit("refreshIndicators");
	}
	
	/**
	 * Has effect only in expanded mode. For the enabled code, existing phone patch tables are
	 * removed before the predefined ones are appended, so repeated enabling does not stack
	 * duplicates. An unknown code changes nothing and skips the refresh.
	 */
	public void handlePhonePatchChanged (int phonePatchValue) 
	{
		LOG.enter( "handlePhonePatchChanged", phonePatchValue);
		boolean bRefreshTables = true;
		
		if(m_bIsExpanded)
		{
			int sizeOfRemoved;
			switch(phonePatchValue)
			{
			case VALUE_CONVBR_PHPTCH_ENABLED:
				sizeOfRemoved = removeTablesByType(WildCardTable.Type.PHONEPATCH_TABLE_TYPE);
				appendTables(PredefinedTablesStorage.getPhonePatchTables(), true, m_oModel.getLastSerializedSize() - sizeOfRemoved);
				break;
				
			case VALUE_CONVBR_PHPTCH_DISABLED:
				removeTablesByType(WildCardTable.Type.PHONEPATCH_TABLE_TYPE);				
				break;
				
			default: 
				bRefreshTables = false;
				LOG.error("handlePhonePatchChanged - Invalid Phone patch field value: " + phonePatchValue);
			}
			
			if (bRefreshTables )
			{
				applyWildcardsChangesFromDependency();
			}
		}
		else
		{
			LOG.error("handleMainStandbyModeChanged - Wildcard mode is basic, cannot add Phone patch tables.");
		}

		LOG.exit("handlePhonePatchChanged");
	}

	/**
	 * Main and standby tables are mutually exclusive. Both kinds are removed first, then only the
	 * chosen set is appended. For the disabled code both are removed and nothing is added. Basic
	 * mode or an unknown code leaves the tables as they are.
	 */
	protected void handleMainStandbyModeChanged (int mainStandbyValue) 
	{
		LOG.enter( "handleMainStandbyModeChanged", mainStandbyValue);
		boolean bRefreshTables = true;
		
		if(m_bIsExpanded)
		{
			int sizeOfRemoved = 0;
			switch(mainStandbyValue)
			{
			case VALUE_CONVBR_MAINSTB_DISABLED:
				removeTablesByType(WildCardTable.Type.STANDBY_TABLE_TYPE);
				removeTablesByType(WildCardTable.Type.MAIN_TABLE_TYPE);
				
				break;
				
			case VALUE_CONVBR_MAINSTB_MAIN:
				// Both removals run and their sizes add up. For example, removing 120 bytes of
				// standby tables and 0 bytes of main tables gives 120, which is subtracted from
				// the last serialized size before the projection.
				sizeOfRemoved 
						= removeTablesByType(WildCardTable.Type.STANDBY_TABLE_TYPE)
						+ removeTablesByType(WildCardTable.Type.MAIN_TABLE_TYPE);
				appendTables(PredefinedTablesStorage.getMainTables(), true, m_oModel.getLastSerializedSize() - sizeOfRemoved);
				break;
				
			case VALUE_CONVBR_MAINSTB_STANDBY:
				sizeOfRemoved 
						= removeTablesByType(WildCardTable.Type.STANDBY_TABLE_TYPE)
						+ removeTablesByType(WildCardTable.Type.MAIN_TABLE_TYPE);
				appendTables(PredefinedTablesStorage.getStandbyTables(), true, m_oModel.getLastSerializedSize() - sizeOfRemoved);
				break;
				
			default: 
				bRefreshTables = false;
				LOG.error("handleMainStandbyModeChanged - Invalid Main standby field value: " + mainStandbyValue);
			}
			
			if (bRefreshTables)
			{
				applyWildcardsChangesFromDependency();
			}
		}
		else
		{
			LOG.error("handleMainStandbyModeChanged - Wildcard mode is basic, cannot add any main/standby tables.");
		}

		LOG.exit("handleMainStandbyModeChanged");
	}
	

	
	/**
	 * Walks from the last index down to 0, so deleting a table does not shift the indexes still to
	 * be visited. Returns the summed getTableSize of the deleted tables, which is 0 when no table
	 * matches or there is no model.
	 */
	private int removeTablesByType(WildCardTable.Type tableType) 
	{
		int sizeOfRemoved = 0;
		for (int tableIdx = getTableCount() - 1 ; tableIdx >= 0; tableIdx--)
		{
			WildCardTable table = getTableFromModel(tableIdx);
			if(null != table)
			{
				if (table.getTableType() == tableType)
				{
					sizeOfRemoved+=table.getTableSize();
					m_oModel.deleteTable(tableIdx);
				}
			}
		}
		return sizeOfRemoved;
	}

	/**
	 * When bTableSizeShouldBeChecked is false, the projected size stays 0 and always passes the
	 * limit. The limit is strict: a projection of exactly 2048 is rejected. On rejection no table
	 * is added and the user is warned.
	 */
	protected void appendTables(WildCardTable[] tables, boolean bTableSizeShouldBeChecked, int actualWildcardsSize) 
	{
		int projectedWildcardsSize = 0;
		if (bTableSizeShouldBeChecked )
		{
			int tablesSize = 0;
			for (int idx = 0 ; idx < tables.length; idx++)
			{
				tablesSize += tables[idx].getTableSize();
			}
			projectedWildcardsSize = actualWildcardsSize + tablesSize;
		}

		// 2048 is the wildcard data memory limit
		if (projectedWildcardsSize < 2048)
		{
			if (tables != null && tables.length > 0 && m_oModel != null)
			{
				for (int tableIdx = 0; tableIdx < tables.length; tableIdx++)
				{
					m_oModel.addTable(tables[tableIdx]);
				}
			}
			else
			{
				LOG.error("appendTables - error. Model is null or invalid tables array");
			}
		}
		else
		{
			NewGuiUtilities.showWarningMsgBox("Wildcard tables not created. Allowed memory size would be exceeded.", 
					getWindowId());
		}
	}

	
	/**
	 * Non-empty bytes are parsed; null or empty input falls back to the subclass default. The mode
	 * check, mode sync and screen build run only when bRefreshScreen is true, so the tree
	 * conversion path, which passes false, builds the model silently.
	 */
	protected void handleWildcardFieldsInitialized(byte[] wildcardsBytes, boolean bRefreshScreen) 
	{
		LOG.enter("handleWildcardFieldsInitialized");
		
		if(wildcardsBytes != null && wildcardsBytes.length > 0)
		{
			initModelFromWildcardBytes(wildcardsBytes, bRefreshScreen);
		}
		else
		{
			initModelToDefault(bRefreshScreen);
		}
		
		if(bRefreshScreen)
		{
			if (null != m_oModel)
			{
				// If the stored mode is basic but the loaded tables use expanded items, the mode
				// is promoted to expanded in the field, in this adapter and in the model.
				// Otherwise the model takes the adapter's current mode.
				if (false == m_bIsExpanded && false != m_oModel.areAnyExpandedItemsDefined())
				{
					NewGuiUtilities.showWarningMsgBox("The Wildcard mode is set to Basic, " +
							"but there are Expanded items defined in the tables.\n" +
							"The Wildcard mode has been switched to Expanded.", 
							getWindowId());
					getFieldsHandler().setWildCardsModeField(true);
					m_bIsExpanded = true;
					m_oModel.setExpandedMode(true);
					LOG.warn("handleWildcardFieldsInitialized - Mode is Basic and there " +
							"are expandeditems defined in model. Switching to expanded");
				}
				else
				{
					m_oModel.setExpandedMode(m_bIsExpanded);
				}				
				getWildCardFrame().buildScreen(false);
			}
			else
			{
				LOG.error("handleWildcardFieldsInitialized - error during building of wildcards model");
			}
		}
		
		LOG.exit("handleWildcardFieldsInitialized");
	}
	
	/**
	 * The model is cleared before parsing so a failed parse cannot leave the previous model in
	 * place. On an IOException a fresh model with one empty table replaces it. The update is
	 * forced only after corruption, so the default table gets written back to the fields.
	 */
	private void initModelFromWildcardBytes(byte[] wildcardsBytes, boolean bUpdatePnm) 
	{
		m_oWildCardsParser.setWildCardInput(wildcardsBytes);
		m_oModel = null;
		boolean bWasDataCorrupted = false;
		
		try
		{
			m_oModel = m_oWildCardsParser.createModel();
		} 
		catch (IOException e)
		{
			LOG.error("handleWildcardFieldsInitialized " +
						"- exception occured while parsing wildcards bytes: " + wildcardsBytes + ", Exception: " + e + ". Creating default model.");
			NewGuiUtilities.showWarningMsgBox("The wildcards data is corrupted.\n" +
					"No tables have been retrieved. Defaulting to one empty table.", 
					getWindowId());
			m_oModel = new WildCardModel();
			m_oModel.createEmptyTable();
			
			bWasDataCorrupted = true;
		}
		
		if (bUpdatePnm)
		{
			updatePnm(bWasDataCorrupted);
		}
	}

	/**
	 * Same table, panel and command walk as refreshIndicators, but every indicator is set to 0,
	 * including the binary group indicators.
	 */
	private void clearIndicators()
	{
		LOG.enter("clearIndicators");
		for (int tableIdx = 0; tableIdx < m_oModel.getTablesCount(); tableIdx++)
		{
			WildcardTablePanel tablePanel = getWildCardFrame().getWildCardTablesTab().getPanelForTableIdx(tableIdx);
			if(null ==  tablePanel)
			{
				LOG.error("clearIndicators - couldn't fetch table panel for idx: " + tableIdx );
				continue;
			}
			WildCardTable table = m_oModel.getTable(tableIdx);

			tablePanel.setTableDescIndicator(0);
			for(int idx=0; idx < 2; idx++)
			{
				tablePanel.setConditionIndicator(idx, 0);
			}
			for(int idx=0; idx < 3; idx++)
			{
				tablePanel.setStateIndicator(idx, 0);
				tablePanel.setStateValueIndicator(idx, 0);
			}

			for (int actionIdx = 0; actionIdx < table.getActions().size(); actionIdx++)
			{
				tablePanel.setCommandIndicator(true, 0, 0, actionIdx);
				
			}
			for (int inactionIdx = 0; inactionIdx < table.getInactions().size(); inactionIdx++)
			{
				tablePanel.setCommandIndicator(false, 0, 0, inactionIdx);
			}
		}
		getWildCardFrame().clearBinaryGroupsIndicators();
		LOG.exit("clearIndicators");
	}

	
	/**
	 * Returns 0 when no model exists yet.
	 */
	public int getTableCount()
	{
		int nRet = 0;
		if (m_oModel != null)
		{
			nRet = m_oModel.getTablesCount();
		}
		return nRet;
	}
	
	/**
	 * Builds one item per command in the action or inaction list. Each item carries its list index
	 * so a later selection updates that slot. Returns null, not an empty list, for an out-of-range
	 * table index.
	 */
	public List<IListItem> getSelectedCommands(boolean isAction, int tableIdx) 
	{
		LOG.enter("getSelectedCommands", isAction, tableIdx);
		
		List <IListItem> commandsList = null;
		WildCardTable table = getTableFromModel(tableIdx);
		if (null != table)
		{
			commandsList = new ArrayList <IListItem>();

			List <Command> commandsSet;
			if (isAction)
			{
				commandsSet = table.getActions();
			}
			else
			{
				commandsSet = table.getInactions();
			}
			IListItem commandItem = null;
			for (int cmdIdx = 0; cmdIdx < commandsSet.size(); cmdIdx++)
			{
				
				Command currCmd = commandsSet.get(cmdIdx);
				commandItem = createListItemForCommand(table, currCmd.getType(), isAction, 
																	currCmd.getOperand(), cmdIdx, currCmd.getValue());
				commandsList.add(commandItem);		
			}
		}
		else
		{
			LOG.error("getSelectedCommands - unknown table id");
		}
		
		LOG.exit("getSelectedCommands");
		return commandsList;
	}
	
	public List <IListItem> getSelectedActionCommands(int tableIdx)
	{
		return getSelectedCommands(true, tableIdx);
	}
	
	public List <IListItem> getSelectedInactionCommands(int tableIdx)
	{
		return getSelectedCommands(false, tableIdx);
	}

	/**
	 * Reads the three state slots. A slot whose code maps to no StateType is logged and left out,
	 * so the list can hold fewer than three items. Returns null for an invalid table index.
	 */
	public List<IListItem> getSelectedStates(int tableIdx) 
	{
		LOG.enter("getSelectedStates", tableIdx);
		
		List <IListItem> statesList = null;

		WildCardTable table = getTableFromModel(tableIdx);
		if (null != table)
		{
			statesList = new ArrayList <IListItem>();
			IListItem stateItem = null;
			for (int stateIdx = 0; stateIdx < 3; stateIdx++)
			{
				int stateCode = table.getStateCode(stateIdx);
				int stateValue = table.getStateValue(stateIdx);
				StateType type = StateType.createType(stateCode);
				if (type != null)
				{
					stateItem = createListItemForState(type, table, stateIdx, stateValue);
					statesList.add(stateItem);
				}
				else
				{
					LOG.error("getSelectedStates - couldn't create state type for code: " + stateCode);
				}
			}
		}		
		else
		{
			LOG.error("getSelectedStates - invalid table id" );
		}
		
		return statesList;
	}

	
	
	
	/**
	 * Returns null when the index is out of range.
	 */
	public DescriptionItem getDescriptionItem(int tableIdx) 
	{
		LOG.enter("getDescriptionItem", tableIdx);
		
		DescriptionItem descItem = null;
		WildCardTable table = getTableFromModel(tableIdx);
		if (null != table)
		{
			descItem = new DescriptionItem(table);
		}
		else
		{
			LOG.error("getDescriptionItem - invalid table id");
		}
		LOG.exit("getDescriptionItem");
		return descItem;
	}
	
	/**
	 * Always yields exactly two condition items for a valid table.
	 */
	public List <IListItem> getSelectedConditions(int tableIdx) 
	{
		LOG.enter("getSelectedConditions", tableIdx);
		
		List <IListItem> condsList = null;
		IListItem condItem = null;
		WildCardTable table = getTableFromModel(tableIdx);
		if (null != table)
		{
			condsList = new ArrayList <IListItem>();
			for (int condIdx = 0; condIdx < 2; condIdx++ )
			{
				byte code = table.getCondition(condIdx);
				condItem = new ConditionItem(ConditionType.createType(code), table, condIdx);
				condsList.add(condItem);
			}
		}
		else
		{
			LOG.error("getSelectedConditions - invalid table id");
		}
		
		LOG.exit("getSelectedConditions");
		return condsList;
	}
	


	
	
	
	
	
	
	/**
	 * Builds the choice list for one state slot: an empty choice with value 0 first, then every
	 * valid state type allowed in the current mode, each preset to its default value.
	 * Expanded-only states appear only in expanded mode. Returns an empty list, never null, for a
	 * bad index.
	 */
	public ArrayList<IListItem> getAllStateListItems(int tableIdx, int stateIdx) 
	{

		LOG.enter("getAllStateListItems", tableIdx, stateIdx);
		ArrayList <IListItem> statesList = new ArrayList <IListItem>();
		IListItem stateItem = null;

		WildCardTable table = getTableFromModel(tableIdx);
		if (null != table)
		{

			stateItem = createListItemForState(StateType.createEmptyType(), table, stateIdx, 0);
			statesList.add(stateItem);

			boolean isInExpandedMode = m_oModel.isInExpandedMode(); 
			for (Integer key : StateType.getValidStateCodes())
			{
				StateType type = StateType.createType(key);
				if (type != null &&
					(false == type.isExpandedState() ||isInExpandedMode)  )
				{
					stateItem = createListItemForState(type, table, stateIdx, type.getDefaultValue());
					statesList.add(stateItem);
				}
			}			
		}
		else
		{
			LOG.error("getAllStateListItems - invalid table id");
		}

		LOG.exit("getAllStateListItems");
		return statesList;
	}
	
	
	/**
	 * Returns null for a null type; the value is stored only when the type carries one.
	 */
	private IListItem createListItemForState(StateType type, WildCardTable table, int stateIdx,
			int value) 
	{
		StateItem stateItem = null;
		if (type != null)
		{
			stateItem = new StateItem(table, type, stateIdx);
			if( type.hasValue())
			{
				stateItem.setValue(value);
			}
		}
		return stateItem;
	}
	/**
	 * The selection is applied to the model first and then serialized with force, so the fields
	 * always reflect the edit.
	 */
	public void performListItemUpdate(IListItem listItem)
	{
		LOG.enter("performListItemUpdate", listItem);
		
		listItem.processItemSelection();
		updatePnm(true);

		LOG.exit("performListItemUpdate");
	}
	
	public void performDescriptionItemUpdate(DescriptionItem descItem)
	{
		LOG.enter("performDescriptionItemUpdate", descItem.getDescription());
		descItem.processDescriptionUpdate();
		updatePnm(true);		
		LOG.exit("performDescriptionItemUpdate");
	}
	
	/**
	 * Serializes the whole model into memory and passes the bytes to the fields handler along with
	 * the force flag. If serialization throws, the fields are left untouched. m_oModel must be
	 * non-null.
	 */
	protected void updatePnm(boolean forceUpdate) 
	{	
		LOG.enter("updatePnm", forceUpdate);
		
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] updatedBytes = null;
		
		try
		{
			m_oModel.serialize(outputStream);
			updatedBytes = outputStream.toByteArray();
		} 
		catch (Exception e)
		{
			LOG.error("performListItemUpdate - error while serializing model.");
		}
		
		if (null != updatedBytes )
		{
			WildCardFieldsHandler fldHandler = getFieldsHandler();
			fldHandler.setPnmWildcardFields(updatedBytes, forceUpdate);
		}
		LOG.exit("updatePnm");
	}
	

	
	
	/**
	 * Builds the choice list for a command slot, starting with an empty choice. Each type allowed
	 * in the current mode is expanded by operand: audio routing types get one entry per valid
	 * routing operand, other operand types get 15 entries, and types without operands get one. The
	 * command index is 0 for every entry because these are candidates, not placed commands.
	 */
	public ArrayList <IListItem> getAllCommandListItems(boolean isAction, int tableIdx)
	{
		LOG.enter("getAllCommandListItems", isAction, tableIdx);

		ArrayList <IListItem> commandsList = new ArrayList <IListItem>();
		IListItem commandItem = null;

		WildCardTable table = getTableFromModel(tableIdx);
		if (null != table)
		{
			commandItem = createListItemForCommand(table, CommandType.createEmptyType(), isAction, 0, 0, 0);
			commandsList.add(commandItem);
			
			boolean isInExpandedMode = m_oModel.isInExpandedMode(); 
			
			for (Integer key : CommandType.getValidCommandCodes())
			{
				CommandType type = CommandType.createType(key.byteValue());
				if (null != type && 
					(false == type.isExpanded() || isInExpandedMode))
				{
					if (type.hasOperand())
					{
						if (type.isAudioRoutingCommand())
						{
							
							for (Integer operand: CommandType.getValidAudioRoutingOperands())
							{
								commandItem = createListItemForCommand(table, type, isAction, operand, 0, type.getDefaultValue());
								commandsList.add(commandItem);
							}
						}
						else
						{ 
							// operands are numbered 1 to 15
							for (int operand = 0; operand < 15 ; operand++)
							{
								commandItem = createListItemForCommand(table, type, isAction, operand + 1, 0, type.getDefaultValue());
								commandsList.add(commandItem);
							}
						}
					}
					else
					{
						commandItem = createListItemForCommand(table, type, isAction, 0, 0, type.getDefaultValue());
						commandsList.add(commandItem);
					}
				}
			}			
		}
		else
		{
			LOG.error("getAllCommandListItems - invalid table id");
		}

		LOG.exit("getAllCommandListItems");
		return commandsList;
	}

	/**
	 * An item is created even for a null type; the operand and value are set only when the type
	 * uses them.
	 */
	private IListItem createListItemForCommand(WildCardTable table, CommandType type,
											boolean isAction, int operand, int commandIdx, int value)  
	{
		CommandItem cmdItem= new CommandItem(table, type, isAction, commandIdx);

		if (null != type)
		{
			if (type.hasOperand())
			{
				cmdItem.setOperand(operand);
			}
			if (type.hasValue())
			{
				cmdItem.setValue(value);
			}
		}
		else
		{
			LOG.error("createListItemForCommand - type is null. ");
		}
		
		return cmdItem;
	}

	/**
	 * Lists every known condition code regardless of the wildcard mode.
	 */
	public ArrayList<IListItem> getAllConditionListItems(int conditionIdx, int tableIdx) 
	{
		LOG.enter("getAllConditionListItems", conditionIdx, tableIdx);
		
		ArrayList <IListItem> conditionItems = new ArrayList <IListItem>();
		IListItem condItem;
		WildCardTable table = getTableFromModel(tableIdx);
		
		if (table != null)
		{
			for (Integer key : ConditionType.getAllConditionCodes())
			{
				byte code = key.byteValue();
				condItem = new ConditionItem(ConditionType.createType(code), table, conditionIdx);

				conditionItems.add(condItem);
			}			
		}
		else
		{
			LOG.error("createConditionListItems - invalid table id");
		}

		LOG.exit("getAllConditionListItems");
		return conditionItems;
	}






	
	
	
	/**
	 * Creates the table first, then rolls it back if the memory check is on and the new total
	 * would exceed 2048. Example: a last size of 2040 plus a 10-byte table gives 2050, so the
	 * table is deleted and -1 is returned. A last size of 0 skips the check.
	 */
	public int addTable()
	{
		LOG.enter("addTable");
		int nRet = -1;
		if (null != m_oModel)
		{
			nRet = m_oModel.createEmptyTable();
			if (isMemoryCheckOn())
			{
				int currentWCSize =  m_oModel.getLastSerializedSize();
				if (currentWCSize >0
					&& currentWCSize + m_oModel.getTableSize(nRet) > 2048)
				{
					NewGuiUtilities.showWarningMsgBox("Cannot add a new table - memory limit would be exceeded.", getWindowId());
					m_oModel.deleteTable(nRet);
					nRet =-1;
				}
			}
			if (nRet >= 0)
			{
				updatePnm(true);
			}
		}
		else
		{
			LOG.error("addTable - model not initialized");
		}

		LOG.exit("addTable", nRet);
		return nRet;
	}
	
	/**
	 * The model is serialized even when the delete reports false.
	 */
	public boolean deleteTable(int tableId) 
	{
		LOG.enter("deleteTable", tableId);
		boolean res = false;
		if (null != m_oModel)
		{
			res = m_oModel.deleteTable(tableId);
			updatePnm(true);

		}
		else
		{
			LOG.error("deleteTable - model not initialized");
		}
		
		LOG.exit("deleteTable", res);
		return res;
	}
	
	/**
	 * Returns null when the model is missing or the index is at or beyond the table count;
	 * negative indexes are not filtered here.
	 */
	private WildCardTable getTableFromModel(int tableIdx) 
	{
		WildCardTable table = null;
		if (null != m_oModel)
		{
			if (tableIdx < m_oModel.getTablesCount())
			{
				table = m_oModel.getTable(tableIdx);
			}
		}
		return table;
	}
	

	
	
	
	

	
	
	/**
	 * Hides the frame rather than disposing of it, so showWindow brings back the same frame.
	 */
	public void closeWindow() 
	{
		LOG.enter("closeWindow");
		getWildCardFrame().hide();
	}
		
	/**
	 * Each table becomes its own reference, so current values are the new baseline; after that no
	 * indicator can show a difference, so all of them are cleared.
	 */
	public void applyChanges() 
	{
		LOG.enter("Wildcards: applyChanges");
		
		for (int tableIdx = 0; tableIdx < m_oModel.getTablesCount(); tableIdx++)
		{
			WildCardTable currentTable = m_oModel.getTable(tableIdx);
			currentTable.setReferenceValuesFromTable(currentTable);
		}
		
		clearIndicators();
		
		LOG.exit("Wildcards: applyChanges");
	}

	public JInternalFrame getJInternalFrame() 
	{
		return getWildCardFrame();
	}
	
	public PnmFieldsListener getPnmFieldsListener() 
	{
		return getFieldsHandler();
	}

	public PnmTablesListener getPnmTablesListener() 
	{
		return getFieldsHandler().getTablesListener();
	}
	
	public String getWindowName() 
	{
		return getWildCardFrame().getTitle();
	}

	/**
	 * Restores the frame from an icon, shows it and selects it. If selection is vetoed, the veto
	 * is only logged.
	 */
	public void showWindow() 
	{
		LOG.enter("WildCardAdapter:showWindow");
		if (null != getWildCardFrame())
		{
			try
			{
				if (getWildCardFrame().isIcon())
				{
					getWildCardFrame().setIcon(false);
				}
				getWildCardFrame().show();
				getWildCardFrame().setSelected(true);
			}
			catch (PropertyVetoException e)
			{
				LOG.error("WildCardAdapter:showWindow - UIInternalFrame.setSelected(true) vetoed");
			}
		}
		LOG.exit("WildCardAdapter:showWindow");
	}
	/**
	 * Keeps the groups whose output/input direction matches the entity, plus the null group, in
	 * enum order.
	 */
	public ArrayList<BinaryGroupItem> getAllBinGroupsItemsForEntity(BinaryGroupEntities itemLocation) 
	{	
		LOG.enter("getAllBinGroupsItemsForEntity", itemLocation);
		
		ArrayList <BinaryGroupItem> binGroups = new ArrayList <BinaryGroupItem>();
		
		for(BinaryGroups bg : BinaryGroups.values())
		{
			if ( bg.isOutputGroup() == itemLocation.isOutputEntity() ||
					bg.isNullGroup())
			{
				BinaryGroupItem binGrpItem = BinaryGroupItem.createItem(bg, itemLocation);
				binGroups.add(binGrpItem);
			}
		}

		LOG.exit("getAllBinGroupsItemsForEntity");
		return binGroups;
	}
	
	/**
	 * Falls back to a NULL_GRP item when the model has no group for the entity.
	 */
	public BinaryGroupItem getSelectedBinaryGroupItemForEntity(BinaryGroupEntities location) 
	{
		LOG.enter("getSelectedBinaryGroupItemForEntity", location);
		BinaryGroupItem currentBinGrp = m_oModel.getBinaryGroupForEntity(location);
		if (null == currentBinGrp)
		{
			currentBinGrp = BinaryGroupItem.createItem(BinaryGroups.NULL_GRP, location);
		}
		LOG.exit("getSelectedBinaryGroupItemForEntity", currentBinGrp);
		return currentBinGrp;
	}

	public void performBinaryGroupItemUpdate(BinaryGroupItem item) 
	{
		LOG.enter("performBinaryGroupItemUpdate", item);
	
		m_oModel.setBinaryGroup(item);
		updatePnm(true);
		
		LOG.exit("performBinaryGroupItemUpdate");
	}
	
	public Object getWindowId() 
	{
		return m_WindowId;
	}
	public void setWindowId(Object windowId) 
	{
		m_WindowId = windowId;
	}
	/**
	 * Both write hooks always approve.
	 */
	public boolean validateOnWrite(Object[] inWindowManager) 
	{
		return true;
	}

	public boolean runPreWriteProcessing(boolean fieldHasBeenWritten) 
	{
		return true;
	}
	
	/**
	 * Checks the limit only when memory checking is on and the new item's text is non-empty. Both
	 * items are cast to CommandItem, so only command items may be passed. Example: 2040 - 3 + 12 =
	 * 2049, which is above 2048, so the change is refused.
	 */
	public boolean isCommandChangeAllowed(IListItem currentListItem,
			IListItem newListItem )
	{
		boolean isMemoryEnough = true;
		if (isMemoryCheckOn() && false == newListItem.toString().isEmpty())
		{
			CommandItem newCmd = (CommandItem) newListItem;
			int newCmdSize = newCmd.createCommandObject().getSerializedSize();
			CommandItem oldCmd = (CommandItem) currentListItem;
			int oldCmdSize = oldCmd.createCommandObject().getSerializedSize();
			
			int actualMemory =  m_oModel.getLastSerializedSize();
			int memoryAfterEdit = actualMemory - oldCmdSize + newCmdSize;
		
			if (memoryAfterEdit > 2048 )
			{
				NewGuiUtilities.showWarningMsgBox(
					"Cannot update command, memory limit would be exceeded.", getWindowId()
				);
				isMemoryEnough = false;
			}
		}
		return isMemoryEnough;
	}

	public boolean isMemoryCheckOn() 
	{
		return m_bIsMemoryCheckOn;
	}

	public void setMemoryCheckStatus(boolean memCheckStatus) 
	{
		m_bIsMemoryCheckOn = memCheckStatus;
	}

	public boolean showYesNoMessageBox(String caption) 
	{
		return  NewGuiUtilities.showYesNoBox(caption, 
				"WildCard Tables", getWindowId());
	}
	
	public boolean hasCustomReport()
	{
		return true;
	}
	
	/**
	 * Writes HTML sections in a fixed order: input binary groups, output binary groups, then the
	 * tables. An IOException is shown to the user and the remaining sections are skipped.
	 */
	public void printCustomReport(FileWriter fw)
	{
		try
		{
			reportPrintTabName(TabItem.WILDCARD_INPUTS.getName(), fw);
			getWildCardFrame().getBinGrpManager().printBinaryGroups(fw, true);

			reportPrintTabName(TabItem.WILDCARD_OUTPUTS.getName(), fw);
			getWildCardFrame().getBinGrpManager().printBinaryGroups(fw, false);
			
			reportPrintTabName(TabItem.WILDCARD_TABLES.getName(), fw);
			reportPrintTables(fw);
		}
		catch (IOException e)
		{
			NewGuiUtilities.showWarningMsgBox(e.toString(), getWindowId());
		}
		
	}

	/**
	 * Tables are numbered from 1 in the report, such as Table 1 of 3.
	 */
	private void reportPrintTables(FileWriter fw) throws IOException
	{
		for (int tableIdx = 0; tableIdx < m_oModel.getTablesCount(); tableIdx++)
		{
			WildCardTable currentTable = m_oModel.getTable(tableIdx);
			
			reportPrintLine(fw, "<B>Table " + (tableIdx + 1) + " of " 
								+ m_oModel.getTablesCount() +"</B>");
			reportPrintLine(fw, "Description = " + currentTable.getDescription());
			reportPrintLine(fw, "Table Type = " + DescriptionItem.getTableTypeGuiString(currentTable));
			
			reportPrintLine(fw, "States and Conditions = " + reportCreateStateCondString(tableIdx));
			
			reportPrintLine(fw, "Actions = " + reportCreateCmdsString(tableIdx, true));
			reportPrintLine(fw, "Inactions = " + reportCreateCmdsString(tableIdx, false));			
		}
	}
	
 	/**
 	 * Puts each command on its own line, indented by two non-breaking spaces, with its value
 	 * appended after two spaces when it has one. This relies on getSelectedCommands returning a
 	 * list, which holds because the index comes from the table loop.
 	 */
 	private String reportCreateCmdsString(int tableIdx, boolean isAction)
	{
		IListItem cmdItem;
		String resultStr = "";
		List <IListItem> actionsList = getSelectedCommands(isAction, tableIdx);

		for (int idx = 0; idx < actionsList.size() ; idx++ )
		{
			resultStr+= "<br /> &nbsp" + " &nbsp";
			cmdItem = actionsList.get(idx);
			resultStr += cmdItem;
			if (cmdItem.hasValue())
			{
				resultStr += "  ";
				resultStr += cmdItem.getValue();
			}
		}		
		return resultStr;
	}

	/**
	 * Interleaves each state with the condition at the same index, shown in italics. With three
	 * states and two conditions, the output is state 1, condition 1, state 2, condition 2, state
	 * 3.
	 */
	private String reportCreateStateCondString(int tableIdx)
	{
		IListItem item;
		String stateCondString = "";

		List <IListItem> statesList = getSelectedStates(tableIdx);
		List <IListItem> condsList = getSelectedConditions(tableIdx);
		for (int idx = 0; idx < statesList.size(); idx++)
		{
			item = statesList.get(idx);
			stateCondString+=item;
			if (item.hasValue())
			{
				stateCondString+=" ";
				stateCondString+=item.getValue();
			}
			stateCondString+="&nbsp &nbsp"; 
			if (idx < condsList.size())
			{
				stateCondString+="<i>";
				stateCondString+=condsList.get(idx);
				stateCondString+="</i>";
				stateCondString+="&nbsp &nbsp";
			}
		}
		return stateCondString;
	}
	private void reportPrintLine(FileWriter fw, String text) throws IOException
	{
		fw.write("<p>" + text + "</p>\n");
	}
	
	/**
	 * Writes a separator block with the tab name between two rules.
	 */
	private void reportPrintTabName(String tabName, FileWriter fw) throws IOException
	{
		fw.write("\n\n<p>-------------------------------------------</p>\n");
		fw.write("<p><strong><font color=\"#0000A0\"><em>TAB NAME = " + tabName + "</em></font></strong></p>\n");
		fw.write("<p>-------------------------------------------</p>\n");
	}
	
	
	/**
	 * The first caller anywhere creates the frame from the subclass's tab set; later calls reuse
	 * it.
	 */
	protected WildCardFrame getWildCardFrame()
	{
		if (m_voFrame == null)
		{
			m_voFrame = new WildCardFrame (this, getTabItemsSet());
		}
		
		return m_voFrame;
	}
	

	public WildCardModel getWildCardModel() 
	{	
		return m_oModel;
	}

	
	

	/**
	 * Both find overloads always return null.
	 */
	@Override
	public TreeItem find(String internalName)
	{
		return null;
	}

	public TreeItem find(String internalName, FindItemListener findItemListener)
	{
		return null;
	}

	/**
	 * Name, label and value are all taken from the subclass's base tree item.
	 */
	@Override
	public String getInternalName()
	{
		return getBaseTreeItem().getInternalName();
	}

	@Override
	public Map<String, ? extends TreeItem> getChildItems()
	{
		return getConvertedChilds();
	}

	@Override
	public String getLabel()
	{
		return getBaseTreeItem().getLabel();
	}

	@Override
	public String getName()
	{
		return getBaseTreeItem().getName();
	}

	@Override
	public String getValue()
	{
		return getBaseTreeItem().getValue();
	}

	/**
	 * Two items match when they are the same instance, or when their internal names and values are
	 * equal (two nulls count as equal) and their child maps have the same size with every key's
	 * entries matching recursively.
	 */
	@Override
	public boolean isTheSameAs(TreeItem treeItem)
	{
		
		if (this == treeItem)
		{
			return true;
		}
		if (treeItem == null)
		{
			return false;
		}
		if (getInternalName() == null) {
			if (treeItem.getInternalName() != null)
				return false;
		} else if (!getInternalName().equals(treeItem.getInternalName())) {
			return false;
		}
		if (getValue() == null) {
			if (treeItem.getValue() != null)
				return false;
		} else if (!getValue().equals(treeItem.getValue())) {
			return false;
		}

		// On first use this triggers the lazy child conversion, which parses the wildcard bytes.
		Map<String, ? extends TreeItem> childItems = getChildItems();
		Map<String, ? extends TreeItem> otherChildItems = treeItem.getChildItems();
		if (childItems == null)
		{
			if (otherChildItems != null)
			{
				return false;
			}
		}
		else if (otherChildItems == null)
		{
			return false;
		}
		else
		{
			if (childItems.size() != otherChildItems.size())
			{
				return false;
			}
			Iterator<? extends Entry<String, ? extends TreeItem>> it = childItems.entrySet().iterator();
			while (it.hasNext())
			{
				Map.Entry <String, ? extends TreeItem> entry = it.next();
				TreeItem left = entry.getValue();
				TreeItem right = otherChildItems.get(entry.getKey());
				if (!left.isTheSameAs(right))
				{
					return false;
				}
			}
		}
		
		return true;
	}


	/**
	 * On first call, loads the model from the base tree item's wildcard bytes without refreshing
	 * the screen or writing the fields. It then converts each tab item with this adapter as
	 * translator and keys the results by internal name. The LinkedHashMap keeps the tab set's
	 * order, and a repeated internal name replaces the earlier entry.
	 */
	private Map<String, TreeItem> getConvertedChilds()
	{
		if (convertedChilds == null)
		{
			convertedChilds = new LinkedHashMap<String, TreeItem>();
			
			handleWildcardFieldsInitialized(getFieldsHandler().getWildcardsBytes(getBaseTreeItem()), false);
			for (TabItem tabItem : getTabItemsSet())
			{
				TreeItem converted = tabItem.convert(getBaseTreeItem(), this);
				convertedChilds.put(converted.getInternalName(), converted);
			}
		}
		
		return convertedChilds;
	}
	

	
}
