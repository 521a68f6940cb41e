/*
 * Holds the drawing and editing state of one runtime control (text, font, colors, alignment and
 * flags) apart from the Android view that shows it, and pushes that state into the view or onto a
 * canvas. Most setters store their value and call Refresh with whether it changed. setProperties
 * and setCommonProperties copy the state into a view, while paint draws the background and then
 * the text directly on a canvas. createControl builds the subclass for a command type, sets its
 * row and attaches a table or static coordinator that also serves as editor provider. The
 * container view is the shared anchor for finding the container manager, the form and the area to
 * invalidate.
 */
package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.IEditorProvider;
import Controls.com.torrazo.PlacementData;
import Controls.com.torrazo.PlacementDrivenLogicalControl;
import Controls.com.torrazo.support.IBackground;
import Controls.com.torrazo.support.IForeground;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.magic.java.elemnts.ContentAlignmentEnum;
import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.magic.java.elemnts.Font;
import com.magic.java.elemnts.Rectangle;
import com.torrazo.controls.MgButton;
import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.TableControlUnlimitedItems;
import com.torrazo.editors.Editor;
import com.torrazo.richclient.events.EventHandler;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.util.Padding;

/**
 * Abstract base for the controls built by createControl; subclasses override hooks such as
 * setSpecificControlProperties and getSpecificControlValue.
 */
public abstract class LogicalControl extends PlacementDrivenLogicalControl implements IEditorProvider, IBackground, IForeground {
    public boolean                              AllowDrag;
    public boolean                              AllowDrop;
    public EventHandler                         StyleChanged;
    private GuiMgControl                        GuiMgControl;
    /**
     * Set by createControl to the same coordinator object as _coordinator; getEditorControl
     * returns null while it is unset.
     */
    protected IEditorProvider                   _editorProvider;
    private int                                 _bgColor      = 0;
    private Font                                _font;
    private int                                 TextSize      = 0;
    private boolean                             _enabled;
    private boolean                             _multiLine    = false;
    private boolean                             _multiLineAllowCR;
    private boolean                             _wordWrap;
    private ContentAlignmentEnum.ContentAlignment _contentAlignment;
    private String                              _text;
    private int                                 _textSizeLimit;
    private boolean                             _showBorder;
    /**
     * Starts as the no-border style until Style is called.
     */
    private GuiEnums.Style                        _style        = GuiEnums.Style.CTRL_DIM_NO_BORDER;
    private boolean                             _passwordEdit;
    private boolean                             _modifable    = true;
    private boolean                             _autoWide;
    private String                              _imageFileName;
    private GuiEnums.ImageStyle                   _imageStyle;
    private BitmapDrawable                      _orgImage;
    protected Drawable                          _displayImage;
    /**
     * When true and the control is owner-drawn, getBackgroundColor(true) yields a fully
     * transparent color instead of BgColor.
     */
    public boolean                              IsTransparentInOwnerDraw = false;

    /**
     * The view that hosts this control; used to look up the container manager, the owning form,
     * and the area to invalidate.
     */
    protected View         _containerControl;
    protected Drawable       originalBackground = null;
    /**
     * Raw value handed to an MgTextBox by setEditControlProperties, and only when non-null.
     */
    protected String pureValue;
    
    public Padding                                    padding;

    /**
     * Drawable applied by setCommonProperties when a non-system background color is set; read back
     * by getBackgroundTransparent.
     */
    protected Drawable   BackgroundDrawable;
    
    public Drawable BackgroundDrawable()
    {
        return BackgroundDrawable;
    }
    
    public void setBackgroundDrawable( Drawable drawable)
    {
        BackgroundDrawable = drawable;
    }

    
    public GuiMgControl GuiMgControl() {
        return GuiMgControl;
    }

    public BitmapDrawable OrgImage() {
        return _orgImage;}

    public String ImageFileName() {
        return _imageFileName;}

    public GuiEnums.ImageStyle ImageStyle() {
        return _imageStyle;
    }

    public Drawable DisplayImage() {
        return _displayImage;
    }

    /**
     * Starts with an empty placement rectangle, MiddleLeft alignment, word wrap and enabled on, no
     * text and a text size limit of -1; row and coordinator are set afterwards by createControl.
     */
    public LogicalControl(GuiMgControl guiMgControl, View containerControl) {
        GuiMgControl = guiMgControl;
        _containerControl = containerControl;
        this.PlacementData = new PlacementData(new Rectangle());
        initializeContentAlignment();
        WordWrap(true);
        Enabled(true);
        _text = null;
        // Unlike most setters here, the limit setter does not call Refresh.
        TextSizeLimit(-1);

        padding = new Padding();

    }

   
    
    public void PureValue(String value){
    pureValue = value;
    }
    
    /**
     * The bitmap is stored only when no file name is given; with a file name, _orgImage keeps its
     * earlier value. A refresh is always forced.
     */
    public void setImageInfo(String imageFileName,BitmapDrawable image, GuiEnums.ImageStyle imageStyle){
        if (imageFileName==null)
            _orgImage = image;
        _imageFileName = imageFileName;
        _imageStyle = imageStyle;
        Refresh(true);
    }

    public void setBackgroundImage(){
    }

    /**
     * Uses owner-draw background rules, so the fill may be transparent, over the control's own
     * rectangle, and converts the foreground MgColor to an Android color.
     */
    public void paint(Canvas g)
    {
        paint(g, getRectangle(), getBackgroundColor(true), GuiUtils.mgColor2Color(ForegroundColor(), false), true);
    }
    
    /**
     * Falls back to the control's own X, Y, Width and Height when rect is null, then paints the
     * background before the foreground so the text lands on top of the fill.
     */
    public void paint( Canvas g, Rectangle rect, int bgColor, int fgColor, boolean keepColor)
    {
    
        android.graphics.Paint p = new android.graphics.Paint();
        p.setColor(bgColor);
        Rect r;
        
        if (rect != null)
        {
            // Turns width and height into right and bottom edges: X=10, Y=20, Width=30, Height=5
            // gives Rect(10, 20, 40, 25).
            r = new Rect( rect.X(), rect.Y(), rect.X() + rect.Width(), rect.Y() + rect.Height());
        } 
        else
        {
            r = new Rect();
            r.left = this.X();
            r.top = this.Y();
            r.right = this.X()+this.Width();
            r.bottom = this.Y()+this.Height();
        }
        
        this.paintBackground(g, r, bgColor, fgColor, keepColor);

        this.paintForeground(g, r, fgColor);
    }
    
    public void  paintBackground( Canvas g, Rect rect, int bgColor, int fgColor, boolean keepColor)
    {
        // keepColor false forces a plain fill even when the control supports gradients.
        if (GuiMgControl.SupportGradient() && keepColor)
        {
            GuiUtilsBase.FillRectAccordingToGradientStyle(g, rect, bgColor, fgColor, this.Style(), true,false , 0, 0,GuiEnums.MgGradientStyle.NONE);
        }
        else
        {
            android.graphics.Paint p = new android.graphics.Paint();
            p.setColor(bgColor);
            // REPLACE discards any earlier clip, and the new clip stays on the canvas afterwards,
            // so the text drawn next is confined to this rect too.
            g.clipRect(rect, Region.Op.REPLACE);
            g.drawRect(rect, p);
        }
    }
    
    
    public void paintForeground( Canvas g, Rect rect, int fgColor)
    {
        
        // Nothing is drawn for null or empty text.
        if (!DotNetToJavaStringHelper.isNullOrEmpty(this.Text()))
        {
            android.graphics.Paint p = new android.graphics.Paint();
            if (this._font != null)
                p.setTypeface(_font.typeface());
            p.setColor(fgColor);

            this.printText(g, rect,fgColor, this.Text());
        }

    }
    
    /**
     * Looked up from the container view on each call, so it follows whatever manager that view
     * maps to at the time.
     */
    public ContainerManager ContainerManager() {
        
        return GuiUtilsBase.getContainerManager(_containerControl);
    }

    /**
     * Returns the row view child whose tag maps back to this GuiMgControl, or null; null too
     * outside a TableManagerUnlimitedItems.
     */
    @Override
    public View getEditorControl() {
        View view = null;
        if (_editorProvider != null && ContainerManager() instanceof TableManagerUnlimitedItems) {
            TableManagerUnlimitedItems tableManager = (TableManagerUnlimitedItems) ContainerManager();
            TableControlUnlimitedItems table = (TableControlUnlimitedItems) tableManager.mainControl;
            ListView tableItems = table.TableItems();
            if (tableItems != null) {
                int rowToGet = getMgRow();
                // Accepts rows from the first visible position up to one past the last visible
                // one, then turns the row into a child index: first visible 10, last 15 and row 16
                // give index 6.
                if (rowToGet <= tableItems.getLastVisiblePosition() + 1
                        && rowToGet >= tableItems.getFirstVisiblePosition()) {
                    rowToGet -= tableItems.getFirstVisiblePosition();
                    View child = tableItems.getChildAt(rowToGet);
                    // A row with no laid-out child, such as the one just past the last visible, is
                    // built through the adapter instead.
                    if (child == null)
                        child = tableItems.getAdapter().getView(getMgRow(), child, null);

                    if (child instanceof RelativeLayout) {
                        RelativeLayout childHolder = (RelativeLayout) child;
                        // look for the row's child view that is mapped to this control
                        for (int index = 0; index < childHolder.getChildCount(); index++) {
                            // Each child's tag is read as TagData; the first child whose map entry
                            // points at this GuiMgControl is returned.
                            TagData tag = (TagData) childHolder.getChildAt(index).getTag();
                            if (tag != null && tag.MapData() != null && tag.MapData().getControl() == GuiMgControl) {
                                view = childHolder.getChildAt(index);
                                break;
                            }
                        }
                        return view;
                    }
                }
            }
        }
        return view;
    }

    protected void initializeContentAlignment() {
        ContentAlignment(ContentAlignmentEnum.ContentAlignment.MiddleLeft);
    }

    public int BgColor() {
        return _bgColor;
    }

    /**
     * Refresh is always called, with changed telling whether the value differs; most setters below
     * follow the same pattern.
     */
    public void BgColor(int value) {
        boolean changed = _bgColor != value;
        _bgColor = value;
        Refresh(changed);
    }

    public int TextSize() {
        return this.TextSize;
    }

    public void TextSize(int value) {
        boolean changed = this.TextSize != value;
        this.TextSize = value;
        Refresh(changed);
    }

    public Font Font() {
        return this._font;
    }

    public void Font(Font value) {

        // Compares references, so an equal but distinct Font object counts as a change.
        boolean changed = this._font != value;

        this._font = value;
        Refresh(changed);
    }


    /**
     * Set control`s color, size, location, and other properties. 
     * 
     * @param control             - the control itself
     * @param isRowSelected       - indicate if current row is currently selected 
     * @param recievingFocus      - indicate if control is receiving focus
     */
    public void setProperties(View control, boolean isRowSelected, boolean recievingFocus) {
        // Inside a table, the table manager picks the foreground color from the row selection and
        // bgColor stays 0; outside a table, both colors come from this control, with the
        // background not owner-drawn.
        TableManager tableManager = (ContainerManager() instanceof TableManager ? (TableManager)ContainerManager() : null);
        int bgColor = 0, fgColor;
        
        if (tableManager != null) { // control is in Table
            // compute fg color
            fgColor = tableManager.computeControlFgColor(this, isRowSelected, control);
        }
        else { // control is not in Table
            bgColor = getBackgroundColor(false);
            fgColor = GuiUtils.mgColor2Color(ForegroundColor(), false);
        }
        
        // The subclass hook runs first, so the common settings (enabled, visibility, font, colors,
        // background) are applied after it.
        setSpecificControlProperties(control);

        // set common properties
        setCommonProperties(control, bgColor, fgColor);
    }

    public void setProperties(View control, boolean isRowSelected) {
        // Clears the coordinator's refresh-needed flag before the full property pass.
        _coordinator.RefreshNeeded(false); 
        setProperties(control, isRowSelected, true); 
    }

    public void setSpecificControlProperties(View control) {
    }

    public boolean Enabled() {
        return _enabled;
    }

    public void Enabled(boolean value) {
        boolean changed = this._enabled != value;
        this._enabled = value;
        Refresh(changed);
    }


    /**
     * Returns the same enabled flag as Enabled().
     */
    public boolean EnabledBackGround(){
        return this._enabled;
    }

    public boolean MultiLine() {
        return _multiLine;
    }

    public void MultiLine(boolean value) {
        boolean changed = this._multiLine != value;
        this._multiLine = value;
        Refresh(changed);
    }

    public boolean MultiLineAllowCR() {
        return _multiLineAllowCR;
    }

    public void MultiLineAllowCR(boolean value) {
        boolean changed = this._multiLineAllowCR != value;
        this._multiLineAllowCR = value;
        Refresh(changed);
    }

    public boolean WordWrap() {
        return _wordWrap;
    }

    public void WordWrap(boolean value) {
        boolean changed = this._wordWrap != value;
        this._wordWrap = value;
        Refresh(changed);
    }

    public ContentAlignmentEnum.ContentAlignment ContentAlignment() {
        return _contentAlignment;
    }

    public void ContentAlignment(ContentAlignmentEnum.ContentAlignment value) {
        boolean changed = this._contentAlignment != value;
        this._contentAlignment = value;
        Refresh(changed);
    }

    public String Text() {
        return _text;
    }

    public void Text(String value) {
        // Reference comparison, as in the other setters.
        boolean changed = this._text != value;
        this._text = value;
        boolean updated = false;

        // Text controls update their editor directly; otherwise the control is refreshed.
        if (this.GuiMgControl.isTextControl()) {
            View control = getEditorControl();

            if (control instanceof TextView) {
                try {
                    // A failure here is only printed; updated is still set, so Refresh is skipped.
                    GuiUtilsBase.setText(control, _text);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                updated = true;
            }
        }

        if (!updated)
            Refresh(changed);
    }

    /**
     * Stores the text without touching any view or calling Refresh.
     */
    public void setTextNoUpdate(String value) {
        _text = value;
    }


    

    public int TextSizeLimit() {
        return _textSizeLimit;
    }

    public void TextSizeLimit(int value) {
        _textSizeLimit = value;
    }

    public boolean ShowBorder() {
        return _showBorder;
    }

    public void ShowBorder(boolean value) {
        boolean changed = this._showBorder != value;
        this._showBorder = value;
        Refresh(changed);
    }

    public GuiEnums.Style Style() {
        return _style;
    }

    public void Style(GuiEnums.Style value) {
        boolean changed = this._style != value;
        this._style = value;
        Refresh(changed);
    }

    public boolean PasswordEdit() {
        return _passwordEdit;
    }

    public void PasswordEdit(boolean value) {
        boolean changed = this._passwordEdit != value;
        this._passwordEdit = value;
        Refresh(changed);
    }

    public boolean Modifable() {
        return _modifable;
    }

    public void Modifable(boolean value) {
        boolean changed = this._modifable != value;
        this._modifable = value;
        Refresh(changed);
    }

    public boolean AutoWide() {
        return _autoWide;
    }

    public void AutoWide(boolean value) {
        boolean changed = this._autoWide != value;
        this._autoWide = value;
        Refresh(changed);
    }

    /**
     * Only controls under a BasicControlsManager or a TableManager are invalidated; any other
     * manager leaves the view untouched.
     */
    public void Invalidate(boolean wholeParent)
    {
        if (this.ContainerManager() instanceof BasicControlsManager)
        {
        BasicControlsManager staticControlsManager = (BasicControlsManager)this.ContainerManager();

        if (staticControlsManager == null)
            return;

        // wholeParent redraws the entire container view instead of just the control's area.
        if (wholeParent)
        {
            _containerControl.invalidate();
        }
        else
        {
            // The control rectangle is shifted by the container offset before invalidating: a
            // rectangle at (5, 5) of size 20x10 with offset (100, 40) invalidates Rect(105, 45,
            // 125, 55).
            Point offset = staticControlsManager.ContainerOffset();
            Rectangle rect = this.getRectangle();
            if(rect!=null)
            {
            rect.Offset(offset.x ,offset.y);
    
            Rect r = new Rect();
            r.left = rect.X();
            r.top = rect.Y();
            r.right = rect.X()+rect.Width();
            r.bottom = rect.Y()+rect.Height();
              _containerControl.invalidate(r);
            }
        }
        }
        else if(this.ContainerManager() instanceof TableManager)
        {
            // Table controls invalidate their own bounds without any container offset.
            _containerControl.invalidate(this.getRectangle().Bounds());
        }
    }
    
    /**
     * Transparent only when all three hold: owner drawing is requested, IsTransparentInOwnerDraw
     * is set, and the control is an owner-draw control.
     */
    public int getBackgroundColor(boolean ownerDraw) {
       
        return (ownerDraw && IsTransparentInOwnerDraw &&  GuiUtilsBase.isOwnerDrawControl(GuiMgControl))?Color.argb(0, 0, 0, 0) : this.BgColor();
    }

    /**
     * Reads from the live editor view when one is found, otherwise from the subclass value, which
     * defaults to Text().
     */
    public String getValue() {
        View control = getEditorControl();

        return (control != null ? GuiUtilsBase.getValue(control) : this.getSpecificControlValue());
    }

    public String getSpecificControlValue() {
        return this.Text();
    }


    /**
     * Copies alignment, multiline, CR acceptance, auto-wide and text, then the pure value when
     * set, then the border onto the text box; a null box is ignored.
     */
    public void setEditControlProperties(MgTextBox control) {
        if (control != null) {
            control.setGravity(ContentAlignment().ToGravity()); // alignment
            setTextProperties(control, this.Text());
            if(pureValue!=null)
                control.setPureValue(pureValue); //text
            GuiUtils.setBorder(control, ShowBorder()); // border
        }
    }

    /**
     * With checkEnable false, a visible but disabled control still counts as hittable.
     */
    public boolean canHit(boolean checkEnable) {
        return this.Visible() && (!checkEnable || Enabled());
    }

    public void printText( Canvas g,  Rect rect, int color, String str)
    {
        GuiUtilsBase.printText(g, rect, color, this.Font() == null ? null : this.Font().typeface(), str, this.MultiLine(), this.ContentAlignment(), false, false, true, false,false);
    }
    
    
    public boolean isLastFocussedControl() {
        boolean isLastFocussedCtrl = false;
        // Finds the form that hosts the container view; the form's tag is read as TagData below.
        View form = GuiUtilsBase.FindForm(_containerControl);

        // Get matching form data structure that previously focused control should be located in
        Editor editor = ((TagData) form.getTag()).TmpEditor;
        if (editor != null && (editor instanceof Editor)) {
            View control = editor.Control();
            // Disposed editor views are skipped, so a disposed editor never matches.
            if (control != null && !GuiUtilsBase.isDisposed(control)) {
                MapData mapData = ControlsMap.getInstance().getMapData(control);
                // both mg control and mg row need to be checked in order to identify
                // that we deal with the same control
                if (mapData != null && (this.GuiMgControl == mapData.getControl()) && (getMgRow() == mapData.getIdx()))
                    isLastFocussedCtrl = true;
            }
        }

        return isLastFocussedCtrl;
    }

    /**
     * Set Label`s properties and edit`s one`s properties.
     * 
     * @param textbox             - the text box itself
     * @param text                - the text to show
     */
    protected void setTextProperties( MgTextBox textbox, String text) {
        // Each property is written only when the text box differs from this control, so unchanged
        // values cause no view updates.
        if( textbox != null) {
        	
           
            // SingleLine is the opposite of MultiLine, so the two are out of step exactly when
            // they are equal.
            if ( textbox.SingleLine() != !this.MultiLine())
                GuiUtilsBase.setMultiLine(textbox, (this.MultiLine() ? false : true));
             
            if (((TagData) textbox.getTag()).EditTextAcceptReturn != this.MultiLineAllowCR()) {
                GuiUtilsBase.setMultilineAllowCR(textbox, this.MultiLineAllowCR());            	
            }
            ((TagData) textbox.getTag()).CheckAutoWide(this.AutoWide());
            // Null text leaves the box's current text as it is, and equal text is not rewritten.
            if (( text != null) && (! textbox.getText().toString().equals(text))) {
                try {
                    GuiUtilsBase.setText(textbox, text);
                }
                catch (Exception e) {
                    // A failure to set the text is printed and otherwise ignored.
                    e.printStackTrace();
                }
            }            
        }
    }

    public void setCommonProperties(View control, int bgColor, int fgColor) {
        if (control != null) {
           
            // setEnabled runs if either the view's own enabled state or the flag stored in its
            // TagData differs from this control.
            if (control.isEnabled() != this._enabled || ((TagData) control.getTag()).Enabled() != this._enabled)
                GuiUtilsBase.setEnabled(control, Enabled());    
            
            TableManager tableManager = (ContainerManager() instanceof TableManager ? (TableManager)ContainerManager() : null);
            boolean visible = Visible();
            // In a table, the control is shown only when both it and its column are visible; the
            // coordinator is cast to TableCoordinator to get the column index.
            if (tableManager != null) {
                TableCoordinator TableCoor = (TableCoordinator)Coordinator();
                int Column = TableCoor.getMgColumn();
                LgColumn columnManger = tableManager.getColumn(Column);
                visible = Visible() && (columnManger.Visible());
            }
            // Visibility is compared against VISIBLE or INVISIBLE, and setVisible is called only
            // on a mismatch.
            if (control.getVisibility() != (visible ? View.VISIBLE : View.INVISIBLE)) {
                GuiUtilsBase.setVisible(control, visible);
            }
            
            
            Typeface ControlTypeFace = null;
            if (control instanceof TextView)
                ControlTypeFace = ((TextView)control).getTypeface();
            
            if (Font() == null || !Font().equals(ControlTypeFace))
                GuiUtilsBase.setFont(control, Font());
            // Only the RGB channels of fgColor are copied into the MgColor; pure white is also
            // flagged as a system color.
            if (control instanceof IForeground) {
                MgColor mgColor = new MgColor();
                mgColor.setBlue(Color.blue(fgColor));
                mgColor.setGreen(Color.green(fgColor));
                mgColor.setRed(Color.red(fgColor));
                
                if (fgColor == Color.WHITE)
                    mgColor.setIsSystemColor(true);
                ((IForeground)control).ForegroundColor(mgColor); //text
            }
            
            // Image buttons always take the original-background path below, whatever color is set.
            boolean isControlImageButton = ((this instanceof LgButtonBase && ((LgButtonBase)this).GuiMgControl().IsImageButton()) ? true : false);
            // With no color, a system color or an image button, views implementing IBackground
            // other than MgButton get their own original background back; otherwise this control's
            // BackgroundDrawable is applied.
            if ((BackgroundColor() == null || BackgroundColor().getIsSystemColor())  || isControlImageButton )  {
            	
            	if (control instanceof IBackground && !(control instanceof MgButton ))
            		GuiUtils.setBackground(control, ((IBackground) control).OriginalBackground());
            }
            else
            {
            	GuiUtils.setBackground(control, this.BackgroundDrawable());
            }
            
            if (control instanceof MgTextBox) {
                // Text boxes get a vertical padding of 3 at top and bottom, while their left and
                // right padding are kept.
                control.setPadding(control.getPaddingLeft(), 3, control.getPaddingRight(), 3);
                
                
            } 
        }
    }
    
    public void Dispose(){
        // Removes this control's entry for its current row from the shared controls map.
        ControlsMap.getInstance().remove(GuiMgControl, this.getMgRow());
    }


    /**
     * Creates the subclass, sets the row, then attaches one coordinator that serves as both
     * _coordinator and _editorProvider, chosen by the kind of container.
     */
    public static LogicalControl createControl( GuiEnums.CommandType commandType,
            GuiMgControl guiMgControl, View containerControl, int mgRow ,int mgColumn) {
        LogicalControl lg = createControl(commandType, guiMgControl, containerControl); // create logical control !
        lg.setMgRow(mgRow);
        
        ContainerManager containerManager = GuiUtilsBase.getContainerManager(containerControl);
        
        // A TableManager container gets a TableCoordinator bound to mgColumn; a ViewGroup
        // container or a BasicControlsManager gets an EditorSupportingCoordinator.
        if (containerManager instanceof TableManager) { // Table
            TableCoordinator tableCoordinator = new TableCoordinator((TableManager) containerManager, lg, mgColumn);
            lg._coordinator = tableCoordinator;
            lg._editorProvider = tableCoordinator;

        } else if ((containerControl instanceof ViewGroup) || (containerManager instanceof BasicControlsManager)) { // static control
            EditorSupportingCoordinator editorSupportingCoordinator = new EditorSupportingCoordinator(lg);
            lg._coordinator = editorSupportingCoordinator;
            lg._editorProvider = editorSupportingCoordinator;
        } else {
            assert false;
        }

        return lg;
    }

    /**
     * Maps a command type to its subclass; button and check box share a case, and hypertext
     * buttons become LgLinkLabel.
     */
    private static LogicalControl createControl( GuiEnums.CommandType commandType,
        GuiMgControl guiMgControl, View containerControl) {
        LogicalControl control;
        switch (commandType) {
            case CREATE_LABEL:
                control = new LgLabel(guiMgControl, containerControl);
                break;

            case CREATE_EDIT:
                control = new LgText(guiMgControl, containerControl);
                break;

            case CREATE_LINE:
                control = new Line(guiMgControl, containerControl);
                break;

            case CREATE_IMAGE:
                control = new LgImage(guiMgControl, containerControl);
                break;

            case CREATE_BUTTON:
            case CREATE_CHECK_BOX:
                control= guiMgControl.IsHyperTextButton() ? new LgLinkLabel(guiMgControl, containerControl) : new LgButtonBase(guiMgControl, containerControl);
                break;
                
                
            case CREATE_COMBO_BOX:
                control = new LgCombo(guiMgControl, containerControl);
                break;

            default:
                control = null;
                assert false;
                break;
        }
        return control;
    }

    
    /**
     * Only MgTextBox views receive the password setting; other views are left as they are.
     */
    public void setPasswordToControl(View control) {
        MgTextBox textbox= null;
        if (control instanceof MgTextBox)
            textbox=(MgTextBox) control;
        if (textbox != null) {
            GuiUtilsBase.setPasswordEdit(textbox, PasswordEdit());  
        }
    }
    
    
    MgColor  backgroundColor;
    MgColor  foregroundColor;
    
    
    @Override
    public MgColor BackgroundColor() {
        return backgroundColor;
       
    }

    @Override
    public void BackgroundColor(MgColor value) {
        // Null is ignored, so once set, the background color cannot be cleared through this
        // setter.
        if(value != null){
            backgroundColor = value;
            backgroundChanged();
        }
        
    }
    
    @Override
    public void backgroundChanged() {
        // No refresh happens until a background color has been set.
        if(BackgroundColor() != null){
            Refresh(true);
        } 
        
    }

    /**
     * Forces the background color transparent and refreshes, reads BackgroundDrawable, then
     * restores the earlier transparency flag and refreshes again; returns null when no background
     * color is set.
     */
    public Drawable getBackgroundTransparent() {
        
        if(BackgroundColor() != null){
            boolean isTrasparent = BackgroundColor().getIsTransparent();
            BackgroundColor().setIsTransparent(true);
            backgroundChanged();
            Drawable drawable = BackgroundDrawable();
            BackgroundColor().setIsTransparent(isTrasparent);
            backgroundChanged();
            
            return drawable;
        }
        return null;
    }

    @Override
    public MgColor ForegroundColor() {
        return foregroundColor;
    }

    @Override
    public void ForegroundColor(MgColor value) {
        // Reference comparison decides whether the refresh counts as a change.
        boolean changed = foregroundColor != value;
        foregroundColor = value;
        Refresh(changed);       
    }

    @Override
    public ColorStateList OriginalForgroundColor() {
        // Both original-foreground accessors throw UnsupportedOperationException.
        throw new UnsupportedOperationException();
       
    }

    @Override
    public void OriginalForgroundColor( ColorStateList originalForgroundColor) {
        throw new UnsupportedOperationException(); 
    }

    @Override
    public Drawable OriginalBackground() {
        // Returns the protected field, which starts as null in this class.
        return originalBackground;
    }

}
