package unnamed;

/**
 * Provides indexed 24-bit RGB values for the colors to be mapped in a palette
 * swap.
 */
public final class ColorStep {

    public byte fromRed;
    public byte fromGreen;
    public byte fromBlue;
    public byte toRed;
    public byte toGreen;
    public byte toBlue;

    /**
     * Constructs a new color step with the given RGB values.
     *
     * @param r1 the base RGB red value
     * @param g1 the base RGB green value
     * @param b1 the base RGB blue value
     * @param r2 the mapped RGB red value
     * @param g2 the mapped RGB green value
     * @param b2 the mapped RGB blue value
     */
    public ColorStep(int r1, int g1, int b1, int r2, int g2, int b2) {
        fromRed = (byte) r1;
        fromGreen = (byte) g1;
        fromBlue = (byte) b1;
        toRed = (byte) r2;
        toGreen = (byte) g2;
        toBlue = (byte) b2;
    }

    public ColorStep(int c1, int c2) {
        this((c1 & 0xFF0000) >> 16, (c1 & 0xFF00) >> 8, (c1 & 0xFF),
                (c2 & 0xFF0000) >> 16, (c2 & 0xFF00) >> 8, (c2 & 0xFF));
    }
}
