/*
 * Shows hit counts for twenty words in two columns of ten labels, with a background per column and
 * a stripe on every other row. After each hit it updates the score text on the owning WordScreen.
 */
package unnamed;

import screens.GameMIDlet;

final class ScoreBoard extends ComponentList
{
	private final byte[] hitCounts = new byte[20];
	private final TextLabel[] labels = new TextLabel[20];
	private final WordScreen owner;
	
	public ScoreBoard(WordScreen owner)
	{
		// Capacity 50 covers the 32 widgets added: 2 column backgrounds, 10 row stripes and 20
		// labels.
		super(50);
		this.owner = owner;
		
		final int pairWidth = 36 * 3; 
		final int pairHeight = 10;
		final int margin = 2;
		final int paddingBig = margin * 3;
		final int paddingSmall = 2;
		
		int lastId = -1;

		// create columns, then rows
		final BitmapFont font = GameMIDlet.getFont(2);
		
		int y = margin;
		int x = margin;
		
		TextLabel label; 

		Wrapper columnBg; 
		
		for(int c = 0; c < 2; c++)
		{
			y = margin;
	
			columnBg = new Wrapper(0xb30432);
			columnBg.setPosition(x - (paddingSmall), y - paddingSmall);
			addItem(columnBg);
	
			for(int r = 0; r < pairHeight; r++)
			{
				// background on every other row
				Wrapper rowBg = null;
				
				if((r & 1) == 0)
				{
					rowBg = new Wrapper(0x9b032b);
					addItem(rowBg);
				}
				
				// text label
				final int id = (pairHeight * c) + r;
				
				// id runs 0 to 9 in the first column and 10 to 19 in the second, so this check
				// always holds.
				if(id < 20)
				{
					label = new TextLabel(font, null);
					label.setPosition(x + margin + paddingSmall + paddingBig, y - (paddingSmall / 2));
					label.setSize(92, font.getHeight());
					labels[id] = label;
					
					if(rowBg != null)
					{
						rowBg.setSize(pairWidth, label.getHeight() - paddingSmall);
						rowBg.setPosition(x, y);
					}

					refreshLabel(id);

					addItem(label);
				}
				
				// Rows overlap by paddingSmall, so each step is two pixels less than the font
				// height.
				y += font.getHeight() - paddingSmall;
			}

			columnBg.setSize(pairWidth + margin + paddingSmall, y);
			
			x += pairWidth + paddingBig;
		}

		setSize(x, y);
	}
	
	public final void recordHit(int id)
	{
		// increment wordId's hit count
		hitCounts[id]++;
		
		// refresh label
		refreshLabel(id);
		
		// tally up all hit counts and display total score
		short score = 0;
		
		// The score is recomputed from all twenty counts rather than kept as a running total.
		for(byte i = 0; i < 20; i++)
			score += hitCounts[i];

		WordScreen.getScoreText(owner).setText(GameMIDlet.getString(39) + ": " + score);
	}
	
	public final void refreshLabel(int id)
	{
		final StringBuffer stringBuffer = new StringBuffer();

		// Counts below 10 are padded to two digits, e.g. 7 gives "07 - " followed by the word; a
		// word with any hits switches to font 1.
		if(hitCounts[id] < 10)
			stringBuffer.append('0');

		stringBuffer.append(hitCounts[id]);
		stringBuffer.append(" - ");
		stringBuffer.append(WordScreen.getWords()[id]);
		
		labels[id].setText(stringBuffer.toString());
		labels[id].setFont(GameMIDlet.getFont(hitCounts[id] > 0 ? 1 : 2));
	}
}
