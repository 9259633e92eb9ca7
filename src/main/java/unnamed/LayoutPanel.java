/*
 * Container that lays out Sizer children through an optional Layout, scrolls them vertically by an
 * offset, and shows up and down scroll bars depending on focus and hover. Each child sits in two
 * arrays: the inherited item array used for painting, and children, which holds only Sizers. Adds,
 * removes and moves update both so their order matches. Pointer presses walk down nested panels,
 * turning coordinates into each panel's local space, and adding or removing Sizer children
 * invalidates the owning Text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class LayoutPanel extends Sizer 
{
	protected boolean hovered, focused;	
	protected Panel upScrollBar, downScrollBar;
	protected final Point offset;
	protected final Sizer[] children;
	protected Layout layout;
	protected short childCount;
	
	public LayoutPanel(int capacity)
	{
		this(capacity, null);
	}
	
	public LayoutPanel(int capacity, Layout layout)
	{
		super(capacity);
		offset = new Point();
		children = new Sizer[capacity];
		layoutDirty = false;

		setLayout(layout);
	}

	public void dispose() 
	{	
		super.dispose();

		if(upScrollBar != null)
		{
			upScrollBar.dispose();
			upScrollBar = null;
		}

		if(downScrollBar != null)
		{
			downScrollBar.dispose();
			downScrollBar = null;
		}
		
		// Removes from the front until the inherited count reaches zero, disposing each removed
		// child.
		while(count > 0)
			removeChildAt(0, true);
	}
	
	public short addChild(Sizer item)
	{
		final short id = super.addItem(item);
		
		if(id >= 0)
		{
			item.setParent(this);

			final Text owner = getOwner();

			if(owner != null)
				owner.invalidate();
		
			children[childCount++] = item;
			setLayoutDirty(true);
		}

		return id;
	}
	
	public short addChild(Sizer item, Object args)
	{
		final short id = addChild(item);
		
		// Only an attached layout receives the arguments; the base Layout throws
		// IllegalStateException for them.
		if((id >= 0) && (layout != null))
			layout.addWithArguments(this, item, args);
		
		return id;
	}
	
	public Widget replaceChild(Widget oldItem, boolean dispose)
	{
		Widget item = removeItem(oldItem);
		
		if(dispose && (item instanceof Sizer))
			((Sizer)item).dispose();

		return item;
	}
	
	/**
	 * Routed through removeChildAt so the children array stays in step with the item array.
	 */
	public Widget removeItemAt(int id)
	{
		return removeChildAt(id, false);
	}
	
	public Widget removeChildAt(int id, boolean dispose)
	{
		final Widget item = super.removeItemAt(id);

		if(item instanceof Sizer)
		{
			Sizer sizer = (Sizer)item;
			sizer.setLayoutDirty(true);
		
			for(short i = 0; i < childCount; i++)
				if(children[i] == item)
				{
					final int end = children.length - 1;
					
					for(int j = i; j < end; j++)
						children[j] = children[j + 1];
					
					childCount--;
					children[end] = null;
					break;
				}
	
			if(dispose)
				((Sizer)item).dispose();

			final Text owner = getOwner();

			if(owner != null)
				owner.invalidate();
		}
		
		setLayoutDirty(true);
		return item;
	}
	
	public boolean moveItem(int oldIndex, int newIndex)
	{
		final Widget oldItem = super.getItem(oldIndex);
		final Widget newItem = super.getItem(newIndex);

		final boolean moved = super.moveItem(oldIndex, newIndex);

		// The children array is reordered only when both ends of the move are Sizers. The loop
		// finds each one's position there and then rotates that range the same way as the item
		// array.
		if((moved) && (oldItem instanceof Sizer) && (newItem instanceof Sizer))
		{
			short oldChildId = -1, newChildId = -1;
			
			for(short i = 0; i < childCount; i++)
				if(children[i] == oldItem)
				{
					oldChildId = i;
					
					if(newChildId >= 0)
						break;
				}
				else if(children[i] == newItem)
				{
					newChildId = i;
					
					if(oldChildId >= 0)
						break;
				}

			final Sizer item = children[oldChildId];

			if(oldChildId < newChildId)
			{
				for(int i = oldChildId; i < newChildId; i++)
					children[i] = children[i + 1];
			}
			else 
			{
				for(int i = oldChildId; i > newChildId; i--)
					children[i] = children[i - 1];
			}
	
			children[newChildId] = item;
		}

		return moved;
	}
	
	public boolean containsChild(Sizer child)
	{
		// Scans every slot, empty ones included, and recurses into nested panels, so a match at
		// any depth returns true.
		for(int i = 0; i < children.length; i++)
		{
			final Sizer item = children[i];

			if(item == child)
				return true;
			
			if((item instanceof LayoutPanel) && ((LayoutPanel)item).containsChild(child))
				return true;
		}

		return false;
	}
	
	public Sizer getChild(int id)
	{
		return children[id];
	}
	
	public final short getChildCount()
	{
		return childCount;
	}
	
	/**
	 * Returns the deepest hit: null when the point is outside this panel, a scroll bar under it,
	 * the topmost child found by scanning from the last added, or else this panel. The point is
	 * made local by subtracting this panel's position. Children are tested after also subtracting
	 * the scroll offset, while scroll bars are tested without it. Each panel on the path adds its
	 * shift into offset as the search unwinds.
	 */
	protected Sizer findChildAt(int pointX, int pointY, Point offset)
	{
		if(!contains(pointX, pointY))
			return null;

		pointX -= position.x;
		pointY -= position.y;

		if(downScrollBar != null)
		{
			if(downScrollBar.contains(pointX, pointY))
			{
				applyOffset(offset, false);
				return downScrollBar;
			}
		}
		
		if(upScrollBar != null)
		{
			if(upScrollBar.contains(pointX, pointY))
			{
				applyOffset(offset, false);
				return upScrollBar;
			}
		}

		final int childX = pointX - getOffsetX();
		final int childY = pointY - getOffsetY();

		for(int i = getChildCount() - 1; i >= 0; i--)
		{
			final Sizer child = children[i];

			if(child instanceof LayoutPanel)
			{
				final Sizer foundChild = ((LayoutPanel)child).findChildAt(childX, childY, offset);

				if(foundChild != null)
				{
					applyOffset(offset, true);
					return foundChild;
				}
			}
			else if(child.contains(childX, childY))
			{
				applyOffset(offset, true);
				return child;
			}
		}

		return this;
	}
	
	/**
	 * With addLayout the scroll offset is added too, matching the coordinates the child was tested
	 * in.
	 */
	private final void applyOffset(Point offset, boolean addLayout)
	{
		if(offset != null)
		{
			if(addLayout)
			{
				offset.x += (position.x + getOffsetX());
				offset.y += (position.y + getOffsetY());
			}
			else
			{
				offset.x += position.x;
				offset.y += position.y;
			}
		}
	}

	public boolean isFocused()
	{
		return focused;
	}

	public boolean isHovered()
	{
		return hovered;
	}
	
	protected boolean isInteractive()
	{
		return (isFocused() || isHovered());
	}

	public void setHovered(boolean enable)
	{
		hovered = enable;
	}
 
	// Makes sure the selected child is always visible
	public void keepVisible(Sizer child)
	{
		if(child == null)
			return;

		if(isFocused())
		{
		}

		if(!isHovered())
			return;

		// childY becomes the child's top in this panel's visible area: the scroll offset, plus
		// every ancestor's y up to this panel, plus the child's own y.
		int childY = getOffsetY();
		LayoutPanel parent = child.getParent();

		while((parent != null) && (parent != this))
		{
			childY += parent.getY();
			parent = parent.getParent();
		}

		childY += child.getY();

		// For a 100-pixel panel at offset 0, a 30-pixel child at childY 90 gives setScrollY(0 +
		// 100 - 90 - 30) = -20, lifting its bottom into view. A child at childY -10 with offset
		// -50 gives -40.
		if((childY + child.getHeight()) > getHeight())
			setScrollY(getOffsetY() + getHeight() - childY - child.getHeight());
		else if(childY < 0)
			setScrollY(getOffsetY() - childY);
	}
	
	public int getPreferredWidth()
	{
		final int preferredWidth = super.getPreferredWidth();

		if(isFocused())
		{
			// While focused, the up scroll bar's height, or 0 without one, is added to the width.
			final int offsetY = (upScrollBar == null) ? 0 : upScrollBar.getHeight(); 
			return Math.max(preferredWidth + offsetY, getMinWidth() + offsetY);
		}
		
		final LayoutPanel focusedParent = findFocusedAncestor();
		
		if((focusedParent != null) && focusedParent.isFocused())
			return Math.max(preferredWidth, getMinWidth());

		// A non-positive preferred width falls back to the minimum width, or with a size hint to
		// the smaller of that and the hint's local width.
		if(preferredWidth <= 0)
		{
			if(sizeHint != null)
				return Math.min(getMinWidth(), toLocal(new Point(sizeHint.getPreferredWidth(), sizeHint.getPreferredHeight())).x);
			
			return getMinWidth();
		}

		return preferredWidth;
	}

	public int getPreferredHeight()
	{
		final int preferredHeight = super.getPreferredHeight();

		if(isFocused())
		{
			final int offsetY = (upScrollBar == null) ? 0 : upScrollBar.getHeight(); 
			return Math.max(preferredHeight, getMinHeight()) + offsetY;
		}

		if(isHovered())
			return Math.max(preferredHeight, getMinHeight());

		// A preferred height of 1 or less falls back to the minimum height.
		if(preferredHeight <= 1)
			return getMinHeight();

		return preferredHeight;
	}
	
	public void layoutChild(LayoutRequest visitor, boolean relative)
	{
		super.layoutChild(visitor, relative);
		layoutUpScrollBar();
		layoutDownScrollBar();
	}
	
	private LayoutPanel findFocusedAncestor()
	{
		LayoutPanel ancestor = getParent(); 

		while(ancestor != null)
		{
			if(ancestor.isInteractive())
				return ancestor;

			ancestor = ancestor.getParent();
		}

		return null;
	}
	
	public void setSize(int width, int height)
	{
		super.setSize(width, height);

		// Shrinking below the minimum in either direction triggers a relayout and re-applies the
		// owner's current selected index.
		if((width < getMinWidth()) || (height < getMinHeight()))
		{
			relayout();

			final Text owner = getOwner();
			
			if(owner != null)
				owner.setSelectedIndex(owner.getSelectedIndex());
		}
	}
	
	public final Panel getUpScrollBar()
	{
		return upScrollBar;
	}
	
	public final Panel getDownScrollBar()
	{
		return downScrollBar;
	}
	
	public void setDownScrollBar(Panel scrollBar)
	{
		if(downScrollBar != null)
			downScrollBar.setParent((LayoutPanel)null);

		downScrollBar = scrollBar;

		if(scrollBar != null)
			scrollBar.setParent(this);
	}
	
	public Point getLayoutOffset(Point offset)
	{
		if(layout == null)
			return super.getLayoutOffset(offset);
		
		return layout.getLayoutOffset(this, offset);
	}
	
	/**
	 * Lays out this panel, then its scroll bars, then recurses into each nested panel, so parents
	 * are placed before their children.
	 */
	public void relayout()
	{
		if(layout != null)
			layout.layoutChildren(this);

		updateScrollBars();

		for(short i = 0; i < childCount; i++)
			if(children[i] instanceof LayoutPanel)
				((LayoutPanel)children[i]).relayout();
	}
	
	public final void updateScrollBars()
	{
		layoutUpScrollBar();
		layoutDownScrollBar();
	}
	
	protected void layoutUpScrollBar()
	{
		if(upScrollBar == null)
			return;

		// The up bar is shown only while focused, placed along the bottom at the preferred height.
		// It is narrowed by the down bar's width when hovered and a down bar exists.
		if(isFocused())
		{
			final boolean hasDownScrollBar = isHovered() && (downScrollBar != null);
			upScrollBar.setSize(getWidth() - (hasDownScrollBar ? downScrollBar.getWidth() : 0), upScrollBar.getHeight());
			upScrollBar.setPosition(0, getPreferredHeight() - upScrollBar.getHeight());
			upScrollBar.attachTo(this);
			upScrollBar.setVisible(true);
		}
		else
			upScrollBar.setVisible(false);
	}
	
	protected void layoutDownScrollBar()
	{
		if(downScrollBar == null)
			return;

		// The down bar appears only while hovered and when the content is taller than the panel.
		// It sits at the right edge of the preferred width and is shortened by the up bar's height
		// while focused.
		if(isHovered() && (getContentHeight() > getHeight()))
		{
			final boolean hasUpScrollBar = isFocused() && (upScrollBar != null);
			downScrollBar.setSize(downScrollBar.getWidth(), getHeight() - (hasUpScrollBar ? upScrollBar.getHeight() : 0));
			downScrollBar.setPosition(getPreferredWidth() - downScrollBar.getWidth(), 0);
			downScrollBar.attachTo(this);
			downScrollBar.setVisible(true);
		}
		else
			downScrollBar.setVisible(false);
	}
	
	protected void paintContent(Graphics graphics)
	{
		// The scroll offset shifts the clip origin only while the items paint, so the scroll bars
		// drawn afterwards stay fixed.
		clipOrigin.add(getOffset());
		super.paintContent(graphics);
		clipOrigin.subtract(getOffset());
		
		if(upScrollBar != null)
			upScrollBar.paint(graphics);
		
		if(downScrollBar != null)
			downScrollBar.paint(graphics);
	}
	
	public void handlePointerPress(int pointX, int pointY)
	{
		final Point offset = new Point();
		final Sizer item = findChildAt(pointX, pointY, offset);
		
		// Subtracting the accumulated offset turns the point into the found target's local
		// coordinates.
		pointX -= offset.x;
		pointY -= offset.y;

		if(item == this)
			super.handlePointerPress(pointX, pointY);
		else if(item != null)
			item.handlePointerPress(pointX, pointY);
	}

	public void setLayout(Layout layout)
	{
		this.layout = layout;
	}
	
	public int getOffsetX()
	{
		return offset.x;
	}

	public int getOffsetY()
	{
		return offset.y;
	}

	public Point getOffset()
	{
		return offset;
	}

	public void setScrollY(int scrollY)
	{
		// The offset is clamped between getHeight() - getContentHeight() and 0; a 100-pixel panel
		// with 300 pixels of content scrolls from -200 to 0.
		offset.y = MathUtil.clamp(scrollY, getHeight() - getContentHeight(), 0);
		layoutDownScrollBar();
	}

	// Adds the scroll offset before the inherited translation
	public void toParent(Point point)
	{
		point.add(getOffset());
		super.toParent(point);
	}
}
