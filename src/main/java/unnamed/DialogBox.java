/*
 * Builds a full-screen dialog in which a frame of computed bounds, centred on the display, holds
 * the content, and four background wrappers cover the screen around it on a 6 pixel grid. Text
 * dialogs wrap the string in a Prompt that either rolls inside a frame or scrolls with a track and
 * thumb. Confirm keys change to the screen given by the action code unless the content is an
 * InteractiveScreen. Other keys, and all key releases, go to the content when it handles keys.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

import screens.GameMIDlet;

public final class DialogBox extends ComponentList implements KeyHandler {
   /**
    * Null when the content is not a KeyHandler; forwarded keys are then dropped.
    */
   private final KeyHandler target;
   private final int actionCode;
   private final boolean runsAction;

   public DialogBox(String text, int action, boolean rolling) {
      // The prompt is already sized in createPrompt, so resize is false here and the size is not
      // set again.
      this(createPrompt(text, rolling), action, false);
   }

   public DialogBox(Widget content, int action) {
      this(content, action, true);
   }

   public DialogBox(Widget content, int action, boolean resize) {
      super(6);
      this.actionCode = action;
      if (content instanceof KeyHandler) {
         this.target = (KeyHandler)content;
      } else {
         this.target = null;
      }

      Wrapper header = new Wrapper(GameMIDlet.getBackground());
      Wrapper footer = new Wrapper(GameMIDlet.getBackground());
      Wrapper leftBar = new Wrapper(GameMIDlet.getBackground());
      Wrapper rightBar = new Wrapper(GameMIDlet.getBackground());
      this.addItem(header);
      this.addItem(footer);
      this.addItem(leftBar);
      this.addItem(rightBar);
      // The display size must be set before inner is derived from this.size.
      this.setSize(Display.width, Display.height);
      Point bounds = computeBounds();
      Point inner = this.size.difference(bounds).divide(2);
      // Interactive content sits 3 pixels further right and sets runsAction false, so the confirm
      // keys reach the content instead of running the action.
      if (content instanceof InteractiveScreen) {
         this.runsAction = false;
         if (resize) {
            content.setSize(bounds.x - 12, bounds.y - 6);
         }

         content.setPosition(inner.x + 6 + 3, inner.y + 3);
      } else {
         this.runsAction = true;
         if (resize) {
            content.setSize(bounds.x - 12 - 3, bounds.y - 6);
         }

         content.setPosition(inner.x + 6, inner.y + 3);
      }

      FramePanel layout = new FramePanel((byte)1);
      layout.setSize(bounds);
      layout.setPosition(inner);
      this.addItem(layout);
      this.addItem(content);
      // the surrounding bars are snapped to a 6 pixel grid
      int top = inner.y;
      // Heights round up to the next multiple of 6, strictly: a top of 40 gives a header 42 high,
      // and a top of 42 gives 48.
      header.setSize(this.getWidth(), top + 6 - top % 6);
      leftBar.setPosition(0, header.getHeight());
      int rowTop = bounds.y;
      leftBar.setSize(layout.getX() + 3, rowTop + 6 - rowTop % 6);
      rightBar.setSize(this.getWidth() - rightBar.getX(), leftBar.getHeight());
      int right = layout.getX() + bounds.x;
      // The right bar starts at the frame's right edge rounded down to a multiple of 6.
      rightBar.setPosition(right - right % 6, header.getHeight());
      int bottom = leftBar.getY() + leftBar.getHeight() - 6 - 3;
      footer.setPosition(0, bottom - 6 + bottom % 6);
      footer.setSize(this.getWidth(), this.getHeight() - footer.getY());
   }

   private static final Prompt createPrompt(String text, boolean rolling) {
      Point bounds = computeBounds();
      Prompt prompt;
      if (rolling) {
         prompt = new Prompt(new WrappedText(MIDletBase.getFont(1), text, bounds.x));
         prompt.setSize(bounds.x - 12, bounds.y - 6);
         prompt.setFramed(true);
         prompt.setBaseline(bounds.y);
      } else {
         Widget track = GameMIDlet.createScrollTrack();
         Widget thumb = GameMIDlet.createScrollThumb();
         prompt = new Prompt(new WrappedText(MIDletBase.getFont(1), text, bounds.x));
         // The scrolling prompt leaves room for the wider of the track and the thumb.
         prompt.setSize(bounds.x - Math.max(track.getWidth(), thumb.getWidth()), bounds.y - 6);
         prompt.setTrack(track);
         prompt.setThumb(thumb);
      }

      return prompt;
   }

   /**
    * Sizes the frame to three quarters of the display height. Its width is the display width minus
    * 12 on short or portrait screens, and three quarters of the width on landscape ones: 240x320
    * gives 228x240, and 320x240 gives 240x180.
    */
   private static final Point computeBounds() {
      if (Display.height < 120) {
         return new Point(Display.width - 12, Display.height * 3 >> 2);
      } else {
         return new Point(Display.width <= Display.height ? Display.width - 12 : Display.width * 3 >> 2, Display.height * 3 >> 2);
      }
   }

   public final void keyPressed(int key) {
      switch(key) {
      case Canvas.FIRE:
      case Canvas.KEY_NUM5:
      case Display.LEFT_SOFT:
      case Display.RIGHT_SOFT:
      case 16711683:
      case 16711685:
         // With runsAction set these keys run the action. Otherwise they fall through and are
         // forwarded like any other key.
         if (this.runsAction) {
            GameMIDlet.changeScreen(this.actionCode);
            break;
         }
      default:
         if (this.target != null) {
            this.target.keyPressed(key);
         }

         return;
      }
   }

   /**
    * Releases are forwarded even when runsAction is set.
    */
   public final void keyReleased(int key) {
      if (this.target != null) {
         this.target.keyReleased(key);
      }

   }
}
