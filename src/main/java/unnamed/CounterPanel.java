/*
 * Shows twenty counters in two columns of ten text labels, each reading as a two-digit count, a
 * dash and the matching entry of WordPuzzleScreen's word list. The constructor lays out a
 * background wrapper per column, a stripe behind every even row, and the labels. increment bumps
 * one count, redraws its label and writes the sum of all twenty counts to the owner's HUD label,
 * so the owner must be a WordPuzzleScreen.
 */
package unnamed;

import screens.GameMIDlet;

final class CounterPanel extends ComponentList {
   private final byte[] counts = new byte[20];
   private final TextLabel[] labels = new TextLabel[20];
   private final ComponentList owner;

   public CounterPanel(ComponentList owner) {
      super(50);
      this.owner = owner;
      int padding = -3;
      int gap = 10;
      BitmapFont font = GameMIDlet.getFont(2);
      int y = 2;
      int x = 2;

      // two columns of ten labels, with a stripe behind every other row
      for(int column = 0; column < 2; ++column) {
         y = 2;
         Wrapper header = new Wrapper(11732018);
         header.setPosition(x - 2, y - 2);
         this.addItem(header);
         int row = 0;

         // Rows advance by the font height plus twice the negative padding, so a 16 pixel font
         // puts rows 10 pixels apart.
         for(int index = column * gap; row < gap; y += font.getHeight() + (padding << 1)) {
            Wrapper stripe = null;
            if ((row & 1) == 0) {
               stripe = new Wrapper(10158891);
               this.addItem(stripe);
            }

            if (index + row < 20) {
               TextLabel label = new TextLabel(font, null);
               label.setPosition(x + gap, y + padding);
               label.setSize(92, font.getHeight());
               this.labels[index + row] = label;
               if (stripe != null) {
                  stripe.setSize(108, label.getHeight() + (padding << 1));
                  stripe.setPosition(x, y);
               }

               this.refreshLabel(index + row);
               this.addItem(label);
            }

            ++row;
         }

         // The column header is sized after its rows, 112 wide and as tall as the final y; columns
         // then sit 114 pixels apart, so the panel ends 230 pixels wide.
         header.setSize(112, y);
         x += 114;
      }

      this.setSize(x, y);
   }

   public final void increment(int index) {
      ++this.counts[index];
      this.refreshLabel(index);
      short total = 0;

      for(byte slot = 0; slot < 20; ++slot) {
         total = (short)(total + this.counts[slot]);
      }

      WordPuzzleScreen.getHudLabel((WordPuzzleScreen) this.owner).setText(GameMIDlet.getString(39) + ": " + total);
   }

   public final void refreshLabel(int index) {
      StringBuffer buffer = new StringBuffer();
      // Counts below ten get a leading zero, so 7 shows as "07 - " followed by the word.
      if (this.counts[index] < 10) {
         buffer.append('0');
      }

      buffer.append(this.counts[index]);
      buffer.append(" - ");
      buffer.append(WordPuzzleScreen.getWordList()[index]);
      this.labels[index].setText(buffer.toString());
      // entries already counted switch to the other font
      this.labels[index].setFont(GameMIDlet.getFont(this.counts[index] > 0 ? 1 : 2));
   }
}
