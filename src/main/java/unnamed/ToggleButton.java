/*
 * Menu in which up to two items act as toggles of the sound and music settings in Prefs, and each
 * toggle shows one of two texts. Keys that activate a toggle item flip its setting, play a sound or
 * vibrate, and redraw the item. All other input goes to Selector.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public class ToggleButton
extends Selector {
    
    protected final byte leftState;
    protected final byte rightState;
    protected final byte unusedState;
    
    protected final short leftFrameOff;
    protected final short leftFrameOn;
    protected final short rightFrameOn;
    protected final short rightFrameOff;
    protected final short unusedFrame;
    
    protected final int minValue;
    protected final int maxValue;
    
    
    public ToggleButton(MenuListener pointerListener, int itemAlignX, Widget[] items, int keyFrom, int itemsAlignY, int widgetSpacing, int topMargin, int bottomMargin, int directionMode, int rightFrameOnIndex, int rightFrameOffIndex, int minValue, int maxValue) {
        super(pointerListener, itemAlignX, items, keyFrom, 0, itemsAlignY, null);
        
        this.minValue = minValue;
        this.maxValue = maxValue;
        
        unusedState = -1;
        unusedFrame = -1;
        // Several parameters are reused under other meanings: widgetSpacing is the left toggle's
        // item index, with topMargin and bottomMargin as its off and on frames, and directionMode
        // is the right toggle's index. A negative index disables that toggle and sets its frames
        // to -1.
        leftState = (byte)widgetSpacing;
        if (leftState >= 0) {
            leftFrameOff = (short)topMargin;
            leftFrameOn = (short)bottomMargin;
            // Shows the left toggle's current state straight away.
            updateState(leftState);
        } else {
            leftFrameOn = -1;
            leftFrameOff = -1;
        }
        
        rightState = (byte)directionMode;
        if (rightState >= 0) {
            rightFrameOn = (short)rightFrameOnIndex;
            rightFrameOff = (short)rightFrameOffIndex;
            updateState(rightState);
        } else {
            rightFrameOn = -1;
            rightFrameOff = -1;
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
                if (selectedIndex == leftState) {
                    // The left toggle also plays sound minValue with maxValue loops, and the
                    // right one vibrates for 300 ms.
                    Prefs.setSoundOn(!Prefs.isSoundOn());
                    Prefs.play(minValue, maxValue);
                    updateState(leftState);
                    return;
                } else if (selectedIndex == rightState) {
                    Prefs.setMusicOn(!Prefs.isMusicOn());
                    Prefs.vibrate(300);
                    updateState(rightState);
                    return;
                } else if (selectedIndex == unusedState) {
                    
                }
                break;

            default:
        }
        
        super.keyPressed(code);
    }

    protected void updateState(byte state){
        
        // The toggle item must be a TextLabel, or the cast fails.
        final TextLabel item = ((TextLabel)getItem(state));
                
        if (state == leftState) {
            item.setTextId(Prefs.isSoundOn() ? leftFrameOn : leftFrameOff);
        } else if (state == rightState) {
            item.setTextId(Prefs.isMusicOn() ? rightFrameOn : rightFrameOff);
        }

        // Anchors the item at its horizontal middle and moves it to x bounds.x >> 1, keeping its
        // screen y, so a frame of a different width stays centred on that point.
        item.setAnchor((item.getWidth() >> 1), 0);
        item.moveTo(size.x >> 1, item.getScreenY());
        
        // Reapplies the current selection after the item is redrawn.
        setSelected(selectedIndex);
    }
}
