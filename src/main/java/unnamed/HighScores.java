/*
 * Keeps a five-entry high score table in descending order and shows it as a menu with a header and
 * one item per score. The scores are static and shared. The first open call creates the only
 * instance, fixes the store name and slot, and loads the table, falling back to defaults.
 * submitScore and findRank rely on that order and on open having run first. A newly entered score
 * blinks in update until a confirm key leaves the screen, and read and write give the table's
 * stored form.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;

import screens.GameMIDlet;

public final class HighScores extends MenuModel implements DataSerializable {
   private static final int[] scores = new int[5];
   private static String storeName;
   private static int storeSlot;
   private final MenuItem headerItem;
   private final MenuItem[] scoreItems = new MenuItem[5];
   private static HighScores instance;
   private byte highlightIndex = -1;
   private final short blinkPeriod = 388;
   private int blinkTime;

   private HighScores() {
      super(null, 0, 6);
      // Negative spacing makes the items overlap vertically, more so on displays under 120 pixels
      // high.
      byte spacing = (byte)(Display.height < 120 ? -14 : -12);
      this.headerItem = new MenuItem(1, 84, (byte)1, 5);
      this.addItem(this.headerItem);
      int itemY = this.headerItem.getHeight() + (spacing >> 1);

      for(int index = 0; index < this.scoreItems.length; ++index) {
         this.scoreItems[index] = new MenuItem(index % 3, 84, (byte)1);
         MenuItem item = this.scoreItems[index];
         item.setPosition(0, itemY);
         itemY += item.getSize().y + spacing;
         this.addItem(this.scoreItems[index]);
      }

      // The last item's spacing is taken back, and the height is clamped to the display.
      this.setSize(Display.width, Math.min(itemY - spacing, Display.height));
      this.setAnchor(this.size.x >> 1, this.size.y >> 1);
      this.moveTo(Display.width >> 1, Display.height >> 1);
   }

   /**
    * Only the first call stores the name and slot; later arguments are ignored.
    */
   public static final HighScores open(String storeName, int storeSlot) {
      if (instance == null) {
         instance = new HighScores();
         HighScores.storeName = storeName;
         HighScores.storeSlot = storeSlot;
         loadScores();
      }

      instance.refreshItems();
      return instance;
   }

   public static final boolean submitScore(int score) {
      // A score must beat an entry strictly, so a tie ranks below it. With 1000, 800, 600, 400,
      // 200, submitting 700 takes slot 2 and leaves 1000, 800, 700, 600, 400, dropping 200.
      for(int slot = 0; slot < scores.length; ++slot) {
         if (score > scores[slot]) {
            for(int shift = scores.length - 1; shift > slot; --shift) {
               scores[shift] = scores[shift - 1];
            }

            instance.highlightIndex = (byte)slot;
            instance.blinkTime = 0;
            scores[slot] = score;

            try {
               // A failed save is ignored, and the table in memory still holds the new score.
               GameMIDlet.saveStore(storeName, storeSlot, instance);
            } catch (Exception e) {
            }

            return true;
         }
      }

      return false;
   }

   /**
    * Uses the same strict comparison as submitScore without changing anything; -1 means the score
    * would not enter the table.
    */
   public static final int findRank(int score) {
      for(int slot = 0; slot < scores.length; ++slot) {
         if (score > scores[slot]) {
            return slot;
         }
      }

      return -1;
   }

   public final void keyPressed(int key) {
      switch(key) {
      case Canvas.FIRE:
      case Canvas.KEY_NUM5:
      case Display.LEFT_SOFT:
      case Display.RIGHT_SOFT:
      case 16711683:
      case 16711685:
         // The blinking entry is shown and unmarked before leaving.
         this.clearSelection();
         GameMIDlet.changeScreen(5);
      default:
      }
   }

   /**
    * Exactly five ints, in the same order that read expects.
    */
   public final void write(DataOutputStream stream) throws IOException {
      for(int i = 0; i < 5; ++i) {
         stream.writeInt(scores[i]);
      }

   }

   public final void read(DataInputStream stream) {
      try {
         for(int i = 0; i < 5; ++i) {
            scores[i] = stream.readInt();
         }

      } catch (Throwable thrown) {
         // Any read failure is rethrown as the original throwable, unchecked.
         throw sneakyThrow(thrown);
      }
   }

   private final void refreshItems() {
      this.headerItem.setPosition(0, 0);
      this.headerItem.setVisible(true);

      for(int i = 0; i < this.scoreItems.length; ++i) {
         MenuItem item = this.scoreItems[i];
         item.setText((i + 1) + ". " + scores[i]);
         item.setPosition(0, item.getY());
         item.setVisible(true);
      }

   }

   public final void update(int delta) {
      super.update(delta);
      // the freshly entered score blinks
      if (this.highlightIndex >= 0) {
         this.blinkTime += delta;
         // The remainder is kept so the blink rate does not drift, and a single update toggles at
         // most once however large delta is.
         if (this.blinkTime >= this.blinkPeriod) {
            this.blinkTime %= this.blinkPeriod;
            this.scoreItems[this.highlightIndex].setVisible(!this.scoreItems[this.highlightIndex].isVisible());
         }
      }

   }

   private final void clearSelection() {
      if (this.highlightIndex >= 0) {
         this.scoreItems[this.highlightIndex].setVisible(true);
      }

      this.highlightIndex = -1;
   }

   private static final void loadScores() {
      try {
         GameMIDlet.loadStore(storeName, storeSlot, instance);
      } catch (Exception e) {
         // nothing stored yet: write a default table
         for(int i = 0; i < 5; ++i) {
            // The defaults are 1000, 800, 600, 400, 200.
            scores[i] = (5 - i) * 200;
         }

         try {
            GameMIDlet.saveStore(storeName, storeSlot, instance);
         } catch (Exception e1) {
         }
      }

   }

   // rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
