package com.torrazo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.ViewGroup;

import com.torrazo.controls.MyForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class EmptyWindowTest {

	// a window keeps the number of the form it shows; a second form opens in a window of its own
	@Test
	public void windowKeepsItsFormNumber() {
		EmptyWindow window = Robolectric.buildActivity(EmptyWindow.class).setup().get();
		assertSame(window, CoreApplication.getInstance().currentActivity);
		MyForm first = new MyForm(window, true);
		window.setForm(first);
		window.updateFormNumber(2);
		window.attachForm();
		assertSame(first, shownForm(window));

		MyForm second = new MyForm(window, true);
		window.setForm(second);
		window.updateFormNumber(3);
		window.attachForm();
		assertEquals(2, window.getIntent().getIntExtra(EmptyWindow.FORM_NUMBER, 0));
		assertSame(first, window.getForm());

		Intent next = Shadows.shadowOf(window).getNextStartedActivity();
		assertEquals(3, next.getIntExtra(EmptyWindow.FORM_NUMBER, 0));
		EmptyWindow secondWindow = Robolectric.buildActivity(EmptyWindow.class, next).setup().get();
		assertSame(first, shownForm(window));
		assertSame(second, shownForm(secondWindow));
		assertSame(window, secondWindow.LastActivity);
		assertSame(secondWindow, CoreApplication.getInstance().currentActivity);
		assertEquals(2, CoreApplication.getInstance().g_Windows.size());
	}

	private static Object shownForm(EmptyWindow window) {
		ViewGroup content = window.findViewById(android.R.id.content);
		return ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}
}
