/*
 * Builds one server-to-client command from a self-closing command tag at the shared parser's
 * current position. fillData tokenizes the tag's quoted attributes into name/value pairs, and
 * initElements turns the type value into a concrete command and hands it every pair. The parser is
 * then moved past the tag, and for an open-URL command the following taskxml element is read and
 * its content given to the command.
 */
package com.torrazo.richclient.commands.ServerToClient;

import com.magic.java.elemnts.DotNetToJavaOperandHelper;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.commands.IClientTargetedCommand;
import com.torrazo.util.Logger;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

import junit.framework.Assert;

public class XMLBasedCommandBuilder {

  /**
   * Content of the last taskxml element read by getTaskXML; fillData copies it into the open-URL
   * command right after reading it, and the value stays in place across later calls.
   */
  private String newTaskXML;

  public final IClientCommand fillData() throws Exception {
    XmlParser parser = ClientManager.getInstance().getParser();
    IClientTargetedCommand command;

    // The command tag is self-closing, so its end is the first "/>" after the current index; -1
    // means no such end exists and the null branch is taken.
    int endContext = parser.getXMLdata().indexOf("/>", parser.getCurrIndex());
    if (endContext != -1 && endContext < parser.getXMLdata().length()) {
      // Moves the current index just past the word command so the attribute tokens follow it.
      parser.add2CurrIndex(parser.getXMLsubstring(endContext).indexOf("command") + "command".length());

      ArrayList<String> tokensVector = XmlParser.getTokens(parser.getXMLsubstring(endContext), "\"");
      command = initElements(tokensVector); // get the element values according to it's attributes

      // The index must be past the "/>" before the taskxml element is searched for, so the next
      // tag search does not start inside this command tag.
      parser.setCurrIndex(endContext + "/>".length());

      // The null check limits the taskxml read to open-URL commands.
      OpenURLCommand openUrlCommand = DotNetToJavaOperandHelper.as(OpenURLCommand.class, command);
      if (openUrlCommand != null) {
        getTaskXML(parser, parser.getNextTag());
        openUrlCommand.setNewTaskXML(newTaskXML);
      }
    }

    else {
      Logger.getInstance().writeDevToLog("in Command.FillData() out of string bounds");
      command = null;
    }

    return command;
  }

  private IClientTargetedCommand initElements(ArrayList<String> tokensVector) {
    // Tokens alternate name and value, such as type, abort, and so on; the type must come first
    // because the command object is created from it before any attribute is applied.
    Assert.assertTrue("The first attribute of a <command> element must be the command type.", tokensVector.get(0).equals("type"));

    ClientTargetedCommandType commandType = getType(tokensVector.get(1).toLowerCase());
    IClientTargetedCommand command = createCommand(commandType);

    // j starts at 0, so the type pair also reaches handleAttribute; an odd token count would make
    // get(j + 1) throw IndexOutOfBoundsException.
    for (int j = 0; j < tokensVector.size(); j += 2) {
      String attribute = tokensVector.get(j);
      String valueStr = tokensVector.get(j + 1);

      command.handleAttribute(attribute, valueStr);
    }

    return command;
  }

  private IClientTargetedCommand createCommand(ClientTargetedCommandType commandType) {

    ClientTargetedCommandBase command;

    switch (commandType) {
    case ABORT:
      command = new AbortCommand();
      break;
    case VERIFY:
      command = new VerifyCommand();
      break;
    case ENHANCED_VERIFY:
      command = new EnhancedVerifyCommand();
      break;
    case OPEN_URL:
      command = new OpenURLCommand();
      break;
    case RESULT:
      command = new ResultCommand();
      break;
    case ADD_RANGE:
      command = new AddRangeCommand();
      break;
    case CLIENT_REFRESH:
      command = new ClientRefreshCommand();
      break;
    case ADD_LOCATE:
      command = new AddLocateCommand();
      break;
    case ADD_SORT:
      command = new AddSortCommand();
      break;
    case RESET_RANGE:
      command = new ResetRangeCommand();
      break;
    case RESET_LOCATE:
      command = new ResetLocateCommand();
      break;
    case RESET_SORT:
      command = new ResetSortCommand();
      break;

    default:
      // Reached for any type the switch does not list, including one returned by getType's
      // fallback.
      throw new IllegalStateException("Unknown client targeted command type " + commandType);
    }

    return command;
  }

  private void getTaskXML(XmlParser parser, String foundTagName) throws Exception {
    // The element right after an open-URL command must be taskxml; otherwise the exception ends
    // fillData.
    if (!parser.getNextTag().equals("taskxml"))
      throw new Exception("Task's XML is missing");

    newTaskXML = parser.ReadContentOfCurrentElement();
  }

  private ClientTargetedCommandType getType(String valueAttr) {
    ClientTargetedCommandType type;

    if (valueAttr.equals("abort"))
      type = ClientTargetedCommandType.ABORT;
    else if (valueAttr.equals("verify"))
      type = ClientTargetedCommandType.VERIFY;
    else if (valueAttr.equals("enhancedverify"))
      type = ClientTargetedCommandType.ENHANCED_VERIFY;
    else if (valueAttr.equals("result"))
      type = ClientTargetedCommandType.RESULT;
    else if (valueAttr.equals("openurl"))
      type = ClientTargetedCommandType.OPEN_URL;
    else if (valueAttr.equals("addrange"))
      type = ClientTargetedCommandType.ADD_RANGE;
    else if (valueAttr.equals("addlocate"))
      type = ClientTargetedCommandType.ADD_LOCATE;
    else if (valueAttr.equals("addsort"))
      type = ClientTargetedCommandType.ADD_SORT;
    else if (valueAttr.equals("resetrange"))
      type = ClientTargetedCommandType.RESET_RANGE;
    else if (valueAttr.equals("resetlocate"))
      type = ClientTargetedCommandType.RESET_LOCATE;
    else if (valueAttr.equals("resetsort"))
      type = ClientTargetedCommandType.RESET_SORT;
    else if (valueAttr.equals("clientrefresh"))
      type = ClientTargetedCommandType.CLIENT_REFRESH;
    else {
      // An unlisted name is looked up by its first character and logged; an empty name would make
      // charAt(0) throw.
      type = ClientTargetedCommandType.forValue(valueAttr.charAt(0));
      Logger.getInstance().writeExceptionToLog(
          "Command.getType there is no such SERVER to CLIENT command : " + valueAttr);
    }

    return type;
  }

}
