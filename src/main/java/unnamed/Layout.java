/*
 * Strategy that a LayoutPanel calls to place its children and report its offset; adding with
 * arguments throws unless overridden.
 */
package unnamed;

public abstract class Layout
{
	public abstract void layoutChildren(LayoutPanel layout);
	
	public abstract Point getLayoutOffset(LayoutPanel layout, Point size);
	
	public void addWithArguments(LayoutPanel layout, Sizer c, Object args) 
	{
		throw new IllegalStateException("Layout doesn't support adding with arguments: " + getClass().getName());
	}
	
	public void removeChild(Sizer child) 
	{
		
	}
}
