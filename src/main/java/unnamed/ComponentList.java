/*
 * Keeps widgets in a fixed-capacity array in paint order, and paints and updates only the first
 * count slots. Adding, inserting, removing and moving all shift entries so the used slots stay
 * packed at the front.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ComponentList extends Widget implements Updatable
{
	protected final Widget[] items;
	protected short count;
	
	public ComponentList(int capacity)
	{
		items = new Widget[capacity];
	}
	
	public short addItem(Widget widget)
	{
		if(count < items.length)
		{
			items[count] = widget;
			return count++;
		}

		return -1;
	}
	
	/**
	 * Appends first, then shifts the new item back; with a full list addItem gives -1, so position
	 * becomes -1, nothing moves and -1 is returned. A position past the end is cut to the new
	 * item's index.
	 */
	public final short insertItem(Widget item, int position)
	{
		final short id = addItem(item);
		position = (short)Math.min(id, position);

		if(position >= 0)
			moveItem(id, position);

		return (short)position;
	}
	
	public Widget removeItem(Widget item)
	{
		for(short i = 0; i < count; i++)
			if(items[i] == item)
				return removeItemAt(i);
		
		return null;
	}
	
	/**
	 * Shifts every later slot down one, up to the array's last slot, which is then cleared; an
	 * empty slot returns null and leaves count unchanged.
	 */
	public Widget removeItemAt(int id)
	{
		final Widget item = items[id];

		if(item != null)
		{
			final int end = items.length - 1;
			
			for(int i = id; i < end; i++)
				items[i] = items[i + 1];
			
			count--;
			items[end] = null;
		}

		return item;
	}
	
	/**
	 * Rotates the range between the two indices by one so the item lands at newIndex, e.g. moving
	 * 0 to 2 in [A,B,C] gives [B,C,A].
	 */
	public boolean moveItem(int oldIndex, int newIndex)
	{
		final Widget item = items[oldIndex];

		if(oldIndex < newIndex)
		{
			for(int i = oldIndex; i < newIndex; i++)
				items[i] = items[i + 1];
		}
		else 
		{
			for(int i = oldIndex; i > newIndex; i--)
				items[i] = items[i - 1];
		}
		
		items[newIndex] = item;
		
		return true;
	}
	
	public Widget getItem(int id)
	{
		return items[id];
	}
	
	protected void paintContent(Graphics g)
	{
		for(int i = 0; i < count; i++)
			items[i].paint(g);
	}
	
	public void update(int delta)
	{
		for(int i = 0; i < count; i++)
			if(items[i] instanceof Updatable)
				((Updatable)items[i]).update(delta);
	}

	public short getCount()
	{
		return count;
	}

	public boolean setAlignment(int alignment)
	{
		super.setAlignment(alignment);
		
		// mirror item x positions against the width
		if((alignment & 2) != 0) 
			for(int i = 0; i < count; i++)
			{
				final Widget item = items[i];
				final int x = item.getScreenX();

				item.setAlignment(alignment);
				item.moveTo(size.x - x, item.getScreenY());
			}

		// mirror item y positions against the height
		if((alignment & 1) != 0) 
			for(int i = 0; i < count; i++)
			{
				final Widget item = items[i];
				final int y = item.getScreenY();

				item.setAlignment(alignment);
				item.moveTo(item.getScreenX(), size.y - y);
			}

		return true;
	}
}
