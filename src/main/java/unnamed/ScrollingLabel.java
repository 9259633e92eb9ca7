/*
 * Label whose text is drawn shifted by scrollX, which update moves each frame by the step returned
 * from the accumulator. Left and right modes wrap the text around the label width. The finite mode
 * moves between two limits and waits scrollDelay time units at each. The limits and whether
 * scrolling runs depend on the text and label widths, so setText and setSize re-apply both modes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ScrollingLabel extends TextLabel implements Updatable 
{
	protected short scrollX;
	protected short textWidth;
	protected final Accumulator buffer = new Accumulator(40);
	protected int scrollDelay = 600;
	protected int pauseTimer;
	protected byte scrollMode = SCROLL_LEFT;
	protected byte pauseMode = SCROLL_PAUSE_NONE;
	protected boolean scrollEnabled;
	protected short leftLimit;
	protected short rightLimit;
	protected byte pauseState;

	final static byte SCROLL_NONE = 0;
	final static byte SCROLL_LEFT = 1;
	final static byte SCROLL_RIGHT = 2;
	final static byte SCROLL_FINITE = 4;
	
	private final static byte PAUSE_LEFT_TO_RIGHT = 0;
	private final static byte PAUSE_RIGHT_TO_LEFT = 1;
	private final static byte PAUSE_RIGHT = 2;
	private final static byte PAUSE_LEFT = 3;
	
	public final static byte SCROLL_PAUSE_NONE = 0;
	public final static byte SCROLL_PAUSE_ALWAYS = 1;
	public final static byte SCROLL_PAUSE_IF_OVERFLOW = 2;
	public final static byte SCROLL_PAUSE_IF_UNDERFLOW = 3;
	
	public ScrollingLabel(BitmapFont font, String text)
	{
		super(font, text);
	}

	public void setScrollMode(byte mode) 
	{
		switch(mode)
		{
			case SCROLL_LEFT:
			case SCROLL_RIGHT:
			case SCROLL_NONE:
				break;
				
			case SCROLL_FINITE:
				pauseState = PAUSE_LEFT_TO_RIGHT;
				
				// Text wider than the label slides left until its end shows: width 100 and text
				// 150 give limits -50 and 0. Narrower text, 60 wide, moves between 0 and 40 inside
				// the label.
				if(textWidth > size.x)
				{
					leftLimit = (short)(size.x - textWidth);
					rightLimit = 0;
				}
				else
				{
					leftLimit = 0;
					rightLimit = (short)(size.x - textWidth);
				}
	
				break;
				
			default: 
				// Unknown modes are ignored and the current mode is kept.
				return;
		}
		
		scrollMode = mode;
	}
		
	public void setPauseMode(byte mode) 
	{
		switch(mode)
		{
			case SCROLL_PAUSE_ALWAYS:
				scrollEnabled = false;
				break;
			
			case SCROLL_PAUSE_NONE:
				scrollEnabled = true;
				break;
				
			case SCROLL_PAUSE_IF_OVERFLOW:
				// Overflow mode scrolls only text wider than the label; underflow mode scrolls
				// only narrower text.
				scrollEnabled = (textWidth > getWidth());
				break;
	
			case SCROLL_PAUSE_IF_UNDERFLOW:
				scrollEnabled = (textWidth < getWidth());
				break;
				
			default: 
				return;
		}
		
		pauseMode = mode;
	}
	
	public void update(int deltaTime)
	{
		if(!scrollEnabled)
			return;

		switch(scrollMode)
		{
			case SCROLL_RIGHT: 
				scrollX += buffer.advance(deltaTime);
	
				// Once the text has moved fully past the right edge it restarts just off the left
				// edge, at -textWidth.
				if(scrollX >= size.x)
					scrollX = (short)-textWidth;
				
				break;
				
			case SCROLL_LEFT: 
				scrollX -= buffer.advance(deltaTime);
	
				if(scrollX < -textWidth)
					scrollX = (short)size.x;
	
				break;
				
			case SCROLL_FINITE:
				switch(pauseState)
				{
					// This state moves the text toward leftLimit and then holds it there; the
					// pause states count down scrollDelay before reversing direction.
					case PAUSE_LEFT_TO_RIGHT: 
						scrollX -= buffer.advance(deltaTime);
	
						if(scrollX <= leftLimit)
						{
							scrollX = (short)leftLimit;
							pauseTimer = scrollDelay;
							pauseState = PAUSE_LEFT;
						}
						
						break;
						
					case PAUSE_RIGHT_TO_LEFT:
						scrollX += buffer.advance(deltaTime);
	
						if(scrollX >= rightLimit)
						{
							scrollX = (short)rightLimit;
							pauseTimer = scrollDelay;
							pauseState = PAUSE_RIGHT;
						}

						break;
						
					case PAUSE_RIGHT:
						pauseTimer -= deltaTime;
						
						if(pauseTimer <= 0)
							pauseState = PAUSE_LEFT_TO_RIGHT;
						
						break;
						
					case PAUSE_LEFT:
						pauseTimer -= deltaTime;
						
						if(pauseTimer <= 0)
							pauseState = PAUSE_RIGHT_TO_LEFT;
						
						break;
				}
				
				break;
		}
	}
	
	public void setText(String text, boolean expand)
	{
		super.setText(text, false);
		
		if(expand)
			setSize(size.x, font.getHeight());

		// Measured after the text is set, since setScrollMode and setPauseMode below read
		// textWidth.
		textWidth = (short)font.measureChars(this.text);

		setScrollMode(scrollMode);	
		setPauseMode(pauseMode);
	}

	protected void paintContent(Graphics graphics)
	{
		drawChars(graphics, text, clipOrigin.x + scrollX, clipOrigin.y);
	}
	
	public void setSize(int x, int y)
	{
		super.setSize(x, y);
		
		setScrollMode(scrollMode);	
		setPauseMode(pauseMode);
	}
	
	public void setScrollX(int scrollX)
	{
		this.scrollX = (short)scrollX;
	}
}
