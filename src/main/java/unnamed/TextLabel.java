/*
 * Draws a line of text with a BitmapFont, cutting every glyph out of the font's image strip with a
 * clip rectangle. The text is held as a char array, a null string becomes empty, and setText can
 * resize the widget to the measured width and the font height. The font must be set before the
 * text because resizing measures with it, and a null font is refused both at construction and in
 * setFont.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextLabel extends Widget implements KeyHandler {
   protected BitmapFont font;
   protected char[] text;

   public TextLabel(BitmapFont font, String s) {
      this(font, s, true);
   }

   /**
    * A null font throws an Exception, which sneakyThrow lets out unchecked.
    */
   protected TextLabel(BitmapFont font, String s, boolean resize) {
      try {
         if (font == null) {
            throw new Exception();
         } else {
            this.setFont(font);
            this.setText(s, resize);
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public final void setTextId(int id) {
      this.setText(MIDletBase.getString(id));
   }

   public final void setText(String s) {
      this.setText(s, true);
   }

   public void setText(String s, boolean resize) {
      if (s == null) {
         s = "";
      }

      this.text = s.toCharArray();
      if (resize) {
         this.setSize(this.font.measure(s), this.font.getHeight());
      }

   }

   public String getText() {
      return new String(this.text);
   }

   public BitmapFont getFont() {
      return this.font;
   }

   public void setFont(BitmapFont font) {
      if (font == null) {
         throw new NullPointerException();
      } else {
         this.font = font;
      }
   }

   public void keyPressed(int key) {
   }

   public void keyReleased(int key) {
   }

   protected void paintContent(Graphics graphics) {
      this.drawChars(graphics, this.text, clipOrigin.x, clipOrigin.y);
   }

   // each visible glyph is cut out of the font strip with a clip rectangle
   public void drawChars(Graphics graphics, char[] chars, int x, int y) {
      int left = currentClip().x;
      int right = left + currentClip().width;
      int length = chars.length;

      char c;
      int w;
      // Drawing stops once x passes the clip's right edge, and x advances by each glyph's width
      // plus the font spacing.
      for(int i = 0; i < length && x < right; x += w + this.font.getSpacing()) {
         c = chars[i];
         byte glyphWidth = this.font.charWidths[c];
         // A glyph is skipped when it has no width or ends left of the clip.
         if (glyphWidth > 0 && x + glyphWidth >= left) {
            this.pushClip(graphics);
            graphics.clipRect(x, y, glyphWidth, this.font.image.getHeight());
            // The whole strip is drawn shifted left by the glyph's offset, so the clip shows only
            // that glyph: offset 5 and width 7 at x 20 shows strip columns 5 to 11 at screen
            // columns 20 to 26.
            graphics.drawImage(this.font.image, x - this.font.charOffsets[c], y, 0);
            this.popClip(graphics);
         }

         ++i;
         w = this.font.charWidths[c];
      }

   }

   /**
    * Applies the same visibility test and clipping as drawChars, for one glyph.
    */
   public void drawChar(Graphics graphics, char c, int x, int y) {
      int left = currentClip().x;
      int right = left + currentClip().width;
      byte w = this.font.charWidths[c];
      if (w > 0 && x < right && x + w >= left) {
         this.pushClip(graphics);
         graphics.clipRect(x, y, this.font.charWidths[c], this.font.image.getHeight());
         graphics.drawImage(this.font.image, x - this.font.charOffsets[c], y, 0);
         this.popClip(graphics);
      }

   }

   // rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
