package unnamed;

public class SettingsMenu extends ToggleMenu {
   private SettingsMenu(MenuListener listener, int id, Widget[] items, int spacing, int backIndex, int firstToggleIndex, int secondToggleIndex) {
      super(listener, id, items, spacing, backIndex, firstToggleIndex, 14, 13, secondToggleIndex, 16, 15, 1, 1);
   }

   /**
    * One item is built per value, cycling through three styles. A negative back index makes the
    * last item the back row.
    */
   public static final SettingsMenu create(MenuListener listener, int id, BitmapFont font, int[] values, int backIndex, int firstToggle, int secondToggle) {
      Widget[] items = new Widget[values.length];

      for(byte i = 0; i < items.length; ++i) {
         items[i] = new MenuItem(i % 3, 84, (byte)1, values[i]);
      }

      return new SettingsMenu(listener, id, items, -8, backIndex < 0 ? values.length - 1 : backIndex, firstToggle, secondToggle);
   }

   /**
    * The ToggleMenu constructor calls this, so it may only read fields that constructor has
    * already set. The text ids must match those passed to super: sound 13 on, 14 off; music
    * 16 on, 15 off.
    */
   protected void refreshToggle(byte index) {
      MenuItem item = (MenuItem)this.getItem(index);
      if (index == this.firstToggleIndex) {
         item.setValue(Prefs.isSoundOn() ? 13 : 14);
      } else if (index == this.secondToggleIndex) {
         item.setValue(Prefs.isMusicOn() ? 16 : 15);
      }

   }
}
