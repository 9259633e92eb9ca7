package unnamed;

public final class SpritePool extends Container {
   /**
    * Slot 0 holds the template, followed by 100 tiles, for a capacity of 101.
    */
   public SpritePool(Tile template) {
      super(101);
      this.setSize(101, 101);
      this.setPadding(17);
      this.add(template);

      for(byte i = 0; i < 100; ++i) {
         this.add(new Tile());
      }

   }

   // slot 0 holds the template and is never released
   public final void releaseAll() {
      for(byte i = 1; i < this.size; ++i) {
         ((Tile)this.items[i]).setState(-1);
      }

   }

   /**
    * Returns the first free tile, one whose state is -1, after copying the template's column and
    * row into it. Returns null when every tile is in use.
    */
   public final Tile acquire(Tile template) {
      for(byte i = 1; i < this.items.length; ++i) {
         if (((Tile)this.items[i]).getState() == -1) {
            Tile tile = (Tile)this.items[i];
            tile.setColumn(template.getColumn());
            tile.setState(0);
            tile.setRow(template.getRow());
            return tile;
         }
      }

      return null;
   }
}
