package com.torrazo.richclient.remote;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Xml.Encoding;

import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.magic.java.elemnts.RefObject;
import com.torrazo.http.HttpClientEvents;
import com.torrazo.http.HttpUtility;
import com.torrazo.http.MgHttpException;
import com.torrazo.richclient.ClientLogAccumulator;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.CommandsProcessorBase;
import com.torrazo.richclient.CommandsProcessorManager;
import com.torrazo.richclient.CommandsProcessorManager.SessionStatusEnum;
import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.cache.IEncryptor;
import com.torrazo.richclient.cache.PersistentOnlyCacheManager;
import com.torrazo.richclient.commands.ClientToServer.ClientOriginatedCommand;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.communications.IConnectionStateManager;
import com.torrazo.richclient.events.RunTimeEvent;
import com.torrazo.richclient.http.HttpManager;
import com.torrazo.richclient.http.HttpManager.CachingStrategy;
import com.torrazo.richclient.local.LocalCommandsProcessor;
import com.torrazo.richclient.local.application.DataSources.Converter.DataSourceConversionFailedException;
import com.torrazo.richclient.rt.IResultValue;
import com.torrazo.richclient.serverinnerclasses.ErrorMessageXml;
import com.torrazo.richclient.serverinnerclasses.HandshakeResponse;
import com.torrazo.richclient.sources.ApplicationSourcesManager;
import com.torrazo.richclient.sources.InvalidSourcesException;
import com.torrazo.richclient.tasks.MGData;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.OpeningTaskDetails;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.Base64;
import com.torrazo.richclient.util.FlowMonitorQueue;
import com.torrazo.richclient.util.HandleFiles;
import com.torrazo.richclient.util.MgProperties;
import com.torrazo.richclient.util.Scrambler;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.gui.low.ImageUtils;
import com.torrazo.unipaas.management.gui.MgStatusBar;
import com.torrazo.unipaas.util.DeviceConfiguration;
import com.torrazo.unipaas.util.UsernamePasswordCredentials;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import com.torrazo.util.Logger.LogLevels;
import com.torrazo.util.Misc;
import com.torrazo.util.MsgInterface;
import com.torrazo.util.OSEnvironment;
import com.torrazo.util.Xml.XmlParser;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.regex.Pattern;

import junit.framework.Assert;
import junit.framework.AssertionFailedError;

public class RemoteCommandsProcessor extends CommandsProcessorBase {

  private static final String RIA_COMMUNICATION_PROTOCOL_VERSION = "13000";

  private final ExternalAccessAnimator _externalAccessAnimator = new ExternalAccessAnimator();

  private ServerFileToClientExecutionHelper serverFileToClientHelper;

  private Enums.ServerAccessStatus serverLastAccessStatus;

  private static final String EXCEPTION = "EXCEPTION";

  private static RemoteCommandsProcessor _instance;

  private long _lastRequestTime;
  private MgStatusBar _statusBar;
  private ClientLogAccumulator _logAccumulator;

  private enum RequestStatus {
    HANDLED, RETRY, ABORT
  }

  public static final int RC_NO_CONTEXT_ID = -1;

  private String startupProgramModificationTime;

  public Enums.ServerAccessStatus getServerLastAccessStatus() {
    return serverLastAccessStatus;
  }

  public void setServerLastAccessStatus(Enums.ServerAccessStatus serverLastAccessStatus) {
    this.serverLastAccessStatus = serverLastAccessStatus;
  }

  private Hashtable<String, String> serverFilesToClientFiles;

  public Hashtable<String, String> getServerFilesToClientFiles() {
    return serverFilesToClientFiles;
  }

  private RemoteCommandsProcessor() {
    serverUrl = null;
    Uri url = null;
    int iPort = 0;
    String httpReq = null;
    String sPort;

    url = ClientManager.getInstance().getServerURL(); // server
    iPort = url.getPort();
    httpReq = ClientManager.getInstance().getHttpReq(); // URL file name;
                                                        // CGIFILENAME.CGI or
                                                        // ISEAPIFILENAME.DLL
    sPort = "";
    if (iPort == -1) {
      sPort = "";
    } else {
      sPort = ":" + iPort;
    }

    if (url.getHost().length() > 0) {
      if (httpReq != null && DotNetToJavaStringHelper.StartWithIgnoreCase(httpReq, "http")) {
        serverUrl = httpReq;
      } else {
        serverUrl = url.getScheme() + "://" + url.getHost() + sPort;
        if (!serverUrl.endsWith("/")) {
          if (httpReq != null && !httpReq.startsWith("/")) {
            serverUrl += "/";
          }
        }
        if (httpReq != null)
          serverUrl += httpReq;
      }
    }

    serverFilesToClientFiles = new Hashtable<String, String>();

    HttpManager.GetInstance();
    registerDelegates();
  }

  public ServerFileToClientExecutionHelper getServerFileToClientHelper() {
    return serverFileToClientHelper;
  }

  public void setServerFileToClientHelper(ServerFileToClientExecutionHelper value) {
    serverFileToClientHelper = value;
  }

  public static RemoteCommandsProcessor getInstance() {
    if (_instance == null) {
      synchronized (RemoteCommandsProcessor.class) {
        if (_instance == null)
          _instance = new RemoteCommandsProcessor();
      }
    }
    return _instance;
  }

  public void checkAndSetSessionCounter(long newSessionCounter) {
    if (newSessionCounter == -1) {
      // we have to reset the session if server recieved session counter='-1'
      // thus, when either the msg was received from a previous session
      // or the server had to reset (e.g. an exception on the server),
      // we have to reset client session counter to expect session counter
      // ='-1'
      //
      Assert.assertTrue(outOfStep(newSessionCounter), GetSessionCounter() == -1);
    } else {
      Assert.assertTrue(outOfStep(newSessionCounter), newSessionCounter == GetSessionCounter() + 1);
      setSessionCounter(newSessionCounter);
      Logger.getInstance().writeServerToLog("Session Counter --> " + _sessionCounter);
    }
  }

  // what the user is told when the server's answer is out of step with the session
  private String outOfStep(long newSessionCounter) {
    return "The server's answer is out of step with the session (request " + newSessionCounter
        + " answered, " + (GetSessionCounter() == -1 ? -1 : GetSessionCounter() + 1) + " expected)";
  }

  private void setSessionCounter(long newSessionCounter) {
    _sessionCounter = newSessionCounter;
  }

  public void clearSessionCounter() {
    _sessionCounter = 0;

    Logger.getInstance().writeServerToLog("Session Counter --> " + _sessionCounter);
  }

  // if the path is expanded file name (such is created by query command), than
  // we should get the url*
  // we do this by quaring the server about the existence of the file
  //
  // Remark : file name is case sensitive !!
  // path : path
  // currTask : task through which the query is sent to the server
  // refreshClientCopy : indicates whether to query the server again for the file
  public String serverFileToUrl(String path, Task currTask, Boolean refreshClientCopy)
      throws Exception {
    String serverCachedFileUrl = "";

    serverCachedFileUrl = ClientManager.getInstance().getEnvParamsTable().translate(path);
    if (DotNetToJavaStringHelper.isNullOrEmpty(serverCachedFileUrl)
        || Misc.isWebURL(serverCachedFileUrl,
            ClientManager.getInstance().getEnvironment().getForwardSlash())
        || Events.IsRelativeRequestURL(serverCachedFileUrl)) {
      // either no file or web url, no need to translate it, no place to look in
      // serverFileMap;
      return serverCachedFileUrl;
    } else {
      // we'll need to query the server fo the file,
      // check if file was already queried.
      // for caching purposes, the user will have to explicitly call to query
      // cached file again.
      if (refreshClientCopy) {
        if (serverFilesToClientFiles.containsKey(serverCachedFileUrl)) {
          serverFilesToClientFiles.remove(serverCachedFileUrl);
        }
      }

      if (!serverFilesToClientFiles.containsKey(serverCachedFileUrl)) {
        // query file + wait for query to execute.
        IClientCommand cmd = CommandFactory.createQueryCachedFileCommand(serverCachedFileUrl);
        currTask.getMGData().getCmdsToServer().add(cmd);
        execute(SendingInstruction.ONLY_COMMANDS);
      }

      if (serverFilesToClientFiles.containsKey(serverCachedFileUrl)) {
        serverCachedFileUrl = serverFilesToClientFiles.get(serverCachedFileUrl);
      } else {
        serverCachedFileUrl = "";
      }
    }

    return serverCachedFileUrl;
  }

  @Override
  public String getLocalFileName(String serverFilename, Task task, boolean refreshClientCopy)
      throws Exception {

    String localFileName = "";
    String serverCachedFileUrl = serverFileToUrl(serverFilename, task, refreshClientCopy);

    if (!DotNetToJavaStringHelper.isNullOrEmpty(serverCachedFileUrl)) {
      try {
        getContent(serverCachedFileUrl, null, null, false);
        localFileName = CacheUtils.urlToCachedFileName(serverCachedFileUrl);
      } catch (Exception ex) {
        Logger.getInstance().writeExceptionToLog(ex);
      }
    }
    return localFileName;
  }

  // two phase logon process: the first handshake request opens a context,
  // the second one sends the user authentication tokens
  // returns true if succeeded, false if cancelled
  @Override
  public boolean startSession() throws Exception {
    boolean authenticationCancelled = false;
    HandshakeResponse firstHandshakeResponse = null;

    if (Logger.getInstance().getLogLevel() == LogLevels.BASIC) {
      HttpManager.GetInstance().addOutgoingHeader("MgxpaRIABuildNumber", "3.0.0.630");
    }

    try {
      int attemptCount = 0;
      StringBuilder handshakeInitialTokens;
      Encoding utf8Encoding = Encoding.UTF_8;

      ClientManager.getInstance().writeExecutionPropertiesToLog();

      boolean securedConnection = DotNetToJavaStringHelper.StartWithIgnoreCase(serverUrl, "https");

      /**
       * first handshake request
       */
      handshakeInitialTokens = new StringBuilder();
      handshakeInitialTokens.append(
          "UTF8TRANS=Y&appname=" + HttpUtility.UrlEncode(ClientManager.getInstance().getAppName(), utf8Encoding)
              + "&prgname=" + HttpUtility.UrlEncode(ClientManager.getInstance().getPrgName(), utf8Encoding));

      if (ClientManager.getInstance().getLocalID() != null) {
        handshakeInitialTokens.append("|" + ClientManager.getInstance().getLocalID());
        if (ClientManager.getInstance().getDebugClient() != null) {
          handshakeInitialTokens.append("&" + ClientManager.getInstance().getDebugClient());
        }
      }

      // add Device Configuration to the handshake request
      DeviceConfiguration deviceConfiguration = Commands.getDeviceConfiguration();
      handshakeInitialTokens.append("&arguments=" + "-A<Richclient>" + "<Requires EncryptionKey=\""
          + securedConnection + "\"/>" + "<ClientOS=\"" + "Android" + "\"/>"
          + "<DeviceConfiguration=\"" + deviceConfiguration.toString() + "\"/>"
          + "<RIAProtocolVersion=\"" + RIA_COMMUNICATION_PROTOCOL_VERSION + "\"/>"
          + "</Richclient>");

      // note: we don't activate scrambling in the first request
      Logger.getInstance().writeDevToLog("Handshake request #1 (not scrambled) : %1$s",
          serverUrl + "?" + "RICHCLIENT=INITIAL&" + handshakeInitialTokens);
      String handshakeInitialUrl = serverUrl + "?" + "RICHCLIENT=INITIAL&" + "DATA="
          + HttpUtility.UrlEncode(Scrambler.Scramble(handshakeInitialTokens.toString()), utf8Encoding);
      Logger.getInstance().writeServerMessagesToLog("");
      Logger.getInstance().writeServerMessagesToLog("Handshake request #1: %1$s",
          handshakeInitialUrl);

      String ctxGroup = ClientManager.getInstance().getCtxGroup();
      String responseStr;
      String lastUserName = ClientManager.getInstance().getUsername();
      while (!authenticationCancelled) {
        UsernamePasswordCredentials credentials = null;

        RefObject<RequestStatus> requestStatus = new RefObject<RequestStatus>(null);
        responseStr = dispatchRequest(handshakeInitialUrl, null, SessionStage.HANDSHAKE, requestStatus);

        if (DotNetToJavaStringHelper.isNullOrEmpty(responseStr)) {
          throw new ServerError("Client failed to initialize a session." + OSEnvironment.EolSeq
              + "Empty response was received from the web server." + OSEnvironment.EolSeq + OSEnvironment.EolSeq
              + serverUrl);
        }

        Logger.getInstance().writeServerMessagesToLog("Handshake response #1: %1$s", responseStr);
        Logger.getInstance().writeServerMessagesToLog("");
        firstHandshakeResponse = new HandshakeResponse(responseStr);

        // set context id so that it will be used in further request (handshake
        // logon and normal flow)
        ClientManager.getInstance()
            .setContextID(Long.parseLong(firstHandshakeResponse.getContextId()));
        startupProgramModificationTime = firstHandshakeResponse.getStartupProgramModificationTime();

        if (LocalCommandsProcessor.getInstance().getCanStartWithoutNetwork()) {
          verifyLastOfflineInitialResponseFile();
        }

        ClientManager.getInstance().setHttpTimeout(firstHandshakeResponse.getHttpTimeout() * 1000);

        // set context group to the context id if context is empty only for the
        // first time since it is not needed for subsequent requests
        if (DotNetToJavaStringHelper.isNullOrEmpty(ClientManager.getInstance().getCtxGroup())) {
          ctxGroup = firstHandshakeResponse.getContextId();
        }

        if (ApplicationSourcesManager.getInstance().getSourcesSyncStatus()
            .getTablesIncompatibleWithDataSources()) {
          handleTablesIncompatibility(firstHandshakeResponse.getContextId(), ctxGroup);
        }

        /**
         * second handshake request in order to send user authentication tokens
         *
         */
        if (ClientManager.getInstance().getSkipAuthenticationDialog()) {
          if (ClientManager.getInstance().getUsername() != null) {
            // collect user credentials in order to send them
            credentials = new UsernamePasswordCredentials(
                ClientManager.getInstance().getUsername(),
                ClientManager.getInstance().getPassword());

            // reset the credentials if authentication fails, otherwise it might
            // enter into loop
            ClientManager.getInstance().setUsername("");
            ClientManager.getInstance().setPassword("");
          }
        } else if (firstHandshakeResponse.getInputPassword()
            && firstHandshakeResponse.getSystemLogin() != 'D') {
          // report a bad password on a repeated attempt
          if (attemptCount != 0) {
            String title = ClientManager.getInstance().getMessageString(MsgInterface.BRKTAB_STR_ERROR);
            String error = ClientManager.getInstance().getMessageString(MsgInterface.USRINP_STR_BADPASSW);

            Commands.messageBox(null, title, error, 16);
          }
          // the logon dialog asks for the user name and password; Cancel ends the logon
          Hashtable<String, String> logonProps = getLogonDialogExecProps();
          credentials = Commands.logonDialog(logonProps, lastUserName,
              logonPicture(logonProps.get("LogonWindowIconURL")),
              logonPicture(logonProps.get("LogonImageURL")));
          authenticationCancelled = credentials == null;
          if (credentials != null) {
            lastUserName = credentials.Username();
          }
        } else {
          // no logon dialog asks (domain logon): a repeated attempt ends the logon as cancelled
          authenticationCancelled = attemptCount != 0;
        }

        long sessionCounter;
        if (authenticationCancelled) {
          sessionCounter = -1;
        } else {
          sessionCounter = GetSessionCounter();
        }

        // second handshake request or user last authentication tokens
        String handshakeAuthUrl = prepareAuthenticationUrl(firstHandshakeResponse.getContextId(),
            ctxGroup, sessionCounter);
        try {
          if (credentials != null) {
            String credentialsStr = credentials.Username() + ":";
            if (!DotNetToJavaStringHelper.isNullOrEmpty(credentials.Password())) {
              credentialsStr += credentials.Password() + ":";
            }
            // send secret holding the user nme and pass
            credentialsStr = Scrambler
                .Scramble(credentialsStr + firstHandshakeResponse.getContextId());
            credentialsStr = Base64.encode(credentialsStr, true, Encoding.UTF_8.toString());
            // encode credentials in UTF8 before sending to server, otherwise
            // chars can cause problems
            handshakeAuthUrl += "&USERNAME=" + HttpUtility.UrlEncode(credentialsStr, utf8Encoding);

            Logger.getInstance().writeServerMessagesToLog("Handshake request #2: %1$s",
                maskCredentials(handshakeAuthUrl));
            responseStr = dispatchRequest(handshakeAuthUrl, null, SessionStage.HANDSHAKE,
                requestStatus);

            // check that the output (the secret we got from the server)
            // contains the context id
            if (responseStr.indexOf(firstHandshakeResponse.getContextId()) == -1) {
              throw new ServerError(ClientManager.getInstance()
                  .getMessageString(MsgInterface.USRINP_STR_BADPASSW));
            }

            ClientManager.getInstance().setUsername(credentials.Username());
            ClientManager.getInstance().setPassword(credentials.Password());
          } else {
            Logger.getInstance().writeServerMessagesToLog("Handshake request #2: %1$s",
                handshakeAuthUrl);
            responseStr = dispatchRequest(handshakeAuthUrl, null, SessionStage.HANDSHAKE,
                requestStatus);
          }
          Logger.getInstance().writeServerMessagesToLog("Handshake response #2: %1$s", responseStr);
          Logger.getInstance().writeServerMessagesToLog("");

        } catch (ServerError e) {
          // if the user is not prompted for a password and the supplied
          // credentials were rejected, inform the user of the error
          if (ClientManager.getInstance().getSkipAuthenticationDialog()) {
            switch (e.getCode()) {
              case -157:
              case -133:
                ClientManager.getInstance().setSkipAuthenticationDialog(false);
                throw e;
              default:
                break;
            }
          }

          if (!firstHandshakeResponse.getInputPassword()) {
            // we've already supplied a user name & password, but those were not
            // good enough
            throw e;
          }

          if ((e.getCode() == -157)
              || (authenticationCancelled && (e.getCode() == -11))) {
            // we've supplied either no user name at all , or a bad user name &
            // pass. go back to requesting for a password.
            attemptCount++;
            continue;
          } else {
            throw e;
          }
        }

        break; // break out of the logon/password verification loop
      } // end of logon/password verification loop

      ClientManager.getInstance().setSkipAuthenticationDialog(true);
      ClientManager.getInstance().setCtxGroup(ctxGroup);

      ClientManager.getInstance().setShouldScrambleAndUnscrambleMessages(
          firstHandshakeResponse.getScrambleMessages());

      if (Logger.getInstance().getLogLevel() != LogLevels.BASIC) {
        String maxInternalLogLevel = firstHandshakeResponse.getMaxInternalLogLevel();
        if (maxInternalLogLevel != null) {
          LogLevels maxLogLevel = ClientManager.getInstance().parseLogLevel(maxInternalLogLevel);
          // Check if the requiered level is ligher than the maxLogLevel
          if (maxLogLevel.compareTo(Logger.getInstance().getLogLevel()) < 0) {
            // Assign the new log levels
            ClientManager.getInstance().setInternalLogLevel(maxInternalLogLevel);
            Logger.getInstance().writeToLog(String.format(
                "Internal log level was restricted to '%1$s' by the Magic xpa server.",
                maxInternalLogLevel), false, 4);

            Logger.getInstance().setLogLevel(maxLogLevel);
          }
        }
      }

      IEncryptor encryptor = PersistentOnlyCacheManager.getInstance();
      encryptor.initialize(!firstHandshakeResponse.getScrambleMessages(),
          firstHandshakeResponse.getEncryptionKey());
      HttpManager.GetInstance().setHttpTimeout(firstHandshakeResponse.getHttpTimeout() * 1000);

      ClientManager.getInstance().setContextID(Long.parseLong(firstHandshakeResponse.getContextId()));
      if (!authenticationCancelled) {
        try {
          executeInitialRequest();
        } catch (DataSourceConversionFailedException ex) {
          if (!handleDataSourceConversionFailedException(ex)) {
            throw new DataSourceConversionFailedException(ex.getDataSourceName(),
                ex.GetUserError());
          }
        }
      }
    } catch (Exception e) {
      if ((e instanceof ServerError) || (e instanceof InvalidSourcesException)
          || (e instanceof DataSourceConversionFailedException)) {
        throw e;
      } else {
        throw new ServerError(e.getMessage(), e.getCause());
      }
    }

    return !authenticationCancelled;
  }

  // the picture at a URL of the logon dialog (null: none, or it could not be read)
  private BitmapDrawable logonPicture(String url) {
    if (url == null) {
      return null;
    }
    try {
      return ImageUtils.FromStream(new ByteArrayInputStream(getContent(url, false)));
    } catch (Exception e) {
      Logger.getInstance().writeExceptionToLog(e);
      return null;
    }
  }

  // hides the user credentials sent in a url before it is written to the log
  private static String maskCredentials(String url) {
    if (url == null) {
      return null;
    }
    return url.replaceAll("USERNAME=[^&]*", "USERNAME=***");
  }

  private boolean handleDataSourceConversionFailedException(DataSourceConversionFailedException ex)
      throws ServerError, Exception {
    boolean handled = false;
    Logger.getInstance().writeExceptionToLog(ex.getMessage());
    ClientManager.getInstance().getLocalManager().getDataSourceConverter().rollBack();
    ApplicationSourcesManager.getInstance().rollBack();
    ClientManager.getInstance().getLocalManager().setDataSourceConverter(null);
    if (ClientManager.getInstance().getHostsOfflineApplication()) {
      String title = ClientManager.getInstance().getMessageString(MsgInterface.BRKTAB_STR_ERROR);
      Commands.messageBox(null, title, ex.GetUserError(), 16);
      ClientManager.getInstance().getLocalManager().getApplicationDefinitions().init();
      handleServerErrorForOfflineApplication(new ServerError(ex.getMessage(), -271));
      handled = true;
    }
    return handled;
  }


  private void handleTablesIncompatibility(String contextId, String ctxGroup) throws Exception {
    String errorFormat = "Local database table structures incompatible with sources. Close context %1$s";

    setSessionCounter(-1);
    String urlForClosingContext = PrepareUrlForClosingContext(contextId, ctxGroup,
        GetSessionCounter());
    Logger.getInstance().writeServerMessagesToLog(errorFormat, "request : " + urlForClosingContext);

    try {
      String responseStr;
      RefObject<RequestStatus> refRequestStatus = new RefObject<RequestStatus>(null);
      responseStr = dispatchRequest(urlForClosingContext, null, SessionStage.HANDSHAKE,
          refRequestStatus);
      Logger.getInstance().writeServerMessagesToLog(errorFormat, "response : " + responseStr);
    } catch (ServerError e) {
      // ignore server error, do nothing
    }
    String errorMessage = ClientManager.getInstance()
        .getMessageString(MsgInterface.RC_ERROR_INCOMPATIBLE_DATASOURCES);
    throw new InvalidSourcesException(errorMessage, null);
  }

  private String PrepareUrlForClosingContext(String contextId, String ctxGroup, long sessionCount) {
    String url;
    url = serverUrl + "?" + "RICHCLIENT=Y&" + "UTF8TRANS=Y&" + "CTX=" + contextId + "&" + "SESSION="
        + sessionCount + "&" + "CTXGROUP=" + ctxGroup;
    return url;
  }

  private String prepareAuthenticationUrl(String contextId, String ctxGroup, long sessionCount) {
    String handshakeAuthUrl;
    handshakeAuthUrl = serverUrl + "?" + "RICHCLIENT=Y&" + "UTF8TRANS=Y&" + "CTX=" + contextId
        + "&" + "SESSION=" + sessionCount + "&" + "CTXGROUP=" + ctxGroup + "&"
        + "RCAUTHENTICATIONREQUEST=Y";

    return handshakeAuthUrl;

  }

  private void executeInitialRequest() throws Exception {
    execute(SendingInstruction.TASKS_AND_COMMANDS, SessionStage.INITIAL, null);
  }


  // set the window/dialog caption, MGPM screen/icon images, and text labels
  // returns the logon dialog properties by name
  private static Hashtable<String, String> getLogonDialogExecProps() {
    Hashtable<String, String> logonDialogExecProps = new Hashtable<String, String>();
    String windowTitle = null;
    String grpTitle = null;
    String logonMsgCaption = null;
    String userIdCaption = null;
    String passwordCaption = null;
    String okBtnCaption = null;
    String cancelCaption = null;

    // Logon Window Title
    windowTitle = ClientManager.getInstance().getLogonWindowTitle();
    if (DotNetToJavaStringHelper.isNullOrEmpty(windowTitle)) {
      windowTitle = "Logon" + " - " + ClientManager.getInstance().getAppName();
    }
    logonDialogExecProps.put("LogonWindowTitle", windowTitle);

    // Logon Group Title (group box title. up to 62 chars
    grpTitle = ClientManager.getInstance().getLogonGroupTitle();
    if (!DotNetToJavaStringHelper.isNullOrEmpty(grpTitle)) {
      if (grpTitle.length() > 62) {
        grpTitle = grpTitle.substring(0, 62);
      }
    } else {
      // default
      grpTitle = "Logon Parameters";
    }
    logonDialogExecProps.put("LogonGroupTitle", grpTitle);

    // Logon Message Caption. up to 56 chars
    logonMsgCaption = ClientManager.getInstance().getLogonMsgCaption();
    if (!DotNetToJavaStringHelper.isNullOrEmpty(logonMsgCaption)) {
      if (logonMsgCaption.length() > 56) {
        logonMsgCaption = logonMsgCaption.substring(0, 56);
      }
      logonDialogExecProps.put("LogonMessageCaption", logonMsgCaption);
    }

    // URL of screen (icon) image for the logon window
    Uri windowIconURL = ClientManager.getInstance().getLogonWindowIconURL();
    if (windowIconURL != null
        && !DotNetToJavaStringHelper.isNullOrEmpty(windowIconURL.toString())) {
      logonDialogExecProps.put("LogonWindowIconURL", windowIconURL.toString());
    }

    // URL of client image for the logon window
    Uri windowImageURL = ClientManager.getInstance().getLogonWindowImageURL();
    if (windowImageURL != null
        && !DotNetToJavaStringHelper.isNullOrEmpty(windowImageURL.toString())) {
      logonDialogExecProps.put("LogonImageURL", windowImageURL.toString());
    }

    // Logon User ID Caption. up to 9 chars
    userIdCaption = ClientManager.getInstance().getLogonUserIdCaption();
    if (!DotNetToJavaStringHelper.isNullOrEmpty(userIdCaption)) {
      if (userIdCaption.length() > 9) {
        userIdCaption = userIdCaption.substring(0, 9);
      }
      logonDialogExecProps.put("LogonUserIDCaption", userIdCaption);
    }

    // Logon Password Caption. up to 9 chars
    passwordCaption = ClientManager.getInstance().getLogonPasswordCaption();
    if (!DotNetToJavaStringHelper.isNullOrEmpty(passwordCaption)) {
      if (passwordCaption.length() > 9) {
        passwordCaption = passwordCaption.substring(0, 9);
      }
      logonDialogExecProps.put("LogonPasswordCaption", passwordCaption);
    }

    // Logon OK Caption
    okBtnCaption = ClientManager.getInstance().getLogonOKCaption();
    if (!DotNetToJavaStringHelper.isNullOrEmpty(okBtnCaption)) {
      logonDialogExecProps.put("LogonOKCaption", okBtnCaption);
    }
    // Logon Cancel Caption
    cancelCaption = ClientManager.getInstance().getLogonCancelCaption();
    if (!DotNetToJavaStringHelper.isNullOrEmpty(cancelCaption)) {
      logonDialogExecProps.put("LogonCancelCaption", cancelCaption);
    }

    return logonDialogExecProps;
  }

  // return TRUE is no error happened
  public static boolean echoWebRequester(String serverUrl, boolean allowRetry) {
    boolean requestSucceed = true;
    String tempString;

    try {
      tempString = (new Date()).toString();

      RefObject<Boolean> refIsError = new RefObject<Boolean>(false);
      byte[] echoedBytes = HttpManager.GetInstance().getContent(serverUrl + "?echo=" + tempString,
          null, null, false, allowRetry, refIsError);

      String echoedString = HttpUtility.UrlDecode(
          new String(echoedBytes, 0, echoedBytes.length, Encoding.UTF_8.toString()),
          Encoding.UTF_8);

      if (!tempString.equals(echoedString)) {
        Logger.getInstance().writeWarningToLog(
            String.format("RemoteCommandsProcessor.EchoWebRequester: %1$s <> %2$s", echoedString,
                tempString));
      }
    } catch (Exception e) {
      requestSucceed = false;
    }

    return requestSucceed;
  }

  private String buildXMLForMainProgramDataViewSwitchingFromLocal() throws Exception {
    StringBuilder message = new StringBuilder();

    // we've just switched from local mode to remote mode
    // send a new main program command.

    // if we started in local mode, we need to unblock the tasks that we blocked
    // because of missing context id
    if (ClientManager.getInstance().getContextID() == RC_NO_CONTEXT_ID) {
      // build xml for command to server...
      // set in command required info (see Task.XMLBuild) override it's
      // parameters with info given, so the server will code run the user input
      // code properly.
      // run main programs with the format
      // <xml id="MGDATA"><main>
      // <prg>1</prg></main>
      // <hctx1> ... \<\hctx1> (only if parent not equal -1, added in
      // Task.XmlBuild)
      // <hrec1> ... \<\hrec> (only if mapped to rec, added in Task.XmlBuild)
      // </xml>
      MGData firstMgData = MGDataCollection.getInstance().getMGData(0);
      Task mainPrg = firstMgData.getMainProg(0);
      while (mainPrg != null) {
        mainPrg.buildXML(message);

        mainPrg = firstMgData.getNextMainProg(mainPrg.getCtlIdx());
      }
      // add the <xml> tags
      if (ClientManager.getInstance().getShouldScrambleAndUnscrambleMessages()) {
        String scrambledChanges = Scrambler.Scramble(message.toString());
        message = new StringBuilder(scrambledChanges);
      }
      message.insert(0, "<xml id=\"MGDATA\">");
      message.append("</xml>");
    }

    return message.toString();
  }

  private String PrepareCommandForSwitchingFromLocal() {
    Assert.assertTrue(CommandsProcessorManager.getSessionStatus() == SessionStatusEnum.LOCAL);

    ClientOriginatedCommand command;

    if (ClientManager.getInstance().getContextID() != RC_NO_CONTEXT_ID) {
      command = CommandFactory.createAbortNonOfflineTasksCommand();
    } else {
      Hashtable<String, String> collectedOfflineRequiredMetadata = ApplicationSourcesManager
          .getInstance()
          .getOfflineRequiredMetadataCollection().getCollectedMetadata();
      Assert.assertTrue(collectedOfflineRequiredMetadata != null
          && collectedOfflineRequiredMetadata.size() > 0);
      command = CommandFactory.createVerifyCacheCommand(collectedOfflineRequiredMetadata);
    }

    StringBuilder commandStr = new StringBuilder(command.serialize());

    if (ClientManager.getInstance().getShouldScrambleAndUnscrambleMessages()) {
      String scrambledChanges = Scrambler.Scramble(commandStr.toString());
      commandStr = new StringBuilder(scrambledChanges);
    }

    commandStr.insert(0, "<xml id=\"MGDATA\">");
    commandStr.append("</xml>");

    return commandStr.toString();
  }

  @Override
  public void execute(SendingInstruction sendingInstruction, SessionStage sessionStage,
      IResultValue res) throws Exception {
    String reqBuf, respBuf, orgReqBuf, changes;
    boolean isInitialCall;
    StringBuilder buffer;
    RequestStatus requestStatus;

    isInitialCall = (sessionStage == SessionStage.INITIAL);

    // if client synchronization has been disabled during handling of commands
    // (as a result of version modification)
    // then drop all other commands before synchronization to the server
    if (getServerLastAccessStatus() == Enums.ServerAccessStatus.UNSYNCHRONIZED_META_DATA) {
      MGDataCollection.getInstance().RemoveServerCommands();
    } else {
      // in case when we want to notify only about flow(s) of the task(s) we'll
      // send (task(s) and no commands at all will be sent)
      if (sendingInstruction == SendingInstruction.NO_TASKS_OR_COMMANDS) {
        reqBuf = null;
      } // prepare request(reqBuf) to be sent
      else {
        reqBuf = ClientManager.getInstance().prepareRequest(
            (sendingInstruction == SendingInstruction.TASKS_AND_COMMANDS) ? true : false);

        if (!isInitialCall) {
          // changes (global parameters) will be sent with first request only
          changes = new StringBuilder().toString();
          buffer = new StringBuilder(reqBuf);

          // if there is accumulated log sequence, add it to the buffer
          if (_logAccumulator != null && !_logAccumulator.Empty()) {
            buffer.append(_logAccumulator.Read());
          }

          changes += ClientManager.getInstance().getGlobalParamsTable().mirrorToXML();
          changes += ClientManager.getInstance().getEnvParamsTable().mirrorToXML();

          if (changes.length() > 0) {
            changes = "<changes>" + changes + "</changes>";

            if (ClientManager.getInstance().getShouldScrambleAndUnscrambleMessages()) {
              String scrambledChanges = Scrambler.Scramble(changes);
              changes = new StringBuilder(scrambledChanges).toString();
            }

            changes = "<xml id=\"MGDATA\">" + changes + "</xml>";
            buffer.append(changes);
          }
          reqBuf = buffer.toString();
        }
      }

      orgReqBuf = reqBuf;

      do {
        // if client is in local mode, prepare the command
        if (CommandsProcessorManager.getSessionStatus() == SessionStatusEnum.LOCAL) {
          reqBuf = PrepareCommandForSwitchingFromLocal()
              + orgReqBuf
              + buildXMLForMainProgramDataViewSwitchingFromLocal();
        } else {
          reqBuf = orgReqBuf;
        }

        // send HTTP request and get response
        RefObject<RequestStatus> requestStatusRefObject = new RefObject<RequestStatus>(null);
        try {
          respBuf = dispatchRequest(serverUrl, reqBuf, sessionStage, requestStatusRefObject);
          requestStatus = requestStatusRefObject.argvalue;

        } catch (ServerError error) {
          throw error;
        }
      } while (requestStatus == RequestStatus.RETRY);

      if (respBuf != null) {
        // disable following logging until trees are automatically handled in
        // server XML*
        FlowMonitorQueue.getInstance().enable(false);

        ClientManager.getInstance().processResponse(respBuf,
            MGDataCollection.getInstance().getcurrMgdID(), new OpeningTaskDetails(), res);

        // In case this is initial call, send the logs accumulated so far to the
        // server, and delete them in case of success
        if (isInitialCall) {
          if (ClientManager.getInstance().getLogClientSequenceForActivityMonitor()
              && ClientLogAccumulator.ExistingLogsFound()) {
            boolean success = sendPendingLogsToServer();
            if (success) {
              deletePendingLogs();
            }
          }
          HttpManager.GetInstance().getRecentNetworkActivities().getTranslateStrings();
          if (ClientManager.getInstance().getLocalManager().getDataSourceConverter() != null) {
            ClientManager.getInstance().getLocalManager().getDataSourceConverter().commit();
            ApplicationSourcesManager.getInstance().commit();
            ApplicationSourcesManager.getInstance().disableSourceIntegrity();
          }
        } else {
          if (_logAccumulator != null && !_logAccumulator.Empty()) {
            _logAccumulator.Reset();
          }
        }

        // refresh the display of the tasks whose dataview was retrieved
        if (sendingInstruction == SendingInstruction.TASKS_AND_COMMANDS) {
          MGDataCollection mgdTab = MGDataCollection.getInstance();
          mgdTab.startTasksIteration();
          Task task;
          while ((task = mgdTab.getNextTask()) != null) {
            if (task.getDataViewWasRetrieved()) {
              task.RefreshDisplay();
            }
          }
        }

        if (isInitialCall) {
          // the changed global parameters should be sent only once so after
          // initial request it can be removed from the
          // pending global parameters
          ClientManager.getInstance().setGlobalParams(null);

          checkAndSaveOfflineStartupInfo(respBuf);
        }
      }
    }
  }

  private RequestStatus handleServerErrorForOfflineApplication(ServerError serverError)
      throws ServerError, Exception {
    RequestStatus requestStatus = RequestStatus.ABORT;
    Assert.assertTrue(ClientManager.getInstance().getHostsOfflineApplication());

    /**
     * While logs are being sent we don't move to offline mode; the request is
     * just aborted.
     */
    if (ClientManager.getInstance().getApplicationExecutionStage() != Enums.ApplicationExecutionStage.HANDELING_LOGS) {
      // a request that already went without a context gets the same answer again: it is not resent
      boolean hadContext = ClientManager.getInstance().getContextID() != RC_NO_CONTEXT_ID;
      if (serverError.getCode() == -197) {
        ClientManager.getInstance().setContextID(RC_NO_CONTEXT_ID);
        clearSessionCounter();
      } else if (serverError.getCode() == -271) {
        // this is used to indicate that a corrective action is needed, and a
        // simple verify cache command is not enough
        LocalCommandsProcessor.getInstance()
            .saveUnsyncronizedMetadataFlagInLastOfflineFile();
      }
      setServerLastAccessStatusOnServerError(serverError);
      ((IConnectionStateManager) ClientManager.getInstance().getService(IConnectionStateManager.class))
          .connectionDropped();
      if (ClientManager.getInstance().getApplicationExecutionStage() == Enums.ApplicationExecutionStage.EXECUTING) {
        if (serverError.getCode() == -197 && hadContext
            && !MGDataCollection.getInstance().containsNonOfflineProgram()) {
          // this case we turn to local mode automatically (no need for user
          // interaction). run the request as local
          requestStatus = RequestStatus.RETRY;
          return requestStatus;
        }

        // in case we were instructed to do so.
        if (HttpManager.GetInstance().getCommunicationsFailureHandler()
            .getShowCommunicationErrors()) {
          String title = ClientManager.getInstance().getMessageString(MsgInterface.BRKTAB_STR_ERROR);
          int style = 16;

          if (serverError.getMessage().startsWith("<HTML")) {
            ClientManager.getInstance().processHTMLContent(serverError.getMessage());
          } else {
            Commands.messageBox(null, title, serverError.getMessage(), style);
          }
        }

        // Stop any running non offline tasks, so they can free acquired RUs.
        MGDataCollection.getInstance().stopNonOfflineTasks();
      }

      raiseUnavailableServerEvent();

      if (ClientManager.getInstance().getApplicationExecutionStage() != Enums.ApplicationExecutionStage.EXECUTING) {
        // In case we're not in execution stage (we need the events system to be
        // up,
        // i.e. event is in stack)
        // an exception is thrown to be handled by the startup sequence.
        throw serverError;
      }
    }

    return requestStatus;
  }

  private void setServerLastAccessStatusOnServerError(ServerError serverError) {

    Enums.ServerAccessStatus lastAccessStatus;
    switch (serverError.getCode()) {
      case -271:
        lastAccessStatus = Enums.ServerAccessStatus.UNSYNCHRONIZED_META_DATA;
        break;
      case -197:
        lastAccessStatus = Enums.ServerAccessStatus.UNAVAILABLE_CONTEXT;
        break;
      case -272:
        lastAccessStatus = Enums.ServerAccessStatus.INVALID_DEPLOYMENT_MODE;
        break;
      default:
        if (serverError.getCause() != null
            && (serverError.getCause() instanceof MgHttpException)) {
          lastAccessStatus = Enums.ServerAccessStatus.INACCESSIBLE_WEB_SERVER;
        } else {
          lastAccessStatus = Enums.ServerAccessStatus.REQUEST_NOT_SERVERD_BY_SERVER;
        }
        break;
    }

    setServerLastAccessStatus(lastAccessStatus);
  }

  private void raiseUnavailableServerEvent()
      throws Exception {
    if (ClientManager.getInstance().getApplicationExecutionStage() != Enums.ApplicationExecutionStage.INITIALIZING) {
      // raise offline server unavailable error
      // fire the event on the main program to implicitly handle the error.
      Task task = ClientManager.getInstance().EventsManager().getLastRtEvent().getTask();

      while (task.isMainProg() == false)
        task = task.getParent();

      RunTimeEvent rtEvt = new RunTimeEvent(task, false);
      rtEvt.setInternal(569);

      ClientManager.getInstance().EventsManager().handleEvent(rtEvt, false);
    }
  }

  private void verifyLastOfflineInitialResponseFile() throws Exception {
    Assert.assertTrue(LocalCommandsProcessor.getInstance().getCanStartWithoutNetwork());

    LocalCommandsProcessor.getInstance().initializeEncryptor();
    String lastOfflineInitialResponsePrgName = LocalCommandsProcessor.getInstance()
        .getPublicNameFromLastOfflineInitialResponse();
    String lastOfflineExecutionFileName = LocalCommandsProcessor.getInstance()
        .getLastOfflineExecutionPropertiesFileName();

    if (!ClientManager.getInstance().getPrgName().equals(lastOfflineInitialResponsePrgName)
        || (startupProgramModificationTime != null
            && !startupProgramModificationTime.equals(HandleFiles.getFileTime(lastOfflineExecutionFileName)))) {
      HandleFiles.deleteFile(lastOfflineExecutionFileName);
    }
  }

  private void checkAndSaveOfflineStartupInfo(String initialResponseString)
      throws UnsupportedEncodingException {
    if (MGDataCollection.getInstance().StartupMgData().shouldSaveOfflineStartupInfo()) {
      IEncryptor encryptor = PersistentOnlyCacheManager.getInstance();
      MgProperties offlineExecutionProps = new MgProperties();
      offlineExecutionProps.set("FileVersion", String.valueOf(1));
      if (encryptor.getEncryptionDisabled()) {
        offlineExecutionProps.set("DisableEncryption", "Y");
      } else if (encryptor.hasNonDefaultEncryptionKey()) {
        Assert.assertTrue(encryptor.getEncryptionKey() != null);
        String scrambledKey = Scrambler.Scramble(new String(encryptor.getEncryptionKey(), 0,
            encryptor.getEncryptionKey().length, Encoding.ISO_8859_1.toString()));
        offlineExecutionProps.set("EncryptionKey", scrambledKey);
      }

      String s = XmlParser.removeXmlElements(initialResponseString, "dataview", "eventsqueue");

      if (encryptor.getEncryptionDisabled()) {
        s = "<![CDATA[\n" + s + "\n]]>";
      } else {
        byte[] initialResponseBytes = Scrambler.Scramble(s).getBytes(Encoding.UTF_8.toString());
        initialResponseBytes = Base64.encode(encryptor.encrypt(initialResponseBytes));
        s = new String(initialResponseBytes, 0, initialResponseBytes.length, Encoding.US_ASCII.toString());
      }

      offlineExecutionProps.set("InitialResponse", s);
      String lastOfflineExecutionFileName = LocalCommandsProcessor.getInstance()
          .getLastOfflineExecutionPropertiesFileName();
      offlineExecutionProps.writeToXMLFile(lastOfflineExecutionFileName);
      if (startupProgramModificationTime != null) {
        HandleFiles.setFileTime(lastOfflineExecutionFileName, startupProgramModificationTime);
      }
    }
  }

  // Sends xml-formated reqBuf to server,
  // and returns server's response - also xml-formated
  private String dispatchRequest(String url, String reqBuf, SessionStage sessionStage,
      RefObject<RequestStatus> requestStatusRefObject) throws Exception {

    String responseStr = null;
    String encodedBody = null;

    if (url == null) {
      // Unknown server
      Logger.getInstance().writeExceptionToLog("in sendMsgToSrvr() unknown server");
      requestStatusRefObject.argvalue = RequestStatus.ABORT;
    } else {
      if (sessionStage != SessionStage.HANDSHAKE) {
        String urlSuffix = buildUrlSuffix(reqBuf != null,
            (sessionStage == SessionStage.INITIAL) ? true : false);

        String reqBufEncoded = HttpUtility.UrlEncode(reqBuf, Encoding.UTF_8);
        encodedBody = urlSuffix + (reqBufEncoded == null ? "" : reqBufEncoded);
      }

      try {
        if (Logger.getInstance().shouldLogExtendedServerRelatedMessages()) {
          Logger.getInstance().writeServerMessagesToLog("MESSAGE TO SERVER:\n URL: {0}\n BODY: {1}",
              maskCredentials(url), encodedBody);
        }

        responseStr = execute(url, encodedBody);
        if (!DotNetToJavaStringHelper.StartWithIgnoreCase(responseStr, "<HTML")) {
          // if there is content preceding the xml declaration, remove it.
          int startIdx = responseStr.indexOf("<xml id=\"MGDATA\">");
          if (startIdx > 0) {
            responseStr = responseStr.substring(startIdx);
          }
        }

        Logger.getInstance().writeServerMessagesToLog("MESSAGE FROM SERVER: " + responseStr);
        if (sessionStage == SessionStage.HANDSHAKE
            || ((responseStr.length() > 0)
                && ClientManager.getInstance().getShouldScrambleAndUnscrambleMessages()
                && !responseStr.equals("<xml id=\"MGDATA\">\n</xml>"))) {
          if (sessionStage == SessionStage.HANDSHAKE) {
            Assert.assertTrue((responseStr.length() > 0) && (responseStr.charAt(0) != '<'));
          }

          responseStr = UnScramble(responseStr);
        }

        Logger.getInstance().writeDevToLog(
            "MESSAGE FROM SERVER: (size = " + responseStr.length() + ")" + OSEnvironment.EolSeq
                + responseStr);

        // record the time of the most recent (successful) request, so that we
        // can use it to decide if the inactivity period would expire on the
        // next one
        _lastRequestTime = Misc.getSystemMilliseconds();

        IConnectionStateManager iConnectionStateManager = (IConnectionStateManager) ClientManager.getInstance()
            .getService(IConnectionStateManager.class);
        iConnectionStateManager.connectionEstablished();

        requestStatusRefObject.argvalue = RequestStatus.HANDLED;
        setServerLastAccessStatus(Enums.ServerAccessStatus.SUCCESS);
      } catch (ServerError serverError) {
        // Cannot communicate with the server.
        requestStatusRefObject.argvalue = RequestStatus.ABORT;
        if (!ClientManager.getInstance().getHostsOfflineApplication()) {
          // Not in offline mode. just send the error.
          throw serverError;
        } // the application can run offline: let it handle the error
        else {
          requestStatusRefObject.argvalue = handleServerErrorForOfflineApplication(serverError);
        }
      }
    }

    return responseStr;
  }

  private void handleErrorResponse(byte[] response) throws ServerError {
    String responseStr = null;

    try {
      responseStr = new String(response, 0, response.length, Encoding.UTF_8.toString());
      Logger.getInstance().writeServerMessagesToLog("MESSAGE FROM SERVER: " + responseStr);
      responseStr = UnScramble(responseStr);
    } catch (Exception e) {
      responseStr = null;
    }
    if (responseStr == null)
      responseStr = EXCEPTION; // undecodable: reported as an inaccessible URL

    // a known error message
    if (responseStr.startsWith("<xmlerr")) {
      ErrorMessageXml e = new ErrorMessageXml(this, responseStr);
      throw new ServerError(e.GetMessage(), e.GetCode());
    } else if (DotNetToJavaStringHelper.StartWithIgnoreCase(responseStr, "<HTML")) {
      throw new ServerError(responseStr);
    }
    // An informative message
    else if (responseStr.equals(EXCEPTION)) {
      throw new ServerError(
          ClientManager.getInstance().getMessageString(MsgInterface.STR_ERR_INACCESSIBLE_URL)
          + OSEnvironment.EolSeq + OSEnvironment.EolSeq
        + serverUrl + OSEnvironment.EolSeq );
    }

    // other messages should be handled based on the exception which is thrown
    // by getContent of HttpManager
  }

  /**
   * A function used to execute specific request, it sends specific url and body
   * and get the server's response.
   */
  public String execute(String url, String encodedBody) throws Exception {
    String response = null;
    byte[] responseBytes;
    responseBytes = getContent(url, encodedBody, null, false);
    if (responseBytes != null) {
      response = new String(responseBytes, 0, responseBytes.length, Encoding.UTF_8.toString());
    }
    return response;
  }

  @Override
  public byte[] getContent(String requestedURL, boolean decryptResponse) throws Exception {
    return getContent(requestedURL, null, null, decryptResponse);
  }

  // need to verify that caller of this function only catches ServerError
  // exception (not all Java exceptions)
  public byte[] getContent(String requestedURL, Object requestContent, String requestContentType,
      boolean decryptResponse) throws Exception {
    CachingStrategy cachingStrategy = HttpManager.GetInstance().new CachingStrategy();
    cachingStrategy.setCanWriteToCache(true);
    cachingStrategy.setCanRetrieveFromCache(true);
    return getContent(requestedURL, requestContent, requestContentType, decryptResponse,
        cachingStrategy);
  }

  public byte[] getContent(String requestedURL, Object requestContent, String requestContentType,
      boolean decryptResponse, CachingStrategy cachingStrategy) throws Exception {
    byte[] result = null;

    try {
      _externalAccessAnimator.start();

      if (requestedURL.startsWith("/")) {
        requestedURL = ClientManager.getInstance().getProtocol() + "://" + ClientManager.getInstance().getServer() + requestedURL;
      } else if (requestedURL.startsWith("?")) {
        requestedURL = ClientManager.getInstance().getServerURL() + requestedURL;
      }

      requestedURL = validateURL(requestedURL, GetSessionCounter());
      RefObject<Boolean> refIsError = new RefObject<Boolean>(false);
      result = HttpManager.GetInstance().GetContent(requestedURL, requestContent,
          requestContentType, decryptResponse, true, cachingStrategy, refIsError);
      boolean isError = refIsError.argvalue;
      if (isError) {
        handleErrorResponse(result);
      }

    } catch (Exception e) {
      Exception toThrow = e;
      if (!(toThrow instanceof ServerError)
          || Logger.getInstance().getLogLevel() != LogLevels.BASIC) {
        Logger.getInstance().writeExceptionToLog(e,
            String.format("requested URL = \"%s\"", maskCredentials(requestedURL)));
      }

      // might be exception not created by handleErrorResponse
      if (!(toThrow instanceof ServerError)) {
        toThrow = new ServerError(e.getMessage(), (e.getCause() != null ? e.getCause() : toThrow));
      }

      throw toThrow;
    } finally {
      _externalAccessAnimator.stop();

      updateRecentNetworkActivitiesTooltip();
    }

    return result;
  }

  @Override
  public byte[] uploadFileToServer(String serverFileName, byte[] fileContent, String contentType) {
    byte[] response = null;
    try {
      String encodedName = HttpUtility.UrlEncode(serverFileName, Encoding.UTF_8);
      String queryStr = "?RICHCLIENT=Y&CTX=" + ClientManager.getInstance().getContextID() + "&"
          + "SESSION=" + GetSessionCounter() + "&" + "TARGETFILE=" + encodedName;
      String url = serverUrl + queryStr;
      response = getContent(url, fileContent, contentType, false);
    } catch (Exception ex) {
      Logger.getInstance().writeExceptionToLog(ex);
    }
    return response;
  }

  private boolean sendPendingLogsToServer() {
    boolean success = true;
    StringBuilder buffer = new StringBuilder(1000);
    FlowMonitorQueue flowMonitor = FlowMonitorQueue.getInstance();

    Iterator logIterator = ClientLogAccumulator.ExistingLogIterator();
    while (logIterator.hasNext()) {
      String logName = (String) logIterator.next();
      String headerLine = ClientLogAccumulator.BuildLogHeaderLine(logName);
      flowMonitor.addFlowVerifyInfo(headerLine);

      StringBuilder logCtxBuf = buildMonitorMessage();

      String fileContents = HandleFiles.readToString(logName);
      logCtxBuf.append(fileContents);

      buffer.append(logCtxBuf);
    }

    String respBuf = null;
    Enums.ApplicationExecutionStage applicationStage = ClientManager.getInstance()
        .getApplicationExecutionStage();
    try {
      ClientManager.getInstance().setApplicationExecutionStage(
          Enums.ApplicationExecutionStage.HANDELING_LOGS);
      RefObject<RequestStatus> requestStatus = new RefObject<RequestStatus>(null);
      respBuf = dispatchRequest(serverUrl, buffer.toString(), SessionStage.NORMAL, requestStatus);
    } catch (Exception ex) {
    } finally {
      ClientManager.getInstance().setApplicationExecutionStage(applicationStage);
    }

    if (respBuf == null) {
      success = false;
    }

    return success;
  }

  private static void deletePendingLogs() {
    Iterator logIterator = ClientLogAccumulator.ExistingLogIterator();
    while (logIterator.hasNext()) {
      String logName = (String) logIterator.next();
      HandleFiles.deleteFile(logName);
    }
  }

  private String buildUrlSuffix(boolean hasContent, boolean isInitialCall) {
    String prefix = "";

    prefix += "RICHCLIENT=Y&CTX=" + ClientManager.getInstance().getContextID();
    if (isInitialCall) {
      String prgArgs = ClientManager.getInstance().getPrgArgs();
      if (prgArgs != null) {
        prefix += "&arguments=";

        // split args on commas that are not escaped by a backslash
        String[] prgArgsArray = prgArgs.split("(?<!\\\\),");
        prgArgs = "";
        for (int i = 0; i < prgArgsArray.length; i++) {
          String prgArg = prgArgsArray[i];
          if ((prgArg.startsWith("-A")) || (prgArg.startsWith("-C")) || (prgArg.startsWith("-N"))
              || (prgArg.startsWith("-D")) || (prgArg.startsWith("-L")) || (prgArg.startsWith("-U"))) {
            // the argument already has a qualifier
          } else {
            // provide the user argument qualifier
            prgArg = "-A" + prgArg;
          }
          prgArgs += HttpUtility.UrlEncode(prgArg, Encoding.UTF_8);
          if (i + 1 < prgArgsArray.length) {
            prgArgs += ",";
          }
        }
        prefix += prgArgs;
      }

      // send environment variables
      String envVars = ClientManager.getInstance().getEnvVars();
      if (!DotNetToJavaStringHelper.isNullOrEmpty(envVars)) {
        String[] envVarsVec = envVars.split(Pattern.quote(","), -1);

        for (int i = 0; i < envVarsVec.length; i++) {
          prefix += "&" + envVarsVec[i] + "="
              + OSEnvironment.get(envVarsVec[i]);
        }
      }

      HttpManager httpMgrInstance = HttpManager.GetInstance();
      Assert.assertTrue(httpMgrInstance != null);
      if (!DotNetToJavaStringHelper.isNullOrEmpty(httpMgrInstance.getActivationURIWithoutCookies())) {
        prefix += "&" + httpMgrInstance.getActivationURIWithoutCookies();
      }

      // add the global params
      String globalParams = ClientManager.getInstance().getGlobalParams();
      if (globalParams != null) {
        prefix += "&globalparams=" + globalParams.replace("+", "%2B");
      }
    } else if (GetSessionCounter() == 0) {
      // indicating, by adding this parameter, that the client already has the
      // initial response file to run
      // and can send a request without further interaction with the server
      prefix += "&OFFLINERCINITIALREQUEST=Y";
      prefix += "&appname=" + HttpUtility.UrlEncode(ClientManager.getInstance().getAppName(), Encoding.UTF_8);
    }

    if (hasContent) {
      prefix += "&SESSION=" + GetSessionCounter() + "&DATA=";
    }

    return prefix;
  }

  @Override
  public void sendMonitorOnly() {
    MGData mgData;
    MGDataCollection mgdTab = MGDataCollection.getInstance();
    FlowMonitorQueue flowMonitor = FlowMonitorQueue.getInstance();

    if ((mgdTab != null) && ((mgData = mgdTab.getMGData(0)) != null)) {
      if (mgData.getIsAborting() || flowMonitor.isEmpty()) {
        return;
      }

      StringBuilder buffer = buildMonitorMessage();

      boolean shouldAccumulateClientLog = ClientManager.getInstance()
          .getLogClientSequenceForActivityMonitor();

      if (shouldAccumulateClientLog) {
        if (_logAccumulator == null) {
          _logAccumulator = new ClientLogAccumulator(
              ClientManager.getInstance().getContextID());
        }
        shouldAccumulateClientLog = !_logAccumulator.IsFailed();
      }

      if (shouldAccumulateClientLog) {
        _logAccumulator.Write(buffer.toString());
      } else {
        Enums.ApplicationExecutionStage applicationStage = ClientManager.getInstance()
            .getApplicationExecutionStage();
        try {
          ClientManager.getInstance().setApplicationExecutionStage(
              Enums.ApplicationExecutionStage.HANDELING_LOGS);
          RefObject<RequestStatus> requestStatus = new RefObject<RequestStatus>(null);
          dispatchRequest(serverUrl, buffer.toString(), SessionStage.NORMAL, requestStatus);
        } catch (Exception ex) {
        } finally {
          ClientManager.getInstance().setApplicationExecutionStage(applicationStage);
        }
      }
    }
  }

  private static StringBuilder buildMonitorMessage() {
    StringBuilder buffer = new StringBuilder(1000);
    FlowMonitorQueue flowMonitor = FlowMonitorQueue.getInstance();

    // build message ...
    // Encrypt just the contents of the <xml></xml>
    if (!ClientManager.getInstance().getShouldScrambleAndUnscrambleMessages()) {
      buffer.append("<xml id=\"MGDATA\">");
      flowMonitor.buildXML(buffer);
    } else {
      flowMonitor.buildXML(buffer);
      String scrambledOutput = Scrambler.Scramble(buffer.toString());
      buffer = new StringBuilder(1000);
      buffer.append("<xml id=\"MGDATA\">" + scrambledOutput);
    }
    buffer.append("</xml>");

    return buffer;
  }

  // validate the url str and return the normalized url
  // url and return value will be encoded in ASCII
  public static String validateURL(String url, long sessionCounter) {
    Encoding utf8Encoding = Encoding.UTF_8;
    Uri u = Uri.parse(url);

    // only http, https & file protocols should arrive here
    try {
      Assert.assertTrue(u.getScheme().equalsIgnoreCase("http") || u.getScheme().equalsIgnoreCase("https")
          || u.getScheme().equalsIgnoreCase("file"));
    } catch (AssertionFailedError error) {
      error.printStackTrace();
    }

    StringBuilder validURL = new StringBuilder(u.getScheme() + "://");
    validURL.append(HttpUtility.UrlEncode(u.getHost(), utf8Encoding));

    int port = u.getPort();
    if (port != -1) {
      validURL.append(":" + String.valueOf(port));
    }

    String path = u.getPath();
    if (!path.startsWith("/")) {
      validURL.append("/");
    }

    String[] pathParts = path.split(Pattern.quote("/"), -1);
    for (int i = 0; i < pathParts.length; i++) {
      validURL.append(pathParts[i] + "/");
    }

    // ****remove last "/" (because of split this one is duplicate)
    String validURLStr = validURL.toString();
    validURLStr = validURLStr.substring(0, validURLStr.length() - 1);
    if (validURLStr.endsWith("/")) {
      // remove 1 more "/"
      validURLStr = validURLStr.substring(0, validURLStr.length() - 1);
    }

    // replace + to %20 else + in the file name will become a space char
    validURLStr = validURLStr.replace("+", "%20");

    if (u.getQuery() != null) {
      // u.getEncodedQuery is originaly encoded in UTF8
      String modifiedQuery = "?" + u.getEncodedQuery();
      // replace context id with correct context id
      // ignore other params
      // *in this kind of URLs (the ones with query params), a context id with
      // empty value (i.e. &CTX=&) can be used
      String ctxIDStr = "CTX=&";
      int ctxIdIdx = u.getEncodedQuery().indexOf(ctxIDStr);
      // we expect that if CTX= is found, it appears first in the request
      if (ctxIdIdx > -1) {
        int insertLoc = ctxIDStr.length() + ctxIdIdx - 1;
        // insert after ctxIDStr (in where "&" is now, so we don't add more &s)
        modifiedQuery = "?"
            + DotNetToJavaStringHelper.insert(u.getEncodedQuery(), insertLoc,
                String.format("%s&%s%d", String.valueOf(ClientManager.getInstance().getContextID()),
                    "SESSION=", sessionCounter));
      }

      validURLStr += modifiedQuery;
    }

    return validURLStr;
  }

  public void updateRecentNetworkActivitiesTooltip() {
    return;
  }

  private MgStatusBar getTopmostStatusBar()
      throws Exception {
    if (_statusBar == null) {
      Task lastFocusedTask = ClientManager.getInstance().getLastFocusedTask();
      if (lastFocusedTask != null) {
        _statusBar = lastFocusedTask.getTopMostForm()
            .getStatusBar(false);
      }
    }

    return _statusBar;
  }

  public boolean inactivityTimeoutExpired() {
    boolean expired = false;
    if (ClientManager.getInstance().getEnvironment()
        .getContextInactivityTimeout() > 0) {
      // the inactivity timer was set, so check if it expired

      long currTimeMilli = Misc.getSystemMilliseconds();
      if (currTimeMilli - _lastRequestTime > (ClientManager.getInstance().getEnvironment()
          .getContextInactivityTimeout() * 100L)) {
        expired = true;
      } else {
        expired = false;
      }
    }
    return expired;
  }

  public static void resetInstance() {
    if (_instance != null) {
      _instance = null;
    }
  }

  public void registerDelegates() {
    HttpClientEvents.GetSessionCounterEvent = new HttpClientEvents.GetSessionCounterDelegate() {

      @Override
      public long invoke() {
        return GetSessionCounter();
      }
    };

    HttpClientEvents.CheckAndSetSessionCounterEvent = new HttpClientEvents.CheckAndSetSessionCounterDelegate() {

      @Override
      public void invoke(long value) {
        checkAndSetSessionCounter(value);
      }
    };
  }

  private class ExternalAccessAnimator {
    private long _animatingCount;
    private Thread _animatorThread;

    private void run() {
    }

    public void start() {
    }

    public void stop() {
    }
  }
}
