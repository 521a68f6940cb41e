package com.torrazo.richclient;

import android.net.Uri;
import android.util.SparseArray;
import android.util.Xml;

import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.remote.ServerError;
import com.torrazo.richclient.rt.ArgumentsList;
import com.torrazo.richclient.rt.IResultValue;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.HandleFiles;
import com.torrazo.unipaas.management.tasks.TaskDefinitionId;
import com.torrazo.unipaas.management.tasks.TaskDefinitionIdTableSaxHandler;
import com.torrazo.util.Xml.XmlParser;

import java.io.UnsupportedEncodingException;
import java.util.Random;

import org.apache.http.HttpException;

public abstract class CommandsProcessorBase {

	/**
	 * Read on every Scramble and UnScramble call, so changing it affects all instances at once.
	 */
	public static boolean ScramblingEnabled = true;

	/**
	 * With the offset 81 used for the random char, 81 - 48 = 33 and 81 + 47 = 128 bound its code.
	 */
	private static final int XML_MIN_RANDOM = -48;
	private static final int XML_MAX_RANDOM = 47;
	private static final int XML_ILLEGAL_RANDOM = -21; // would produce the '<' char

	public abstract void sendMonitorOnly() throws ServerError, HttpException;

	public enum SendingInstruction {
		NO_TASKS_OR_COMMANDS,
		ONLY_COMMANDS,
		TASKS_AND_COMMANDS;

		public int getValue() {
			// Values are ordinals, so reordering the constants changes them. forValue throws
			// ArrayIndexOutOfBoundsException outside 0..2.
			return this.ordinal();
		}

		public static SendingInstruction forValue(int value) {
			return values()[value];
		}
	}

	private static Random _randomizer = new Random();

	/**
	 * The URL of the Magic Server that this CommandsProcessor is communicating
	 * with
	 */
	protected String serverUrl;

	public void updateServerUrl(String urlStr) {
		// get url's server
		setServerUrl(null);// clear
		Uri url = Uri.parse(urlStr);
		int iPort = url.getPort();
		String httpReq = ClientManager.getInstance().getHttpReq();
		String sPort;
		if (iPort == -1) {
			sPort = "";
		} else {
			sPort = ":" + iPort;
		}
		if (url.getHost().length() > 0) {

			if ((httpReq != null)
					&& (DotNetToJavaStringHelper.StartWithIgnoreCase(httpReq,
							"http"))) {
				setServerUrl(httpReq);

			} else {
				// get server url from url
				setServerUrl(url.getScheme() + "://" + url.getHost() + sPort);

				if (!getServerUrl().endsWith("/") && (httpReq != null)
						&& (!httpReq.startsWith("/"))) {
					setServerUrl(getServerUrl() + "/");
				}
				// add servlet name
				if (httpReq != null)
					setServerUrl(getServerUrl() + httpReq);
			}
		}
	}

	/**
	 * Same as updateServerUrl(String), with the URL taken from ClientManager.
	 */
	public void updateServerUrl() {
		// get url's server
		setServerUrl(null);// clear
		Uri url = ClientManager.getInstance().getServerURL();
		int iPort = url.getPort();
		String httpReq = ClientManager.getInstance().getHttpReq();
		String sPort;
		if (iPort == -1) {
			sPort = "";
		} else {
			sPort = ":" + iPort;
		}
		if (url.getHost().length() > 0) {

			if ((httpReq != null)
					&& (DotNetToJavaStringHelper.StartWithIgnoreCase(httpReq,
							"http"))) {
				setServerUrl(httpReq);

			} else {
				// get server url from url
				setServerUrl(url.getScheme() + "://" + url.getHost() + sPort);

				if (!getServerUrl().endsWith("/") && (httpReq != null)
						&& (!httpReq.startsWith("/"))) {
					setServerUrl(getServerUrl() + "/");
				}
				// add servlet name
				if (httpReq != null)
					setServerUrl(getServerUrl() + httpReq);
			}
		}
	}

	/**
	 * Save the file into executable folder
	 * 
	 * @param serverFileName
	 *            - file name
	 * @param currTask
	 *            - current task. Used to build the local name
	 * @return true - file is saved, even if it was already saved, false -
	 *         failed to save. File not found
	 */
	public final boolean CopyToDefaultFolder(String serverFileName, Task currTask)
			throws Exception {
		assert (currTask != null);

		boolean ok = true;

		// The client name is the part after the last backslash, with no folder prepended.
		String clientFileName = serverFileName.substring(serverFileName
				.lastIndexOf('\\') + 1);
		// Get the full name of the file in the cache
		// do not create if not found, only get the name
		String cachedFileName = getLocalFileName(serverFileName, currTask,
				false);

		if (!DotNetToJavaStringHelper.isNullOrEmpty(cachedFileName)) {
			// Copy the file only if the file times differ
			if (!HandleFiles.equals(HandleFiles.getFileTime(cachedFileName), HandleFiles
					.getFileTime(clientFileName)))
				HandleFiles.copy(cachedFileName, clientFileName, true, false);
		}

		// Reports whether the client file exists, so it is true also when nothing was copied but
		// the file was already there.
		ok = HandleFiles.isExists(clientFileName);

		return ok;
	}

	/**
	 * A number incremented for each remoteRun sent to the DVM within current
	 * session
	 */
	protected long _sessionCounter;

	public final long GetSessionCounter() {
		return _sessionCounter;
	}

  /**
   * Connect to the Magic Server, saving the session ID.
   * Returns true if login succeeded, false if an error occured.
   * Throws an exception when session cannot not be started.
   */
  public abstract boolean startSession() throws UnsupportedEncodingException, ServerError, Exception;
  
  /**
   * Sends the File specified by FileName as byte array with the AContent
   * to the server. 
   *
   * @param FileName
   *           The name of the file to be sent
   * @param AContent
   *           The content that need to be sent as byte array.
   */
  public abstract byte[] uploadFileToServer(String FileName, byte[] AContent, String ACharset) throws Exception;
  
  /**
   * Send a command to the DVM and process the response, at the normal session stage.
   * 
   * @param sendingInstruction
   *           Whether to send tasks to server or only send commands (such as monitor refresh).
   */
  public void execute(SendingInstruction sendingInstruction) throws Exception {
    execute(sendingInstruction, SessionStage.NORMAL, null);
 }

public enum SessionStage
{
    HANDSHAKE(1),
    INITIAL(2),
    NORMAL(3);

    private static SparseArray<SessionStage> mappings;
    private int intValue;

    /**
     * Created lazily because enum constants are constructed before the enum's other static
     * initializers run. An initializer on mappings would run after the constructors and discard
     * their registrations.
     */
    private static SparseArray<SessionStage> getMappings()
    {
    	if (mappings == null) {
    	      synchronized (SessionStage.class) {
    	        if (mappings == null) {
    	          mappings = new SparseArray<SessionStage>();
    	        }
    	      }
    	    }
    	    return mappings;
    }

    SessionStage(int value)
    {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue()
    {
        return intValue;
    }

    public static SessionStage forValue(int value)
    {
        // Returns null for a value with no constant.
        return getMappings().get(value);
    }
}

/**
 * Static, so it is shared by all instances and the last parsed StartupProgram wins.
 */
protected static TaskDefinitionId startupProgram;

public abstract void execute(SendingInstruction sendingInstruction, SessionStage sessionStage, IResultValue engineOperationsResult)  throws Exception;


/**
   * Returns the content of the specified file. The content is returned as a
   * byte array.
   * 
   * @param pathname
   *          The path of the file from which to retrieve this content
   * @return Content of file
   */
 public abstract byte[] getContent(String pathname, boolean markModule) throws Exception;

 /**
   * When a file is missing on the client, we try to bring it from the server's
   * cache.
   * 
   * @param cachedFullName
   *            is the name of the file at the Server's Cache
   * @param task
   *            is the current task that orig File related to this
   * @param createDir
   *            is flag where we decide whether to create the dir if not already
   *            exists
   * @return client name of the missing file
   */
  public abstract String getLocalFileName(String cachedFullName, Task task, boolean createDir) throws Exception;
  
  /**
  * Builds the arguments list; none by default.
  */
  public ArgumentsList buildArgList()
  {
    return null;
  }
  
  /**
  * Parses an element of type StartupProgram, creating a TaskDefinitionId.
  */
  public void parseStartupProgram(XmlParser xmlParser) throws UnsupportedEncodingException	{
      // The element text is re-encoded and handed to the SAX handler, whose callback stores the
      // result in startupProgram.
      String serializedStartupSequence = xmlParser.readToEndOfCurrentElement();
 
      byte[] bytes = serializedStartupSequence.getBytes(Xml.Encoding.UTF_8.toString());
      TaskDefinitionIdTableSaxHandler.TaskDefinitionIdHandler taskDefinitionIdEvent = new TaskDefinitionIdTableSaxHandler.TaskDefinitionIdHandler() {    
		@Override
		public void invoke(TaskDefinitionId taskDefinitionId) {
			CommandsProcessorBase.this.handleTaskDefinitionId(taskDefinitionId);
		}
      };
      TaskDefinitionIdTableSaxHandler handler = new TaskDefinitionIdTableSaxHandler(taskDefinitionIdEvent);
      handler.parse(bytes);
 }
  
  void handleTaskDefinitionId(TaskDefinitionId taskDefinitionId) {
	  startupProgram = taskDefinitionId;
  }

	/**
	 * unscrambles the string received from server
	 * 
	 * @param respBuf
	 * @return
	 */
	public static String UnScramble(String respBuf) {
		// the received string may contain the MGDATA tag with the scrambled
		// data inside it, or the received string may be the pure scrambled data
		String core;
		String pattern = "<xml id=\"MGDATA\">";
		int openTagLocation = respBuf.indexOf(pattern);
		if (openTagLocation != -1) {
			// the received string contains a tag
			int start = openTagLocation + pattern.length();
			// split the string
			String openTag = respBuf.substring(0, start);
			// The last '<' starts the close tag. --finish points at the char before it, the end
			// marker that the scrambled data ends with.
			int finish = respBuf.lastIndexOf("<");
			String closeTag = respBuf.substring(finish); // close tag to the end
			core = openTag + UnScramble(respBuf, start, --finish) + closeTag;
		} else {
			// the received string does not contain a tag
			core = UnScramble(respBuf, 0, respBuf.length() - 1);
		}

		return core;
	}

  /**
   * UnScramble a string received from server by going character by character
   * through the string. The algorithm which is hidden inside this procedure
   * uses some information stored in the string like size and seed number...
   * 
   * @param inVal
   *          string to decrypt
   * @param beginOffSet
   * @param endOffSet
   *          final char position in the string
   * @return
   */
  public static String UnScramble(String inVal, int beginOffSet, int endOffSet) {
    String s;

    // With scrambling off the whole range is returned, including the char at endOffSet.
    if (!ScramblingEnabled) {
      s = inVal.substring(beginOffSet, endOffSet + 1);
    }
    else {
      // start is the index just after the random char, with leading white space before it skipped.
      int start = LocateScramble(inVal, beginOffSet);

    // receive random
      char randomChr = inVal.charAt(start - 1);
 
    // cunstract outVal and fillup   
      int length = endOffSet - 1 - start + 1;
      // length counts the body without the marker at endOffSet, which equals the original length.
      // So this key equals the one Scramble used: random + (int)sqrt(length).
      int key = randomChr - 81 + (int) Math.sqrt(length);
      char[] outVal = new char[length];
      // Scramble wrote key columns. The first reminder columns hold blockSize + 1 chars and the
      // rest hold blockSize.
      int blockSize = length /key;
      int reminder = length % key;          

      int currOut = 0;
      // Row i takes the i-th char of each column in turn. Example: "Qacebdf_" with (0, 7) gives
      // length 6, key 2, blockSize 3 and reminder 0. The rows read body positions 0,3 then 1,4
      // then 2,5, giving "abcdef".
      for (int i = currOut;  currOut < length; i++){
        for (int currIn = i, currBlk = 1; currIn < length && currOut < length;  currOut++, currBlk++){
          outVal[currOut] = inVal.charAt(currIn + start);
	  currIn += (blockSize);
          if (currBlk <= reminder) currIn++;
        }
      }  
      s = new String(outVal);
    }
    return s;
  }
  
  /**
   * scrambles the string to be sent to the server
   * 
   * @param inVal
   * @return
   */

  public static String Scramble(String inVal) {
    // The output is the random char (random + 81), then the input read in key columns (chars i, i
    // + key, i + 2*key and so on for each i below key), then '_'. "abcdef" with random 0 gives key
    // 2 and "Qacebdf_". Empty input gives only the random char and '_'.
    if (ScramblingEnabled) {
      int length = inVal.length();
      int random = RandomScramble(length);
      int key = random + (int) Math.sqrt(length);
      StringBuilder outVal = new StringBuilder(length + 1);
      
      char randomChr = (char)(random + 81); //“Q”
      outVal.append(randomChr);

      for (int i = 0; i < key;  i++){
        for (int curr = i;  curr < length; curr += key){
          char currChr = inVal.charAt(curr);
          outVal.append(currChr);
        }
      }  
      outVal.append('_'); //must be special char
     
      inVal = outVal.toString();
    }
    return inVal;
  }
  
  /**
   * Skips the white space starting at the given position.
   *      
   * @param inVal
   * 
   * @return the position after the first character that is not white space
   */
  private static int LocateScramble(String inVal, int from) {
    int i;
    // Returns one past the first non-white-space char. When every char from the start position is
    // white space, the result is inVal.length() + 1.
    for (i = from; ((i < inVal.length()) && Character.isWhitespace(inVal.charAt(i))); ++i);
    return ++i;
  }

  /**
   * The range is narrowed to about ±sqrt(len)/2 so that key = random + (int)sqrt(len) stays at
   * least 1 for any non-empty input. The upper bound is exclusive unless low equals high. Example:
   * len 100 gives -5..4, so key is 5..14.
   */
  private static int RandomScramble(int len) {
    double sqrt = Math.sqrt(len);
    int low, high;
    low = XML_MIN_RANDOM;
    high = XML_MAX_RANDOM;
    if (low < (int) (-1 * sqrt / 2))
      low = (int) (-1 * sqrt / 2);
    if (high > (int) (sqrt / 2))
      high = (int) (sqrt / 2);

    int delta = (int) (_randomizer.nextDouble() * (high - low)) + low;

    // handle illegal random
    if (delta == XML_ILLEGAL_RANDOM) {
      // Reachable only when len is at least 1764, since a smaller range never reaches -21; -20 is
      // used instead.
      delta++;
    }
    return delta;
  }
  public String getServerUrl() {
    return serverUrl;
  }

  public void setServerUrl(String newServerUrl)
  {
	serverUrl = newServerUrl;
  }
  
  /**
   * Returns true when not running on mobile.
   */
  public boolean allowParallel() {
	  return !ClientManager.IsMobile;   
  }
  
  /**
   * Returns true if the startup program is an offline task.
   */
  public boolean shouldLoadOfflineStartupProgram() {
	  boolean shouldLoadOffline = false;
	  // False until a StartupProgram element has been parsed.
	  if (startupProgram != null && 
			  ClientManager.getInstance().getLocalManager().getApplicationDefinitions().getTaskDefinitionIdsManager().isOfflineTask(startupProgram))
		  shouldLoadOffline = true;
	  return shouldLoadOffline;
		  
  }
}
