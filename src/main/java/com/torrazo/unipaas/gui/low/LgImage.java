/*
 * Paints an image control and keeps the border and corner settings used to build its background
 * drawable. drawImage first reloads the background image when the display size changes, then
 * clips, sizes and positions the display image, and finally paints the border. The border, corner
 * and width setters each call backgroundChanged. That method rebuilds the background drawable and
 * refreshes the control, but only when a background color is set.
 */
package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.support.IBackground;
import Controls.com.torrazo.support.IBorder;
import Controls.com.torrazo.support.ICornerRadius;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.magic.java.elemnts.Rectangle;
import com.magic.java.elemnts.Size;
import com.torrazo.controls.CustomBackgroundDrawable;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.util.Constants;

public class LgImage extends LogicalControl implements IBorder,ICornerRadius,IBackground
{
	/**
	 * Size of the display rectangle at the last background image reload; it starts at 0x0, so the
	 * first paint with a non-empty rectangle can trigger a reload.
	 */
	private Size _prevSize;
	
	MgColor borderColor;
	boolean borderVisible;
	int cornerRadius;
	int borderWidth;
	
	public LgImage(GuiMgControl guiMgControl, View containerControl)
	{
		super(guiMgControl, containerControl);
		_prevSize = new Size(0,0);
		borderVisible = false;
		cornerRadius = 2;
		borderWidth = 1;
	}
	
	@Override
	public void paintBackground(Canvas g, Rect rect, int bgColor, int fgColor,
			boolean keepColor) {
		
	}

	@Override
	public void paintForeground(Canvas g, Rect rect, int fgColor) {
		drawImage(g,rect);
	}

	@Override
	public void setSpecificControlProperties(View control) {
		BitmapDrawable image;
		// A file name takes priority, and that image is loaded scaled to the view's current size;
		// otherwise the original image is used.
		if (ImageFileName() != null)
			image = GuiUtils.getImageFromFile(ImageFileName(), control.getWidth(), control.getHeight(), ImageStyle(),false);
		else 
			image = OrgImage();

		GuiUtils.setImageInfoOnTagData(control, image, ImageFileName(),
						ImageStyle());
		GuiUtils.setBackgroundImage(control);
	}

	private void setBackgroundImage(Rect displayRect)
	{
		Size displayRectSize = new Size();
		displayRectSize.Width(displayRect.width());
		displayRectSize.Height(displayRect.height());

		// Reloads only when the size changed and either the style is tiled or there is no display
		// image yet. For example, a tiled image shown at 100x50 and then at 120x50 is rebuilt
		// once, and later paints at 120x50 skip the reload.
		if (!_prevSize.equals(displayRectSize) && (ImageStyle() == GuiEnums.ImageStyle.CTRL_IMAGE_STYLE_TILED || DisplayImage() == null)) {
				GuiUtilsBase.setBackgroundImage(this);
				_prevSize = displayRectSize;
		}
	}

	public void drawImage(Canvas gr, Rect displayRect)
	{
		boolean shiftImage = Style() == GuiEnums.Style.CTRL_DIM_2D || Style() == GuiEnums.Style.CTRL_DIM_3D_SUNKEN;


		setBackgroundImage(displayRect);

		if (_displayImage != null)
		{
		}


		if (_displayImage != null) {
	        // clipping
			gr.clipRect(displayRect);

			Size displayRectSize = new Size(displayRect.width(),displayRect.height());

	        // The drawn size depends on the image style and can differ from the display rectangle;
	        // the image is anchored at the rectangle's top-left corner.
	        Size size = GuiUtils.ImageSize(DisplayImage(), ImageStyle(), displayRectSize);

			Rectangle rect = new Rectangle(displayRect.left,
					displayRect.top, size.Width(),
					size.Height());

			if (shiftImage) {
				rect.X(rect.X() + 1);
				rect.Y(rect.Y() + 1);
			}


			DisplayImage().setBounds(rect.Bounds());
			DisplayImage().draw(gr);
	}

	// The border is painted after the image, in the foreground color, even when no image is shown.
	GuiUtils.paintBorder(gr, displayRect, GuiUtils.mgColor2Color(ForegroundColor(),false),Style(), false);
	}

	@Override
	public boolean BorderVisible() {
		return borderVisible;
	}

	@Override
	public void BorderVisible(boolean value)
	{
		borderVisible = value;

		// Hiding the border also sets the stored width to 0, so showing it again keeps a width of
		// 0 until BorderWidth is set.
		if (!value)
		{
			BorderWidth(0);
		}
		backgroundChanged();

	}
	
	@Override
	public int CornerRadius()
	{
		return cornerRadius;
	}

	@Override
	public void CornerRadius(int value)
	{
		cornerRadius = value;
	backgroundChanged();
	}

	@Override
	public MgColor BorderColor()
	{
		if (borderColor == null)
		{
			borderColor = new MgColor(Constants.DEFAULT_BORDER_COLOR);
		}

		return borderColor;
	}

	@Override
	public void BorderColor(MgColor value)
	{
		borderColor = value;
	backgroundChanged();
	}

	@Override
	public int BorderWidth()
	{
		// Reports 0 while the border is hidden, whatever width is stored.
		return (!BorderVisible()) ? 0 : borderWidth;
	}

	@Override
	public void BorderWidth(int value)
	{
		borderWidth = value;
		backgroundChanged();

	}

	@Override
	public void backgroundChanged()
	{
		// With no background color nothing is rebuilt, so border and corner changes take effect
		// only once a background color exists.
		if (BackgroundColor() != null)
		{
			int borderColor = GuiUtils.mgColor2Color(BorderColor(), GuiUtils.supportTransparency(this));
			int backgroundColor = GuiUtils.mgColor2Color(BackgroundColor(), GuiUtils.supportTransparency(this));

			BackgroundDrawable = new CustomBackgroundDrawable(backgroundColor, BackgroundColor().getAlpha(),
											borderColor, CornerRadius(), BorderWidth(), this);

			Refresh(true);
		}
	}

}
