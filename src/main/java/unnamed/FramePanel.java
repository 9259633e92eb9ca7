/*
 * Draws a nine-piece border around a content area: four corner images, four edge strips, and a
 * centre that is either a supplied Wrapper or a plain colour fill. The static loadImages must run
 * before any panel is built, because the constructor builds every piece from the shared per-style
 * loaders it fills in. The constructor adds the pieces, gives each edge its thickness and sets the
 * inner margins. setSize then places the corners at the outer bounds and stretches the edges and
 * centre to fill the gaps between them. setTheme recolours the centre only when it is a plain
 * fill, and update forwards to the centre when it accepts updates.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FramePanel
extends ComponentList
implements Updatable {
    
    private final Wrapper leftEdge;
    private final Wrapper rightEdge;
    private final Wrapper topEdge;
    private final Wrapper bottomEdge;
    
    private final Wrapper content;
    
    private final ImageLoader topLeftCorner;
    private final ImageLoader topRightCorner;
    private final ImageLoader bottomLeftCorner;
    private final ImageLoader bottomRightCorner;
    
    private final byte style;
    /**
     * Colour chosen from style in the constructor; both the default fill and themes 0, 3 and 4 use
     * it.
     */
    private final int fillColor;
    
    
    /**
     * Shared loaders indexed by image set: slot 0 comes from /border/ and slot 1 from /border2/.
     * They stay null until loadImages runs.
     */
    private static ImageLoader[] topLeftImages = new ImageLoader[2];
    private static ImageLoader[] topRightImages = new ImageLoader[2];
    private static ImageLoader[] bottomLeftImages = new ImageLoader[2];
    private static ImageLoader[] bottomRightImages = new ImageLoader[2];
    
    private static ImageLoader[] topImages = new ImageLoader[2];
    private static ImageLoader[] leftImages = new ImageLoader[2];
    private static ImageLoader[] rightImages = new ImageLoader[2];
    private static ImageLoader[] bottomImages = new ImageLoader[2];
    
    
    public static final void loadImages() {
        final int styleCount = 2;
        
        String[] dirs = new String[] {
            "/border/",
            "/border2/"
        };
        
        // Each pass fills slot style of all eight arrays from the matching directory.
        for (byte style = 0; style < styleCount; ++style) {
            String prefix = dirs[style];
            
            topLeftImages[style] = new ImageLoader(prefix + "tl.png");
            bottomLeftImages[style] = new ImageLoader(prefix + "bl.png");
            topRightImages[style] = new ImageLoader(prefix + "tr.png");
            bottomRightImages[style] = new ImageLoader(prefix + "br.png");
            
            leftImages[style] = new ImageLoader(prefix + "left.png");
            topImages[style] = new ImageLoader(prefix + "top.png");
            rightImages[style] = new ImageLoader(prefix + "right.png");
            bottomImages[style] = new ImageLoader(prefix + "bottom.png");
        }
        
    }
    
    public FramePanel(byte style) {
        this(style, null);
    }
    
    public FramePanel(byte style, Wrapper content) {
        super(9);
        
        this.style = style;
        
        String prefix;
        int index;
        // Styles map to image sets: 3 uses set 0 with fill 0xB6EF, 2 uses set 1 with 0xFF7700, and
        // 1 or any other value uses set 0 with 0xFF7700.
        switch (style) {
            case 3:
                prefix = "/border/";
                index = 0;
                fillColor = 0xB6EF;
                break;
                
            case 2:
                prefix = "/border2/";
                index = 1;
                fillColor = 0xFF7700;
                break;
                
            case 1:
            default:
                prefix = "/border/";
                index = 0;
                fillColor = 0xFF7700;
                break;
        }
        
        // Each edge takes its thickness from its image now and gets a zero length along the frame;
        // the length is set only in setSize.
        leftEdge = new Wrapper(new ImageLoader(leftImages[index]));
        leftEdge.setSize(leftEdge.getChild().getWidth(), 0);
        addItem(leftEdge);
        
        topEdge = new Wrapper(new ImageLoader(topImages[index]));
        topEdge.setSize(0, topEdge.getChild().getHeight());
        addItem(topEdge);
        
        rightEdge = new Wrapper(new ImageLoader(rightImages[index]));
        bottomEdge = new Wrapper(new ImageLoader(bottomImages[index]));
        
        rightEdge.setSize(rightEdge.getChild().getWidth(), 0);
        addItem(rightEdge);
        
        bottomEdge.setSize(0, bottomEdge.getChild().getHeight());
        addItem(bottomEdge);
        
        // A null content gives a plain Wrapper filled with fillColor, which is the only kind of
        // centre setTheme recolours.
        if (content != null) {
            this.content = content;
        } else {
            this.content = new Wrapper(fillColor);
        }
        
        addItem(this.content);
        
        topLeftCorner = new ImageLoader(topLeftImages[index]);
        addItem(topLeftCorner);
        
        bottomLeftCorner = new ImageLoader(bottomLeftImages[index]);
        // The other three corners are anchored at the side they hug, so setSize can move them
        // straight to (0, height), (width, 0) and (width, height).
        bottomLeftCorner.setAnchorFlags(Graphics.BOTTOM | Graphics.LEFT);
        addItem(bottomLeftCorner);
        
        topRightCorner = new ImageLoader(topRightImages[index]);
        topRightCorner.setAnchorFlags(Graphics.TOP | Graphics.RIGHT);
        addItem(topRightCorner);
        
        bottomRightCorner = new ImageLoader(bottomRightImages[index]);
        bottomRightCorner.setAnchorFlags(Graphics.BOTTOM | Graphics.RIGHT);
        addItem(bottomRightCorner);
        
        // The top edge starts right of the top-left corner and the left edge below it, and the
        // centre starts at the corner's size; the right edge's x is set later in setSize.
        topEdge.setPosition(topLeftCorner.getWidth(), 0);
        leftEdge.setPosition(0, topLeftCorner.getHeight());
        rightEdge.setPosition(0, topRightCorner.getHeight());
        
        this.content.setPosition(topLeftCorner.getSize());
    }
    
    /**
     * Corners move first, since the edge lengths are worked out from their sizes. Example: width
     * 100 with both top corners 8 wide gives the top edge x 8 and length 100 - 8 - 8 = 84.
     */
    public final void setSize(int width, int height) {
        super.setSize(width, height);
        
        bottomLeftCorner.moveTo(0, height);
        
        topRightCorner.moveTo(width, 0);
        bottomRightCorner.moveTo(width, height);
        
        topEdge.setSize(width - topEdge.getX() - topRightCorner.getWidth(), topEdge.getHeight());
        // The bottom edge copies the top edge's length and the right edge copies the left edge's
        // height, so these calls must come after the top and left edges. The centre then takes the
        // top edge's length and the left edge's height.
        bottomEdge.setSize(topEdge.getWidth(), bottomEdge.getHeight());
        
        leftEdge.setSize(leftEdge.getWidth(), height - leftEdge.getY() - bottomLeftCorner.getHeight());
        rightEdge.setSize(rightEdge.getWidth(), leftEdge.getHeight());
        
        content.setSize(topEdge.getWidth(), leftEdge.getHeight());
        
        // The bottom and right edges are positioned last, from the centre's x and the corners that
        // were already moved.
        bottomEdge.setPosition(content.getX(), bottomLeftCorner.getY());
        rightEdge.setPosition(topRightCorner.getX(), topRightCorner.getHeight());
    }
    
    public final void setTheme(int theme) {
        // Only a content with no child, that is a colour fill, is recoloured; themes outside 0 to
        // 4 keep the current colour.
        if ((content != null) && (content.getChild() == null)) {
            switch (theme) {
                case 0:
                case 3:
                case 4:
                    content.setColor(fillColor);
                    break;

                case 1:
                    content.setColor(0x05CEFF);
                    break;

                case 2:
                    content.setColor(0x0187B2);
                    break;

                default:
                    break;
            }
        }
    }

    public final void update(int value) {
        // Content that is not Updatable ignores the value.
        if (content instanceof Updatable) {
            ((Updatable)content).update(value);
        }
    }

}
