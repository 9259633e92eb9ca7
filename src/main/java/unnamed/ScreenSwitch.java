/*
 * Builds a tab-like bar: a text label from the string table inside a frame, with tag images on one
 * or both sides depending on tagType. The static loadImages must run first, since the constructor
 * builds its pieces from the two shared images. Type 1 spans the screen width with both tags and a
 * scrolling label. Type 0 puts one tag on the right and type 2 puts one on the left, each sized to
 * the text.
 */
package unnamed;

import screens.GameMIDlet;

public final class ScreenSwitch
extends ComponentList {
    
    private final ImageLoader leftTag;
    private final ImageLoader rightTag;
    
    private static ImageLoader sideTagImage;
    private static ImageLoader frameImage;

    public static final void loadImages() {
        sideTagImage = new ImageLoader("/tags/b_0.png");
        frameImage = new ImageLoader("/tags/b_1.png");
    }

    public ScreenSwitch(byte tagType, int textId) {
        super(4);
        
        try {
            final Wrapper frame = new Wrapper(frameImage);
            addItem(frame);
            
            final ScrollingLabel label = new ScrollingLabel(GameMIDlet.getFont(1),
                                                            GameMIDlet.getString(textId));
            // The bar's height is the label's bottom plus 2 pixels; a label at y 0 that is 14 high
            // gives 16.
            int height = label.getY() + label.getHeight() + 2;
            
            // This frame size is provisional; every branch resizes the frame.
            frame.setSize(label.getWidth(), frame.getChild().getHeight());
            label.setPosition(0, ((frame.getChild().getHeight() - label.getHeight()) >> 1));
    
    
            switch (tagType) {
                case 1: {
                    
                    leftTag = new ImageLoader(sideTagImage);
                    addItem(leftTag);
                    rightTag = new ImageLoader(sideTagImage);
                    // Both tags use the same image, so the left tag's width is also used to place
                    // the right one.
                    rightTag.setAlignment(2);
                    addItem(rightTag);
                    
                    setSize(Display.width, height);
                    
                    label.setScrollMode((byte) 1);
                    // The label spans the bar width minus 2, read right after setSize, and starts at x
                    // 1. Its scroll offset starts at its own width.
                    label.setSize(size.x - 2, label.getHeight());
                    label.setPosition(1, label.getY());
                    label.setScrollX(label.getWidth());
                    
                    frame.setPosition(leftTag.getWidth(), 0);
                    rightTag.setPosition(size.x - leftTag.getWidth(), leftTag.getY());
                    
                    leftTag.setVisible(true);
                    rightTag.setVisible(true);
                    
                    // The frame fills the gap between the two tags.
                    frame.setSize((rightTag.getX() - frame.getX()), height);
                } break;

                case 0: {
                    
                    rightTag = new ImageLoader(sideTagImage);
                    rightTag.setAlignment(2);
                    addItem(rightTag);
                    leftTag = null;
                    
                    // The fixed label is as wide as its text plus 2 pixels, and the bar adds the
                    // tag's width to that.
                    label.setSize(label.getFont().measure(
                                        label.getText()) +
                                          2,
                                  label.getHeight());
                                                    
                    label.setScrollMode((byte) 0);
                    
                    setSize(rightTag.getWidth() + label.getWidth(),
                            height);
                    
                    // The tag sits right after the label, while the frame stays at its default
                    // position.
                    rightTag.setPosition(label.getWidth(), 0);
                    label.setPosition(frame.getX() + 2, label.getY());
                    
                    frame.setSize(label.getWidth(), height);
                } break;

                case 2: {
                    
                    leftTag = new ImageLoader(sideTagImage);
                    addItem(leftTag);
                    
                    label.setSize(label.getFont().measure(
                                        label.getText()) +
                                          2,
                                  label.getHeight());
                    
                    label.setScrollMode((byte) 0);
                    
                    setSize(leftTag.getWidth() + label.getWidth(),
                            height);
                    
                    // Mirrored layout: the tag is at the left, with the frame and label just right
                    // of it.
                    frame.setPosition(leftTag.getWidth(), 0);
                    label.setPosition(frame.getX(), label.getY());
                    rightTag = null;
                    
                    frame.setSize(label.getWidth(), height);
                } break;
                
                // Any other tagType throws a plain Exception, which the catch below rethrows
                // unchanged.
                default: {
                    throw new Exception();
                }
            }
            
            addItem(label);
        } catch (Throwable error) {
            // Rethrown as is through sneakyThrow, so the constructor needs no throws clause.
            throw sneakyThrow(error);
        }
    }

    /**
     * Rethrows any throwable without having to declare it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable passes through unchanged; the
        // return type only lets callers write throw.
        throw (T) thrown;
    }

}
