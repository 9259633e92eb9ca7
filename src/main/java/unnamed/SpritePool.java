package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpritePool extends ComponentList {
   /**
    * Slot 0 holds the template, followed by 100 tiles, for a capacity of 101.
    */
   public SpritePool(LetterTile template) {
      super(101);
      this.setSize(101, 101);
      this.setAnchorFlags(Graphics.TOP | Graphics.HCENTER);
      this.addItem(template);

      for(byte i = 0; i < 100; ++i) {
         this.addItem(new LetterTile());
      }

   }

   // slot 0 holds the template and is never released
   public final void releaseAll() {
      for(byte i = 1; i < this.count; ++i) {
         ((LetterTile)this.items[i]).setState(-1);
      }

   }

   /**
    * Returns the first free tile, one whose state is -1, after copying the template's letter and
    * position into it. Returns null when every tile is in use.
    */
   public final LetterTile acquire(LetterTile template) {
      for(byte i = 1; i < this.items.length; ++i) {
         if (((LetterTile)this.items[i]).getState() == -1) {
            LetterTile tile = (LetterTile)this.items[i];
            tile.setLetter(template.getLetter());
            tile.setState(0);
            tile.setPosition(template.getPosition());
            return tile;
         }
      }

      return null;
   }
}
