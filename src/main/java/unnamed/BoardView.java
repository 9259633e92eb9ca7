/*
 * Screen of 161 by 161 pixels holding an underlayer as child 0 and a fixed pool of 100 LetterTile
 * items after it. A tile with state -1 is free; releaseAll frees every tile and acquire hands
 * out the first free one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BoardView
extends ComponentList {

    public BoardView(LetterTile underlayer) {
        super(101);
        
        setSize(161, 161);
        setAnchorFlags(Graphics.TOP | Graphics.HCENTER);
        
        addItem(underlayer);
        
        for (byte i = 0; i < 100; ++i) {
            addItem(new LetterTile());
        }
    }
    
    public final void releaseAll() {
        for (byte i = 1; i < count; ++i) {
            ((LetterTile)items[i]).setState(-1);
        }
    }
    
    public final LetterTile acquire(LetterTile source) {
        // The index starts at 1 to skip the underlayer. The tile returned takes the source's
        // column and position and state 0; null means all 100 tiles are in use.
        for (byte i = 1; i < items.length; ++i) {
            if (((LetterTile)items[i]).getState() == -1) {
                
                final LetterTile tile = (LetterTile)items[i];
                tile.setLetter(source.getLetter());
                tile.setState(0);
                tile.setPosition(source.getPosition());
                return tile;
            }
        }
        
        return null;
    }

}
