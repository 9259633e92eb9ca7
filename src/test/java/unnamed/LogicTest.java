/*
 * Tests the helpers the screens rely on: Rect intersection and clipping, Accumulator's carry of
 * fractions from step to step, WrappedText line breaking measured with a BitmapFont, and
 * ImageSource recolouring. The two tests that use fonts or images call Emulator.start first; the
 * other two need no setup.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The rules that the screens rest on: clipping, text, timing and recolouring. */
public class LogicTest
{
	@Test
	public void rectsIntersectAndClipToNothingWhenApart()
	{
		final Rect r = new Rect();
		// The spans 0..10 and 5..15 overlap on 5..10 on each axis, so the result has x 5, width 5
		// and height 5.
		r.intersection(new Rect(0, 0, 10, 10), new Rect(5, 5, 10, 10));
		assertEquals(5, r.x);
		assertEquals(5, r.width);
		assertEquals(5, r.height);

		final Rect clip = new Rect(0, 0, 10, 10);
		// The clip area at 20,20 lies wholly outside, so the width drops to 0 and x stays at 0.
		clip.clip(20, 20, 5, 5);
		assertEquals(0, clip.width);
		assertEquals(0, clip.x);

		// A rect may be its own operand.
		final Rect self = new Rect(2, 2, 8, 8);
		// The spans 2..10 and 0..5 overlap on 2..5, giving width 3, so the operands are read
		// correctly even when the target is one of them.
		self.intersection(self, new Rect(0, 0, 5, 5));
		assertEquals(3, self.width);
	}

	@Test
	public void accumulatorCarriesTheFractionBetweenFrames()
	{
		final Accumulator a = new Accumulator(40);
		int moved = 0;
		// Twenty-five steps of 40 total 1000 and yield exactly 40, so the fractional part of each
		// step is carried to the next rather than lost.
		for(int i = 0; i < 25; i++)
			moved += a.advance(40);
		assertEquals(40, moved);
		a.start(-1000);
		assertEquals(-33, a.advance(33));
	}

	@Test
	public void textWrapsAtSpacesAndLineBreaksAndMeasuresItsLines() throws Exception
	{
		Emulator.start();
		final BitmapFont font = MIDletBase.getFont(1);
		// The width is one pixel more than "uno dos", so those two words fit on the first line and
		// "tres" wraps to a second.
		final WrappedText text = new WrappedText(font, "uno dos tres", font.measure("uno dos") + 1);
		assertEquals(2, text.getLines().size());
		assertEquals("uno dos", text.getLines().elementAt(0));
		// The empty line between the two breaks counts as a line, giving three lines and a text
		// height of three font heights; the leading tag adds no line.
		text.setText("<ALN_H>a\n\nb");
		assertEquals(3, text.getLines().size());
		assertEquals(3 * font.getHeight(), text.getTextHeight());
		// A word wider than the block stands alone.
		text.setText("palabralarga x");
		// The block is narrower than the long word, yet the word is put on a line of its own
		// rather than split.
		text.setSize(5, 0);
		assertEquals("palabralarga", text.getLines().elementAt(0));
		assertEquals(0, font.measure(""));
	}

	@Test
	public void recolouringMapsOnlyTheGivenColoursAndKeepsAlpha() throws Exception
	{
		Emulator.start();
		final Image image = new ImageSource("/chars.png").build(new ColorStep[] { new ColorStep(4250364, 0x123456) });
		final int[] pixel = new int[1];
		// The pixel at 5,5 had the mapped source colour and becomes fully opaque 0x123456; the
		// pixel at 0,0 keeps its own colour.
		image.getRGB(pixel, 0, 1, 5, 5, 1, 1);
		assertEquals(0xFF123456, pixel[0]);
		image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
		assertEquals(707831, pixel[0] & 0xFFFFFF);
	}
}
