package com.torrazo.richclient.data;

import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TasksTable;
import com.torrazo.util.Misc;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

/*
 * The cache contains DataView's which are indexed by their DvPos value (which is unique)
 */

public class DvCache {

  private Task _task;
  private Hashtable _cacheTable;
  private ArrayList<Long> _deletedList;
  @SuppressWarnings("unused") private long _cacheSize;

  public DvCache(Task tsk) {

    this._task = tsk;

    // Initial capacity is 100 with a load factor of 0.7.
    _cacheTable = new Hashtable(100, (float) 0.7);
    _deletedList = new ArrayList<Long>();
    this._cacheSize = 0;
  }

  /**
   * put the actual state of the table to cache, replacing a DV with the same DvPos value; always returns true
   */
  public boolean putInCache(DataView repOfOriginal) throws Exception {
    /* insert to the table */
    Long hashKey = repOfOriginal.getDvPosValue();
    // Size is the record count times the record size, e.g. 20 records of 50 give 1000.
    int insertedSize = repOfOriginal.getSize() * repOfOriginal.getCurrRec().getRecSize();

    // A replaced DV is removed without updateDel, so its position is not reported as deleted. Its
    // size is subtracted before the new size is added.
    if (_cacheTable.get(hashKey) != null) {
      removeDvFromCache(hashKey, false);
    }

    // The LRU stamp is set on insertion; getLastUsedDv measures age from it.
    repOfOriginal.setCacheLRU();
    repOfOriginal.taskModeFromCache(_task.getMode());
    repOfOriginal.zeroServerCurrRec();

    _cacheTable.put(hashKey, repOfOriginal);

    // Re-caching a position takes it off the deletion list. A Long argument selects
    // remove(Object), not remove(int).
    _deletedList.remove(hashKey);
    _cacheSize += insertedSize;
    return true;
  }

  /**
   * Remove a DV from cache
   * 
   * @param DvPosValue
   * @param updateDel
   *          - update the deletion list true - Is called from clearCache
   * @throws Exception
   */
  public boolean removeDvFromCache(long DvPosValue, boolean updateDel) throws Exception {
    Long hashKey = DvPosValue;
    boolean removed;

    DataView rep = (DataView) _cacheTable.get(hashKey);
    if (rep != null) {
      long dVSize = rep.getSize() * rep.getCurrRec().getRecSize();
      _cacheSize -= dVSize;
      if (updateDel)
        _deletedList.add(DvPosValue);

      _cacheTable.remove(hashKey);
      removed = true;
    } else
      removed = false;

    return removed;
  }

  /**
   * Get deleted DV's, comma separated
   */
  protected String getDeletedListToXML() {
    String list = "";

    // For [3, 7, 12] this gives "3,7,12"; an empty list gives "".
    for (int i = 0; i < _deletedList.size(); i++) {
      if (i != 0)
        list += ",";

      list += _deletedList.get(i).toString();
    }

    return list;
  }

  protected void clearDeletedList() {
    _deletedList.clear();
  }

  /*
   * Get a single DV with the given dvPosValue
   */
  public DataView getCachedDataView(long DvPosValue) throws Exception {
    DataView cached = null;
    Long hashKey = DvPosValue;

    if ((cached = (DataView) _cacheTable.get(hashKey)) != null) {
      cached = cached.replicate();
    }

    return cached;
  }

  /*
   * Returns the dvPos of the least recently used DV
   */
  private long getLastUsedDv() {

    long currentTimeStamp = Misc.getSystemMilliseconds();
    // Starting at -1 lets any entry win; an empty cache returns -1.
    long lruDiff = -1;
    long lruDvPos = -1;
    DataView current;
    long diff;

    // move over the whole cache and find the DV with the largest time since its last use
    for (Enumeration keysList = _cacheTable.keys(); keysList.hasMoreElements();) {
      current = (DataView) _cacheTable.get(keysList.nextElement());
      diff = currentTimeStamp - current.getCacheLRU();
      // Strict > keeps the first entry found when ages tie.
      if (diff > lruDiff) {
        lruDiff = diff;
        lruDvPos = current.getDvPosValue();
      }
    }

    return lruDvPos;
  }

  /*
   * Clear this cache
   */
  public void clearCache() throws Exception {

    int i = 0;
    // Keys are copied first because removeDvFromCache changes the table. Removing while iterating
    // entrySet would throw ConcurrentModificationException.
    long[] dvKeysArray = new long[_cacheTable.size()];

    // put in an array all the DVpos values
    for (Object item : _cacheTable.entrySet()) {
      @SuppressWarnings("rawtypes")
      Map.Entry entry = (Map.Entry) item;
      dvKeysArray[i++] = (long) entry.getKey();
    }

    // remove all the DVs from the cache and update the deletion list
    for (i = 0; i < dvKeysArray.length; i++)
      removeDvFromCache(dvKeysArray[i], true);

    // Remove all subtasks DVs from cache
    if (_task.hasSubTasks()) {
      // Clearing recurses through every subtask's cache.
      TasksTable subs = _task.getSubTasks();
      for (i = 0; i < subs.getSize(); i++) {
        subs.getTask(i).getTaskCache().clearCache();
      }
    }

    // Set the changed of the task, for getting all the new DVs
    _task.DataView().setChanged(true);
  }

  /**
   * Is the DV with the given dvPosVal is deleted from the cache
   * 
   * @param dvPosVal
   * @return
   */
  protected boolean isDeleted(long dvPosVal) {
    // dvPosVal is boxed to Long, so contains matches by value.
    return _deletedList.contains(dvPosVal);
  }
}
