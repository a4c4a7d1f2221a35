// Stand-in for the host program's logger: hands on to java.util.logging.
package css.core.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CssLogger
{
	private final Logger m_oLogger;

	private CssLogger(Class<?> oClass)
	{
		m_oLogger = Logger.getLogger(oClass.getName());
	}

	public static CssLogger getCssLogger(Class<?> oClass)
	{
		return new CssLogger(oClass);
	}

	public void enter(String sMethod, Object... aoParams)
	{
		m_oLogger.logp(Level.FINER, m_oLogger.getName(), sMethod, "ENTRY", aoParams);
	}

	public void exit(String sMethod, Object... aoParams)
	{
		m_oLogger.logp(Level.FINER, m_oLogger.getName(), sMethod, "RETURN", aoParams);
	}

	public void warn(String sMessage)
	{
		m_oLogger.warning(sMessage);
	}

	public void error(String sMessage)
	{
		m_oLogger.severe(sMessage);
	}
}
