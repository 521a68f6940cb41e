package com.torrazo.util;

import android.util.SparseArray;

/*
 * Class definition file for Storage Attribute.
 */
public class StorageAttribute_Class
{
	/*
	 * Enum that gives types of Magic Language Storage attributes
	 * Not clear if the attributes are char so int is large enough
	 */
	public enum StorageAttribute
	{
		/**
		 * Each constant's code is its character. Octal '\40' is 32, a space, and '\60' below is
		 * 48, the digit zero.
		 */
		NONE('\40'), // Blank
		ALPHA('A'), // UPPERCASE A
		NUMERIC('N'), // UPPERCASE N
		DATE('D'), // UPPERCASE D
		TIME('T'), // UPPERCASE T
		BOOLEAN('B'), // UPPERCASE B
		MEMO('M'), // UPPERCASE M
		BLOB('O'), // UPPERCASE O
		BLOB_VECTOR('V'), // UPPERCASE V
		UNICODE('U'), // UPPERCASE U
		SKIP('\60'), // ZERO
		DOTNET('E'); // UPPERCASE E

		private int intValue;
		/**
		 * This must stay without an initializer. Enum constants are built before static field
		 * initializers run, so an initializer would replace the map after every constant had
		 * registered.
		 */
		private static SparseArray<StorageAttribute> mappings;

		/**
		 * The map is created on first use because the constructors call this before static
		 * initialization has reached mappings.
		 */
		private static SparseArray<StorageAttribute> getMappings()
		{
			if (mappings == null)
			{
				synchronized (StorageAttribute.class)
				{
					if (mappings == null)
					{
						mappings = new SparseArray<StorageAttribute>();
					}
				}
			}
			return mappings;
		}

		/**
		 * Registers each constant under its code so forValue can map a stored character back to
		 * the enum.
		 */
		private StorageAttribute(int value)
		{
			int valuetoinsert = value;
			intValue = value;
			Integer objValue = Integer.valueOf(valuetoinsert);
			getMappings().put(objValue, this);

		}

		public int getValue()
		{
			return intValue;
		}

		/**
		 * Returns null for a code that no constant carries.
		 */
		public static StorageAttribute forValue(int value)
		{
			return getMappings().get(value);
		}
	}

	/*
	 * Class that performs check on types of Storage Attribute
	 */
	public final static class StorageAttributeCheck
	{
		/*
		 * Checks if the two types are either equal or one of the following pairs:
		 * numeric/date/time - numeric/date/time, logical - logical, alpha/unicode - alpha/unicode,
		 * blob/blob vector - blob/blob vector, DOTNET - DOTNET.
		 */
		static public boolean isTheSameType(StorageAttribute type1, StorageAttribute type2)
		{

			// Check the most common case first
			if (type1 == type2)
				return true;

			// NUMERIC, DATE and TIME count as one family.
			if (isTypeNumeric(type1) && isTypeNumeric(type2))
				return true;

			if (isTypeLogical(type1) && isTypeLogical(type2))
				return true;

			// MEMO is outside this family, so ALPHA and MEMO are not the same type here, although
			// isTypeAlpha groups them.
			if (IsTypeAlphaOrUnicode(type1) && IsTypeAlphaOrUnicode(type2))
				return true;

			if (isTypeBlob(type1)  &&  isTypeBlob(type2))
				return true;

			if (isTypeDotNet(type1) && isTypeDotNet(type2))
				return true;

			return false;

		}  // isTheSameType

		/*
		 * return true if both types are Alpha or Unicode
		 */
		static public boolean StorageFldAlphaOrUnicode(StorageAttribute type1, StorageAttribute type2)
		{
			return (IsTypeAlphaOrUnicode(type1) && IsTypeAlphaOrUnicode(type2));
		}

		/*
		 * return true if two strings are both Alpha/UNICODE or one is Alpha/UNICODE and the other is BLOB
		 */
		static public boolean StorageFldAlphaUnicodeOrBlob(StorageAttribute type1, StorageAttribute type2)
		{
			boolean ret = false;
			boolean strFldVar1 = IsTypeAlphaOrUnicode(type1);
			boolean strFldVar2 = IsTypeAlphaOrUnicode(type2);
			if ((strFldVar1 && strFldVar2) == true)
			{
				ret = true;
			}
			else
			{
				// Only BLOB pairs with a string type, not BLOB_VECTOR. Two BLOBs give false here.
				boolean strBlobVar1 = (type1 == StorageAttribute.BLOB);
				boolean strBlobVar2 = (type2 == StorageAttribute.BLOB);
				ret = (strFldVar1 && strBlobVar2) || (strFldVar2 && strBlobVar1);
			}

			return ret;
		}

		static public boolean isTypeBlob(StorageAttribute type)
		{
			return (type == StorageAttribute.BLOB || type == StorageAttribute.BLOB_VECTOR);
		}

		static public boolean isTypeAlpha(StorageAttribute type)
		{
			return (type == StorageAttribute.ALPHA || type == StorageAttribute.MEMO);
		}

		static public boolean isTypeNumeric(StorageAttribute type)
		{
			return (type == StorageAttribute.DATE || type == StorageAttribute.TIME || type == StorageAttribute.NUMERIC);
		}

		static public boolean isTypeLogical(StorageAttribute type)
		{
			return (type == StorageAttribute.BOOLEAN);
		}

		static public boolean isTypeDotNet(StorageAttribute type)
		{
			return (type == StorageAttribute.DOTNET);
		}

		static public boolean IsTypeAlphaOrUnicode(StorageAttribute type)
		{
			return (type == StorageAttribute.ALPHA || type == StorageAttribute.UNICODE);
		}

		// ------------------------------------------------------------------------------
		// Description: return true if two local types are compatible.Compatible means you can assign
		// from sourceAttribute a value for destinationAttribute
		// ------------------------------------------------------------------------------
		static public boolean isTypeCompatibile(StorageAttribute sourceAttribute, StorageAttribute destinationAttribute)
		{
			boolean isTypeCompatible = false;
			// Direction matters: DATE may go to BOOLEAN, but BOOLEAN may not go to DATE. Unlisted
			// sources (MEMO, BLOB_VECTOR, DOTNET, NONE, SKIP) are never compatible, even with
			// themselves. A null source throws, as any switch on a null enum does.
			switch (sourceAttribute)
			{
			case ALPHA:
			case UNICODE:
				if (destinationAttribute == StorageAttribute.ALPHA || destinationAttribute == StorageAttribute.UNICODE || destinationAttribute == StorageAttribute.DATE
						|| destinationAttribute == StorageAttribute.TIME || destinationAttribute == StorageAttribute.NUMERIC)
				{
					isTypeCompatible = true;
				}
				break;
			case NUMERIC:
				if (destinationAttribute == StorageAttribute.NUMERIC || destinationAttribute == StorageAttribute.ALPHA || destinationAttribute == StorageAttribute.UNICODE
						|| destinationAttribute == StorageAttribute.BOOLEAN || destinationAttribute == StorageAttribute.DATE || destinationAttribute == StorageAttribute.TIME)
				{
					isTypeCompatible = true;
				}
				break;
			case BOOLEAN:
				if (destinationAttribute == StorageAttribute.BOOLEAN || destinationAttribute == StorageAttribute.ALPHA || destinationAttribute == StorageAttribute.UNICODE
						|| destinationAttribute == StorageAttribute.NUMERIC)
				{
					isTypeCompatible = true;
				}
				break;
			case DATE:
			case TIME:
				if (destinationAttribute == StorageAttribute.ALPHA || destinationAttribute == StorageAttribute.UNICODE || destinationAttribute == StorageAttribute.NUMERIC
						|| destinationAttribute == StorageAttribute.BOOLEAN || destinationAttribute == StorageAttribute.DATE || destinationAttribute == StorageAttribute.TIME)
				{
					isTypeCompatible = true;
				}
				break;
			// BLOB accepts only BLOB, not BLOB_VECTOR.
			case BLOB:
				if (destinationAttribute == StorageAttribute.BLOB)
				{
					isTypeCompatible = true;
				}
				break;
			default:
				break;
			}
			return isTypeCompatible;
		}
	}

}
