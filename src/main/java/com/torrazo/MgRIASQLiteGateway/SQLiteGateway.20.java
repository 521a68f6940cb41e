package com.torrazo.MgRIASQLiteGateway;
import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import com.torrazo.util.StorageAttribute_Class;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

/**
 * SQLite gateway. It holds per-database connections and per-cursor state, plus the SQL statement
 * most recently built.
 */
public class SQLiteGateway implements ISQLGateway {
    public String statement;
    /**
     * Connections are keyed by database location, the value connectDb's callers look them up with.
     */
    public HashMap<String, Sql3Connection> connectionTbl = new HashMap<String, Sql3Connection>();
    public HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl = new HashMap<GatewayAdapterCursor, GatewayCursor>();
    public SqLiteLow sqliteLow = new SqLiteLow(this);

    public final GatewayCursor initGatewayCursor(GatewayAdapterCursor dbCrsr)
    {
        GatewayCursor crsr = null;

        RefObject<GatewayCursor> crsrRef = new RefObject<GatewayCursor>(crsr);
        // One GatewayCursor is kept per adapter cursor, so repeated calls reuse it.
        crsrRef.argvalue = gatewayCursorTbl.get(dbCrsr);
        boolean isNew = crsrRef.argvalue == null;

        crsr = crsrRef.argvalue;

        if (isNew)
        {
            // create and store the gateway cursor object for the database
            crsr = new GatewayCursor();
            gatewayCursorTbl.put(dbCrsr, crsr);
        }

        // bind the low level cursor to the database cursor object
        crsr.crsrInit(dbCrsr, this);
        return crsr;
    }

    /**
     * Encodes a boxed value as little-endian bytes. For example, Integer 1 gives {1,0,0,0} and
     * Boolean true gives {1}. A String uses the platform default charset. Any other type gives
     * null, and a null obj throws.
     */
    public final byte[] convertBytes(Object obj){
        byte[] retVal = null;

        if (obj.getClass() == Boolean.class){
            retVal = new byte [1];
            retVal[0] = (byte)(((Boolean)obj == false) ? 0 : 1);
        }
        else if (obj.getClass() == Character.class){
            retVal = new byte [2];
            ByteBuffer bb = ByteBuffer.allocate(retVal.length);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            bb.putChar(((Character)obj));
            retVal = bb.array();
        }
        else if (obj.getClass() == String.class){
            retVal = ((String)obj).getBytes();
        }
        else if (obj.getClass() == Double.class){
            retVal = new byte [8];
            ByteBuffer bb = ByteBuffer.allocate(retVal.length);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            bb.putDouble(((Double)obj).doubleValue());
            retVal = bb.array();
        }
        else if (obj.getClass() == Float.class){
            retVal = new byte [4];
            ByteBuffer bb = ByteBuffer.allocate(retVal.length);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            bb.putFloat(((Float)obj).floatValue());
            retVal = bb.array();
        }
        else if (obj.getClass() == Integer.class){
            retVal = new byte [4];
            ByteBuffer bb = ByteBuffer.allocate(retVal.length);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            bb.putInt(((Integer)obj).intValue());
            retVal = bb.array();
        }
        else if (obj.getClass() == Long.class){
            retVal = new byte [8];
            ByteBuffer bb = ByteBuffer.allocate(retVal.length);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            bb.putLong(((Long)obj).longValue());
            retVal = bb.array();
        }
        else if (obj.getClass() == Short.class){
            retVal = new byte [2];
            ByteBuffer bb = ByteBuffer.allocate(retVal.length);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            bb.putShort(((Short)obj).shortValue());
            retVal = bb.array();
        }
        return retVal;
    }

    /**
     * dest must hold pos + src.length bytes. The length is returned so the caller can advance pos.
     */
    public final int copyBytes(byte[] src, byte[] dest, int pos){
        for (int i=0; i < src.length; i++)
            dest[pos+i] = src[i];

        return src.length;
    }

    /**
     * Copies count bytes starting at pos. src must hold pos + count bytes.
     */
    public final byte[] getBytes(byte[] src, int pos, int count){
        byte[] retVal = new byte[count];
        for(int i=0; i < count; i++)
            retVal[i] = src[pos+i];
        return retVal;
    }

    // Get typed object from array of bytes
    public final Object convertFromBytes(byte[] byteValue, StorageAttribute_Class.StorageAttribute attr) 
    {
        int i;
        Object retVal = null;

        switch (attr){
            case ALPHA:
                for (i = 0; i < byteValue.length; i++){
                    if (byteValue[i] == 0)
                        break;
                }
                retVal = new String(byteValue);
                break;
            case UNICODE:
                for (i = 0; i < byteValue.length; i++){
                    if (byteValue[i] == 0)
                        break;
                }
                retVal = new String(byteValue);
                break;
            // The first byte is compared as a signed byte.
            case BOOLEAN:
                retVal = byteValue[0] > 0 ? true : false;
                break;
            case NUMERIC:
                ByteBuffer bb = ByteBuffer.wrap(byteValue).order(ByteOrder.LITTLE_ENDIAN);
                // The byte count selects the type, mirroring convertBytes. Two bytes give Short,
                // four give Integer, and more than four read a Long from the first eight. One or
                // three bytes leave null.
                if (byteValue.length == 2)
                    retVal = Short.valueOf(bb.getShort());
                else if (byteValue.length == 4)
                    retVal = Integer.valueOf(bb.getInt());
                else if (byteValue.length > 4)
                    retVal = Long.valueOf(bb.getLong());
                break;
            default:
                break;
        }
        return retVal;
    }

    @Override
    public GatewayErrorCode fileRename(DataSourceDefinition sourceDbh, DataSourceDefinition destinationDbh, DatabaseDefinition dbDefinition)
    {
        GatewayErrorCode retcode = GatewayErrorCode.ANY;
        int errnum;

        Sql3Dbd sql3Dbd = new Sql3Dbd();

        String sourceFileName = sourceDbh.getName();
        String destinationFileName = destinationDbh.getName();
        Logger.getInstance().writeSupportToLog(true, "FilRename(): >>>>> database = {0}, file : {1}", dbDefinition.getName(), sourceFileName);

        errnum = connectDb(dbDefinition);
        // 9998 means no database name was given. 27 maps to a user/password request. Any other
        // value is treated as connected.
        if (errnum == 9998)
        {
            Logger.getInstance().writeSupportToLog(true, "FilRename(): <<<<< no database name given\n");
            retcode = GatewayErrorCode.BAD_OPEN;
        }
        else if (errnum == 27)
        {
            Logger.getInstance().writeSupportToLog(true, "FilExist(): \n");
            retcode = GatewayErrorCode.GET_USER_PASSWORD;
        }
        else
        {
            Sql3Connection sql3Connection = connectionTbl.get(dbDefinition.getLocation());
            sql3Dbd.databaseName = dbDefinition.getLocation();

            sql3Dbd.DataSourceDefinition = destinationDbh;
            String fullSourceFileName = "";
            String fullDestinationName = "";
            RefObject<String> refFullSourceFileName = new RefObject<String>(fullSourceFileName);
            RefObject<String> refFullDestinationName = new RefObject<String>(fullDestinationName);
            sql3GetFullName(refFullSourceFileName, fullSourceFileName.length(), sourceDbh, dbDefinition, sourceFileName);
            sql3GetFullName(refFullDestinationName, fullDestinationName.length(), destinationDbh, dbDefinition, destinationFileName);
            fullSourceFileName = refFullSourceFileName.argvalue;
            fullDestinationName = refFullDestinationName.argvalue;
            sql3Dbd.tableName = destinationFileName;
            sql3Dbd.fullName = fullDestinationName;
            sql3Dbd.share = Enums.DbShare.WRITE;

            // 0 = success, 101 = done
            if (fullSourceFileName.equals(fullDestinationName))
            {
                sql3Dbd.DataSourceDefinition = sourceDbh;
                sql3Dbd.tableName = sourceFileName;
                sql3Dbd.fullName = sourceFileName;
                dropIndexes(sql3Dbd);

                sql3Dbd.DataSourceDefinition = destinationDbh;
                sql3Dbd.tableName = destinationFileName;
                sql3Dbd.fullName = fullDestinationName;
                errnum = addIndexes(sql3Dbd, SqliteEnums.IndexingMode.CREATE_MODE, false);
                if ((errnum != 0) &&
                    (errnum != 101))
                    retcode = GatewayErrorCode.CANNOT_RENAME;
            }
            else
            {
                // create the new file
                errnum = sql3DropObject(connectionTbl.get(sql3Dbd.databaseName), destinationFileName);
                if ((errnum == 0) ||
                    (errnum == 101))
                    errnum = filCreate(sql3Dbd, null, dbDefinition);
                if (errnum == 0)
                    buildRenameStatement(destinationDbh, sourceFileName, destinationFileName);
                else
                    retcode = GatewayErrorCode.CANNOT_RENAME;

                if (errnum == 0)
                {
                    // execute the statement
                    errnum = sqliteLow.libExecuteImmed(statement, true, sql3Connection);
                    if ((errnum != 0) &&
                        (errnum != 101))
                        retcode = GatewayErrorCode.CANNOT_RENAME;

                    // drop old file
                    if ((errnum == 0) ||
                        (errnum == 101))
                        errnum = sql3DropObject(connectionTbl.get(sql3Dbd.databaseName), fullSourceFileName);
                    // add indexes to the new table
                    if (errnum == 0)
                    {
                        errnum = addIndexes(sql3Dbd, SqliteEnums.IndexingMode.CREATE_MODE, false);
                        if ((errnum != 0) &&
                            (errnum != 101))
                            retcode = GatewayErrorCode.CANNOT_RENAME;
                    }
                    // add foreign keys to the new table
                    if (errnum == 0)
                    {
                        errnum = addForKeys(sql3Dbd, null, dbDefinition);
                        if ((errnum != 0) &&
                            (errnum != 101))
                            retcode = GatewayErrorCode.CANNOT_RENAME;
                    }
                }
                else
                    retcode = GatewayErrorCode.CANNOT_RENAME;
            }
            Logger.getInstance().writeSupportToLog(true, "sql3_fil_rename(): <<<<< retcode = %1$s\n", retcode);
        }
        return retcode;
    }

    /**
     * Builds into the shared statement field, which fileRename then runs on the database
     * connection.
     */
    public void buildRenameStatement(DataSourceDefinition dbh, String sourceFileName, String destinationFileName)
    {
        boolean first = true;
        DBField fld;
        String name;
        String buf = "";

        Logger.getInstance().writeDevToLog("StmtBuildRename(): >>>>>");
        statement = "";

        for (int idx = 0; idx < dbh.Fields.size(); idx++)
        {
            fld = dbh.Fields.get(idx);
            // skip time fields that are part of a date/time pair
            if ((fld.getStorage() == Enums.FldStorage.TIME_STRING) &&
                (fld.getPartOfDateTime() != 0))
                continue;

            // INTEGER PRIMARY KEY columns are left out so SQLite assigns them on insert. TIMESTAMP
            // columns are also left out.
            if (sql3CheckDbtype(fld, "INTEGER PRIMARY KEY"))
                continue;
            if (sql3CheckDbtype(fld, "TIMESTAMP"))
                continue;

            name = fld.getDbName();

            if (first == false)
            	buf += String.format(",%1$s",name);
            else
            {
                buf += String.format("%1$s",name);
                first = false;
            }
        }
        statement += String.format("INSERT INTO %1$s ",destinationFileName);
        // The same list is used on both sides, so each column is copied onto the column of the
        // same name. For fields A and B: INSERT INTO dst (A,B) SELECT A,B FROM src.
        statement += String.format("(%1$s) SELECT %2$s ",buf,buf);
        statement += String.format("FROM %1$s",sourceFileName);
        Logger.getInstance().writeDevToLog("StmtBuildRename(): <<<<<\n\tSQL: %1$s",statement.toString());
    }

    public String sql3GetKeyName(String tableName, DBKey key)
    {
        String keyName;

        if (key.checkMask(DBKey.KeyMasks.MAGIC_KEY_MASK))
        {
            // Magic keys get a generated name of KEY, then the isn padded to three digits, then
            // the table name. For isn 7 on table T this gives KEY007T.
            String keyNumber = DotNetToJavaStringHelper.padLeft(String.valueOf(key.getIsn()), 3, '0');
            keyName = "KEY" + keyNumber + tableName;
        }
        else
         keyName = key.getKeyDBName();

        return keyName;
    }

}
