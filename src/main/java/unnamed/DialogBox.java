package unnamed;

import screens.GameMIDlet;

/**
 * Full-screen frame: four background bars surround the content, and keys are passed on to the
 * content when it handles them.
 */
public final class DialogBox extends Container implements KeyHandler {
   private final KeyHandler target;
   private final int actionCode;
   private final boolean compact;

   public DialogBox(String text, int action, boolean inline) {
      // The prompt is already sized in createPrompt, so inline is false here and the size is not
      // set again.
      this(createPrompt(text, inline), action, false);
   }

   public DialogBox(Screen content, int action) {
      this(content, action, true);
   }

   public DialogBox(Screen content, int action, boolean inline) {
      super(6);
      this.actionCode = action;
      // Content that does not handle keys gets no forwarded keys.
      if (content instanceof KeyHandler) {
         this.target = (KeyHandler)content;
      } else {
         this.target = null;
      }

      Background header = new Background(GameMIDlet.getBackground());
      Background footer = new Background(GameMIDlet.getBackground());
      Background leftBar = new Background(GameMIDlet.getBackground());
      Background rightBar = new Background(GameMIDlet.getBackground());
      this.add(header);
      this.add(footer);
      this.add(leftBar);
      this.add(rightBar);
      this.setSize(Display.width, Display.height);
      Rect bounds = computeBounds();
      Rect inner = Sprite.inset(bounds).shrink(2);
      // Interactive content sits 3 pixels further right and keeps compact false, so the confirm
      // keys reach the content instead of running the action.
      if (content instanceof InteractiveScreen) {
         this.compact = false;
         if (inline) {
            content.setSize(bounds.x - 12, bounds.y - 6);
         }

         content.setPosition(inner.x + 6 + 3, inner.y + 3);
      } else {
         this.compact = true;
         if (inline) {
            content.setSize(bounds.x - 12 - 3, bounds.y - 6);
         }

         content.setPosition(inner.x + 6, inner.y + 3);
      }

      Layout layout = new Layout((byte)1);
      layout.setBounds(bounds);
      layout.setContent(inner);
      this.add(layout);
      this.add(content);
      // the surrounding bars are snapped to a 6 pixel grid
      int top = inner.y;
      // Rounds to the next multiple of 6 strictly above top, for example 20 becomes 24 and 18
      // becomes 24.
      header.setSize(this.getWidth(), top + 6 - top % 6);
      leftBar.setPosition(0, header.getHeight());
      int rowTop = bounds.y;
      leftBar.setSize(layout.getX() + 3, rowTop + 6 - rowTop % 6);
      rightBar.setSize(this.getWidth() - rightBar.getX(), leftBar.getHeight());
      int right = layout.getX() + bounds.x;
      rightBar.setPosition(right - right % 6, header.getHeight());
      int bottom = leftBar.getY() + leftBar.getHeight() - 6 - 3;
      footer.setPosition(0, bottom - 6 + bottom % 6);
      footer.setSize(this.getWidth(), this.getHeight() - footer.getY());
   }

   private static final Prompt createPrompt(String text, boolean inline) {
      Rect bounds = computeBounds();
      Prompt prompt;
      if (inline) {
         prompt = new Prompt(new Sprite(MIDletBase.getFont(1), text, bounds.x));
         prompt.setSize(bounds.x - 12, bounds.y - 6);
         prompt.setFramed(true);
         prompt.setBaseline(bounds.y);
      } else {
         Screen left = GameMIDlet.createBlankScreen();
         Screen right = GameMIDlet.createBlankScreenAlt();
         prompt = new Prompt(new Sprite(MIDletBase.getFont(1), text, bounds.x));
         prompt.setSize(bounds.x - Math.max(left.getWidth(), right.getWidth()), bounds.y - 6);
         prompt.setLeft(left);
         prompt.setRight(right);
      }

      return prompt;
   }

   private static final Rect computeBounds() {
      // Short screens always use the width minus 12. Taller screens use three quarters of the
      // width in landscape. The height is always three quarters, for example 160 gives 120.
      if (Display.height < 120) {
         return new Rect(Display.width - 12, Display.height * 3 >> 2);
      } else {
         return new Rect(Display.width <= Display.height ? Display.width - 12 : Display.width * 3 >> 2, Display.height * 3 >> 2);
      }
   }

   public final void keyPressed(int key) {
      switch(key) {
      case 8:
      case 53:
      case 16711681:
      case 16711682:
      case 16711683:
      case 16711685:
         // With compact content these keys run the action. Otherwise they fall through and are
         // forwarded like any other key.
         if (this.compact) {
            GameMIDlet.handleAction(this.actionCode);
            break;
         }
      default:
         if (this.target != null) {
            this.target.keyPressed(key);
         }

         return;
      }
   }

   public final void keyReleased(int key) {
      if (this.target != null) {
         this.target.keyReleased(key);
      }

   }
}
