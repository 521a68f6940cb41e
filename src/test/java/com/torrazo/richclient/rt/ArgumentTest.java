package com.torrazo.richclient.rt;

import static com.torrazo.richclient.data.TaskXml.exp;
import static com.torrazo.richclient.data.TaskXml.lit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.data.TaskXml;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator.ExpVal;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArgumentTest {

	// an expression, a field and a skipped argument from their text, back to text, into a
	// field (a text given to a numeric field gives its default), and a value argument as URL text, plain or printable
	@Test
	public void argumentsOfEachKind() throws Exception {
		Task task = TaskXml.load("<task id=\"T3\">" + TaskXml.HEADER + exp(1, lit(2, "12")) + "<dataview>"
				+ TaskXml.rec(1, "ann", 5, true, "000") + "</dataview></task>");
		Argument e = new Argument(), f = new Argument(), x = new Argument();
		e.fillData("E:1", task);
		f.fillData("F:0,0", task);
		x.fillData("X:0", task);
		StringBuilder xml = new StringBuilder();
		e.buildXML(xml);
		f.buildXML(xml);
		x.buildXML(xml);
		assertEquals("E:1F:T3,0X:0", xml.toString());
		assertTrue(x.skipArg());
		assertNull(x.getField());

		Field qty = (Field) task.getField(1);
		e.setValueToField(qty);
		assertEquals(12, new NUM_TYPE(qty.getValue(false)).NUM_2_LONG());
		f.setValueToField(qty);
		assertTrue(new NUM_TYPE(qty.getValue(false)).num_is_zero());

		StringBuilder url = new StringBuilder();
		new Argument(new ExpVal(StorageAttribute.NUMERIC, false, TaskXml.num(12))).toURL(url, false);
		new Argument(f).toURL(url, false);
		new Argument(f).toURL(url, true);
		assertEquals("-N12-Cann-Cann", url.toString());
	}
}
