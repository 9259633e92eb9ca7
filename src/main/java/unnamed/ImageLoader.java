package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws one image, optionally mirrored or rotated; copies share the image.
 */
public class ImageLoader extends Widget
{
	protected final Image image;
	protected int transform;

	public ImageLoader(String path)
	{
		this(load(path));
	}

	public ImageLoader(ImageLoader other)
	{
		this(other.image);
	}

	public ImageLoader(Image image)
	{
		this.image = image;
		setSize(image.getWidth(), image.getHeight());
	}

	/**
	 * A missing resource fails here, naming the path.
	 */
	public static final Image load(String path)
	{
		try
		{
			return Image.createImage(path);
		}
		catch(IOException e)
		{
			throw new IllegalArgumentException(path);
		}
	}

	/**
	 * Takes a javax.microedition.lcdui.game.Sprite transform; the rotations by 90 and 270 degrees
	 * swap width and height.
	 */
	public final void setTransform(int transform)
	{
		this.transform = transform;
		if((transform & 4) != 0)
			setSize(image.getHeight(), image.getWidth());
		else
			setSize(image.getWidth(), image.getHeight());
	}

	protected void paintContent(Graphics g)
	{
		g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, clipOrigin.x, clipOrigin.y, Graphics.TOP | Graphics.LEFT);
	}
}
