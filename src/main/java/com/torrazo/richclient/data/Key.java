/*
 * Reads one key definition from the shared XML parser into its id and the ordered list of its
 * column field definitions. FillData first parses the opening tag's attributes, then calls
 * InitInnerObjects on each next tag. Every column tag adds the owner table's field with the given
 * id, and the loop stops on the closing key tag, a null tag or any other tag.
 */
package com.torrazo.richclient.data;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.rt.TableCache;
import com.torrazo.unipaas.management.data.FieldDef;
import com.torrazo.util.Logger;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

public class Key {
  private int _id;
  private TableCache _table;
  private ArrayList<FieldDef> _columns;

  public Key(TableCache ownerTable) {
    this._table = ownerTable;
    _columns = new ArrayList<FieldDef>();
  }

  public void FillData() throws Exception {
    XmlParser parser = ClientManager.getInstance().getParser();

    FillAttributes(parser);
    while (InitInnerObjects(parser, parser.getNextTag()))
      ;
  }

  // fill attributes
  private void FillAttributes(XmlParser parser) throws Exception {

    // The opening key tag is not self-closed, so its end is the next ">"; setting the index just
    // past it below lets getNextTag find the first column.
    int endContext = parser.getXMLdata().indexOf(">", parser.getCurrIndex());
    if (endContext != -1 && endContext < parser.getXMLdata().length()) {
      parser.add2CurrIndex(parser.getXMLsubstring(endContext).indexOf("key") + "key".length());

      ArrayList<String> tokensVector = XmlParser.getTokens(parser.getXMLsubstring(endContext), "\"");
      // Only id is stored; type is only noted in the dev log, and any other name is logged as an
      // exception.
      for (int j = 0; j < tokensVector.size(); j += 2) {
        String attribute = tokensVector.get(j);
        String valueStr = tokensVector.get(j + 1);

        if (attribute.equals("id"))
          _id = XmlParser.getInt(valueStr);
        else if (attribute.equals("type"))
          Logger.getInstance().writeDevToLog("in Key.fillAttributes() obsolete attribute (TODO: remove from server)" + attribute);
        else
          Logger.getInstance().writeExceptionToLog(String.format("Unrecognized attribute: '%1$s'", attribute));
      }

      endContext++;
      parser.setCurrIndex(endContext);
    }

    else
      Logger.getInstance().writeExceptionToLog("in Key.fillAttributes() out of string bounds");
  }

  private void InitElements(ArrayList<String> tokensVector) {

    for (int j = 0; j < tokensVector.size(); j += 2) {
      String attribute = tokensVector.get(j);
      String valueStr = tokensVector.get(j + 1);

      if (attribute.equals("id"))
        _columns.add(_table.getFieldsTab().getField(XmlParser.getInt(valueStr)));
      else if (attribute.equals("size")) {
        ; /* ignored */
      } else if (attribute.equals("dir")) {
        /* ignored */
      } else
        Logger.getInstance().writeExceptionToLog(String.format("Unrecognized attribute: '%1$s'", attribute));
    }
  }

  private boolean InitInnerObjects(XmlParser parser, String foundTagName) throws Exception {
    boolean handled = false;

    // A null tag name, the closing key tag and unknown tags all return false, which ends the
    // FillData loop; only a column tag returns true.
    if (foundTagName != null) {
      // single column definition
      if (foundTagName.equals("column")) {
        int endContext = parser.getXMLdata().indexOf("/>", parser.getCurrIndex());
        if (endContext != -1 && endContext < parser.getXMLdata().length()) {
          parser.add2CurrIndex(parser.getXMLsubstring(endContext).indexOf("column") + "column".length());

          ArrayList<String> tokensVector = XmlParser.getTokens(parser.getXMLsubstring(endContext), "\"");
          InitElements(tokensVector);
          parser.setCurrIndex(endContext + "/>".length());
        }

        else
          Logger.getInstance().writeExceptionToLog("in Key.initInnerObjects() out of string bounds");

        // Set even when the end of the column tag was not found, so the loop still goes on to the
        // next tag.
        handled = true;
      }

      // key definition end
      else if (foundTagName.equals("/key")) {
        // Moves the parser past the closing tag so the caller continues after this key.
        parser.setCurrIndex2EndOfTag();
      }

      else
        Logger.getInstance().writeExceptionToLog("There is no such tag in LinksTable.initInnerObjects(): " + foundTagName);
    }

    return handled;
  }

  protected ArrayList<FieldDef> GetColumns() {
    return _columns;
  }

  public int GetKeyId() {
    return _id;
  }

}
