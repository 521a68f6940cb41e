/*
 * Defines two enums that pair each constant with an int code and look a constant up by its code.
 * Each constructor registers its constant in a static SparseArray created on first use, so
 * forValue returns the constant whose getValue matches, or null for a code no constant holds.
 */
package com.torrazo.richclient.events;

import android.util.SparseArray;

/*******************************************************************
 * structures used by EventManager
 *******************************************************************/
public class EventsManagerEnums
{
    public enum ForceExit
    {
        NONE (78),
        EDITING(69),
        CONTROL (67),
        RECORD_PRE_UPDATE (82),
        RECORD_POST_UPDATE (80);
        
        private int intValue;
        private static SparseArray<ForceExit> mappings;

        /**
         * Lazy creation is needed because enum constructors run before the enum's other static
         * fields are initialized; the field has no initializer, so the entries put here are not
         * cleared afterwards.
         */
        private static SparseArray<ForceExit> getMappings() {
          if (mappings == null) {
            synchronized (ForceExit.class) {
              if (mappings == null) {
                mappings = new SparseArray<ForceExit>();
              }
            }
          }
          return mappings;
        }

        private ForceExit(int value) {
          intValue = value;
          getMappings().put(value, this);
        }

        public int getValue() {
          return intValue;
        }

        public static ForceExit forValue(int value) {
          return getMappings().get(value);
        }
    }
    
    public enum EventsAllowedType
    {
        NONE(0), 
        NON_INTERACTIVE(1), 
        ALL(2);

        private int intValue;
        private static SparseArray<EventsAllowedType> mappings;

        private static SparseArray<EventsAllowedType> getMappings() {
          if (mappings == null) {
            synchronized (EventsAllowedType.class) {
              if (mappings == null) {
                mappings = new SparseArray<EventsAllowedType>();
              }
            }
          }
          return mappings;
        }

        private EventsAllowedType(int value) {
          intValue = value;
          getMappings().put(value, this);
        }

        public int getValue() {
          return intValue;
        }

        /**
         * For example, forValue(2) returns ALL and forValue(3) returns null.
         */
        public static EventsAllowedType forValue(int value) {
          return getMappings().get(value);
        }
    }
}
