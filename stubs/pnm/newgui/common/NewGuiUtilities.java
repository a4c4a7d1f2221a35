// Stand-in for the host program's message boxes: JOptionPane, or standard error when headless.
package pnm.newgui.common;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

public class NewGuiUtilities
{
	public static void showWarningMsgBox(String message, Object windowId)
	{
		if (GraphicsEnvironment.isHeadless())
		{
			System.err.println(message);
		}
		else
		{
			JOptionPane.showMessageDialog(null, message, "Warning", JOptionPane.WARNING_MESSAGE);
		}
	}

	public static boolean showYesNoBox(String caption, String title, Object windowId)
	{
		if (GraphicsEnvironment.isHeadless())
		{
			System.err.println(title + ": " + caption + " (No)");
			return false;
		}
		return JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(null, caption, title, JOptionPane.YES_NO_OPTION);
	}
}
