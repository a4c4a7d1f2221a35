// Stand-in for the host program's codeplug search listener.
package css.core.cplconverter.cpl.model;

public interface FindItemListener
{
}
