/*
 * A Selector menu in which up to two items act as on/off switches, one for the sound preference
 * and one for music, each labelled by a text id for either state. Left, right, confirm and the 4,
 * 5 and 6 keys on a switch flip the preference in Prefs, give feedback and relabel the item. Every
 * other key, and any of those keys on a plain item, goes to Selector. The constructor calls
 * refreshToggle, which subclasses may override.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public class ToggleMenu extends Selector {
   protected final byte firstToggleIndex;
   protected final byte secondToggleIndex;
   protected final byte thirdToggleIndex;
   protected final short firstOffText;
   protected final short firstOnText;
   protected final short secondOnText;
   protected final short secondOffText;
   /**
    * Like thirdToggleIndex, this is always -1.
    */
   protected final short fourthToggleIndex;
   protected final int soundId;
   protected final int soundLoops;

   public ToggleMenu(MenuListener listener, int id, Widget[] items, int spacing, int backIndex, int firstToggleIndex, int firstOffText, int firstOnText, int secondToggleIndex, int secondOnText, int secondOffText, int soundId, int soundLoops) {
      super(listener, id, items, spacing, 0, backIndex, null);
      this.soundId = soundId;
      this.soundLoops = soundLoops;
      this.thirdToggleIndex = -1;
      this.fourthToggleIndex = -1;
      this.firstToggleIndex = (byte)firstToggleIndex;
      // A negative index disables that switch and sets both of its text ids to -1.
      if (this.firstToggleIndex >= 0) {
         this.firstOffText = (short)firstOffText;
         this.firstOnText = (short)firstOnText;
         // Runs while secondToggleIndex, assigned below, still reads 0, so an override must not
         // rely on it here.
         this.refreshToggle(this.firstToggleIndex);
      } else {
         this.firstOffText = (short)(this.firstOnText = -1);
      }

      this.secondToggleIndex = (byte)secondToggleIndex;
      if (this.secondToggleIndex >= 0) {
         this.secondOnText = (short)secondOnText;
         this.secondOffText = (short)secondOffText;
         this.refreshToggle(this.secondToggleIndex);
      } else {
         this.secondOnText = (short)(this.secondOffText = -1);
      }

   }

   public final void keyPressed(int key) {
      switch(key) {
      case Canvas.LEFT:
      case Canvas.RIGHT:
      case Canvas.FIRE:
      case Canvas.KEY_NUM4:
      case Canvas.KEY_NUM5:
      case Canvas.KEY_NUM6:
      case Display.LEFT_SOFT:
         if (this.selectedIndex == this.firstToggleIndex) {
            Prefs.setSoundOn(!Prefs.isSoundOn());
            // The sound toggle plays a sound, the music toggle vibrates.
            Prefs.play(this.soundId, this.soundLoops);
            this.refreshToggle(this.firstToggleIndex);
            return;
         } else if (this.selectedIndex == this.secondToggleIndex) {
            Prefs.setMusicOn(!Prefs.isMusicOn());
            Prefs.vibrate(300);
            this.refreshToggle(this.secondToggleIndex);
            return;
         }
      // Also reached when a switch key falls through from a plain item.
      default:
         super.keyPressed(key);
      }
   }

   protected void refreshToggle(byte index) {
      TextLabel label = (TextLabel)this.getItem(index);
      if (index == this.firstToggleIndex) {
         label.setTextId(Prefs.isSoundOn() ? this.firstOnText : this.firstOffText);
      } else if (index == this.secondToggleIndex) {
         label.setTextId(Prefs.isMusicOn() ? this.secondOnText : this.secondOffText);
      }

      // keep the label centred after its text changed
      label.setAnchor(label.getWidth() >> 1, 0);
      // Centres the label horizontally in the menu, keeping its screen y.
      label.moveTo(this.size.x >> 1, label.getScreenY());
      // Reapplies the current selection after the label changed.
      this.setSelected(this.selectedIndex);
   }
}
