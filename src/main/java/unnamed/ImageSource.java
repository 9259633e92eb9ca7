package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Builds recoloured copies of an image: every pixel of a step's base colour takes its mapped
 * colour, and its alpha is kept.
 */
public final class ImageSource
{
	private final Image image;

	public ImageSource(String path)
	{
		image = ImageLoader.load(path);
	}

	public final Image build(ColorStep[] steps)
	{
		final int width = image.getWidth();
		final int height = image.getHeight();
		final int[] rgb = new int[width * height];
		image.getRGB(rgb, 0, width, 0, 0, width, height);

		for(int i = 0; i < rgb.length; i++)
		{
			final int color = rgb[i] & 0xFFFFFF;

			for(int s = 0; s < steps.length; s++)
			{
				final ColorStep step = steps[s];

				if(color == (((step.fromRed & 0xFF) << 16) | ((step.fromGreen & 0xFF) << 8) | (step.fromBlue & 0xFF)))
				{
					rgb[i] = (rgb[i] & 0xFF000000) | ((step.toRed & 0xFF) << 16) | ((step.toGreen & 0xFF) << 8) | (step.toBlue & 0xFF);
					break;
				}
			}
		}

		return Image.createRGBImage(rgb, width, height, true);
	}
}
