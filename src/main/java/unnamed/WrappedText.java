package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A block of text broken into lines at its width, at spaces and at '\n'. A text that starts with
 * "<ALN_H>" has every line centred.
 */
public class WrappedText extends Widget
{
	private static final String CENTER = "<ALN_H>";

	protected final TextLabel line;
	protected String text;
	protected boolean centered;

	public WrappedText(BitmapFont font, String text, int width)
	{
		line = new TextLabel(font, null);
		setText(text);
		setSize(width, getTextHeight());
	}

	public final void setText(String text)
	{
		centered = text.startsWith(CENTER);
		this.text = centered ? text.substring(CENTER.length()) : text;
	}

	public final int getTextHeight()
	{
		return getLines().size() * line.getFont().getHeight();
	}

	/**
	 * A width of 0 or less breaks only at '\n'.
	 */
	protected final Vector getLines()
	{
		final Vector lines = new Vector();
		final BitmapFont font = line.getFont();
		int start = 0;

		while(start <= text.length())
		{
			int end = text.indexOf('\n', start);
			if(end < 0)
				end = text.length();

			String rest = text.substring(start, end);

			while(size.x > 0 && font.measure(rest) > size.x)
			{
				int cut = rest.length();
				do
				{
					cut = rest.lastIndexOf(' ', cut - 1);
				}
				while(cut > 0 && font.measure(rest.substring(0, cut)) > size.x);

				// A word wider than the block stands alone on its line.
				if(cut <= 0)
					cut = Math.max(rest.indexOf(' '), 0);
				if(cut == 0)
					break;

				lines.addElement(rest.substring(0, cut));
				rest = rest.substring(cut + 1);
			}

			lines.addElement(rest);
			start = end + 1;
		}

		return lines;
	}

	protected void paintContent(Graphics g)
	{
		final Vector lines = getLines();
		final int height = line.getFont().getHeight();

		for(int i = 0; i < lines.size(); i++)
		{
			final String s = (String) lines.elementAt(i);
			line.setText(s);
			line.drawChars(g, s.toCharArray(), clipOrigin.x + (centered ? (size.x - line.getWidth()) >> 1 : 0), clipOrigin.y + i * height);
		}
	}
}
