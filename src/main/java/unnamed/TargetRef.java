/*
 * Pairs a target Sizer with an index and optional data, plus a consumed flag that consume sets and
 * nothing clears.
 */
package unnamed;

public class TargetRef
{
	public final Sizer target;
	public final int index;
	public final Object data;
	
	private boolean consumed;
	
	public TargetRef(Sizer target, int index)
	{
		this(target, index, null);
	}
	
	public TargetRef(Sizer target, int index, Object data)
	{
		this.target = target;
		this.index = index;
		this.data = data;
	}
	
	public void consume()
	{
		consumed = true;
	}
	
	public boolean isConsumed()
	{
		return consumed;
	}
}
