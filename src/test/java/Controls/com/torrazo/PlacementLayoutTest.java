package Controls.com.torrazo;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.magic.java.elemnts.Rectangle;
import com.torrazo.controls.MgButton;
import com.torrazo.controls.MyForm;
import com.torrazo.controls.TableControlUnlimitedItems;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.EventsHooks;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.low.BasicControlsManager;
import com.torrazo.unipaas.gui.low.EditorSupportingPlacementLayout;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.LgColumn;
import com.torrazo.unipaas.gui.low.Line;
import com.torrazo.unipaas.gui.low.LogicalControl;
import com.torrazo.unipaas.gui.low.TableManagerUnlimitedItems;
import com.torrazo.unipaas.gui.low.TagData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlacementLayoutTest
{
	@Rule
	public final EventsHooks hooks = new EventsHooks();

	// a form laid out for 200x100 and resized to 300x200 moves and stretches its children
	@Test
	public void resizedFormPlacesItsControlsByTheirPlacement()
	{
		Context context = RuntimeEnvironment.getApplication();
		// the table's control is none of the runtime's, which is not asked for its rows
		Events.TableResizeEvent = null;
		Events.GetRowsDataEvent = null;
		MyForm form = new MyForm(context, true);
		GuiUtils.CreateTagData(form);
		new BasicControlsManager(form);

		MgButton button = new MgButton(context);
		GuiUtils.CreateTagData(button);
		((TagData)button.getTag()).PlacementData = new PlacementData(new Rectangle(50, 0, 50, 100));
		GuiUtils.setBounds(button, new Rect(10, 10, 110, 50), true);
		form.addView(button);

		// a line, a logical control, stretched by the whole width change
		GuiMgControl lineControl = new GuiMgControl() {};
		Line line = (Line)LogicalControl.createControl(GuiEnums.CommandType.CREATE_LINE, lineControl, form, 0, 0);
		line.PlacementData = new PlacementData(new Rectangle(0, 0, 100, 0));
		line.Visible(true);
		line.X1(20);
		line.Y1(80);
		line.X2(120);
		line.Y2(80);

		// a table takes the whole width change and spreads it over its columns
		TableControlUnlimitedItems table = new TableControlUnlimitedItems(context);
		GuiUtils.CreateTagData(table);
		TableManagerUnlimitedItems manager = new TableManagerUnlimitedItems(table, new GuiMgControl() {}, null, 0, 2);
		for (int i = 0; i < 2; i++)
		{
			LgColumn column = manager.createColumn(new GuiMgControl() {}, i);
			column.setWidth(60, false, false);
			column.setPlacement(true);
		}
		((TagData)table.getTag()).PlacementData = new PlacementData(new Rectangle(0, 0, 100, 0));
		GuiUtils.setBounds(table, new Rect(0, 60, 120, 100), true);
		form.addView(table);

		// the initial logical size takes in the line's display rectangle
		((TagData)form.getTag()).PlacementLayout(new EditorSupportingPlacementLayout(form, new Rect(0, 0, 200, 100), true));
		form.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		form.layout(0, 0, 300, 200);

		assertEquals(new Rect(60, 10, 210, 150), GuiUtils.getBounds(button));
		assertEquals(new Rect(0, 60, 220, 100), GuiUtils.getBounds(table));
		assertEquals(110, manager.getColumn(0).getWidth());
		assertEquals(110, manager.getColumn(1).getWidth());
		assertEquals(20, line.X1());
		assertEquals(220, line.X2());
		assertEquals(new Rect(20, 80, 221, 81), line.getRectangle().Bounds());
		// the line has no editor: its value is its text
		assertEquals(null, line.getValue());
	}
}
