/*
 * Menu in which up to two items act as toggles of the sound and music settings in Prefs, and each
 * toggle shows one of two texts. Keys that activate a toggle item flip its setting, play a sound or
 * vibrate, and redraw the item. All other input goes to Selector.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public class ToggleButton
extends Selector {
    
    protected final byte leftIndex;
    protected final byte rightIndex;
    protected final byte unusedIndex;
    
    protected final short leftOffText;
    protected final short leftOnText;
    protected final short rightOnText;
    protected final short rightOffText;
    protected final short unusedText;
    
    protected final int soundId;
    protected final int soundLoops;
    
    
    public ToggleButton(MenuListener listener, int id, Widget[] items, int spacing, int backIndex, int leftToggle, int leftOffTextId, int leftOnTextId, int rightToggle, int rightOnTextId, int rightOffTextId, int soundId, int soundLoops) {
        super(listener, id, items, spacing, 0, backIndex, null);
        
        this.soundId = soundId;
        this.soundLoops = soundLoops;
        
        unusedIndex = -1;
        unusedText = -1;
        // A negative toggle index disables that toggle and sets its texts to -1.
        leftIndex = (byte)leftToggle;
        if (leftIndex >= 0) {
            leftOffText = (short)leftOffTextId;
            leftOnText = (short)leftOnTextId;
            // Shows the left toggle's current state straight away.
            updateState(leftIndex);
        } else {
            leftOnText = -1;
            leftOffText = -1;
        }
        
        rightIndex = (byte)rightToggle;
        if (rightIndex >= 0) {
            rightOnText = (short)rightOnTextId;
            rightOffText = (short)rightOffTextId;
            updateState(rightIndex);
        } else {
            rightOnText = -1;
            rightOffText = -1;
        }
    }
    
    
    public final void keyPressed(int code) {
        switch (code) {
            case Canvas.LEFT:
            case Canvas.RIGHT:
            case Canvas.FIRE:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM5:
            case Canvas.KEY_NUM6:
            // These keys activate the selected item. When that item is a toggle the key is
            // consumed by returning; otherwise it falls through to the parent.
            case Display.LEFT_SOFT:
                if (selectedIndex == leftIndex) {
                    // The left toggle also plays sound soundId with soundLoops loops, and the
                    // right one vibrates for 300 ms.
                    Prefs.setSoundOn(!Prefs.isSoundOn());
                    Prefs.play(soundId, soundLoops);
                    updateState(leftIndex);
                    return;
                } else if (selectedIndex == rightIndex) {
                    Prefs.setMusicOn(!Prefs.isMusicOn());
                    Prefs.vibrate(300);
                    updateState(rightIndex);
                    return;
                }
                break;

            default:
        }
        
        super.keyPressed(code);
    }

    protected void updateState(byte index){
        
        // The toggle item must be a TextLabel, or the cast fails.
        final TextLabel item = ((TextLabel)getItem(index));
                
        if (index == leftIndex) {
            item.setTextId(Prefs.isSoundOn() ? leftOnText : leftOffText);
        } else if (index == rightIndex) {
            item.setTextId(Prefs.isMusicOn() ? rightOnText : rightOffText);
        }

        // Anchors the item at its horizontal middle and moves it to x size.x >> 1, keeping its
        // screen y, so a text of a different width stays centred on that point.
        item.setAnchor((item.getWidth() >> 1), 0);
        item.moveTo(size.x >> 1, item.getScreenY());
        
        // Reapplies the current selection after the item is redrawn.
        setSelected(selectedIndex);
    }
}
