package unnamed;

import screens.GameMIDlet;

public final class LoadingScreen extends Panel {

    public LoadingScreen() {
        super(3, (byte) 0);

        label = GameMIDlet.createFadeIn();
        addItem(label);

        progressBar = GameMIDlet.createFadeOut();
        addItem(progressBar);

        size.set(label.getWidth(), progressBar.getHeight());
    }

    public final void setSize(int width, int height) {
        super.setSize(width, height);

        progressBar.setSize(progressBar.getWidth(), height);
        label.setSize(label.getWidth(), height);
    }

    /**
     * Sizes and places the bar in proportion to the total range. The bar is
     * at least 5 pixels high.
     *
     * @param remaining the extent covered by the bar
     * @param current the offset of the bar
     * @param total the full range
     */
    public final void setProgress(int remaining, int current, int total) {
        progressBar.setSize(progressBar.getWidth(), Math.max(5, remaining * getHeight() / total + 1));
        progressBar.setPosition(progressBar.getX(), current * getHeight() / total);
    }
}
