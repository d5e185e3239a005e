package com.galsavio.android.uvp.player.dao;

import android.graphics.Bitmap;

/***********************************************************	
 * The Thumbnail class is a DTO class that describes an 
 * individual thumbnail image for a position within the asset. 
 */
public class Thumbnail
{
	/**
	 * A BIT Map object that contains the thumbnail itself.
	 */
	private final Bitmap content;
	
	/**
	 * An integer that contains the height of the thumb.
	 */
	private final int height;
	
	/**
	 * A long that contains the position of the thumbnail within the asset. 
	 */
	private final long position;
	
	/**
	 * An integer that contains  the width of the thumb.
	 */
	private final int width;
	
	/**
	 * The constructor, it receives as parameters all the data required 
	 * to initialise the object
	 * 
	 * @param position A long that contains the position of the thumbnail within the asset.
	 * @param width An integer that contains the width of the thumb.
	 * @param height An integer that contains the height of the thumb.
	 * @param content A BIT Map object that contains the thumbnail itself.
	 * 
	 * @see Bitmap
	 */
	public Thumbnail(final long position, final int width, final int height, final Bitmap content)
	{
		// No argument is checked: a null content, zero or negative sizes and any position are kept
		// as given, and the bitmap is held by reference, so its owner should not recycle it while
		// this thumbnail is in use.
		this.position = position;
		this.width = width;
		this.height = height;
		this.content = content;
	}

	/**
	 * @return the content as a BIT Map object.
	 */
	public Bitmap getContent()
	{
		// Returns the same Bitmap instance that was passed in, not a copy, and may be null.
		return content;
	}
	
	/**
	 * @return the height of the thumb.
	 */
	public int getHeight()
	{
		return height;
	}

	/**
	 * @return the position of the thumb.
	 */
	public long getPosition()
	{
		return position;
	}

	/**
	 * @return the width of the thumb.
	 */
	public int getWidth()
	{
		return width;
	}
}
