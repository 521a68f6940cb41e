package com.torrazo.richclient.data;

import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceId;

import java.util.Hashtable;

import junit.framework.Assert;

/*
 * This class contains a hashtable relating a pair of (task ctl idx, real idx) to the respective DataSourceId.
 */

public class DbhRealIdxInfo {

  private Hashtable<DataSourceIdKey, DataSourceId> dbhRealIdxInfoTab;

  public DbhRealIdxInfo() {
    dbhRealIdxInfoTab = new Hashtable<DataSourceIdKey, DataSourceId>();
  }

  /*
   * Get a string representation of the DBH real index info class which is received from the server and create the table
   */
  public void fillDbhRealIdxs(String dbhRealIdxs) {
    // Each call replaces the whole table; blank input leaves it empty.
    dbhRealIdxInfoTab.clear();
    if (dbhRealIdxs.trim().length() > 0) {
      String[] dbhRealIdxStr = dbhRealIdxs.split(";");
      // Element 0 is skipped. For "h;1,2,3,4;5,6,7,8" the keys are (1,2) and (5,6), mapping to
      // (3,4) and (7,8). A non-numeric field throws NumberFormatException, and a repeated key
      // keeps the later value.
      for (int i = 1; i < dbhRealIdxStr.length; i++) {
        String[] dbhRealIdxVal = dbhRealIdxStr[i].split(",");
        Assert.assertTrue(dbhRealIdxVal.length == 4);
        DataSourceIdKey dataSourceIdKey = new DataSourceIdKey(Integer.parseInt(dbhRealIdxVal[0]), Integer.parseInt(dbhRealIdxVal[1]));
        DataSourceId dataSourceId = new DataSourceId(Integer.parseInt(dbhRealIdxVal[2]), Integer.parseInt(dbhRealIdxVal[3]));
        dbhRealIdxInfoTab.put(dataSourceIdKey, dataSourceId);
      }
    }
  }

  /*
   * Get a task ctl index + real index and return the matching DataSourceId object or null if no such object
   */
  public DataSourceId getDataSourceId(int taskCtlIdx, int realIdx) {
    DataSourceIdKey dataSourceIdKey = new DataSourceIdKey(taskCtlIdx, realIdx);

    return dbhRealIdxInfoTab.get(dataSourceIdKey);
  }
}
