/*
 * Builds a proportional bitmap font from one image strip plus a resource that lists glyph widths
 * and the characters they belong to. load fills two 256-entry tables indexed by character code:
 * charWidths from the resource, and charOffsets from computeOffsets, which places glyphs left to
 * right in resource order. measure and charWidth read those tables and add the shared spacing.
 * Drawing code uses image, charWidths and charOffsets directly to clip single glyphs out of the
 * strip.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public class BitmapFont {
   protected final Image image;
   protected final byte[] charWidths = new byte[256];
   protected final short[] charOffsets = new short[256];
   protected byte spacing;

   protected BitmapFont(Image image) {
      this.image = image;
   }

   public static final BitmapFont loadNamed(String path, String name) {
      return load(ImageLoader.load(path), name);
   }

   // resource layout: glyph count, then every glyph width, then every glyph character
   public static final BitmapFont load(Image image, String path) {
      try {
         DataInputStream stream = null;

         try {
            BitmapFont font = new BitmapFont(image);
            stream = new DataInputStream(font.getClass().getResourceAsStream(path));
            // The count is one unsigned byte, so a font holds at most 255 glyphs.
            short count = (short)stream.readUnsignedByte();
            byte[] widths = new byte[count];

            int i;
            for(i = 0; i < count; ++i) {
               widths[i] = (byte)stream.readUnsignedByte();
            }

            char[] chars = new char[count];

            for(i = 0; i < count; ++i) {
               char c = (char)stream.readUnsignedByte();
               chars[i] = c;
               // A character listed twice keeps the width of its last entry.
               font.charWidths[c] = widths[i];
            }

            font.computeOffsets(chars);
            MIDletBase.onFontLoaded();
            return font;
         } finally {
            try {
               if (stream != null) {
                  stream.close();
               }
            } catch (Exception e) {
            }

         }
      } catch (Throwable thrown) {
         // Any failure, such as a missing resource or a short read, leaves here as the original
         // throwable, unchecked.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Offsets accumulate widths in resource order: for 'A' of width 5 followed by 'B' of width 7,
    * 'A' sits at 0 and 'B' at 5 in the strip.
    */
   protected final void computeOffsets(char[] chars) {
      short offset = 0;

      for(int i = 0; i < chars.length; ++i) {
         this.charOffsets[chars[i]] = offset;
         offset = (short)(offset + this.charWidths[chars[i]]);
      }

   }

   public final int measure(String s) {
      return this.measureChars(s.toCharArray());
   }

   public int measureChars(char[] chars) {
      int width = 0;

      for(int i = 0; i < chars.length; ++i) {
         width += this.charWidth(chars[i]);
      }

      // n visible glyphs have n-1 gaps, so one spacing is taken back: "AB" with widths 5 and 7 and
      // spacing 1 gives 6 + 8 - 1 = 13.
      return width > 0 ? width - this.spacing : 0;
   }

   /**
    * Characters without a glyph count as zero and get no spacing; c must be below 256, the size of
    * the tables.
    */
   public int charWidth(char c) {
      return this.charWidths[c] > 0 ? this.charWidths[c] + this.spacing : 0;
   }

   public final Image getImage() {
      return this.image;
   }

   public final int getHeight() {
      return this.image.getHeight();
   }

   public final void setSpacing(int value) {
      this.spacing = (byte)value;
   }

   public final byte getSpacing() {
      return this.spacing;
   }

   // rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
