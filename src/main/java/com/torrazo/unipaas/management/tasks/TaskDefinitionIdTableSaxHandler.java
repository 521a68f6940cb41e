/*
 * Turns a serialized table of task definition ids into TaskDefinitionId objects and hands each one
 * to a callback supplied by the caller. parse feeds the bytes to an MgSAXHandler, which calls back
 * into endElement. Each closing taskDefinitionId element yields one id, built from its attributes
 * and passed on before the next element is read.
 */
package com.torrazo.unipaas.management.tasks;

import com.magic.java.elemnts.NameValue;
import com.magic.java.elemnts.NameValueCollection;
import com.torrazo.richclient.util.MgSAXHandler;
import com.torrazo.unipaas.Events;
import com.torrazo.util.MgSAXHandlerInterface;

import java.util.Iterator;

/**
 * Parses a serialized task definition table and passes each parsed
 * TaskDefinitionId to the given handler.
 */

public class TaskDefinitionIdTableSaxHandler implements MgSAXHandlerInterface
{
	public interface  TaskDefinitionIdHandler
	{
		void invoke(TaskDefinitionId  td);
	}
	private final TaskDefinitionIdHandler _newTaskDefinitionIdHandler;



	public TaskDefinitionIdTableSaxHandler(TaskDefinitionIdHandler newTaskDefintionIdHandler)
	{
		_newTaskDefinitionIdHandler = newTaskDefintionIdHandler;
	}


	public void parse(byte[] xmlSerializedTaskDefinitionsTable) {
		MgSAXHandler mgSAXHandler = new MgSAXHandler(this);
		mgSAXHandler.parse(xmlSerializedTaskDefinitionsTable);
	}

	@Override
	public void endElement(String name, String value, NameValueCollection attributes)
	{
		// Defaults apply when an attribute is absent: 0 for the numbers and false for isPrg.
		int ctlIndex = 0;
		boolean isPrg = false;

		int PrgIsn = 0;
		int TaskIsn = 0;

		if ("taskDefinitionId".equals(name))
		{
			Iterator<NameValue> enumerator = attributes.iterator();
			while (enumerator.hasNext())
			{

				String attr = enumerator.next().get_Key();
				if (attr.equals("ctl_idx"))
				{
					ctlIndex = Integer.parseInt(attributes.get(attr));
				}
				else if (attr.equals("programIsn"))
				{
					PrgIsn = Integer.parseInt(attributes.get(attr));
				}
				else if (attr.equals("taskIsn"))
				{
					TaskIsn = Integer.parseInt(attributes.get(attr));
				}


				else if (attr.equals("isPrg"))
				{
					// Only the value 1 marks a program and any other number gives a task; a
					// non-numeric value throws NumberFormatException, which this method does not
					// catch.
					if (Integer.parseInt(attributes.get(attr)) == 1)
					{
						isPrg = true;
					}
					else
					{
						isPrg = false;
					}

				}
				else
				{
					// Unknown attributes are logged and skipped, not treated as errors.
					Events.writeDevToLog("There is no such tag in TaskDefinitionIdTable class. Insert case to TaskDefinitionIdTable.endElement() for: " + attr);
				}
			}

			TaskDefinitionId taskDefinition;
			taskDefinition = new TaskDefinitionId(ctlIndex, PrgIsn, TaskIsn,
					isPrg);
			_newTaskDefinitionIdHandler.invoke(taskDefinition);
		}

	}
}
