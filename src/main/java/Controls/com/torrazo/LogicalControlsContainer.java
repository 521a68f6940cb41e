/*
 * Holds the logical controls that coordinators register and the size change they all read.
 * addChange accumulates width and height deltas into the SizeChange point, which coordinators
 * scale by placement percentages, and computeSize reports the extent covered by the visible
 * controls.
 */
package Controls.com.torrazo;

import android.graphics.Point;

import com.torrazo.unipaas.gui.low.LogicalControl;

import java.util.ArrayList;

	/// <summary>
	/// Manages logical controls collection and size change
	/// </summary>
	public class LogicalControlsContainer
	{
		public ArrayList<PlacementDrivenLogicalControl> getLogicalControls()
		{
			// Returns null until the first add, because the list is created lazily.
			return _logicalControls;
		}
		private Point _sizeChange=new Point(); //prop

		public Point SizeChange()
		{
			return _sizeChange;
		}

		public void SizeChange(Point value)
		{
			// Replaces the shared point, so later addChange calls offset the new object.
			_sizeChange = value ;
		}
		public int NegativeOffset;
		private ArrayList<PlacementDrivenLogicalControl> _logicalControls;
	
		final android.view.View mainControl;
		public LogicalControlsContainer(android.view.View container)
		{
			mainControl = container;
		}

		public void add(PlacementDrivenLogicalControl lg)
		{
			if (_logicalControls == null)
				_logicalControls = new ArrayList<PlacementDrivenLogicalControl>();

			_logicalControls.add(lg);
		}

		/// <summary>
		/// Measures the size of child logical controls. Handles visibility.
		/// </summary>
		public com.magic.java.elemnts.Size computeSize()
		{
			com.magic.java.elemnts.Size size = new com.magic.java.elemnts.Size();

			if (_logicalControls != null)
			{
				for (PlacementDrivenLogicalControl lg : getLogicalControls())
					if (((LogicalControl) lg).Visible())
					{
						com.magic.java.elemnts.Rectangle rect = ((LogicalControl) lg).getRectangle();
						// A control with zero or negative width contributes only its X. For
						// example, X 10 with width 30 extends the width to 40. Size values only
						// grow, so with no visible controls the result stays as constructed.
						int x = (rect.Width() > 0) ? rect.X() + rect.Width() : rect.X();
						int y = (rect.Height() > 0) ? rect.Y() + rect.Height() : rect.Y();
						if ((x > size.Width()))
							size.Width(x);
						if ((y > size.Height()))
							size.Height(y);
					}
			}

			return size;
		}

		public void addChange(Point diff)
		{
			// Offsets in place, so deltas add up: starting from zero, (5,0) and then (-2,3) yield
			// (3,3).
			_sizeChange.offset(diff.x, diff.y);
		}
}
