/*
 * Caches database positions by position id, storing a cloned copy of each, and keeps flags for
 * whether the cached range reaches the first and last records. Lookups by value walk the table's
 * values or keys in Hashtable iteration order, so idxOf's index follows hashing, not insertion
 * order.
 */
package com.torrazo.richclient.local.data.view;

import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class PositionCache {
  private Hashtable<PositionId, DbPos> positions;
  private boolean includesFirst, includesLast;


  public final boolean getIncludesFirst() {
	return includesFirst;
  }

  public final void setIncludesFirst(boolean value) {
	includesFirst = value;
  }

  public final boolean getIncludesLast() {
	return includesLast;
  }

  public final void setIncludesLast(boolean value) {
	includesLast = value;
  }

  public PositionCache() {
    positions = new Hashtable<PositionId, DbPos>();
  }


  /**
   * Sets position.argvalue and returns true only when the key is present; otherwise argvalue is
   * left untouched and false is returned.
   */
  public final boolean tryGetValue(PositionId positionId, RefObject<DbPos> position) {
	if (positions.containsKey(positionId)) {
	  if ((position.argvalue = positions.get(positionId)) == position.argvalue) {
		return true;
	  }
	}

	return false;
  }


  public final void set(PositionId positionId, DbPos position) {
	// A null position throws here, since Clone is called on it.
	positions.put(positionId, position.Clone());
  }


  public final void remove(PositionId positionId) {
	positions.remove(positionId);
  }


  public final int getCount() {
	return positions.size();
  }


  /**
   * Gives the zero-based place of the first equal value in value-iteration order, or -1 when
   * absent.
   */
  public int idxOf(DbPos value) {
    int idx = -1;
	
    if (positions.containsValue(value)) {
      int i = 0;
      
      Iterator<DbPos> posEnumerator = positions.values().iterator();
      while (posEnumerator.hasNext()) {
        DbPos currPos = posEnumerator.next();
        if (currPos.equals(value)) {
          idx = i;
          break;
        }
        ++i;
	  }
	}
	
    return idx;
  }


  public final void reset() {
	positions = new Hashtable<PositionId, DbPos>();
	setIncludesLast(false);
	// Copies the just-cleared last flag, so both flags end false.
	setIncludesFirst(getIncludesLast());
  }


  public final void updateEnd(boolean reverse) {
	if (reverse) {
	  setIncludesFirst(true);
	} else {
	  setIncludesLast(true);
	}
  }


  /**
   * With a null value or no key matching both value and view id, a new PositionId(0) is returned.
   */
  public final PositionId getKeyOfValue(DbPos value, int viewId) {
    PositionId retKey = new PositionId(0);
	
    if (value != null && positions.containsValue(value)) {
	  for (Enumeration<PositionId> keys = positions.keys(); keys.hasMoreElements(); ) {
        PositionId k = keys.nextElement();
        if (positions.get(k).equals(value) && k.getViewId() == viewId) {
          retKey = k;
          break;
        }
	  }
	}

	return retKey;
  }


  public final boolean containsValue(DbPos dbPos) {
	// Null is answered up front because Hashtable.containsValue throws on null.
	return dbPos == null ? false : positions.containsValue(dbPos);
  }
}
