// Stand-in for the host program's window type: the members its window manager calls.
package pnm.newgui.common;

import java.io.FileWriter;

import javax.swing.JInternalFrame;

public interface NewGuiWindow
{
	void handleScreensReady();
	void closeWindow();
	void applyChanges();
	JInternalFrame getJInternalFrame();
	PnmFieldsListener getPnmFieldsListener();
	PnmTablesListener getPnmTablesListener();
	String getWindowName();
	void showWindow();
	Object getWindowId();
	void setWindowId(Object windowId);
	boolean validateOnWrite(Object[] inWindowManager);
	boolean runPreWriteProcessing(boolean fieldHasBeenWritten);
	boolean hasCustomReport();
	void printCustomReport(FileWriter fw);
}
