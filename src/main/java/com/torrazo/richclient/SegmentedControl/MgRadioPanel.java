/*
 * Builds a segmented, radio-style control as a horizontal row of ToggleButtons, one per item,
 * where exactly one button is meant to be checked. setItems creates the buttons through
 * createSegmentButton, which reads the font, colours, alignments and image list that must already
 * be set on the panel. Taps go through checkChangeListener, which writes the tapped index back
 * through setSelectedSegmentIndex and then notifies RadioButtonHandler. When the panel first gets
 * a non-zero size, onSizeChanged loads state images for image buttons, because the image size
 * depends on the button size.
 */
package com.torrazo.richclient.SegmentedControl;

import Controls.com.torrazo.support.IBackground;
import Controls.com.torrazo.support.IForeground;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.magic.java.elemnts.ContentAlignmentEnum;
import com.magic.java.elemnts.Font;
import com.magic.java.elemnts.ImageList;
import com.torrazo.core.R;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.HandlerBase;
import com.torrazo.unipaas.gui.low.RadioButtonHandler;
import com.torrazo.unipaas.gui.low.TagData;

import java.util.ArrayList;

import junit.framework.Assert;

public class MgRadioPanel extends LinearLayout implements IBackground, IForeground{
	StateListDrawable sld;
	private ImageList _imageList;
	private Boolean enableRadioButtons;
	/**
	 * Holds the radioButtonIndex from the TagData of the button that should be checked.
	 */
	private int selectedSegmentIndex;
	private Drawable originalBackground;
	private ContentAlignmentEnum.ContentAlignment verticalContentAlignment;
	private ContentAlignmentEnum.ContentAlignment horizontalContentAlignment;
	Font font;
    private Boolean isImageButton;
    private Boolean isImageButtonWithoutText;
  	/**
  	 * Stays null until setItems runs, and is rebuilt from scratch on each call.
  	 */
  	private ArrayList<ToggleButton> buttonsArray;
  	private ArrayList<String> items;
  	private ColorStateList originalForgroundColor;
  	MgColor backgroundColor;
  	MgColor foregroundColor;

    public Boolean getIsImageButton() {
        return isImageButton;
    }

    public void setIsImageButton(Boolean isImageButton) {
        this.isImageButton = isImageButton;
    }

    public Boolean getIsImageButtonWithoutText() {
        return isImageButtonWithoutText;
    }

    public void setIsImageButtonWithoutText(Boolean value) {
        this.isImageButtonWithoutText = value;
    }

	public int getSelectedSegmentIndex() {
		return selectedSegmentIndex;
	}

	/**
	 * Does nothing, not even storing the index, until buttons exist. The listener is detached
	 * around setChecked so that setting the state does not call onCheckedChanged again and loop.
	 * For example, with three buttons and index 2, buttons 0 and 1 end up unchecked and button 2
	 * checked.
	 */
	public void setSelectedSegmentIndex(int selectedSegmentIndex) {
		if(buttonsArray !=null){
			this.selectedSegmentIndex = selectedSegmentIndex;
			for(int i=0; i<buttonsArray.size(); i++){
				ToggleButton currentButton = buttonsArray.get(i);
				currentButton.setOnCheckedChangeListener(null);
				boolean tmp = (((TagData)currentButton.getTag()).radioButtonIndex==selectedSegmentIndex);
				currentButton.setChecked(tmp);
				currentButton.setOnCheckedChangeListener(checkChangeListener);
			}
		}
	}

	/**
	 * Fires on every state change, including when a checked button is unchecked. Tapping the
	 * selected button toggles it off, but setSelectedSegmentIndex then checks it again, so the
	 * selection stays put and the handler still receives MOUSE_DOWN.
	 */
	private ToggleButton.OnCheckedChangeListener checkChangeListener = new ToggleButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			ToggleButton position = (ToggleButton) buttonView;
			MgRadioPanel parent = (MgRadioPanel) position.getParent();
			parent.setSelectedSegmentIndex((((TagData)position.getTag()).radioButtonIndex));
			RadioButtonHandler.getInstance().handleEvent(HandlerBase.EventType.MOUSE_DOWN, parent, null);
		}
	};

	/**
	 * Returns false so the button still handles the touch after the keyboard is lowered.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            GuiUtils.forceLowerKeyboard(v); 
            return false;
       }
    };

	public Font getFont() {
		return font;
	}
	public void setFont(Font font) {
		this.font = font;
	}

	@Override
	public MgColor BackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Ignores null and system colours and keeps the previous value. The colour only reaches
	 * buttons created later, because existing buttons are not repainted here.
	 */
	@Override
	public void BackgroundColor(MgColor value) {
		if (value != null && !value.getIsSystemColor())
			backgroundColor = value;
	}

	@Override
	public Drawable OriginalBackground() {
    return originalBackground;
	}

  public Boolean getEnableRadioButtons() {
		return enableRadioButtons;
	}

	/**
	 * Expects setItems to have built buttonsArray, because the loop reads it without a null check.
	 */
	public void setEnableRadioButtons(Boolean enableRadioButtons) {
		this.enableRadioButtons = enableRadioButtons;
		for(int i=0; i<buttonsArray.size(); i++){
			ToggleButton currentButton = buttonsArray.get(i);
			currentButton.setEnabled(enableRadioButtons);
		}
	}

  /**
   * Saves the default background and the text colours of a throwaway ToggleButton, so
   * ForegroundColor can restore the stock text colour later.
   */
  public MgRadioPanel(Context a_context, Boolean is_image_button) {
		super(a_context);
        setIsImageButton(is_image_button);
        setIsImageButtonWithoutText(false);
        originalBackground = getBackground(); 
        enableRadioButtons = true;
        
  		ToggleButton temp = new ToggleButton(a_context);
        OriginalForgroundColor(temp.getTextColors());
    }
    
  /**
   * assertTrue with false always throws AssertionFailedError, so only the two-argument constructor
   * can create a panel.
   */
  public MgRadioPanel(Context context) {
    super(context);
    Assert.assertTrue("Please call custom CTOR if you want to create MgRadioPanel", false);
    
  }
	
  public void setImageList(ImageList imageList){
    if(_imageList != imageList){
      _imageList = imageList;    
    }  
  }
  
  public ImageList getImageList() {
    return _imageList; 
  }
  
  public ContentAlignmentEnum.ContentAlignment getHorizontalContentAlignment() {
    return horizontalContentAlignment;
  }

  public void setHorizontalContentAlignment(ContentAlignmentEnum.ContentAlignment horizontalContentAlignment) {
    this.horizontalContentAlignment = horizontalContentAlignment;
  }
  
  public ContentAlignmentEnum.ContentAlignment getVerticalContentAlignment() {
    return verticalContentAlignment;
  }

  public void setVerticalContentAlignment(ContentAlignmentEnum.ContentAlignment verticalContentAlignment) {
    this.verticalContentAlignment = verticalContentAlignment;
  }
  
  /**
   * Maps CHECKED to image 1, DISABLED to 2 and NORMAL to 3, leaving image 0 unused; any other
   * state gives null. The image list therefore needs at least four entries.
   */
  Drawable getBackgroundImageForState(GuiEnums.MgTwoStateButtonStates state){
    Drawable toReturn  = null;
    switch(state) {
      case CHECKED:
        toReturn = getImageList().get(1);
        break;
      case DISABLED:
        toReturn =  getImageList().get(2);
        break;
      case NORMAL:
        toReturn =  getImageList().get(3);
        break;
      default:
        break;
    }
    
    return toReturn;
  }
  
  /**
   * Copies the panel's image file, style and image count into each button's TagData. It then loads
   * the file at the button width multiplied by the image count, so four images on a 50-pixel
   * button are requested 200 pixels wide. Only a successful load replaces the image list and sets
   * the state drawable.
   */
  public void setImage(){
	  if(getIsImageButton()){
		  if(buttonsArray!=null){
			  for(ToggleButton currentButton : buttonsArray){
				    TagData currntButtonTagData= (TagData) (currentButton.getTag());
		            TagData panelTagData = (TagData) getTag();
		            currntButtonTagData.ImageFileName(panelTagData.ImageFileName());
		            currntButtonTagData.ImageStyle(panelTagData.ImageStyle());
		            currntButtonTagData.PBImagesNumber(panelTagData.PBImagesNumber());

		            Drawable d =  GuiUtils.getImageFromFile(currntButtonTagData.ImageFileName(),currentButton.getLayoutParams().width*currntButtonTagData.PBImagesNumber(),currentButton.getLayoutParams().height, currntButtonTagData.ImageStyle(), true);
		            if(d != null){
		              ImageList imgList=GuiUtils.getImageListItemForControl(currntButtonTagData.ImageFileName(), currntButtonTagData.PBImagesNumber());
			          setImageList(imgList);
			          setImageToButton(currentButton);
		            }
		  			
			  }
		  }
	  }
  }
  	public ArrayList<String> getItems() {
		return items;
	}

	/**
	 * A null argument keeps the earlier items but still rebuilds the buttons from them. If no
	 * items were ever set, buttonsArray stays null.
	 */
	public void setItems(ArrayList<String> items) {
		if(items != null){
			this.items = items;	
		}
		buttonsArray = null;
		if(this.items!=null){
			buttonsArray = new ArrayList<ToggleButton>(this.items.size());
			relayoutButtons();
		}
	}

	/**
	 * Needs the panel to already have a parent, since the view changes are posted to it. The
	 * posted runnables run in order, so the old views are removed before the new ones are added.
	 * buttonsArray is filled at once, so the index and enable setters work before the views are
	 * attached.
	 */
	private void relayoutButtons() {
		ViewGroup radioControl=(ViewGroup) this.getParent();
		final MgRadioPanel element =this;
		radioControl.post(new Runnable() {
			public void run() {
				element.removeAllViews();
			}
		});
		for(int i=0; i<getItems().size(); i++){
			final String currentString = getItems().get(i);
			final ToggleButton temp = createSegmentButton(currentString);
			((TagData)temp.getTag()).radioButtonIndex =i; 
			// A weight of 1 on every button splits the row width equally among them.
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT,(float)1);
			temp.setLayoutParams(buttonParams);
			buttonsArray.add(temp);
			// Removing the default ToggleButton background leaves only the colour or state images
			// set elsewhere.
			temp.setBackgroundDrawable(null);

			radioControl.post(new Runnable() {
				public void run() {
					element.addView(temp);
				}
			});

		}		
	}
	
 
	/**
	 * Text, textOn and textOff are cleared first, because a ToggleButton shows textOn or textOff.
	 * Without this, image-only buttons would still show the default on/off labels. A font must be
	 * set whenever text is shown.
	 */
	ToggleButton createSegmentButton(String currentString){
		ToggleButton returnButton = new ToggleButton(getContext());
    	returnButton.setText("");
    	returnButton.setTextOff("");
    	returnButton.setTextOn("");
        returnButton.setTag(new TagData());
        if (!getIsImageButtonWithoutText()) {
            returnButton.setText(currentString);
            returnButton.setTextOff(currentString);
            returnButton.setTextOn(currentString);
            // Text color
            if (ForegroundColor() != null)
                returnButton.setTextColor(Color.argb(ForegroundColor().getAlpha(), ForegroundColor().getRed(), ForegroundColor().getGreen(), ForegroundColor().getBlue()));
            returnButton.setTypeface(getFont().typeface());
            returnButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFont().TextSize());
        } 
          
        // Images are applied here only if the list is already loaded; otherwise setImage supplies
        // them after sizing.
        if (getIsImageButton()) {
           if(getImageList()!=null){
              setImageToButton(returnButton);
           }
        }
 	    if(!getIsImageButton()){
 	    	if(BackgroundColor() != null){
                int backgroundColor = GuiUtils.mgColor2Color(BackgroundColor(), GuiUtils.supportTransparency(this));
                returnButton.setBackgroundColor(backgroundColor);
            }
        }
	    
	    returnButton.setOnCheckedChangeListener(checkChangeListener);
	    returnButton.setOnTouchListener(touchListener);
		returnButton.setEnabled(getEnableRadioButtons());
		if (getHorizontalContentAlignment() != null) {
			returnButton.setGravity(getHorizontalContentAlignment().ToGravity());
			returnButton.setTag(R.id.ContentAlignment, getHorizontalContentAlignment());
        } 
		
		// When both alignments are set, the vertical one runs last and overwrites the gravity and
		// tag set from the horizontal one.
		if (getVerticalContentAlignment() != null) {
			returnButton.setGravity(getVerticalContentAlignment().ToGravity());
			returnButton.setTag(R.id.ContentAlignment, getVerticalContentAlignment());

		}
		//set shadow (no size, no distance, no color)
		returnButton.setShadowLayer(0, 0, 0, 0);
		return returnButton;
	}

	/**
	 * StateListDrawable uses the first state that matches, so a disabled button shows the disabled
	 * image whether it is checked or not.
	 */
	void setImageToButton(ToggleButton buttonToSetImage){
		sld = new StateListDrawable();
        sld.addState(new int[]{-android.R.attr.state_enabled}, ((BitmapDrawable) getBackgroundImageForState(GuiEnums.MgTwoStateButtonStates.DISABLED)));
        sld.addState(new int[]{android.R.attr.state_checked}, ((BitmapDrawable) getBackgroundImageForState(GuiEnums.MgTwoStateButtonStates.CHECKED)));
        sld.addState(new int[]{-android.R.attr.state_checked}, ((BitmapDrawable) getBackgroundImageForState(GuiEnums.MgTwoStateButtonStates.NORMAL)));
        buttonToSetImage.setBackgroundDrawable(sld);
	}
	  
	  @Override
	  public void backgroundChanged() {
	  }

	  
	  /**
	   * Waits for a positive width and height, because setImage scales images from the button
	   * layout sizes.
	   */
	  @Override
	  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	    super.onSizeChanged(w, h, oldw, oldh);
	    if ((w > 0) && (h >0)){
	      setImage();
	    }
	    
	  }

	@Override
	public MgColor ForegroundColor() {
        return foregroundColor;
	}

	/**
	 * A null value keeps the stored colour. A disabled panel turns every button gray whatever the
	 * colour. Otherwise a null or system colour restores the saved default text colours, and any
	 * other colour is applied as ARGB.
	 */
	@Override
	public void ForegroundColor(MgColor value) {
        if (value != null) {
            foregroundColor = value;
        }
        if (!isEnabled()) {
            if (buttonsArray != null)
                for (ToggleButton button : buttonsArray)
                    button.setTextColor(Color.GRAY); //gray
        } else {
    	    if (value == null || value.getIsSystemColor()) {
    	    	if(buttonsArray!=null){
    	    		for(ToggleButton button : buttonsArray){
    	    			button.setTextColor(OriginalForgroundColor());    	    			
    	    		}
    	    	}
    	    	
    	    	
    	    } else if (buttonsArray != null) {

                for (ToggleButton button : buttonsArray) {
                    button.setTextColor(Color.argb(value.getAlpha(),
                            value.getRed(), value.getGreen(), value.getBlue()));
                }
    	    }
        }
	}

	@Override
	public ColorStateList OriginalForgroundColor() {
		return originalForgroundColor;
	}

	@Override
	public void OriginalForgroundColor(ColorStateList value) {
		originalForgroundColor = value;		
	}

	
  }
